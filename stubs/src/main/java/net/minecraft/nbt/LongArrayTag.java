// Stand-in for Minecraft's LongArrayTag: a long array.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

public record LongArrayTag(long[] value) implements Tag {
    public byte getId() { return 12; }
    public String m_7916_() { return toString(); }
    public LongArrayTag m_6426_() { return new LongArrayTag(value.clone()); }
    @Override public String toString() { return Arrays.stream(value).mapToObj(v -> v + "L").collect(Collectors.joining(",", "[L;", "]")); }
}
