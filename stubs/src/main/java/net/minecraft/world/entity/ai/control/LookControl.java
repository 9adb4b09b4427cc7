// Stand-in for Minecraft's LookControl: turns a mob to face an entity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Entity target;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float yawSpeed, float pitchSpeed) { target = entity; }

    /** Host: faces the looked-at entity. */
    public void tick() {
        if (target == null) return;
        Vec3 delta = target.m_20182_().m_82546_(mob.m_20182_());
        mob.setYRot((float) Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90);
        target = null;
    }
}
