// Stand-in for Minecraft's BowItem: an equipment item kind.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
