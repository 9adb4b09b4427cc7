/*
 * Keeps the last augment state packet from the server and pushes it into AugmentScreen. receive
 * stores the packet, then updates an open augment screen or opens a new one when the packet asks
 * for it. clear resets this state and the catalogue together.
 */
package dev.lanbero.client.augment;

import dev.lanbero.network.packet.SyncAugmentStatePacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class AugmentClientState {
    /**
     * Empty default with no entries and the screen flag off. clear rebuilds exactly these values.
     */
    private static SyncAugmentStatePacket current = new SyncAugmentStatePacket(
            List.of(), List.of(), false, SyncAugmentStatePacket.OpenTab.DEFAULT, 0, 0, 10);

    private AugmentClientState() {
    }

    public static void clear() {
        AugmentClientCatalog.clear();
        current = new SyncAugmentStatePacket(List.of(), List.of(), false, SyncAugmentStatePacket.OpenTab.DEFAULT, 0, 0, 10);
    }

    public static void receive(SyncAugmentStatePacket packet) {
        current = packet;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof AugmentScreen screen) {
            screen.updateState(packet);
        } else if (packet.openScreen()) {
            minecraft.m_91152_(new AugmentScreen(packet));
        }
    }

    /** Re-applies the last received state so an open screen picks up catalogue changes. */
    public static void refresh() {
        if (Minecraft.m_91087_().f_91080_ instanceof AugmentScreen screen) {
            screen.updateState(current);
        }
    }

    /**
     * Returns 0 for ids the catalogue marks inactive. Otherwise it returns the stack of the first
     * owned entry with this id, or 0 when there is none.
     */
    public static int getStack(ResourceLocation id) {
        if (!AugmentClientCatalog.active(id)) return 0;
        return current.owned().stream()
                .filter(entry -> entry.id().equals(id))
                .mapToInt(SyncAugmentStatePacket.OwnedEntry::stack)
                .findFirst()
                .orElse(0);
    }
}
