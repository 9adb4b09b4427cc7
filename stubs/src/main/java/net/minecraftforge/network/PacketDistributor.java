// Stand-in for Forge's PacketDistributor: the recipients of a message sent by the server (here one player).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget((ServerPlayer) target.get()); }

    /** Where a message goes: one player. */
    public record PacketTarget(ServerPlayer player) {}
}
