/*
 * Keeps each server player's augment state in step at login, clone, respawn and every 20 ticks.
 * synchronize is the shared path: a player blocked by AugmentWorldPolicy is reconciled, sent state
 * and prompted. Any other player gets initial opportunities, a calendar update, an offer when none
 * is pending, a full reconcile, a pass that synchronizes each registered owned augment, and then
 * state. updateCalendar advances the calendar stored in the player's data, and when opportunities
 * grow it makes an offer and tells the player.
 */
package dev.lanbero.system.augment;

import dev.lanbero.network.AugmentNetwork;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds no fields; the handlers work on the player's record in AugmentSavedData.
 */
@Mod.EventBusSubscriber(modid = "lanbero", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AugmentLifecycleHandler {
    private AugmentLifecycleHandler() {
    }

    /**
     * Legacy items are removed before synchronize. The availability notice reads the count after
     * synchronize, which may already have granted opportunities or made an offer, and is skipped
     * when AugmentWorldPolicy disallows the player.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        AugmentWorldPolicy.removeLegacyItems(player);
        synchronize(player);
        AugmentPlayerData data = AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_());
        if (AugmentWorldPolicy.allowed(player) && data.hasSelectionOpportunity()) {
            player.m_213846_(AugmentNotifications.available(data.getSelectionOpportunities()));
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            synchronize(player);
        }
    }

    /**
     * Only resends state; nothing is reconciled here.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AugmentNetwork.sendState(player, false);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Works only in the END phase and when the player's tick count is a multiple of 20.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 20 != 0) {
            return;
        }

        // getOrCreate makes a record for any server player who passes the check above.
        AugmentSavedData saved = AugmentSavedData.get(player.m_284548_());
        updateCalendar(player, saved, saved.getOrCreate(player.m_20148_()));
    }

    /**
     * The gain is measured by comparing the opportunity count before and after advanceCalendar,
     * whose own return value decides only whether m_77762_ is called. Going from 1 to 3 gives a
     * gain of 2, and the message shows 2 and 3. With no gain there is no offer, message or state
     * packet.
     */
    private static void updateCalendar(ServerPlayer player, AugmentSavedData saved, AugmentPlayerData data) {
        if (!AugmentWorldPolicy.allowed(player)) {
            return;
        }
        int before = data.getSelectionOpportunities();
        if (data.advanceCalendar(player.f_8924_.m_129880_(Level.f_46428_).m_46468_())) {
            saved.m_77762_();
        }

        int gained = data.getSelectionOpportunities() - before;
        if (gained > 0) {
            try {
                AugmentSelectionService.offer(player, false);
            } catch (IllegalStateException ignored) {
                // No offer could be made.
            }
            player.m_213846_(Component.m_237110_(
                    "message.lanbero.augment.periodic", gained, data.getSelectionOpportunities())
                    .m_130940_(ChatFormatting.GOLD));
            AugmentNetwork.sendState(player, false);
        }
    }

    public static void synchronize(ServerPlayer player) {
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        // reconcile checks the same policy, so a blocked player's owned augments get onRemoved
        // while staying owned, and no initial opportunities or calendar gains are granted.
        if (!AugmentWorldPolicy.allowed(player)) {
            AugmentDataLoader.reconcile(player);
            AugmentNetwork.sendState(player, false);
            AugmentWorldPolicy.prompt(player);
            return;
        }

        if (data.grantInitialOpportunities()) {
            savedData.m_77762_();
        }
        // The offer below is requested only if none is pending after the calendar update, which
        // may itself have made one.
        updateCalendar(player, savedData, data);
        if (!data.hasPendingOffer() && data.hasSelectionOpportunity()) {
            try {
                AugmentSelectionService.offer(player, false);
            } catch (IllegalStateException ignored) {
                // No offer could be made.
            }
        }
        AugmentDataLoader.reconcile(player);

        for (Map.Entry<ResourceLocation, Integer> entry : data.getOwned().entrySet()) {
            AugmentRegistry.get(entry.getKey()).ifPresent(augment -> augment.synchronize(player, entry.getValue()));
        }
        AugmentNetwork.sendState(player, false);
    }
}
