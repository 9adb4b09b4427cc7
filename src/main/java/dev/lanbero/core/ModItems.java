package dev.lanbero.core;

import dev.lanbero.item.AugmentDecisionItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "lanbero");
    /**
     * Both items are one class that differs only by the allow flag. They are registered under
     * "lanbero", the namespace that old "rebalance" items are remapped into.
     */
    public static final RegistryObject<Item> ALLOW_AUGMENTS = ITEMS.register("allow_augments", () -> new AugmentDecisionItem(true));
    public static final RegistryObject<Item> DENY_AUGMENTS = ITEMS.register("deny_augments", () -> new AugmentDecisionItem(false));
}
