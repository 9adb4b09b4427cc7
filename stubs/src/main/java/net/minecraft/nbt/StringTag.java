// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) { return new StringTag(value); }
    public byte getId() { return 8; }
    public String m_7916_() { return value; }
    public StringTag m_6426_() { return this; }
    @Override public String toString() { return quote(value); }
    /**
     * Minecraft switches to single quotes when a double quote comes first; this always uses double
     * quotes.
     */
    static String quote(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
