// Stand-in for Minecraft's IntTag: one int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public byte getId() { return 3; }
    public String m_7916_() { return String.valueOf(value); }
    public IntTag m_6426_() { return this; }
    @Override public String toString() { return String.valueOf(value); }
}
