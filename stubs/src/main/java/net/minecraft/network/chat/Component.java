// Stand-in for Minecraft's Component: chat text (literal or translatable) with style and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(new Contents(text, null, new Object[0])); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new Contents(null, key, args)); }

    MutableComponent m_6881_();

    /** Host getters: this text's own contents, style and appended siblings. */
    Contents getContents();
    Style getStyle();
    List<Component> getSiblings();

    /** Host: the whole text, translated, with the siblings appended. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    /** Host: literal text, or a translation key with its arguments (text is null for a translatable). */
    record Contents(String text, String key, Object[] args) {
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

        /** This part alone: the literal text, or the translation with %s and %1$s filled in. */
        public String resolve() {
            if (text != null) return text;
            String format = Language.getInstance().getOrDefault(key);
            StringBuilder out = new StringBuilder();
            Matcher m = ARG.matcher(format);
            int last = 0, next = 0;
            while (m.find()) {
                out.append(format, last, m.start());
                last = m.end();
                if (m.group(2).equals("%")) { out.append('%'); continue; }
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            }
            return out.append(format.substring(last)).toString();
        }
    }

    /** Converts components to and from JSON. */
    class Serializer {
        public static String m_130703_(Component component) { return toJson(component).toString(); }
        public static MutableComponent m_130701_(String json) { return fromJson(JsonParser.parseString(json)); }

        private static JsonElement toJson(Component component) {
            JsonObject o = new JsonObject();
            Contents contents = component.getContents();
            if (contents.text() != null) o.addProperty("text", contents.text());
            else {
                o.addProperty("translate", contents.key());
                JsonArray with = new JsonArray();
                for (Object arg : contents.args()) {
                    if (arg instanceof Component c) with.add(toJson(c)); else with.add(String.valueOf(arg));
                }
                if (!with.isEmpty()) o.add("with", with);
            }
            Style style = component.getStyle();
            if (style.getColor() != null) o.addProperty("color", style.getColor().name().toLowerCase(Locale.ROOT));
            if (style.isBold()) o.addProperty("bold", true);
            if (style.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.getClickEvent().getAction().name().toLowerCase(Locale.ROOT));
                click.addProperty("value", style.getClickEvent().getValue());
                o.add("clickEvent", click);
            }
            if (style.getHoverEvent() != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", style.getHoverEvent().getAction().getName());
                hover.add("contents", toJson(style.getHoverEvent().getValue()));
                o.add("hoverEvent", hover);
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) extra.add(toJson(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromJson(JsonElement json) {
            // Only objects and plain values are read here; Minecraft also reads a JSON array as
            // its first element with the rest as siblings.
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            JsonObject o = json.getAsJsonObject();
            MutableComponent result;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
                result = m_237110_(o.get("translate").getAsString(), args);
            } else result = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            // Only named colours are read; a hex colour such as #FF0000, which Minecraft accepts,
            // makes valueOf throw IllegalArgumentException here.
            if (o.has("color")) result.m_130940_(ChatFormatting.valueOf(o.get("color").getAsString().toUpperCase(Locale.ROOT)));
            if (o.has("bold") && o.get("bold").getAsBoolean()) result.m_130940_(ChatFormatting.BOLD);
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                ClickEvent event = new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase(Locale.ROOT)), click.get("value").getAsString());
                result.m_130938_(s -> s.m_131142_(event));
            }
            // Only show_text hovers are read and others are dropped; Minecraft also reads
            // show_item and show_entity.
            if (o.has("hoverEvent") && o.getAsJsonObject("hoverEvent").get("action").getAsString().equals(HoverEvent.Action.f_130831_.getName())) {
                HoverEvent event = new HoverEvent(HoverEvent.Action.f_130831_, fromJson(o.getAsJsonObject("hoverEvent").get("contents")));
                result.m_130938_(s -> s.m_131144_(event));
            }
            if (o.has("extra")) for (JsonElement sibling : o.getAsJsonArray("extra")) result.m_7220_(fromJson(sibling));
            return result;
        }
    }
}
