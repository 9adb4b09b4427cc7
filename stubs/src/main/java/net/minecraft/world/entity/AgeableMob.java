// Stand-in for Minecraft's AgeableMob: a mob with an age (negative while young).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    private int age;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public void m_146762_(int value) { age = value; }
}
