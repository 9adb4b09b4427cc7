// Stand-in for Minecraft's BlockState: the single state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockState {
    private final Block block;

    /**
     * A state here holds only its block and has no properties.
     */
    public BlockState(Block block) { this.block = block; }

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(ForgeRegistries.BLOCKS.getKey(block)); }
    public boolean m_60713_(Block other) { return block == other; }
    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(block)); }
}
