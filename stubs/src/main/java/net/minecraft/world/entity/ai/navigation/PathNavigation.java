// Stand-in for Minecraft's PathNavigation: walks a mob straight toward an entity, one step a tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public void m_26573_() { goal = null; }
    public boolean m_5624_(Entity entity, double speed) { goal = entity; this.speed = speed; return true; }

    /** Host: one step toward the goal at its speed times the mob's movement speed; stops within a block. */
    public void tick() {
        if (goal == null) return;
        Vec3 delta = goal.m_20182_().m_82546_(mob.m_20182_());
        double distance = delta.length();
        if (distance <= 1 || goal.m_213877_()) { goal = null; return; }
        AttributeInstance movement = mob.m_21051_(Attributes.MOVEMENT_SPEED);
        double step = Math.min(distance - 1, speed * (movement == null ? 0.25 : movement.getValue()));
        Vec3 next = mob.m_20182_().add(delta.scale(step / distance));
        mob.setPos(next.f_82479_, next.f_82480_, next.f_82481_);
    }
}
