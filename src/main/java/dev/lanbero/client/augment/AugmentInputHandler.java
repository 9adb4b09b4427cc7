/*
 * Turns presses of the augment key into screen actions at the end of each client tick. A press
 * closes an open augment screen, or asks the server to open one when no screen is shown. Presses
 * made while any other screen is open do nothing.
 */
package dev.lanbero.client.augment;

import dev.lanbero.Lanbero;
import dev.lanbero.network.AugmentNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Lanbero.ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AugmentInputHandler {

    private AugmentInputHandler() {
    }

    /** Drains the keybinding each tick: closes an open augment screen or requests opening one when no screen is shown. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Each queued press is handled once in turn, so two quick presses in one tick can close
        // the screen and then request it again.
        while (AugmentKeyBindings.OPEN_SCREEN.m_90859_()) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Without a local player the method returns, leaving any remaining presses queued.
            if (minecraft.f_91074_ == null) return;
            if (minecraft.f_91080_ instanceof AugmentScreen) {
                minecraft.m_91152_(null);
            } else if (minecraft.f_91080_ == null) {
                AugmentNetwork.requestOpen();
            }
        }
    }
}
