// Stand-in for Minecraft's ServerLevel: a level of the integrated server, with its saved data and entity ticking.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path dataFolder) { super(false); this.server = server; this.dataStorage = new DimensionDataStorage(dataFolder); }

    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    /** Host: removes an entity (a player leaving). */
    public void removeEntity(Entity entity) { entities.remove(entity); }
    /** Host: one tick: every entity ticks, removed ones leave, then the clocks advance. */
    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) if (!entity.m_213877_()) entity.tick();
        entities.removeIf(Entity::m_213877_);
        gameTime++;
        dayTime++;
    }
    public void setGameTime(long value) { gameTime = value; }
}
