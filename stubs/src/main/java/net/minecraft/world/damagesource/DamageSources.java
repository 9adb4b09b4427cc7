// Stand-in for Minecraft's DamageSources: makes the damage sources of attacks.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Each call builds a new DamageType; the game reads types from its registry.
 */
public class DamageSources {
    public DamageSource m_269075_(Player player) { return source("player_attack", player, player); }
    public DamageSource m_269333_(LivingEntity mob) { return source("mob_attack", mob, mob); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source("arrow", arrow, owner); }
    public DamageSource generic() { return source("generic", null, null); }

    private static DamageSource source(String type, Entity direct, Entity causing) { return new DamageSource(new DamageType(new ResourceLocation(type)), direct, causing); }
}
