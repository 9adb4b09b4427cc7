/*
 * Gates all augment features on a single per-world decision held in AugmentSavedData, where only
 * the value 1 counts as allowed. prompt and choose push the decision state to clients through
 * WorldDecisionNetwork and strip the legacy allow and deny items from inventories. Only an
 * administrator can record the decision, and a successful choice is broadcast to every online
 * player and followed by a resync of each player's augments.
 */
package dev.lanbero.system.augment;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.network.WorldDecisionNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class AugmentWorldPolicy {
    public static boolean allowed(ServerPlayer player) {
        return AugmentSavedData.get(player.m_284548_()).worldDecision() == 1;
    }

    public static boolean administrator(ServerPlayer player) {
        // Uses the server's owner check when the server-level flag is set; otherwise it uses the
        // player's permission check at level 2.
        return player.f_8924_.m_129792_()
                ? player.f_8924_.m_7779_(player.m_36316_())
                : player.m_20310_(2);
    }

    public static void requireAllowed(ServerPlayer player) {
        if (!allowed(player)) throw new IllegalStateException("Augments are not enabled in this world");
    }

    /**
     * Clears every inventory slot holding lanbero:allow_augments or lanbero:deny_augments.
     */
    public static void removeLegacyItems(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null && id.m_135827_().equals("lanbero")
                    && (id.m_135815_().equals("allow_augments") || id.m_135815_().equals("deny_augments")))
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
    }

    public static void prompt(ServerPlayer player) {
        removeLegacyItems(player);
        int decision = AugmentSavedData.get(player.m_284548_()).worldDecision();
        WorldDecisionNetwork.send(player);
        // A decision of 0 shows non-administrators a waiting message, while administrators get
        // only the network update.
        if (decision == 0 && !administrator(player))
            player.m_213846_(Component.m_237115_("message.lanbero.world.wait"));
    }

    public static boolean choose(ServerPlayer player, boolean allow) {
        if (!administrator(player)) {
            WorldDecisionNetwork.send(player);
            player.m_213846_(Component.m_237115_("message.lanbero.world.admin_only"));
            return false;
        }
        AugmentSavedData saved = AugmentSavedData.get(player.m_284548_());
        // When the saved data refuses the decision, the player is re-sent the current state and
        // told it is already decided.
        if (!saved.decideWorld(allow)) {
            WorldDecisionNetwork.send(player);
            player.m_213846_(Component.m_237115_("message.lanbero.world.decided"));
            return false;
        }
        for (ServerPlayer online : player.f_8924_.m_6846_().m_11314_()) {
            removeLegacyItems(online);
            WorldDecisionNetwork.send(online);
            online.m_213846_(Component.m_237115_(allow
                    ? "message.lanbero.world.allowed" : "message.lanbero.world.denied"));
            AugmentLifecycleHandler.synchronize(online);
        }
        // Only the administrator who chose gets the augment state sent with the flag set to true.
        if (allow) AugmentNetwork.sendState(player, true);
        return true;
    }
}
