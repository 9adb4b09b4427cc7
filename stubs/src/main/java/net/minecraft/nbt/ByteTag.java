// Stand-in for Minecraft's ByteTag: one byte (booleans are stored as 0 or 1).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public byte getId() { return 1; }
    public String m_7916_() { return String.valueOf(value); }
    public ByteTag m_6426_() { return this; }
    @Override public String toString() { return value + "b"; }
}
