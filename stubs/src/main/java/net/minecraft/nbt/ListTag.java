// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> tags = new ArrayList<>();

    public boolean add(Tag tag) { return tags.add(tag); }
    public int size() { return tags.size(); }
    @Override public Iterator<Tag> iterator() { return tags.iterator(); }
    /** The string at i, or "" when it is not a string. */
    public String m_128778_(int i) { return i >= 0 && i < tags.size() && tags.get(i) instanceof StringTag s ? s.value() : ""; }

    public byte getId() { return 9; }
    public String m_7916_() { return toString(); }
    public ListTag m_6426_() { ListTag copy = new ListTag(); for (Tag t : tags) copy.add(t.m_6426_()); return copy; }
    @Override public String toString() { return tags.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")); }
}
