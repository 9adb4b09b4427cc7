// Stand-in for Minecraft's Items: the vanilla items the mod and its data name, registered at bootstrap.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item f_42715_ = register("name_tag", new Item(new Item.Properties()));
    public static final Item f_42656_ = register("nautilus_shell", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item f_42450_ = register("saddle", new Item(new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item SALMON = register("salmon", new Item(new Item.Properties()));
    /**
     * Tools, armor and the saddle are registered without durability or a stack size of one, both
     * of which Minecraft's items have.
     */
    public static final Item BOW = register("bow", new BowItem(new Item.Properties()));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties()));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new TieredItem(new Item.Properties()));
    public static final Item LEATHER_BOOTS = register("leather_boots", new ArmorItem(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE)));

    private Items() {}

    private static Item register(String path, Item item) { ForgeRegistries.ITEMS.register(new ResourceLocation(path), item); return item; }
}
