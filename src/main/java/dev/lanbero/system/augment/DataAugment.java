/*
 * Builds an augment from a datapack JSON object and applies it to players. The constructor
 * validates each field and throws IllegalArgumentException on unknown keys or out-of-range values.
 * When the augment ends up disabled, it skips attributes, function hooks and rules. Once loaded,
 * synchronize keeps one attribute modifier per stat, scaled by the player's stack count, and
 * onRemoved strips those modifiers. fire runs the matching command-function hooks and then the
 * parsed rules for an event, using per-hook timers kept in the world's saved data and static
 * guards against re-entry.
 */
package dev.lanbero.system.augment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.lanbero.system.augment.rule.AugmentRule;
import dev.lanbero.system.augment.rule.RuleContext;
import dev.lanbero.system.augment.rule.RuleJson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandFunction;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class DataAugment implements Augment {
    /**
     * One modifier template. amount is per stack and is multiplied by the effective stack count in
     * synchronize; uuid identifies the modifier so it can be removed and added again.
     */
    public record Stat(Attribute attribute, double amount, AttributeModifier.Operation operation, UUID uuid) {}
    /**
     * A parsed function hook. victim makes the hit or killed entity the command source instead of
     * the player, cooldown counts game ticks, chance lies in 0..1, and timer is the key under
     * which each player's next ready tick is stored.
     */
    public record Hook(String event, ResourceLocation function, boolean victim, int cooldown, double chance, ResourceLocation timer) {}
    /**
     * The only event names a hook may declare, so rule-only events such as before_hit never match
     * a hook.
     */
    private static final Set<String> EVENTS = Set.of("acquire","tick","hit","hurt","kill");
    // Players whose function hooks are currently running, and a global flag, to stop hooks from re-triggering themselves
    private static final Set<UUID> RUNNING = new HashSet<>();
    /**
     * executing is static, so while any data augment is firing, every fire call for any player and
     * any augment returns at once.
     */
    private static boolean executing; private final ResourceLocation id; private final AugmentRarity rarity; private final int weight,max; private final Item icon; private final String name,description; public final boolean enabled; private final List<ResourceLocation> prerequisites; private final List<Stat> stats; public final List<Hook> hooks;
    private final List<AugmentRule> rules;

    public DataAugment(ResourceLocation id, JsonObject json) {
        this.id = id;
        // Any key outside this fixed list fails the whole augment, so a misspelled field is
        // reported rather than ignored.
        for (String key : json.keySet()) if (!Set.of("enabled","rarity","weight","max_stacks","icon","name","description","requires_mods","prerequisites","inherit_builtin","attributes","functions","rules").contains(key)) throw new IllegalArgumentException("Unknown field: " + key);
        boolean active = bool(json, "enabled", true);
        // Every listed mod must be loaded, and one missing mod turns enabled off; a disabled
        // augment still parses but loads no attributes, hooks or rules.
        if (json.has("requires_mods")) for (JsonElement m : json.getAsJsonArray("requires_mods")) active &= ModList.get().isLoaded(m.getAsString());
        this.enabled = active;
        // The name is upper-cased before valueOf, so lower- or mixed-case names are accepted, and
        // an unknown name throws.
        this.rarity = json.has("rarity") ? AugmentRarity.valueOf(json.get("rarity").getAsString().toUpperCase(Locale.ROOT)) : AugmentRarity.SILVER;
        // A weight of 0 is allowed and makes canOffer false, so such an augment is never offered.
        this.weight = integer(json, "weight", 60, 0, 1_000_000);
        this.max = integer(json, "max_stacks", 1, 1, 1_000);
        ResourceLocation iconId = json.has("icon") ? new ResourceLocation(json.get("icon").getAsString()) : new ResourceLocation("minecraft:nether_star");
        Item item = ForgeRegistries.ITEMS.getValue(iconId);
        // An unknown icon fails only enabled augments; a disabled one falls back to a fixed
        // default item.
        if (enabled && item == null) throw new IllegalArgumentException("Unknown icon " + iconId);
        this.icon = item == null ? Items.f_42686_ : item;
        this.name = json.has("name") ? json.get("name").getAsString() : null;
        this.description = json.has("description") ? json.get("description").getAsString() : null;
        // Lengths are checked only for text that is present; a null name or description falls back
        // to the interface defaults.
        if (name != null && name.length() > 128 || description != null && description.length() > 512) throw new IllegalArgumentException("Display text too long");
        prerequisites = new ArrayList<>();
        if (json.has("prerequisites")) for (var e : json.getAsJsonArray("prerequisites")) prerequisites.add(new ResourceLocation(e.getAsString()));
        // The limit is checked after all entries are parsed, so 65 entries are read and then
        // rejected.
        if (prerequisites.size() > 64) throw new IllegalArgumentException("Too many prerequisites");
        stats = new ArrayList<>();
        // Each entry needs attribute, amount and operation, and the operation name is upper-cased
        // before it is matched against AttributeModifier.Operation.
        if (enabled && json.has("attributes")) for (var e : json.getAsJsonArray("attributes")) {
            JsonObject o = e.getAsJsonObject(); ResourceLocation aid = new ResourceLocation(o.get("attribute").getAsString());
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(aid); if (attr == null) throw new IllegalArgumentException("Unknown attribute " + aid);
            double amount = o.get("amount").getAsDouble();
            if (!Double.isFinite(amount) || Math.abs(amount) > 1e6) throw new IllegalArgumentException("Invalid attribute amount");
            AttributeModifier.Operation op = AttributeModifier.Operation.valueOf(o.get("operation").getAsString().toUpperCase(Locale.ROOT));
            // The UUID is derived from the augment id and the stat's index, so it stays the same
            // across reloads. Reordering the attributes changes which UUID each stat gets. For
            // example, the third stat of example:foo hashes "lanbero-data:example:foo:2".
            stats.add(new Stat(attr, amount, op, UUID.nameUUIDFromBytes(("lanbero-data:" + id + ":" + stats.size()).getBytes(StandardCharsets.UTF_8))));
        }
        if (stats.size() > 32) throw new IllegalArgumentException("Too many attributes");
        hooks = new ArrayList<>();
        if (enabled && json.has("functions")) for (var e : json.getAsJsonArray("functions")) {
            JsonObject o = e.getAsJsonObject(); String event = o.get("event").getAsString();
            if (!EVENTS.contains(event)) throw new IllegalArgumentException("Unknown event " + event);
            ResourceLocation function = new ResourceLocation(o.get("function").getAsString());
            String target = o.has("target") ? o.get("target").getAsString() : "self";
            if (!target.equals("self") && !target.equals("victim")) throw new IllegalArgumentException("target must be self or victim");
            // A victim target is only allowed for hit and kill, the events that receive a victim
            // entity.
            if (target.equals("victim") && (event.equals("tick") || event.equals("acquire") || event.equals("hurt")))
                throw new IllegalArgumentException("victim target requires hit/kill");
            // Tick hooks default to a 20-tick cooldown and may not go below 1, so their timer is
            // always set. Other events default to 0, meaning no cooldown.
            int cooldown = integer(o, "cooldown_ticks", event.equals("tick") ? 20 : 0, event.equals("tick") ? 1 : 0, 72_000_000);
            // fire skips the hook when a random value in [0,1) is at least chance, so 1 always
            // runs and 0 never does.
            double chance = o.has("chance") ? o.get("chance").getAsDouble() : 1; if (!Double.isFinite(chance) || chance<0 || chance>1) throw new IllegalArgumentException("Invalid chance");
            // The timer key comes from this augment's id and the hook's index. For example, the
            // second hook of example:foo uses example:data_hook/foo/1, so reordering hooks moves
            // their cooldowns.
            hooks.add(new Hook(event, function, target.equals("victim"), cooldown, chance, new ResourceLocation(id.m_135827_(), "data_hook/" + id.m_135815_() + "/" + hooks.size())));
        }
        if (hooks.size() > 32) throw new IllegalArgumentException("Too many function hooks");
        rules = new ArrayList<>();
        if (enabled && json.has("rules")) {
            Set<String> seenRules = new HashSet<>();
            // At most 32 rules are read, and rule keys must be unique within this augment.
            for (var e : RuleJson.array(json, "rules", 32)) {
                AugmentRule rule = AugmentRule.parse(e.getAsJsonObject());
                if (!seenRules.add(rule.key())) throw new IllegalArgumentException("Duplicate rule id " + rule.key());
                rules.add(rule);
            }
        }
    }
    private static boolean bool(JsonObject o,String f,boolean d){return o.has(f)?o.get(f).getAsBoolean():d;}
    /**
     * Accepts numbers with no fractional part inside the inclusive range, so 5 and 5.0 pass, while
     * 5.5, NaN or an out-of-range value throws with the field's name. An absent field returns the
     * default without a range check.
     */
    private static int integer(JsonObject o,String f,int d,int min,int max){if(!o.has(f))return d;double v=o.get(f).getAsDouble();if(!Double.isFinite(v)||v!=Math.rint(v)||v<min||v>max)throw new IllegalArgumentException("Invalid "+f);return(int)v;}
    @Override public ResourceLocation id(){return id;} @Override public AugmentRarity rarity(){return rarity;} @Override public int selectionWeight(){return weight;} @Override public int maxStacks(){return max;}
    @Override public ItemStack icon(){return new ItemStack(icon);} @Override public Component name(){return name==null?Augment.super.name():Component.m_237113_(name);} @Override public Component description(){return description==null?Augment.super.description():Component.m_237113_(description);}
    /**
     * An augment is offered only while it is enabled, has positive weight, is below max stacks,
     * and every prerequisite is registered as available and owned with at least one stack; with no
     * prerequisites, allMatch is true.
     */
    @Override public boolean canOffer(ServerPlayer p, AugmentPlayerData d){return enabled&&weight>0&&d.getStack(id)<max&&prerequisites.stream().allMatch(pr->AugmentRegistry.isAvailable(pr)&&d.getStack(pr)>0);}
    /**
     * onAcquired applies the stat modifiers before firing the acquire hooks, so functions run with
     * the new attributes in place; onRemoved removes each stat's modifier by its UUID.
     */
    @Override public void onAcquired(ServerPlayer p,int s){synchronize(p,s);fire(p,"acquire",null);} @Override public void onRemoved(ServerPlayer p){for(Stat s:stats){AttributeInstance i=p.m_21051_(s.attribute());if(i!=null)i.m_22120_(s.uuid());}}
    /**
     * The effective count is the stack count capped at max, or 0 when the augment is disabled or
     * the world policy forbids it. Each modifier is removed and, for a positive count, added again
     * as amount times count; for example, 0.5 at 3 stacks gives 1.5. Health above the new maximum
     * is then lowered to it.
     */
    @Override public void synchronize(ServerPlayer p,int stacks){int effective=enabled&&AugmentWorldPolicy.allowed(p)?Math.min(stacks,max):0;for(Stat s:stats){AttributeInstance i=p.m_21051_(s.attribute());if(i==null)continue;i.m_22120_(s.uuid());if(effective>0)i.m_22125_(new AttributeModifier(s.uuid(),"Lanbero datapack: "+id,s.amount()*effective,s.operation()));}if(p.m_21223_()>p.m_21233_())p.m_21153_(p.m_21233_());}

    public void fire(ServerPlayer p, String eventName, LivingEntity victim){fire(RuleContext.simple(p,eventName,victim));}
    public void fire(RuleContext context){ServerPlayer p=context.player;String eventName=context.event;LivingEntity victim=context.victim;
        // Nothing runs while another fire is in progress, when the world policy forbids augments,
        // when the augment is disabled, while one of this player's functions is executing, or when
        // the player holds no stacks.
        if(executing||!AugmentWorldPolicy.allowed(p)||!enabled||RUNNING.contains(p.m_20148_()))return;AugmentSavedData saved=AugmentSavedData.get(p.m_284548_());var data=saved.getOrCreate(p.m_20148_());if(data.getStack(id)<=0)return;
        // A hook whose event matches (victim hooks also need a victim) waits until game time
        // reaches its stored timer. A positive cooldown then sets the timer to now plus cooldown
        // and marks the data dirty before the chance roll, so a failed roll still uses up the
        // cooldown; with cooldown 20 at tick 100, the next try is at 120. A missing function is
        // reported and skipped; otherwise it runs from the chosen entity's source at permission
        // level 2. Every rule fires afterwards, and finally clears executing even if a hook
        // throws.
        executing=true;try{for(Hook h:hooks){if(!h.event().equals(eventName)||h.victim()&&victim==null)continue;long now=p.m_284548_().m_46467_();long ready=data.getTimer(h.timer());if(now<ready)continue;if(h.cooldown()>0){data.setTimer(h.timer(),now+h.cooldown());saved.m_77762_();}if(p.m_217043_().m_188500_()>=h.chance())continue;Optional<CommandFunction> f=p.f_8924_.m_129890_().m_136118_(h.function());if(f.isEmpty()){AugmentDataLoader.warnMissing(h.function());continue;}RUNNING.add(p.m_20148_());try{CommandSourceStack source=(h.victim()?victim.m_20203_():p.m_20203_()).m_81325_(2).m_81324_();p.f_8924_.m_129890_().m_136112_(f.get(),source);}finally{RUNNING.remove(p.m_20148_());}}for(AugmentRule rule:rules)rule.fire(context,id);}finally{executing=false;}
    }
}
