// Stand-in for Minecraft's DamageType: a kind of damage named by its id.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

public record DamageType(ResourceLocation id) {
}
