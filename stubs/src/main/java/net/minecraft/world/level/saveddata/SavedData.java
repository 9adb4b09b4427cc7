// Stand-in for Minecraft's SavedData: world data saved under a name when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public void m_77762_() { dirty = true; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean value) { dirty = value; }
    public abstract CompoundTag m_7176_(CompoundTag tag);
}
