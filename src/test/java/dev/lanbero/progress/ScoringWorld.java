package dev.lanbero.progress;

import dev.lanbero.TestWorld;
import dev.lanbero.system.augment.ActivityPoints;
import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentSavedData;

import host.Boot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** The scoring tests' shared steps: the world folder as an administrator prepares it, the decision, mobs and a player's points. */
final class ScoringWorld {
    private ScoringWorld() {}

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Writes the config's awards, boots and allows augments from the client as the prompt's Yes does. */
    static Boot allowed(Path dir, String awards, String... mods) throws IOException {
        write(dir.resolve("config/lanbero-augments.toml"), "[awards]\n" + awards);
        return TestWorld.allowed(dir, mods);
    }

    /** A mob of the type in the overworld, away from the players. */
    static <T extends Mob> T spawn(Boot boot, EntityType<T> type) { return TestWorld.spawn(boot, type, 200, 0); }

    /** The player hurts the mob with a melee attack. */
    static boolean hit(ServerPlayer player, LivingEntity mob, float amount) { return mob.m_6469_(player.m_269291_().m_269075_(player), amount); }

    static AugmentPlayerData data(ServerPlayer player) { return AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_()); }

    /** Progress toward the goal in hundredths of a point. */
    static long cents(ServerPlayer player) {
        AugmentPlayerData data = data(player);
        return data.getKillProgress() * 100L + Math.round(data.getFraction(ActivityPoints.REMAINDER) * 100);
    }
}
