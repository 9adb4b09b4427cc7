// Stand-in for Minecraft's AbstractArrow: flies straight by its velocity and hurts the first living entity it enters.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public Pickup f_36705_ = Pickup.ALLOWED;
    private final Entity owner;
    private double baseDamage = 2;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity shooter) {
        super(type, level);
        owner = shooter;
        setPos(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public void m_6686_(double x, double y, double z, float speed, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        deltaMovement = length == 0 ? new Vec3(0, 0, 0) : new Vec3(x, y, z).scale(speed / length);
    }

    /** Moves by its velocity; the nearest living entity (not the owner) its path enters takes ceil(speed * base damage). */
    @Override public void tick() {
        super.tick();
        // Minecraft's arrows slow with drag, fall under gravity and stop at blocks, while this one
        // keeps its velocity and passes through blocks.
        Vec3 from = m_20182_(), to = from.add(deltaMovement);
        AABB path = new AABB(Math.min(from.f_82479_, to.f_82479_), Math.min(from.f_82480_, to.f_82480_), Math.min(from.f_82481_, to.f_82481_),
                Math.max(from.f_82479_, to.f_82479_), Math.max(from.f_82480_, to.f_82480_), Math.max(from.f_82481_, to.f_82481_)).m_82400_(1);
        LivingEntity hit = level.m_6443_(LivingEntity.class, path, e -> e != owner && e.m_6084_() && entered(e, from, to)).stream()
                .min(Comparator.comparingDouble(e -> e.m_20182_().m_82546_(from).length())).orElse(null);
        setPos(to.f_82479_, to.f_82480_, to.f_82481_);
        if (hit != null) {
            // Minecraft adds a random bonus to a critical arrow's damage, and this stub has no
            // critical arrows.
            hit.m_6469_(m_269291_().arrow(this, owner), (float) Math.ceil(deltaMovement.length() * baseDamage));
            m_146870_();
        } else if (f_19797_ >= 1200) m_146870_();
    }

    private static boolean entered(LivingEntity entity, Vec3 from, Vec3 to) {
        AABB box = entity.m_20191_().m_82400_(0.3);
        for (int i = 0; i <= 16; i++) if (box.contains(from.add(to.m_82546_(from).scale(i / 16.0)))) return true;
        return false;
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
