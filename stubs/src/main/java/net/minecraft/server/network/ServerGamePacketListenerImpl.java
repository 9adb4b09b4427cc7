// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the integrated server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The local client, or null for a player without it. */
    public final Minecraft client;
    /** Messages kept for a player without the local client. */
    public final List<Object> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) { this.player = player; this.client = client; }
}
