/*
 * A client-to-server request that names an offered choice index and the offer revision the client
 * last saw. The server passes both to AugmentSelectionService.reroll and then resends the player's
 * state.
 */
package dev.lanbero.network.packet;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.system.augment.AugmentSelectionService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Asks the server to reroll one offered choice of the given offer revision. */
public record RerollAugmentPacket(int choice, long revision) {
    /**
     * The write order here, choice then revision, must match the read order in decode.
     */
    public static void encode(RerollAugmentPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.choice);
        buffer.writeLong(packet.revision);
    }

    public static RerollAugmentPacket decode(FriendlyByteBuf buffer) {
        return new RerollAugmentPacket(buffer.m_130242_(), buffer.readLong());
    }

    public static void handle(RerollAugmentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();

        if (player != null) {
            AugmentSelectionService.reroll(player, packet.choice, packet.revision);
            // State is resent after every reroll request, so the client ends up with the server's
            // current choices and revision.
            AugmentNetwork.sendState(player, false);
        }

        context.setPacketHandled(true);
    }
}
