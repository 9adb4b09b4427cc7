/*
 * Loads the mod on the client side into a temporary directory, then checks what loading produced.
 * It checks the config file written with defaults and comments, both items in the Forge item
 * registry, the message count of each network channel, and the key mapping for the augment screen.
 * It then edits the config on disk and reloads it. An out-of-range value must be reset to its
 * default in both memory and the file, while a valid edit must be kept.
 */
package dev.lanbero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.lanbero.client.augment.AugmentKeyBindings;
import dev.lanbero.config.AugmentConfig;
import dev.lanbero.core.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loads (config written and corrected, items, channels, U key). */
class ModLoadingTest {
    @Test
    void modLoadsWithConfigItemsChannelsAndKey(@TempDir Path dir) {
        // The config directory is created under the temporary directory, so each run starts with
        // no config file.
        ModLoader.loadMods(dir, Dist.CLIENT, List.of());
        assertTrue(ModList.get().isLoaded("lanbero"));

        // The config is written with the bundled defaults and the spec's comments.
        Path file = dir.resolve("config/lanbero-augments.toml");
        assertTrue(Files.exists(file));
        // Reads the file straight from disk, so the defaults are checked as written and not only
        // as held in memory.
        try (CommentedFileConfig config = read(file)) {
            assertEquals(1, config.<Integer>get("awards.initialChoices"));
            assertEquals(true, config.get("awards.killRewards"));
            assertEquals(3, config.<Integer>get("awards.periodDays"));
            assertTrue(config.getComment("awards").contains("Award settings. Restart after editing."));
            assertTrue(config.getComment("awards.initialChoices").contains("Choices on first login only"));
        }
        assertEquals(1, AugmentConfig.INITIAL_CHOICES.get());

        // Both items are registered under lanbero.
        assertSame(ModItems.ALLOW_AUGMENTS.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("lanbero", "allow_augments")));
        assertSame(ModItems.DENY_AUGMENTS.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("lanbero", "deny_augments")));

        // Both channels carry their messages once common setup has run.
        Map<String, Integer> channels = NetworkRegistry.channels().stream()
            .collect(Collectors.toMap(channel -> channel.name().toString(), SimpleChannel::messageCount));
        // Message counts show that common setup registered every packet on each channel: five for
        // augments and two for the world decision.
        assertEquals(Map.of("lanbero:augments", 5, "lanbero:world_decision", 2), channels);
        // Version checking must pass for both channels once they are registered.
        NetworkRegistry.checkVersions();

        // The U key opens the augment screen.
        KeyMapping key = ModLoader.keyMappings().stream().filter(k -> k.getName().equals("key.lanbero.open_augments")).findFirst().orElseThrow();
        assertEquals(85, key.getKey());
        assertSame(AugmentKeyBindings.OPEN_SCREEN, key);

        // An out-of-range edit is corrected to the default on the next load; a valid edit is kept.
        try (CommentedFileConfig config = read(file)) {
            // 5000 is outside the allowed range for initialChoices, while 7 is a valid periodDays.
            config.set("awards.initialChoices", 5000);
            config.set("awards.periodDays", 7);
            config.save();
        }
        ModLoader.loadConfigs();
        // The bad value falls back to the default of 1; the valid edit of 7 is kept.
        assertEquals(1, AugmentConfig.INITIAL_CHOICES.get());
        assertEquals(7, AugmentConfig.PERIOD_DAYS.get());
        try (CommentedFileConfig config = read(file)) {
            assertEquals(1, config.<Integer>get("awards.initialChoices"));
            assertEquals(7, config.<Integer>get("awards.periodDays"));
        }
    }

    /**
     * Loads the file into a new config; callers close it with try-with-resources.
     */
    private static CommentedFileConfig read(Path file) {
        CommentedFileConfig config = CommentedFileConfig.of(file);
        config.load();
        return config;
    }
}
