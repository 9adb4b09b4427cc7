// Stand-in for Minecraft's Level: blocks by position (air by default), entities and the clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(ResourceKey.<Level>createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public final boolean f_46443_;
    protected long gameTime, dayTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long value) { dayTime = value; }
    /**
     * Always true here, whereas Minecraft reports whether the chunk holding the position is
     * loaded.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.m_49966_()); }
    /** Host: sets a block; air clears the position. */
    public void setBlock(BlockPos pos, BlockState state) { if (state.m_60713_(Blocks.AIR)) blocks.remove(pos); else blocks.put(pos, state); }
    /** No block other than air inside the entity's box. */
    public boolean m_45786_(Entity entity) {
        // Every stored block counts as a full cube, whereas Minecraft's check uses each block's
        // collision shape and also counts colliding entities.
        AABB box = entity.m_20191_();
        for (BlockPos pos : blocks.keySet())
            if (box.intersects(new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1))) return false;
        return true;
    }
    public WorldBorder m_6857_() { return border; }
    /**
     * Always adds and returns true, whereas Minecraft's version can refuse an entity, for example
     * when a Forge join event is cancelled.
     */
    public boolean m_7967_(Entity entity) { entity.setLevel(this); entities.add(entity); return true; }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) result.add(type.cast(entity));
        return result;
    }
    public Player m_46003_(UUID id) {
        for (Entity entity : entities) if (entity instanceof Player player && player.m_20148_().equals(id)) return player;
        return null;
    }
    public DamageSources damageSources() { return damageSources; }
}
