/*
 * Awards activity points for eligible deaths at the lowest event priority, and only while kill
 * rewards are enabled. The points go to the player the kill is attributed to, provided the world
 * policy allows augments for them. isEligible is also public for use elsewhere.
 */
package dev.lanbero.system.augment;

import dev.lanbero.config.AugmentConfig;
import dev.lanbero.system.augment.summon.SummonController;
import dev.lanbero.system.combat.PlayerKillAttribution;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class AugmentProgressionHandler {
    public static boolean isEligible(LivingEntity entity) {
        // Entities carrying the summon key never count, checked before hostility, so even hostile
        // summons give nothing.
        if (entity.getPersistentData().m_128441_(SummonController.KEY)) return false;
        if (entity instanceof Enemy || entity.m_6095_().m_20674_() == MobCategory.MONSTER) return true;
        if (entity instanceof Mob mob) {
            if (mob.m_5448_() instanceof Player || mob.m_5912_()) return true;
            return mob instanceof NeutralMob neutral && neutral.m_6784_() > 0;
        }
        return false;
    }

    /**
     * Integer division drops the fractional part of the kill's cents; killed awards the raw cents
     * instead of this value.
     */
    public static int score(LivingEntity monster) {
        return ScoreRules.killCents(monster) / ActivityPoints.UNITS_PER_POINT;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        if (!AugmentConfig.KILL_REWARDS.get()) return;
        var victim = event.getEntity();
        if (!isEligible(victim)) return;
        var player = PlayerKillAttribution.resolve(event);
        if (player != null && AugmentWorldPolicy.allowed(player)) {
            ActivityPointEvents.award(player, ScoreRules.killCents(victim));
        }
    }
}
