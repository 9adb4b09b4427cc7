// Stand-in for Minecraft's IntArrayTag: an int array (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return 11; }
    public String m_7916_() { return toString(); }
    public IntArrayTag m_6426_() { return new IntArrayTag(value.clone()); }
    @Override public String toString() { return Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]")); }
}
