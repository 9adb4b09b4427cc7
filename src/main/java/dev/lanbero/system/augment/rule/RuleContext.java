/*
 * Carries one event's state to the rules: the player, event name, victim, attacker, source and
 * damage, plus an optional writer for changed damage. target maps self/victim/attacker to
 * entities. now and data read the server clock and the player's saved data.
 */
package dev.lanbero.system.augment.rule;

import dev.lanbero.system.augment.Augment;
import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentRegistry;
import dev.lanbero.system.augment.AugmentSavedData;

import java.util.function.DoubleConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * damage is mutable, so several modify_damage actions in one event compound.
 */
public final class RuleContext{public final ServerPlayer player;public final String event;public final LivingEntity victim,attacker;public final DamageSource source;private double damage;private final DoubleConsumer damageWriter;private int[]budget={256}; // action budget, shared with contexts made by withVictim
 /**
  * w may be null, in which case modifyDamage changes nothing.
  */
 public RuleContext(ServerPlayer p,String e,LivingEntity v,LivingEntity a,DamageSource s,double d,DoubleConsumer w){player=p;event=e;victim=v;attacker=a;source=s;damage=d;damageWriter=w;}
 /**
  * simple contexts have no attacker, source or writer and carry damage 0. spend post-decrements,
  * so 256 calls succeed and later ones fail. withVictim drops the writer. modifyDamage clamps to
  * [0,1e6], e.g. 10×1.5+2 = 17. stacks is capped by the augment's maxStacks, or by 1000 if the
  * augment is not registered.
  */
 public static RuleContext simple(ServerPlayer p,String e,LivingEntity target){return new RuleContext(p,e,target,null,null,0,null);} public LivingEntity target(String t){return switch(t){case "self"->player;case "victim"->victim;case "attacker"->attacker;default->throw new IllegalArgumentException("Unknown target "+t);};} public double damage(){return damage;} public boolean spend(){return budget[0]-->0;} public RuleContext withVictim(LivingEntity v){var next=new RuleContext(player,event,v,attacker,source,damage,null);next.budget=budget;return next;} public void modifyDamage(double multiplier,double add){if(damageWriter==null)return;damage=Math.max(0,Math.min(1_000_000,damage*multiplier+add));damageWriter.accept(damage);} public long now(){return player.f_8924_.m_129783_().m_46467_();} public AugmentPlayerData data(){return AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_());} public int stacks(ResourceLocation id){return Math.min(data().getStack(id),AugmentRegistry.get(id).map(Augment::maxStacks).orElse(1000));}
}
