// Stand-in for Minecraft's LongTag: one long.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    public byte getId() { return 4; }
    public String m_7916_() { return String.valueOf(value); }
    public LongTag m_6426_() { return this; }
    @Override public String toString() { return value + "L"; }
}
