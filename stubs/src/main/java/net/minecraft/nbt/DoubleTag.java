// Stand-in for Minecraft's DoubleTag: one double.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    public byte getId() { return 6; }
    public String m_7916_() { return String.valueOf(value); }
    public DoubleTag m_6426_() { return this; }
    @Override public String toString() { return value + "d"; }
}
