// Stand-in for Minecraft's IronGolem: a neutral mob whose anger runs down each tick.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob implements NeutralMob {
    private int anger;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    @Override public int m_6784_() { return anger; }
    public void setRemainingPersistentAngerTime(int ticks) { anger = ticks; }
    @Override public void tick() { super.tick(); if (anger > 0) anger--; }
}
