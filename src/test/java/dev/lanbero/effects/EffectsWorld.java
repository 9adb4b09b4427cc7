package dev.lanbero.effects;

import host.Boot;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import dev.lanbero.network.WorldDecisionNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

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
        Boot boot = Boot.start(dir, mods);
        WorldDecisionNetwork.choose(true);
        boot.tick(2);
        return boot;
    }

    /** A mob of the type added to the overworld at (x, 0, z). */
    static <T extends Mob> T spawn(Boot boot, EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(boot.server.m_129783_());
        mob.m_7678_(x, 0, z, 0, 0);
        boot.server.m_129783_().m_7967_(mob);
        return mob;
    }

    /** How many of the player's chat lines read exactly so. */
    static long said(ServerPlayer player, String line) { return player.chat().stream().map(Component::getString).filter(line::equals).count(); }
}
