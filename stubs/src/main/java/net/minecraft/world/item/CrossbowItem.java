// Stand-in for Minecraft's CrossbowItem: an equipment item kind.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
}
