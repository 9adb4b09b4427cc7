package dev.lanbero.system.augment;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** API for one selectable augment. */
public interface Augment {
    int DEFAULT_MAX_STACKS = 1;

    ResourceLocation id();

    AugmentRarity rarity();

    /** Weight used when choosing among offered options. */
    int selectionWeight();

    default int maxStacks() {
        return DEFAULT_MAX_STACKS;
    }

    default ItemStack icon() {
        return new ItemStack(Items.f_42686_);
    }

    default Component name() {
        // Default key is "augment.<namespace>.<path>.name", e.g. lanbero:swift gives
        // augment.lanbero.swift.name.
        return Component.m_237115_("augment." + id().m_135827_() + "." + id().m_135815_() + ".name");
    }

    default Component description() {
        return Component.m_237115_("augment." + id().m_135827_() + "." + id().m_135815_() + ".description");
    }

    /** Whether this augment may currently be offered to the player. */
    default boolean canOffer(ServerPlayer player, AugmentPlayerData data) {
        // Offered only while the owned stack is below maxStacks; with the default of 1, an owned
        // augment is never offered again.
        return data.getStack(id()) < maxStacks();
    }

    default void onAcquired(ServerPlayer player, int newStack) {
    }

    /** Called when the augment is removed from the player. */
    default void onRemoved(ServerPlayer player) {
    }

    /** Synchronises the augment's state with the given stack count. */
    default void synchronize(ServerPlayer player, int stack) {
    }
}
