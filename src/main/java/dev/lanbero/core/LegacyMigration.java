package dev.lanbero.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Carries data from the old "rebalance" namespace over to "lanbero".
 */
public final class LegacyMigration {
    private LegacyMigration() {}
    public static void config() {
        Path directory = FMLPaths.CONFIGDIR.get(); Path old = directory.resolve("rebalance-augments.toml"), current = directory.resolve("lanbero-augments.toml");
        // Copies only when the new file is absent, so an existing new config is never overwritten.
        // The old file is kept. A failed copy stops loading.
        if (Files.exists(old) && !Files.exists(current)) try { Files.copy(old, current); } catch (IOException e) { throw new IllegalStateException("Unable to migrate augment config", e); }
    }
    /**
     * Walks the tag tree recursively, renaming compound keys and string values. Every other tag
     * is copied as it is.
     */
    public static Tag tag(Tag original) {
        if (original instanceof CompoundTag old) { CompoundTag result = new CompoundTag(); for (String key : old.m_128431_()) result.m_128365_(rename(key), tag(old.m_128423_(key))); return result; }
        if (original instanceof ListTag old) { ListTag result = new ListTag(); for (Tag tag : old) result.add(tag(tag)); return result; }
        if (original instanceof StringTag old) return StringTag.m_129297_(rename(old.m_7916_())); return original.m_6426_();
    }
    /**
     * Only a leading prefix is renamed. "rebalance:foo" becomes "lanbero:foo", while "x
     * rebalance:foo" is unchanged.
     */
    private static String rename(String value) { return value.startsWith("rebalance:") ? "lanbero:" + value.substring("rebalance:".length()) : value; }
}
