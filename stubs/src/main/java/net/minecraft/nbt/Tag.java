// Stand-in for Minecraft's Tag: one value of the NBT tree.
package net.minecraft.nbt;

public interface Tag {
    /** Host: the type id (1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int[], 12 long[]). */
    byte getId();
    String m_7916_();
    Tag m_6426_();
}
