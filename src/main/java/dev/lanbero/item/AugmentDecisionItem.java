/*
 * An item that, when used on the server, opens the augment world-decision prompt for the user.
 * Both registered variants show the same tooltip.
 */
package dev.lanbero.item;

import dev.lanbero.system.augment.AugmentWorldPolicy;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AugmentDecisionItem extends Item {
    private final boolean allow;

    public AugmentDecisionItem(boolean allow) {
        super(new Properties().m_41487_(1));
        this.allow = allow;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The held stack is returned on both sides, so using the item does not consume it.
        ItemStack stack = player.m_21120_(hand);
        // The ServerPlayer cast below is only reached after this early return. Returning here
        // keeps the prompt off the client side.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        AugmentWorldPolicy.prompt((ServerPlayer) player);
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {
        // The tooltip key is fixed, so allow and deny items show identical text.
        text.add(Component.m_237115_("item.lanbero.augment_decision.tooltip"));
    }
}
