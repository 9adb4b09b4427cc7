package dev.lanbero.system.combat;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Records recent direct player damage on a target and resolves that credit when the target dies.
 */
@Mod.EventBusSubscriber(modid = "lanbero", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerKillAttribution {
    private static final String PLAYER_KEY = "lanbero:last_damage_player";
    private static final String EXPIRY_KEY = "lanbero:last_damage_expiry";
    /**
     * At 20 ticks per second this is 1200 ticks, one minute of credit.
     */
    private static final long CREDIT_DURATION_TICKS = 20L * 60L;

    private PlayerKillAttribution() {
    }

    @SubscribeEvent
    public static void rememberPlayerDamage(LivingDamageEvent event) {
        if (event.getAmount() <= 0.0F) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        rememberPlayerDamage(event.getEntity(), attacker);
    }

    /**
     * Stores the attacker and the game time until which the credit stays valid on the target.
     */
    public static void rememberPlayerDamage(LivingEntity target, ServerPlayer attacker) {
        CompoundTag data = target.getPersistentData();
        // Each new hit overwrites the previous attacker and restarts the window, so only the
        // latest player is kept.
        data.m_128362_(PLAYER_KEY, attacker.m_20148_());
        data.m_128356_(EXPIRY_KEY, attacker.m_284548_().m_46467_() + CREDIT_DURATION_TICKS);
    }

    @Nullable
    public static ServerPlayer resolve(LivingDeathEvent event) {
        // A player source on the death event wins over any stored credit, expired or not.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) return player;
        // Fall back to the target's own kill credit when it points at a player.
        if (event.getEntity().m_21232_() instanceof ServerPlayer credited) return credited;
        LivingEntity target = event.getEntity();
        // Stored credit is only consulted when the target is in a ServerLevel.
        if (!(target.m_9236_() instanceof ServerLevel level)) return null;
        CompoundTag data = target.getPersistentData();
        // Credit is still valid on the expiry tick itself and lapses only after it.
        if (!data.m_128403_(PLAYER_KEY) || level.m_46467_() > data.m_128454_(EXPIRY_KEY)) return null;
        return level.m_7654_().m_6846_().m_11259_(data.m_128342_(PLAYER_KEY));
    }
}
