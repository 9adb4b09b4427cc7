// Stand-in for Minecraft's ProfilerFiller: passed through reloads, unused.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
