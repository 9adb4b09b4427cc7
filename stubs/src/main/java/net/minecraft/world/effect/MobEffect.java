// Stand-in for Minecraft's MobEffect: a registered status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
}
