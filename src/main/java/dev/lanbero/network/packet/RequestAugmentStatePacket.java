/*
 * A client-to-server request that carries no data. On receipt, the server either prompts a player
 * whose world AugmentWorldPolicy does not allow, or tries to create an offer and then sends the
 * player's augment state back.
 */
package dev.lanbero.network.packet;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.system.augment.AugmentSelectionService;
import dev.lanbero.system.augment.AugmentWorldPolicy;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class RequestAugmentStatePacket {
    public static void encode(RequestAugmentStatePacket packet, FriendlyByteBuf buffer) {
        // Marker packet.
    }

    public static RequestAugmentStatePacket decode(FriendlyByteBuf buffer) {
        return new RequestAugmentStatePacket();
    }

    public static void handle(RequestAugmentStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();

        // A disallowed player gets only the prompt and no state sync. The packet is still marked
        // handled before the early return.
        if (player != null && !AugmentWorldPolicy.allowed(player)) {
            AugmentWorldPolicy.prompt(player);
            context.setPacketHandled(true);
            return;
        }

        if (player != null) {
            // offer can throw IllegalStateException. Swallowing it lets the state sync below run
            // whether or not a new offer was made.
            try {
                AugmentSelectionService.offer(player, false);
            } catch (IllegalStateException e) {
            }
            AugmentNetwork.sendState(player);
        }

        context.setPacketHandled(true);
    }
}
