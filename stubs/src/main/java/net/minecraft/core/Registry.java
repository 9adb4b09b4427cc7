// Stand-in for Minecraft's Registry: only a marker type for registry keys here; values live in ForgeRegistries.
package net.minecraft.core;

public interface Registry<T> {
}
