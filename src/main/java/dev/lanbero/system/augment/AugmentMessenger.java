/*
 * Sends a player the current augment offer as chat lines. A bold aqua heading comes first. Each
 * choice then gets a numbered title colored by its rarity, with the rarity name in parentheses,
 * followed by an indented gray description line.
 */
package dev.lanbero.system.augment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class AugmentMessenger {
    private AugmentMessenger() {
    }

    public static void showOffer(ServerPlayer player, List<Augment> choices) {
        player.m_213846_(Component.m_237115_("message.lanbero.augment.offer")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        for (int i = 0; i < choices.size(); i++) {
            Augment augment = choices.get(i);
            // Slots are shown and sent one-based, so the list entry at index 0 appears as "[1]"
            // and its click runs "/augment select 1".
            int slot = i + 1;
            MutableComponent title = Component.m_237113_("[" + slot + "] ")
                    .m_7220_(augment.name().m_6881_().m_130940_(augment.rarity().color()))
                    .m_7220_(Component.m_237113_(" (").m_7220_(
                            Component.m_237115_(augment.rarity().translationKey())).m_130946_(")"));
            // Clicking the title runs the selection command for this slot
            title.m_130938_(style -> style
                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/augment select " + slot))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                            Component.m_237115_("message.lanbero.augment.click"))));
            player.m_213846_(title);
            // The description goes on its own line under the title, indented by two spaces, and is
            // not clickable.
            player.m_213846_(Component.m_237113_("  ").m_7220_(augment.description())
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
