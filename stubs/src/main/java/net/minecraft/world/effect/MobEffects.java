// Stand-in for Minecraft's MobEffects: the vanilla effects, registered at bootstrap.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only eight effects exist here, with no category or colour, unlike the game's full set.
 */
public final class MobEffects {
    public static final MobEffect SPEED = register("speed");
    public static final MobEffect SLOWNESS = register("slowness");
    public static final MobEffect STRENGTH = register("strength");
    public static final MobEffect WEAKNESS = register("weakness");
    public static final MobEffect REGENERATION = register("regeneration");
    public static final MobEffect RESISTANCE = register("resistance");
    public static final MobEffect POISON = register("poison");
    public static final MobEffect GLOWING = register("glowing");

    private MobEffects() {}

    private static MobEffect register(String path) { MobEffect effect = new MobEffect(); ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(path), effect); return effect; }
}
