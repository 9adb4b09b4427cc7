/*
 * Checks that an old rebalance-augments.toml is copied to lanbero-augments.toml when the host
 * starts, and that its values are loaded into AugmentConfig. The old file is then changed and the
 * migration run again, and the new file must stay byte for byte as first written.
 */
package dev.lanbero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lanbero.config.AugmentConfig;
import dev.lanbero.core.LegacyMigration;

import host.Boot;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An old rebalance-augments.toml becomes lanbero-augments.toml; an existing new file is kept. */
class LegacyConfigTest {
    @Test
    void legacyConfigIsCopiedOnceAndLoaded(@TempDir Path dir) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        Path old = config.resolve("rebalance-augments.toml"), current = config.resolve("lanbero-augments.toml");
        Files.writeString(old, "[awards]\ninitialChoices = 4\nperiodDays = 9\n");

        Boot.start(dir);

        assertEquals(4, AugmentConfig.INITIAL_CHOICES.get());
        assertEquals(9, AugmentConfig.PERIOD_DAYS.get());
        String migrated = Files.readString(current);
        // A different value in the old file would show up if a second migration overwrote the new
        // file.
        Files.writeString(old, "[awards]\ninitialChoices = 7\n");
        LegacyMigration.config();
        assertEquals(migrated, Files.readString(current));
    }
}
