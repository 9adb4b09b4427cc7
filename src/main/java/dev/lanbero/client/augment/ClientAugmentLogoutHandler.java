/*
 * On client logout, wipes the cached augment state and server catalogue through
 * AugmentClientState.clear. The next connection then starts from local registry defaults until a
 * new sync arrives.
 */
package dev.lanbero.client.augment;

import dev.lanbero.Lanbero;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Lanbero.ID, value = Dist.CLIENT)
public final class ClientAugmentLogoutHandler {

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        AugmentClientState.clear();
    }
}
