// Stand-in for Forge's ItemFishedEvent: posted when a player reels in items.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;

    public ItemFishedEvent(List<ItemStack> drops, Player player) { super(player); this.drops = drops; }

    public List<ItemStack> getDrops() { return drops; }
}
