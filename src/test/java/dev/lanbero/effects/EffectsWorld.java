package dev.lanbero.effects;

import host.Boot;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import dev.lanbero.TestWorld;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The effect tests' world: their own datapack in the world folder, booted, and allowed by Dev on the prompt as the game does. */
final class EffectsWorld {
    private EffectsWorld() {}

    /** Writes each file (single quotes stand for double quotes) under datapacks/t/data/t/, boots and lets Dev allow augments. */
    static Boot start(Path dir, Map<String, String> files, String... mods) {
        try {
            for (var file : files.entrySet()) {
                Path path = dir.resolve("datapacks/t/data/t/" + file.getKey());
                Files.createDirectories(path.getParent());
                Files.writeString(path, file.getValue().replace('\'', '"'));
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return TestWorld.allowed(dir, mods);
    }

    /** How many of the player's chat lines read exactly so. */
    static long said(ServerPlayer player, String line) { return player.chat().stream().map(Component::getString).filter(line::equals).count(); }
}
