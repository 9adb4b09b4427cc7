/*
 * Builds translatable augment progress messages and passes the numbers as translation arguments in
 * parameter order. One is an aqua notice of available choices; the other is a gold notice of
 * choices gained, the new total and the next goal.
 */
package dev.lanbero.system.augment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class AugmentNotifications {
    private AugmentNotifications() {}

    public static Component available(int opportunities) {
        return Component.m_237110_("message.lanbero.augment.available", opportunities)
                .m_130940_(ChatFormatting.AQUA);
    }

    public static Component earned(int gained, int available, int nextGoal) {
        return Component.m_237110_("message.lanbero.augment.earned", gained, available, nextGoal)
                .m_130940_(ChatFormatting.GOLD);
    }
}
