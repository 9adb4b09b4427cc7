// Stand-in for Minecraft's TieredItem: an equipment item kind.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) { super(properties); }
}
