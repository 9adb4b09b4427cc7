// Stand-in for Minecraft's Entity: position, box, persistent data and the command source of anything in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity implements CommandSource {
    public int f_19797_;
    private final EntityType<?> type;
    protected Level level;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private Component customName;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public UUID m_20148_() { return uuid; }
    public CommandSourceStack m_20203_() {
        ServerLevel server = level instanceof ServerLevel l ? l : null;
        return new CommandSourceStack(this, server, permissionLevel(), getName(), server == null ? null : server.m_7654_(), this);
    }
    /** Host: the op level this entity's commands run with. */
    protected int permissionLevel() { return 0; }
    public boolean m_20310_(int level) { return permissionLevel() >= level; }
    public Level m_9236_() { return level; }
    public RandomSource m_217043_() { return random; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public EntityType<?> m_6095_() { return type; }
    public AABB m_20191_() { double w = type.width() / 2; return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w); }
    public double m_20280_(Entity other) { double dx = x - other.x, dy = y - other.y, dz = z - other.z; return dx * dx + dy * dy + dz * dz; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot; }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public void m_6593_(Component name) { customName = name; }
    /**
     * Always false here; the game counts entities on the same scoreboard team as allied.
     */
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }
    public Vec3 m_146892_() { return new Vec3(x, y + type.height() * 0.85, z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public DamageSources m_269291_() { return level.damageSources(); }
    public CompoundTag getPersistentData() { return persistentData; }
    @Override public void m_213846_(Component message) {}

    /** Host: the name commands and chat show. */
    public String getName() { return customName != null ? customName.getString() : String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)); }
    public Component getCustomName() { return customName; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setYRot(float value) { yRot = value; }
    public void setLevel(Level value) { level = value; }
    /** Host: one game tick of this entity. */
    public void tick() { f_19797_++; }
}
