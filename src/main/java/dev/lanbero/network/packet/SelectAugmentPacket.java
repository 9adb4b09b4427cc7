/*
 * A client-to-server selection of one offered augment. The handler first checks the client's
 * revision against the stored offerRevision. It then redeems the choice through
 * AugmentSelectionService.select, announces the picked augment in its rarity colour, and tries to
 * make a fresh offer. An IllegalStateException from the revision check or from select produces an
 * invalid-selection message instead. For any packet with a sender, the latest state is sent back
 * afterwards.
 */
package dev.lanbero.network.packet;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.system.augment.Augment;
import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentSavedData;
import dev.lanbero.system.augment.AugmentSelectionService;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Attempts to redeem the chosen augment and immediately sends replacement options, if possible. */
public record SelectAugmentPacket(int choice, long revision) {
    /**
     * The write order, choice then revision, must match the read order in decode.
     */
    public static void encode(SelectAugmentPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.choice);
        buffer.writeLong(packet.revision);
    }

    public static SelectAugmentPacket decode(FriendlyByteBuf buffer) {
        return new SelectAugmentPacket(buffer.m_130242_(), buffer.readLong());
    }

    public static void handle(SelectAugmentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();

        if (player != null) {
            try {
                AugmentPlayerData data = AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_());
                // A mismatch means the client acted on an older offer, e.g. the client sends
                // revision 4 while the server holds 5. Throwing here routes that case into the
                // same invalid-message path as a failed select.
                if (data.offerRevision() != packet.revision) throw new IllegalStateException("Stale offer");
                Augment selected = AugmentSelectionService.select(player, packet.choice);
                player.m_213846_(Component.m_237110_("message.lanbero.augment.selected", selected.name())
                        .m_130944_(selected.rarity().color(), ChatFormatting.BOLD));
                // This inner catch keeps a failure to build the next offer from being reported as
                // an invalid selection, since the pick has already succeeded.
                try {
                    AugmentSelectionService.offer(player, true);
                } catch (IllegalStateException ignored) {
                }
            } catch (IllegalStateException ignored) {
                player.m_213846_(Component.m_237115_("message.lanbero.augment.invalid")
                        .m_130940_(ChatFormatting.RED));
            }

            // State is sent after both success and failure, so the client replaces its choices
            // with the server's.
            AugmentNetwork.sendState(player);
        }

        context.setPacketHandled(true);
    }
}
