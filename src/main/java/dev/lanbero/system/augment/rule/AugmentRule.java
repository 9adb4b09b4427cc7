/*
 * Defines one data-driven augment rule: parse validates a JSON object into an immutable record,
 * and fire runs it against a RuleContext. A rule reacts only to its own event, and only once its
 * timer for that augment has passed and every condition holds. It then starts its cooldown and, if
 * the chance roll succeeds, runs its actions through RuleAction.execute.
 */
package dev.lanbero.system.augment.rule;

import com.google.gson.JsonObject;

import dev.lanbero.system.augment.AugmentSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record AugmentRule(String key,String event,int cooldown,double chance,List<RuleCondition>conditions,List<RuleAction>actions){
 public static AugmentRule parse(JsonObject o){RuleJson.fields(o,"id","event","cooldown_ticks","chance","conditions","actions");
  String k=RuleJson.key(o,"id"),event=RuleJson.choice(o,"event","hit","acquire","tick","hit","hurt","kill","before_hit","before_hurt");
  // "tick" rules default to 20 ticks and need at least 1; every other event defaults to 0, which
  // means no cooldown.
  int cooldown=RuleJson.integer(o,"cooldown_ticks",event.equals("tick")?20:0,event.equals("tick")?1:0,72_000_000);
  double chance=RuleJson.number(o,"chance",1,0,1);var conditions=new ArrayList<RuleCondition>();for(var e:RuleJson.array(o,"conditions",16))conditions.add(RuleCondition.parse(e.getAsJsonObject(),0));
  var actions=RuleAction.list(o,"actions",0,event);if(actions.isEmpty())throw new IllegalArgumentException("Rule actions must not be empty");return new AugmentRule(k,event,cooldown,chance,List.copyOf(conditions),actions);}
 public void fire(RuleContext ctx,ResourceLocation augment){
  // The timer id combines the augment id with the rule key, so each rule of each augment has its
  // own cooldown.
  if(!event.equals(ctx.event))return;ResourceLocation timer=new ResourceLocation(augment.m_135827_(),"rule/"+augment.m_135815_()+"/"+key);
  if(ctx.now()<ctx.data().getTimer(timer)||!conditions.stream().allMatch(c->c.test(ctx,augment)))return;
  // The cooldown starts before the chance roll, so a failed roll still uses it up.
  if(cooldown>0){ctx.data().setTimer(timer,ctx.now()+cooldown);AugmentSavedData.get(ctx.player.m_284548_()).m_77762_();}
  if(ctx.player.m_217043_().m_188500_()<chance)RuleAction.execute(actions,ctx,augment);
 }
}
