/*
 * Spawns temporary mobs that fight for a player holding an augment. summon tags each mob under KEY
 * with owner, augment, profile and expiry, and records a matching slot keyed by the mob's id in
 * the owner's saved data. release deletes that slot whenever a summon is removed or dies. The tick
 * handler re-checks owner, policy, stack, profile and lifetime on every tick, and targets, moves
 * and attacks on every fifth tick. Attacks whose source carries the tag are cancelled unless the
 * owner may harm the victim, and tagged entities drop no items or experience.
 */
package dev.lanbero.system.augment.summon;

import com.mojang.logging.LogUtils;

import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentRegistry;
import dev.lanbero.system.augment.AugmentSavedData;
import dev.lanbero.system.augment.AugmentSelectionService;
import dev.lanbero.system.augment.AugmentWorldPolicy;
import dev.lanbero.system.combat.PlayerKillAttribution;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class SummonController
{
    public static final String KEY = "lanbero:summon";
    /**
     * Weak keys let entries disappear with their mobs. Because the map lives only in memory, a
     * summon that is reloaded gets its goals cleared again.
     */
    private static final Map<Mob, Boolean> INITIALIZED = new WeakHashMap<>();
    /**
     * Holds profile ids already warned about, so a missing profile is logged once rather than on
     * every summon attempt.
     */
    private static final Set<ResourceLocation> WARNED = new HashSet<>();
    private static final Logger LOG = LogUtils.getLogger();
    private SummonController() {}

    /**
     * Decides whether the owner's summons may damage entity. An entity carrying another player's
     * summon tag can be hit only while that player is online and the same player-versus-player
     * checks pass. The owner's own summons and the owner's tamed animals are never harmed.
     */
    public static boolean canHarm(ServerPlayer owner, LivingEntity entity)
    {
        if (entity == owner || !entity.m_6084_() || entity.m_5833_() || owner.m_7307_(entity)) return false;
        if (entity instanceof Player player && (player.m_7500_() || !owner.m_7099_(player) || !owner.f_8924_.m_129799_())) return false;
        if (entity instanceof TamableAnimal tame && owner.m_20148_().equals(tame.m_21805_())) return false;
        CompoundTag data = entity.getPersistentData().m_128469_(KEY);
        if (data.m_128403_("owner"))
        {
            if (owner.m_20148_().equals(data.m_128342_("owner"))) return false;
            ServerPlayer other = owner.f_8924_.m_6846_().m_11259_(data.m_128342_("owner"));
            if (other == null || owner.m_7307_(other) || !owner.f_8924_.m_129799_() || !owner.m_7099_(other)) return false;
        }
        return true;
    }

    public static Mob summon(ServerPlayer owner, ResourceLocation augment, ResourceLocation profileId)
    {
        SummonProfile profile = SummonProfiles.get(profileId);
        if (profile == null)
        {
            if (WARNED.add(profileId)) LOG.warn("Missing augment summon profile {}", profileId);
            return null;
        }
        if (!AugmentWorldPolicy.allowed(owner) || !AugmentRegistry.isAvailable(augment)) return null;
        AugmentSavedData saved = AugmentSavedData.get(owner.m_284548_());
        AugmentPlayerData data = saved.getOrCreate(owner.m_20148_());
        if (data.getStack(augment) <= 0) return null;
        CompoundTag slots = data.summonSlots();
        long now = owner.f_8924_.m_129783_().m_46467_();
        // Keys are copied because expired slots are removed during the loop. A slot without
        // "expires" reads as 0, so it is always pruned.
        for (String key : new ArrayList<>(slots.m_128431_())) if (slots.m_128469_(key).m_128454_("expires") <= now) slots.m_128473_(key);
        long count = slots.m_128431_().stream().filter(k -> slots.m_128469_(k).m_128461_("profile").equals(profileId.toString())).count();
        // Caps each player at 16 live slots across all profiles, and each profile at
        // profile.limit(). With a limit of 1 and one unexpired slot for that profile, nothing
        // spawns.
        if (slots.m_128440_() >= 16 || count >= profile.limit()) return null;
        Entity entity = profile.entity().m_20615_(owner.m_284548_());
        if (!(entity instanceof Mob mob))
        {
            if (entity != null) entity.m_146870_();
            return null;
        }

        boolean placed = false;
        // Tries eight points 45 degrees apart on a circle of radius 2 around the owner. For
        // example, i=2 gives angle π/2, which is offset 0 on x and +2 on z. The first point that
        // passes all three world checks is kept; if none does, the mob is discarded.
        for (int i = 0; i < 8; i++)
        {
            double angle = Math.PI * i / 4.0D;
            mob.m_7678_(owner.m_20185_() + Math.cos(angle) * 2.0D, owner.m_20186_(), owner.m_20189_() + Math.sin(angle) * 2.0D, owner.m_146908_(), 0);
            if (owner.m_284548_().m_46805_(mob.m_20183_()) && owner.m_284548_().m_45786_(mob) && owner.m_284548_().m_6857_().m_61935_(mob.m_20191_()))
            {
                placed = true;
                break;
            }
        }
        if (!placed)
        {
            mob.m_146870_();
            return null;
        }

        // The mob's tag and the saved slot get the same expiry, so removal on tick and slot
        // pruning agree.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("owner", owner.m_20148_());
        tag.m_128359_("augment", augment.toString());
        tag.m_128359_("profile", profileId.toString());
        tag.m_128356_("expires", now + profile.lifetime());
        mob.getPersistentData().m_128365_(KEY, tag);
        initialize(mob);
        // Maximum health is set before current health so that the new health is not capped by the
        // previous maximum.
        if (mob.m_21051_(Attributes.f_22276_) != null) mob.m_21051_(Attributes.f_22276_).m_22100_(profile.health());
        mob.m_21153_((float) profile.health());
        mob.m_6593_(Component.m_237113_(profile.name()));
        // If adding the mob to the world fails, no slot is recorded, so a failed spawn never uses
        // up a limit.
        if (!owner.m_284548_().m_7967_(mob))
        {
            mob.m_146870_();
            return null;
        }

        CompoundTag slot = new CompoundTag();
        slot.m_128359_("profile", profileId.toString());
        slot.m_128359_("augment", augment.toString());
        slot.m_128356_("expires", now + profile.lifetime());
        slots.m_128365_(mob.m_20148_().toString(), slot);
        saved.m_77762_();
        return mob;
    }

    /**
     * Scans every level for mobs tagged with this owner. It removes those whose augment id does
     * not parse, whose world policy or augment availability fails, or whose augment stack has
     * dropped to zero. Matches are collected first and removed after each level's scan.
     */
    public static void reconcile(ServerPlayer owner)
    {
        for (ServerLevel level : owner.f_8924_.m_129785_())
        {
            ArrayList<Mob> remove = new ArrayList<>();
            for (Entity entity : level.m_8583_())
            {
                if (!(entity instanceof Mob mob)) continue;
                CompoundTag tag = mob.getPersistentData().m_128469_(KEY);
                if (!tag.m_128403_("owner") || !owner.m_20148_().equals(tag.m_128342_("owner"))) continue;
                ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("augment"));
                if (id == null || !AugmentWorldPolicy.allowed(owner) || !AugmentRegistry.isAvailable(id)
                        || AugmentSelectionService.getStack(owner, id) <= 0) remove.add(mob);
            }
            remove.forEach(SummonController::remove);
        }
    }

    /**
     * The first call for a mob clears every goal from both selectors and its target, so that only
     * the tick handler steers it. Later calls return at once.
     */
    private static void initialize(Mob mob)
    {
        if (INITIALIZED.put(mob, true) != null) return;
        mob.f_21345_.m_262460_(g -> true);
        mob.f_21346_.m_262460_(g -> true);
        mob.m_6710_(null);
        mob.m_21553_(false);
        mob.m_21530_();
        if (mob instanceof AgeableMob ageable) ageable.m_146762_(0);
    }

    /**
     * Releasing the slot before discarding the mob frees the owner's count immediately.
     */
    private static void remove(Mob mob)
    {
        release(mob);
        mob.m_146870_();
        INITIALIZED.remove(mob);
    }

    /**
     * Does nothing off the server, or when the tag has no owner.
     */
    private static void release(LivingEntity mob)
    {
        CompoundTag tag = mob.getPersistentData().m_128469_(KEY);
        if (!(mob.m_9236_() instanceof ServerLevel level) || !tag.m_128403_("owner")) return;
        AugmentSavedData saved = AugmentSavedData.get(level);
        saved.getOrCreate(tag.m_128342_("owner")).summonSlots().m_128473_(mob.m_20148_().toString());
        saved.m_77762_();
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event)
    {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)
                || !mob.getPersistentData().m_128441_(KEY)) return;
        CompoundTag tag = mob.getPersistentData().m_128469_(KEY);
        // A tag without an owner cannot be traced to a player, so the mob is removed.
        if (!tag.m_128403_("owner"))
        {
            remove(mob);
            return;
        }
        ServerPlayer owner = level.m_46003_(tag.m_128342_("owner")) instanceof ServerPlayer player ? player : null;
        ResourceLocation augment = ResourceLocation.m_135820_(tag.m_128461_("augment"));
        ResourceLocation profileId = ResourceLocation.m_135820_(tag.m_128461_("profile"));
        SummonProfile profile = profileId == null ? null : SummonProfiles.get(profileId);
        long now = level.m_7654_().m_129783_().m_46467_();
        // Removal checks run every tick; targeting and attacks run only when the mob's tick
        // count is a multiple of 5.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != level || !AugmentWorldPolicy.allowed(owner)
                || augment == null || !AugmentRegistry.isAvailable(augment)
                || AugmentSelectionService.getStack(owner, augment) <= 0 || profile == null
                || now >= tag.m_128454_("expires"))
        {
            remove(mob);
            return;
        }

        // This runs every tick so that mobs loaded from disk, which are not yet in INITIALIZED,
        // have their goals cleared.
        initialize(mob);
        if (mob.f_19797_ % 5 != 0) return;

        LivingEntity target = chooseTarget(owner, mob, profile);
        mob.m_6710_(target);
        // With no target, turrets and mobs already within follow distance stand still, and the
        // rest walk to the owner. Distances are compared squared: a follow distance of 3 means
        // stopping within 9.
        if (target == null)
        {
            if (profile.mode().equals("turret") || mob.m_20280_(owner) <= profile.follow() * profile.follow())
                mob.m_21573_().m_26573_();
            else mob.m_21573_().m_5624_(owner, profile.speed());
            return;
        }
        mob.m_21563_().m_24960_(target, 30, 30);
        double range = profile.attackRange();
        // When the target is out of attack range or out of sight, a turret holds its position
        // while other modes chase.
        if (mob.m_20280_(target) > range * range || !mob.m_21574_().m_148306_(target))
        {
            if (profile.mode().equals("turret")) mob.m_21573_().m_26573_();
            else mob.m_21573_().m_5624_(target, profile.speed());
            return;
        }
        mob.m_21573_().m_26573_();
        // The cooldown is kept in the tag. A missing next_attack reads as 0, so the first attack
        // in range happens at once, and each attack pushes the next one profile.interval() ticks
        // ahead.
        if (now < tag.m_128454_("next_attack")) return;
        tag.m_128356_("next_attack", now + profile.interval());
        mob.m_6674_(InteractionHand.MAIN_HAND);
        switch (profile.mode())
        {
            case "ranged", "turret" -> shoot(mob, target, profile.damage(), 1.6D);
            case "bomber" ->
            {
                // The box query is grown by the blast radius and then cut down to a sphere. With
                // radius 3, an entity 4 blocks away in a box corner fails the test 16 <= 9.
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(profile.blastRadius()),
                        e -> e != mob && canHarm(owner, e) && e.m_20280_(mob) <= profile.blastRadius() * profile.blastRadius());
                targets.sort(Comparator.comparingDouble(e -> e.m_20280_(mob)));
                // Hits at most the 32 nearest entities; the bomber then removes itself.
                for (LivingEntity e : targets.stream().limit(32L).toList()) hurt(mob, owner, e, profile.damage());
                level.m_8767_(ParticleTypes.f_123813_, mob.m_20185_(), mob.m_20186_() + .5D, mob.m_20189_(), 1, 0, 0, 0, 0);
                remove(mob);
            }
            default -> hurt(mob, owner, target, profile.damage());
        }
    }

    /**
     * Priority order: first the entity the owner last hurt, then the entity that last hurt the
     * owner. Each counts only within 200 ticks of that event and only if valid. An "owner_target"
     * profile stops there; a "hostile" profile falls back to the nearest Enemy in range that is
     * not itself a summon.
     */
    public static LivingEntity chooseTarget(ServerPlayer owner, Mob mob, SummonProfile profile)
    {
        LivingEntity attacked = owner.m_21214_();
        if (owner.f_19797_ - owner.m_21215_() < 200 && valid(owner, mob, attacked, profile)) return attacked;
        LivingEntity attacker = owner.m_21188_();
        if (owner.f_19797_ - owner.m_21213_() < 200 && valid(owner, mob, attacker, profile)) return attacker;
        if (profile.targets().equals("owner_target")) return null;
        return mob.m_9236_().m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(profile.range()),
                e -> e instanceof Enemy && !e.getPersistentData().m_128441_(KEY) && valid(owner, mob, e, profile)).stream()
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
    }

    /**
     * Requires the same level, a target that canHarm accepts, a distance within profile.range()
     * and line of sight.
     */
    private static boolean valid(ServerPlayer owner, Mob mob, LivingEntity target, SummonProfile profile)
    {
        return target != null && target != mob && target.m_9236_() == mob.m_9236_() && canHarm(owner, target)
                && mob.m_20280_(target) <= profile.range() * profile.range() && mob.m_21574_().m_148306_(target);
    }

    private static void hurt(Mob mob, ServerPlayer owner, LivingEntity victim, double damage)
    {
        // The owner is recorded before damage is dealt, so a kill by this hit can be credited to
        // the owner.
        PlayerKillAttribution.rememberPlayerDamage(victim, owner);
        victim.m_6469_(mob.m_269291_().m_269333_(mob), (float) damage);
    }

    public static void shoot(LivingEntity shooter, LivingEntity target, double damage, double speed)
    {
        shoot(shooter, target, damage, speed, null);
    }

    /**
     * The arrow gets a copy of the shooter's summon tag, so hits from a summon's arrow go through
     * friendlyFire under the same owner. A player shooter instead writes its own id as owner and,
     * if one is given, the augment.
     */
    public static void shoot(LivingEntity shooter, LivingEntity target, double damage, double speed, ResourceLocation augment)
    {
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        arrow.m_36781_(damage);
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        CompoundTag tag = shooter.getPersistentData().m_128469_(KEY).m_6426_();
        if (shooter instanceof ServerPlayer player)
        {
            tag.m_128362_("owner", player.m_20148_());
            if (augment != null) tag.m_128359_("augment", augment.toString());
        }
        arrow.getPersistentData().m_128365_(KEY, tag);
        arrow.getPersistentData().m_128379_("lanbero:generated", true);
        // The direction runs from the arrow's spawn point to the target's eyes. With the target 10
        // blocks away horizontally at the same height, the vertical component becomes 1.
        Vec3 delta = target.m_146892_().m_82546_(arrow.m_20182_());
        // Aims above the eye point by a tenth of the horizontal distance.
        arrow.m_6686_(delta.f_82479_, delta.f_82480_ + delta.m_165924_() * .1D, delta.f_82481_, (float) speed, 0);
        shooter.m_9236_().m_7967_(arrow);
    }

    /**
     * Uses the direct entity when it carries KEY, such as an arrow from shoot; otherwise it uses
     * the causing entity. The attack is cancelled if the owner is not found in that level, the
     * policy or augment check fails, the stack is zero, or canHarm refuses. Otherwise the owner is
     * remembered for kill credit.
     */
    @SubscribeEvent
    public static void friendlyFire(LivingAttackEvent event)
    {
        Entity direct = event.getSource().m_7640_();
        Entity source = direct != null && direct.getPersistentData().m_128441_(KEY) ? direct : event.getSource().m_7639_();
        if (source == null || !(source.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag tag = source.getPersistentData().m_128469_(KEY);
        if (!tag.m_128403_("owner")) return;
        ServerPlayer owner = level.m_46003_(tag.m_128342_("owner")) instanceof ServerPlayer player ? player : null;
        ResourceLocation augment = ResourceLocation.m_135820_(tag.m_128461_("augment"));
        if (owner == null || !AugmentWorldPolicy.allowed(owner) || augment == null || !AugmentRegistry.isAvailable(augment)
                || AugmentSelectionService.getStack(owner, augment) <= 0 || !canHarm(owner, event.getEntity()))
        {
            event.setCanceled(true);
            return;
        }
        PlayerKillAttribution.rememberPlayerDamage(event.getEntity(), owner);
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event)
    {
        if (event.getEntity().getPersistentData().m_128441_(KEY)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void xp(LivingExperienceDropEvent event)
    {
        if (event.getEntity().getPersistentData().m_128441_(KEY)) event.setCanceled(true);
    }

    /**
     * On death, only the owner's slot is freed; the entity itself is not discarded here.
     */
    @SubscribeEvent
    public static void death(LivingDeathEvent event)
    {
        if (event.getEntity().getPersistentData().m_128441_(KEY)) release(event.getEntity());
    }
}
