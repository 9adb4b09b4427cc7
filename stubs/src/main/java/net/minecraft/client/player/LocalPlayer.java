// Stand-in for Minecraft's LocalPlayer: the client's own player (present while connected).
package net.minecraft.client.player;

public class LocalPlayer {
}
