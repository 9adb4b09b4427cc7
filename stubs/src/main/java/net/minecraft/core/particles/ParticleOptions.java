// Stand-in for Minecraft's ParticleOptions: a particle kind named by its id.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
}
