// Stand-in for Minecraft's Wolf: a tamable, ageable neutral mob whose anger runs down each tick.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    private int anger;

    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }

    @Override public int m_6784_() { return anger; }
    public void setRemainingPersistentAngerTime(int ticks) { anger = ticks; }
    @Override public void tick() { super.tick(); if (anger > 0) anger--; }
}
