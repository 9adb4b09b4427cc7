// Stand-in for Minecraft's ClientLevel: the client's view of the world (present while connected).
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
