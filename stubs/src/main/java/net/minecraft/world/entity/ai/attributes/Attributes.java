// Stand-in for Minecraft's Attributes: the vanilla attributes, registered at bootstrap.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20);
    /**
     * Defaults to 0.25 here; the game's movement speed attribute defaults to 0.7.
     */
    public static final Attribute MOVEMENT_SPEED = register("generic.movement_speed", 0.25);
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage", 2);
    public static final Attribute ARMOR = register("generic.armor", 0);
    public static final Attribute ARMOR_TOUGHNESS = register("generic.armor_toughness", 0);
    public static final Attribute KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0);
    public static final Attribute LUCK = register("generic.luck", 0);

    private Attributes() {}

    private static Attribute register(String path, double defaultValue) {
        Attribute attribute = new Attribute(defaultValue);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(path), attribute);
        return attribute;
    }
}
