// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its data name, registered at bootstrap.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air");
    /**
     * Logs have one state here, whereas Minecraft's logs have one per axis.
     */
    public static final Block f_49999_ = register("oak_log");
    public static final Block BIRCH_LOG = register("birch_log");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block DIAMOND_ORE = register("diamond_ore");

    private Blocks() {}

    private static Block register(String path) { Block block = new Block(); ForgeRegistries.BLOCKS.register(new ResourceLocation(path), block); return block; }
}
