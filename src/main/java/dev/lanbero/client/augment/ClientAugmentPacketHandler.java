/*
 * Receives decoded state packets on the client and forwards them to AugmentClientState. Screen and
 * state changes happen only when the client thread runs the queued task.
 */
package dev.lanbero.client.augment;

import dev.lanbero.network.packet.SyncAugmentStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientAugmentPacketHandler {

    private ClientAugmentPacketHandler() {
    }

    /** Schedules the state update on the main client thread. */
    public static void handle(SyncAugmentStatePacket packet) {
        Minecraft.m_91087_().execute(() -> AugmentClientState.receive(packet));
    }
}
