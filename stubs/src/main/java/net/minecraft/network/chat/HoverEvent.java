// Stand-in for Minecraft's HoverEvent: text shown when hovering a chat text.
package net.minecraft.network.chat;

/**
 * Holds only text, unlike Minecraft, whose generic hover actions can also show items and entities.
 */
public class HoverEvent {
    public static class Action {
        /** SHOW_TEXT */
        public static final Action f_130831_ = new Action("show_text");
        private final String name;
        private Action(String name) { this.name = name; }
        public String getName() { return name; }
    }

    private final Action action;
    private final Component value;

    public HoverEvent(Action action, Component value) { this.action = action; this.value = value; }
    public Action getAction() { return action; }
    public Component getValue() { return value; }
}
