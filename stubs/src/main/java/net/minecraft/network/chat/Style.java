// Stand-in for Minecraft's Style: colour, bold, click and hover of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    /** Host: no colour, not bold, no events. */
    public static final Style EMPTY = new Style(null, false, null, null);

    private final ChatFormatting color;
    private final boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color; this.bold = bold; this.clickEvent = clickEvent; this.hoverEvent = hoverEvent;
    }

    public Style m_131142_(ClickEvent event) { return new Style(color, bold, event, hoverEvent); }
    public Style m_131144_(HoverEvent event) { return new Style(color, bold, clickEvent, event); }
    /** BOLD sets bold, a colour sets the colour. */
    Style apply(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? new Style(color, true, clickEvent, hoverEvent) : new Style(format, bold, clickEvent, hoverEvent);
    }

    /** Host getters. */
    public ChatFormatting getColor() { return color; }
    public boolean isBold() { return bold; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public HoverEvent getHoverEvent() { return hoverEvent; }
}
