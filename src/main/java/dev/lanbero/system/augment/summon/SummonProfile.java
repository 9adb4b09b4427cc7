/*
 * Reads a summon profile from JSON and checks it. The entity must be one of seven listed types,
 * the name at most 64 characters, the mode melee, ranged, turret or bomber, and targets either
 * hostile or owner_target. Several JSON keys map to components with different names:
 * follow_distance to follow, attack_interval to interval, lifetime_ticks to lifetime, max_count to
 * limit, and blast_radius to blastRadius.
 */
package dev.lanbero.system.augment.summon;

import com.google.gson.JsonObject;

import dev.lanbero.system.augment.rule.RuleJson;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * SummonController uses interval as the ticks between attacks, lifetime as the ticks added to the
 * spawn time to set expiry, limit as the count cap per profile (beneath the overall 16-slot cap),
 * and blastRadius only in bomber mode.
 */
public record SummonProfile(EntityType<?> entity, String name, String mode, String targets,
                            double health, double speed, double damage, double range, double follow,
                            double attackRange, int interval, int lifetime, int limit, double blastRadius)
{
    public static SummonProfile parse(JsonObject obj)
    {
        RuleJson.fields(obj, "entity", "name", "mode", "targets", "health", "speed", "damage", "range",
                "follow_distance", "attack_range", "attack_interval", "lifetime_ticks", "max_count", "blast_radius");
        ResourceLocation entityId = RuleJson.id(obj, "entity");
        // The id is compared as a string before the registry lookup, so a type outside this list
        // is rejected even if it is registered.
        if (!Set.of("minecraft:husk", "minecraft:zombie", "minecraft:skeleton", "minecraft:stray",
                "minecraft:iron_golem", "minecraft:snow_golem", "minecraft:wolf").contains(entityId.toString()))
            throw new IllegalArgumentException("Unsupported summon entity " + entityId);
        EntityType<?> entity = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        String name = RuleJson.string(obj, "name", "Augment summon");
        if (name.length() > 64) throw new IllegalArgumentException("Summon name too long");
        return new SummonProfile(entity, name,
                RuleJson.choice(obj, "mode", "melee", "melee", "ranged", "turret", "bomber"),
                RuleJson.choice(obj, "targets", "hostile", "hostile", "owner_target"),
                RuleJson.number(obj, "health", 20, 1, 1024), RuleJson.number(obj, "speed", 1, .1, 3),
                RuleJson.number(obj, "damage", 4, 0, 1024), RuleJson.number(obj, "range", 16, 1, 48),
                RuleJson.number(obj, "follow_distance", 3, 1, 16), RuleJson.number(obj, "attack_range", 2.5, .5, 32),
                RuleJson.integer(obj, "attack_interval", 20, 5, 12_000),
                RuleJson.integer(obj, "lifetime_ticks", 600, 20, 720_000), RuleJson.integer(obj, "max_count", 1, 1, 8),
                RuleJson.number(obj, "blast_radius", 3, .5, 8));
    }
}
