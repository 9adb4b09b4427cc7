// Stand-in for Minecraft's ResourceManager: passed through reloads, unused.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
