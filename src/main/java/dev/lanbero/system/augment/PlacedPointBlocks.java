/*
 * Keeps a per-level set of long keys in the level's saved data under lanbero_placed_point_blocks,
 * written as a long array named Blocks.
 */
package dev.lanbero.system.augment;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlacedPointBlocks extends SavedData {
    private final LongOpenHashSet blocks=new LongOpenHashSet();
    public static PlacedPointBlocks get(ServerLevel l){return l.m_8895_().m_164861_(PlacedPointBlocks::load,PlacedPointBlocks::new,"lanbero_placed_point_blocks");}
    public boolean contains(long p){return blocks.contains(p);}
    /**
     * The data is marked dirty only when the set changes, so repeated adds or removes cause no
     * save.
     */
    public void add(long p){if(blocks.add(p))m_77762_();}
    public void remove(long p){if(blocks.remove(p))m_77762_();}
    @Override public CompoundTag m_7176_(CompoundTag t){t.m_128388_("Blocks",blocks.toLongArray());return t;}
    public static PlacedPointBlocks load(CompoundTag t){PlacedPointBlocks d=new PlacedPointBlocks();for(long p:t.m_128467_("Blocks"))d.blocks.add(p);return d;}
}
