/*
 * Turns JSON action objects into closures that run against a RuleContext and an augment id. parse
 * checks every field once at load time and captures the values, so at fire time the lambda only
 * resolves its target and applies the effect. "area" and "if" call list with depth+1 to parse
 * nested actions, and execute charges the context's shared budget before each action.
 */
package dev.lanbero.system.augment.rule;

import com.google.gson.JsonObject;

import dev.lanbero.compat.AugmentResources;
import dev.lanbero.system.augment.AugmentDataLoader;
import dev.lanbero.system.augment.summon.SummonController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

@FunctionalInterface public interface RuleAction{
 /**
  * Top-level lists start at depth 0, so four levels of nesting are allowed and a fifth throws.
  * Each list holds at most 32 actions.
  */
 void run(RuleContext c,ResourceLocation augment); static List<RuleAction>list(JsonObject o,String field,int depth,String event){if(depth>4)throw new IllegalArgumentException("Action nesting exceeds 4");var a=new ArrayList<RuleAction>();for(var e:RuleJson.array(o,field,32))a.add(parse(e.getAsJsonObject(),depth,event));return List.copyOf(a);}
 /**
  * Budget is checked before each action, so once it reaches zero the rest of this list and any
  * enclosing lists are skipped.
  */
 static void execute(List<RuleAction>actions,RuleContext ctx,ResourceLocation augment){for(var a:actions){if(!ctx.spend())return;a.run(ctx,augment);}}
 static RuleAction parse(JsonObject o,int depth,String event){
  // target is read before the switch for every type, defaulting to "self". Types whose fields list
  // omits "target" still reject it if it is present.
  String t=RuleJson.required(o,"type"),target=RuleJson.target(o);return switch(t){
   // The effect must resolve at parse time. Duration is 1..720000 ticks (default 100) and
   // amplifier 0..255. A missing target is skipped.
   case "effect"->{RuleJson.fields(o,"type","target","effect","duration_ticks","amplifier");var e=ForgeRegistries.MOB_EFFECTS.getValue(RuleJson.id(o,"effect"));if(e==null)throw new IllegalArgumentException("Unknown effect");int d=RuleJson.integer(o,"duration_ticks",100,1,720_000),a=RuleJson.integer(o,"amplifier",0,0,255);yield (c,r)->{var x=c.target(target);if(x!=null)x.m_147207_(new MobEffectInstance(e,d,a),c.player);};}
   // "set" treats the old value as 0, so the amount replaces it; "add" adds to the stored value.
   // Either result is clamped, e.g. old 5, amount 3, max 6 gives 6.
   case "state"->{RuleJson.fields(o,"type","target","key","operation","amount","min","max","duration_ticks");String key=RuleJson.key(o,"key"),op=RuleJson.choice(o,"operation","add","add","set");RuleValue amount=RuleValue.parse(o.get("amount"));double min=RuleJson.number(o,"min",0,-1_000_000,1_000_000),max=RuleJson.number(o,"max",1_000_000,-1_000_000,1_000_000);if(min>max)throw new IllegalArgumentException("min exceeds max");int d=RuleJson.integer(o,"duration_ticks",0,0,720_000);yield (c,r)->{var x=c.target(target);if(x==null)return;double old=op.equals("set")?0:RuleState.get(c,r,x,key);RuleState.set(c,r,x,key,Math.max(min,Math.min(max,old+amount.evaluate(c,r,x))),d);};}
   case "summon"->{RuleJson.fields(o,"type","profile");var p=RuleJson.id(o,"profile");yield (c,r)->SummonController.summon(c.player,r,p);}
   // Fires only at targets the player can harm. Negative amounts become 0, and speed is 0.1..4
   // (default 1.6).
   case "projectile"->{RuleJson.fields(o,"type","target","amount","speed");RuleValue amount=RuleValue.parse(o.get("amount"));double speed=RuleJson.number(o,"speed",1.6,0.1,4);yield (c,r)->{var x=c.target(target);if(x!=null&&SummonController.canHarm(c.player,x))SummonController.shoot(c.player,x,Math.max(0,amount.evaluate(c,r,x)),speed,r);};}
   // Rejected at load time outside before_hit/before_hurt rules. In those rules the context may
   // carry a damage writer.
   case "modify_damage"->{RuleJson.fields(o,"type","multiplier","add");if(!event.equals("before_hit")&&!event.equals("before_hurt"))throw new IllegalArgumentException("modify_damage requires before_hit/before_hurt");double m=RuleJson.number(o,"multiplier",1,0,1000),add=RuleJson.number(o,"add",0,-1e6,1e6);yield (c,r)->c.modifyDamage(m,add);}
   // Candidates must lie within the grown bounding box and also within the true radius, which is
   // checked as squared distance against radius². They are sorted nearest first, with ties ordered
   // by m_20148_. Each of the first limit entries runs the nested actions as victim in a derived
   // context that shares the same budget.
   case "area"->{RuleJson.fields(o,"type","target","radius","limit","actions");double radius=RuleJson.number(o,"radius",4,0.1,32);int limit=RuleJson.integer(o,"limit",8,1,32);var nested=RuleAction.list(o,"actions",depth+1,event);yield (c,r)->{var center=c.target(target);if(center==null)return;var e=c.player.m_284548_().m_6443_(LivingEntity.class,center.m_20191_().m_82400_(radius),x->SummonController.canHarm(c.player,x)&&x.m_20280_(center)<=radius*radius);e.sort(Comparator.comparingDouble((LivingEntity x)->x.m_20280_(center)).thenComparing(Entity::m_20148_));for(int i=0;i<Math.min(limit,e.size());i++)RuleAction.execute(nested,c.withVictim(e.get(i)),r);};}
   // The function is looked up on every run. If it is missing, only a warning is logged; otherwise
   // it runs from a source built from the target entity.
   case "function"->{RuleJson.fields(o,"type","target","function");var f=RuleJson.id(o,"function");yield (c,r)->{var x=c.target(target);if(x==null)return;var function=c.player.f_8924_.m_129890_().m_136118_(f);if(function.isEmpty())AugmentDataLoader.warnMissing(f);else c.player.f_8924_.m_129890_().m_136112_(function.get(),x.m_20203_().m_81325_(2).m_81324_());};}
   // The resource must be available when the rule loads. The amount is always evaluated with the
   // player as subject.
   case "resource"->{RuleJson.fields(o,"type","resource","operation","amount");var id=RuleJson.id(o,"resource");if(!AugmentResources.available(id))throw new IllegalArgumentException("Unavailable resource "+id);String op=RuleJson.choice(o,"operation","add","add","set","multiply");RuleValue amount=RuleValue.parse(o.get("amount"));yield (c,r)->AugmentResources.change(id,c.player,op,amount.evaluate(c,r,c.player));}
   // Skips a missing target or one where m_6084_ is false. Negative amounts become 0. Damage
   // applies only to harmable targets. Absorption adds n to m_6103_ and caps the sum at 1024, e.g.
   // 1000 + 50 gives 1024.
   case "damage","heal","absorption"->{RuleJson.fields(o,"type","target","amount");RuleValue amount=RuleValue.parse(o.get("amount"));yield (c,r)->{var x=c.target(target);if(x==null||!x.m_6084_())return;float n=(float)Math.max(0,amount.evaluate(c,r,x));if(t.equals("damage")){if(SummonController.canHarm(c.player,x))x.m_6469_(c.player.m_269291_().m_269075_(c.player),n);}else if(t.equals("heal"))x.m_5634_(n);else x.m_7911_(Math.min(1024,x.m_6103_()+n));};}
   // The condition starts its own nesting count at 0. The nested actions count toward action
   // depth.
   case "if"->{RuleJson.fields(o,"type","condition","actions");var condition=RuleCondition.parse(o.getAsJsonObject("condition"),0);var nested=RuleAction.list(o,"actions",depth+1,event);yield (c,r)->{if(condition.test(c,r))RuleAction.execute(nested,c,r);};}
   // Unknown types fail at load time rather than being ignored.
   default->throw new IllegalArgumentException("Unknown action "+t);};}
}
