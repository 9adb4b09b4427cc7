/*
 * Builds predicate closures from JSON condition objects, tested against a RuleContext and an
 * augment id. "all", "any" and "not" wrap child conditions, each level adding one to depth. Leaf
 * types check ids, registries and ranges at parse time, so evaluation only reads the live values.
 */
package dev.lanbero.system.augment.rule;

import com.google.gson.JsonObject;

import dev.lanbero.compat.AugmentResources;

import java.util.ArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

@FunctionalInterface public interface RuleCondition{
 boolean test(RuleContext c,ResourceLocation augment);
 /**
  * Depth 0 is the top level, so eight nested levels are allowed. An empty "all" list is true and
  * an empty "any" list is false, following stream allMatch and anyMatch.
  */
 static RuleCondition parse(JsonObject o,int depth){if(depth>8)throw new IllegalArgumentException("Condition nesting exceeds 8");String t=RuleJson.required(o,"type");if(t.equals("all")||t.equals("any")){RuleJson.fields(o,"type","conditions");var list=new ArrayList<RuleCondition>();for(var e:RuleJson.array(o,"conditions",16))list.add(parse(e.getAsJsonObject(),depth+1));return (c,r)->t.equals("all")?list.stream().allMatch(x->x.test(c,r)):list.stream().anyMatch(x->x.test(c,r));}
  if(t.equals("not")){RuleJson.fields(o,"type","condition");var child=parse(o.getAsJsonObject("condition"),depth+1);return (c,r)->!child.test(c,r);}
  // Numeric leaves pass only for finite values within [min,max], which default to ±1e6.
  // health_fraction divides health by max(0.001, max health), e.g. 5 of 20 gives 0.25.
  // health_fraction and state return false without a target, while stacks, resource and damage
  // never read it. mod_loaded is decided once at parse time. The target-based leaves are false
  // when the target is absent, and damage_tag is false when the context has no source.
  String target=RuleJson.target(o);return switch(t){case "health_fraction","state","stacks","damage","resource"->{switch(t){case "health_fraction"->RuleJson.fields(o,"type","target","min","max");case "state"->RuleJson.fields(o,"type","target","key","min","max");case "resource"->RuleJson.fields(o,"type","resource","min","max");default->RuleJson.fields(o,"type","min","max");}double min=RuleJson.number(o,"min",-1e6,-1e6,1e6),max=RuleJson.number(o,"max",1e6,-1e6,1e6);if(min>max)throw new IllegalArgumentException("min exceeds max");String key=t.equals("state")?RuleJson.key(o,"key"):null;ResourceLocation resource=t.equals("resource")?RuleJson.id(o,"resource"):null;if(resource!=null&&!AugmentResources.available(resource))throw new IllegalArgumentException("Unavailable resource "+resource);yield (c,r)->{var x=c.target(target);if((t.equals("health_fraction")||t.equals("state"))&&x==null)return false;double n=switch(t){case "health_fraction"->x.m_21223_()/Math.max(0.001,x.m_21233_());case "state"->RuleState.get(c,r,x,key);case "stacks"->c.stacks(r);case "resource"->AugmentResources.get(resource,c.player);default->c.damage();};return Double.isFinite(n)&&n>=min&&n<=max;};}case "mod_loaded"->{RuleJson.fields(o,"type","mod");boolean loaded=ModList.get().isLoaded(RuleJson.required(o,"mod"));yield (c,r)->loaded;}case "has_effect"->{RuleJson.fields(o,"type","target","effect");var e=ForgeRegistries.MOB_EFFECTS.getValue(RuleJson.id(o,"effect"));if(e==null)throw new IllegalArgumentException("Unknown effect");yield (c,r)->{var x=c.target(target);return x!=null&&x.m_21023_(e);};}case "held_item"->{RuleJson.fields(o,"type","target","item");var id=RuleJson.id(o,"item");if(!ForgeRegistries.ITEMS.containsKey(id))throw new IllegalArgumentException("Unknown item "+id);yield (c,r)->{var x=c.target(target);return x!=null&&x.m_21205_().m_150930_(ForgeRegistries.ITEMS.getValue(id));};}case "entity_tag"->{RuleJson.fields(o,"type","target","tag");var tag=TagKey.m_203882_(Registries.f_256939_,RuleJson.id(o,"tag"));yield (c,r)->{var x=c.target(target);return x!=null&&x.m_6095_().m_204039_(tag);};}case "entity_type"->{RuleJson.fields(o,"type","target","entity");var id=RuleJson.id(o,"entity");if(!ForgeRegistries.ENTITY_TYPES.containsKey(id))throw new IllegalArgumentException("Unknown entity "+id);yield (c,r)->c.target(target)!=null&&id.equals(ForgeRegistries.ENTITY_TYPES.getKey(c.target(target).m_6095_()));}case "damage_tag"->{RuleJson.fields(o,"type","tag");var tag=TagKey.m_203882_(Registries.f_268580_,RuleJson.id(o,"tag"));yield (c,r)->c.source!=null&&c.source.m_269533_(tag);}default->throw new IllegalArgumentException("Unknown condition "+t);};}
}
