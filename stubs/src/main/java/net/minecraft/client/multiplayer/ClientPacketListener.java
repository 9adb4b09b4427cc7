// Stand-in for Minecraft's ClientPacketListener: the client's end of the integrated connection.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    public final ServerPlayer serverPlayer;
    public final MinecraftServer server;

    public ClientPacketListener(ServerPlayer serverPlayer, MinecraftServer server) { this.serverPlayer = serverPlayer; this.server = server; }
}
