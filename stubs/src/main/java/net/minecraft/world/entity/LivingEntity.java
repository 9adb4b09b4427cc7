// Stand-in for Minecraft's LivingEntity: health, attributes, effects, absorption and the hurt/death sequence with Forge's events.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health, absorption;
    private LivingEntity lastHurtMob, lastHurtByMob;
    private Player lastHurtByPlayer;
    private int lastHurtMobTimestamp, lastHurtByMobTimestamp, lastHurtByPlayerTimestamp;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public float m_21223_() { return health; }
    public float m_21233_() { AttributeInstance max = m_21051_(Attributes.f_22276_); return max == null ? 20 : (float) max.getValue(); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }
    public ItemStack m_21120_(InteractionHand hand) { return hands[hand.ordinal()]; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    /**
     * Replaces any instance of the same effect and always returns true; the game merges with the
     * existing instance and may refuse the effect.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) { effects.put(effect.getEffect(), effect); return true; }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public void m_7911_(float value) { absorption = Math.max(0, value); }
    public float m_6103_() { return absorption; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    /** The player who hurt this entity in the last 100 ticks, else the last mob that did. */
    public LivingEntity m_21232_() { return lastHurtByPlayer != null && f_19797_ - lastHurtByPlayerTimestamp < 100 ? lastHurtByPlayer : f_19797_ - lastHurtByMobTimestamp < 100 ? lastHurtByMob : null; }
    public int m_21230_() { AttributeInstance armor = m_21051_(Attributes.ARMOR); return armor == null ? 0 : (int) armor.getValue(); }
    public void m_6674_(InteractionHand hand) {}

    /** Attack event (canceled: no hurt), hurt event (amount may change), absorption, damage event, health, then death at 0. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || m_213877_() || dead || health <= 0) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return false;
        // No armor, resistance or invulnerability-tick reduction applies here; the game lowers the
        // amount by these before absorption.
        float remaining = hurt.getAmount(), absorbed = Math.min(absorption, remaining);
        absorption -= absorbed;
        remaining -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, remaining);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        if (damage.getAmount() > 0) m_21153_(health - damage.getAmount());
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
            if (attacker instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerTimestamp = f_19797_; }
        }
        if (health <= 0) die(source);
        return true;
    }

    private void die(DamageSource source) {
        // A canceled death event sets health to 1 here; Forge's die only returns, leaving health
        // as it was.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) { if (health <= 0) health = 1; return; }
        dead = true;
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source));
        MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this));
        // Removed at once here; the game plays a 20-tick death animation before removing the
        // entity.
        m_146870_();
    }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override public void tick() {
        super.tick();
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        // Effects here only count down; the game also applies each effect's per-tick action, such
        // as poison damage.
        effects.values().removeIf(effect -> effect.tickDown() <= 0);
    }
}
