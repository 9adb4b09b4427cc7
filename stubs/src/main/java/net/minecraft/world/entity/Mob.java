// Stand-in for Minecraft's Mob: target, navigation, look control, sensing and goal selectors.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private boolean aggressive, canPickUpLoot = true, persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; }
    public boolean m_5912_() { return aggressive; }
    public void m_6710_(LivingEntity value) { target = value; }
    public void m_21553_(boolean value) { canPickUpLoot = value; }
    public void m_21530_() { persistenceRequired = true; }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public Sensing m_21574_() { return sensing; }

    /**
     * Only navigation and look are ticked here; the game also runs both goal selectors and sensing
     * each AI step.
     */
    @Override public void tick() { super.tick(); if (m_6084_()) { navigation.tick(); lookControl.tick(); } }
}
