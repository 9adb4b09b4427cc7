// Stand-in for Minecraft's ItemStack: an item with a count and an enchanted flag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final int count;
    private boolean enchanted;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item == null ? Items.AIR : item; this.count = count; }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == Items.AIR || count <= 0; }
    public boolean m_150930_(Item other) { return item == other; }
    public boolean m_204117_(TagKey<Item> tag) { return tag.contains(ForgeRegistries.ITEMS.getKey(item)); }
    /** An enchanted stack's rarity is one step higher: common and uncommon become rare, rare and epic epic. */
    public Rarity m_41791_() { return !enchanted ? item.rarity : item.rarity.ordinal() < Rarity.RARE.ordinal() ? Rarity.RARE : Rarity.EPIC; }
    public boolean m_41793_() { return enchanted; }
    public int m_41613_() { return count; }
    /** Host: the tooltip lines, as hovering the stack in an inventory shows them: the item's name, then its own lines. */
    public List<Component> tooltip(Level level) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        List<Component> lines = new ArrayList<>(List.of(Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_())));
        item.m_7373_(this, level, lines, TooltipFlag.NORMAL);
        return lines;
    }
    /** Host: marks the stack enchanted. */
    public ItemStack enchant() { enchanted = true; return this; }
    @Override public String toString() { return count + " " + ForgeRegistries.ITEMS.getKey(item); }
}
