// Stand-in for Minecraft's NbtIo: writes and reads a CompoundTag to and from a file (own binary format).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Host: each tag is its type id, then its value; a list or compound gives its size first. */
public class NbtIo {
    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) { write(out, tag); }
    }
    /**
     * Minecraft's file read returns null for a missing file; here opening it throws.
     */
    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (read(in) instanceof CompoundTag tag) return tag;
            throw new IOException("Not a compound tag: " + file);
        }
    }

    /**
     * This is not Minecraft's NBT layout: a compound gives its entry count instead of closing with
     * an end tag, and each list element carries its own type id rather than the list giving one.
     */
    private static void write(DataOutput out, Tag tag) throws IOException {
        out.writeByte(tag.getId());
        if (tag instanceof ByteTag t) out.writeByte(t.value());
        else if (tag instanceof IntTag t) out.writeInt(t.value());
        else if (tag instanceof LongTag t) out.writeLong(t.value());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.value());
        else if (tag instanceof StringTag t) out.writeUTF(t.value());
        else if (tag instanceof IntArrayTag t) { out.writeInt(t.value().length); for (int v : t.value()) out.writeInt(v); }
        else if (tag instanceof LongArrayTag t) { out.writeInt(t.value().length); for (long v : t.value()) out.writeLong(v); }
        else if (tag instanceof ListTag t) { out.writeInt(t.size()); for (Tag e : t) write(out, e); }
        else if (tag instanceof CompoundTag t) { out.writeInt(t.m_128440_()); for (String k : t.m_128431_()) { out.writeUTF(k); write(out, t.m_128423_(k)); } }
    }

    private static Tag read(DataInput in) throws IOException {
        byte id = in.readByte();
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 11: { int[] v = new int[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readInt(); return new IntArrayTag(v); }
            case 12: { long[] v = new long[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readLong(); return new LongArrayTag(v); }
            case 9: { ListTag list = new ListTag(); for (int n = in.readInt(); n > 0; n--) list.add(read(in)); return list; }
            case 10: { CompoundTag tag = new CompoundTag(); for (int n = in.readInt(); n > 0; n--) tag.m_128365_(in.readUTF(), read(in)); return tag; }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
