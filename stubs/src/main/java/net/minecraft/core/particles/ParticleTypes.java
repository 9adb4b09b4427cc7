// Stand-in for Minecraft's ParticleTypes: the explosion particle the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123813_ = new ParticleOptions("minecraft:explosion");

    private ParticleTypes() {}
}
