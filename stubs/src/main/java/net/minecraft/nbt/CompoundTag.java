// Stand-in for Minecraft's CompoundTag: a named map of tags, in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    /**
     * Minecraft treats type 99 as any numeric tag; here the id must equal the stored tag's, so 99
     * never matches.
     */
    public boolean m_128425_(String key, int type) { Tag t = tags.get(key); return t != null && t.getId() == type; }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** The compound under key, or a new empty one (not stored) when absent. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** The list under key, or a new empty one when absent or holding another type. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.size() == 0 || l.iterator().next().getId() == type) ? l : new ListTag();
    }
    public void m_128473_(String key) { tags.remove(key); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public int m_128440_() { return tags.size(); }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }
    /**
     * Only an IntTag is read here; Minecraft converts any numeric tag, so a stored byte or long
     * gives its value there but 0 here. The long, double and boolean getters below act the same
     * way.
     */
    public int m_128451_(String key) { return tags.get(key) instanceof IntTag t ? t.value() : 0; }
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    public long m_128454_(String key) { return tags.get(key) instanceof LongTag t ? t.value() : 0L; }
    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }
    public double m_128459_(String key) { return tags.get(key) instanceof DoubleTag t ? t.value() : 0D; }
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag t ? t.value() : ""; }
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public boolean m_128471_(String key) { return tags.get(key) instanceof ByteTag t && t.value() != 0; }
    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.value() : new long[0]; }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.value().length == 4; }
    public UUID m_128342_(String key) {
        int[] v = ((IntArrayTag) tags.get(key)).value();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public byte getId() { return 10; }
    public String m_7916_() { return toString(); }
    public CompoundTag m_6426_() { CompoundTag copy = new CompoundTag(); tags.forEach((k, t) -> copy.tags.put(k, t.m_6426_())); return copy; }
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
