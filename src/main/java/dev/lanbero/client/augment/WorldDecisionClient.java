/*
 * Tracks whether this client owes the server a world decision and keeps WorldDecisionScreen in
 * step. receive sets pending only for an administrator whose state has decision 0. The tick
 * handler then opens the screen once a world and player exist and either no screen or only the
 * augment screen is up. Logout clears pending.
 */
package dev.lanbero.client.augment;

import dev.lanbero.Lanbero;
import dev.lanbero.network.WorldDecisionNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Lanbero.ID, value = Dist.CLIENT)
public final class WorldDecisionClient {

    private static boolean pending;

    public static void receive(WorldDecisionNetwork.State state) {
        // A state that is no longer pending closes an open decision screen. A state that is still
        // pending re-enables that screen's buttons, for example when the server answers a choice
        // but still reports decision 0.
        pending = state.decision() == 0 && state.administrator();
        Minecraft mc = Minecraft.m_91087_();
        if (!pending && mc.f_91080_ instanceof WorldDecisionScreen) {
            mc.m_91152_(null);
        } else if (pending && mc.f_91080_ instanceof WorldDecisionScreen screen) {
            screen.retry();
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !pending) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91074_ != null && mc.m_91265_() == null
                && (mc.f_91080_ == null || mc.f_91080_ instanceof AugmentScreen)) {
            // Opening a new screen stops further reopens, since later ticks see a screen that is
            // not an AugmentScreen.
            mc.m_91152_(new WorldDecisionScreen());
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        pending = false;
    }
}
