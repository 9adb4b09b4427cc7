/*
 * Routes Forge player and combat events to the data augments a player owns. Each handler builds a
 * RuleContext with the player, the event name and the other entity involved. fire looks up each
 * owned augment id in the registry and passes the context to any that is a DataAugment. Damage
 * whose source's direct entity is tagged lanbero:generated is ignored everywhere, and damage
 * handlers also ignore amounts of zero or less.
 */
package dev.lanbero.system.augment;

import dev.lanbero.system.augment.rule.RuleContext;
import dev.lanbero.system.combat.PlayerKillAttribution;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class DataAugmentEvents {
    public static void fire(ServerPlayer p,String e,LivingEntity v){fire(RuleContext.simple(p,e,v));}
    public static void fire(RuleContext context){
        // The owned ids are copied first, so hooks that grant or remove augments while running do
        // not disturb the loop; ids missing from the registry are skipped.
        List<ResourceLocation> ids=List.copyOf(context.data().getOwned().keySet());
        for(ResourceLocation id:ids)AugmentRegistry.get(id).ifPresent(a->{if(a instanceof DataAugment d)d.fire(context);});
    }
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event){
        // Runs once per tick, in the END phase, and only for server-side players.
        if(event.phase!=TickEvent.Phase.END||!(event.player instanceof ServerPlayer p))return;
        fire(p,"tick",null);
    }
    @SubscribeEvent(priority=EventPriority.LOW)
    public static void beforeDamage(LivingHurtEvent event){
        if(generated(event.getSource()))return;
        if(event.getAmount()<=0f)return;
        LivingEntity attacker=event.getSource().m_7639_() instanceof LivingEntity l?l:null;
        // Self-inflicted damage is not a hit. The setter writes a changed amount back into the
        // event as a float. When a player hits a player, both before_hit and before_hurt run, and
        // the second reads the amount the first may have set.
        if(attacker instanceof ServerPlayer p&&event.getEntity()!=p)fire(new RuleContext(p,"before_hit",event.getEntity(),attacker,event.getSource(),event.getAmount(),d->event.setAmount((float)d)));
        if(event.getEntity() instanceof ServerPlayer victim)fire(new RuleContext(victim,"before_hurt",victim,attacker,event.getSource(),event.getAmount(),d->event.setAmount((float)d)));
    }
    @SubscribeEvent(priority=EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event){
        if(generated(event.getSource()))return;
        if(event.getAmount()<=0f)return;
        LivingEntity attacker=event.getSource().m_7639_() instanceof LivingEntity l?l:null;
        // At lowest priority these fire after other handlers have adjusted the amount, and they
        // pass no setter.
        if(attacker instanceof ServerPlayer p && event.getEntity()!=p)fire(new RuleContext(p,"hit",event.getEntity(),attacker,event.getSource(),event.getAmount(),null));
        if(event.getEntity() instanceof ServerPlayer victim)fire(new RuleContext(victim,"hurt",victim,attacker,event.getSource(),event.getAmount(),null));
    }
    @SubscribeEvent(priority=EventPriority.LOWEST)
    public static void kill(LivingDeathEvent event){
        if(generated(event.getSource()))return;
        // The credited player is resolved by PlayerKillAttribution; kill fires only for eligible
        // entities and carries an amount of 0.
        ServerPlayer p=PlayerKillAttribution.resolve(event);
        if(p!=null&&AugmentProgressionHandler.isEligible(event.getEntity()))
            fire(new RuleContext(p,"kill",event.getEntity(),event.getSource().m_7639_() instanceof LivingEntity l?l:null,event.getSource(),0.0,null));
    }
    // Damage dealt by entities this mod spawned itself does not trigger hooks
    private static boolean generated(DamageSource source){return source.m_7640_()!=null&&source.m_7640_().getPersistentData().m_128471_("lanbero:generated");}
}
