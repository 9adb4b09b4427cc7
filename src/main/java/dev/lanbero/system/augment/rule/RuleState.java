/*
 * Stores numeric rule values per augment and key in NBT, each with an optional expiry tick. The
 * acting player's own values live in ctx.data().ruleState() and are saved through
 * AugmentSavedData. Values about any other living entity live in that entity's persistent data
 * under "lanbero:rule_state", in a scope that includes the player, so two players' values on one
 * mob stay apart. Expired entries are dropped lazily: get removes only the entry it reads, while
 * set sweeps the whole root before writing.
 */
package dev.lanbero.system.augment.rule;

import dev.lanbero.system.augment.AugmentSavedData;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class RuleState
{
    private RuleState() {}

    /**
     * The scope key is the augment id alone for the player's own state, and the augment id plus
     * "/" and an identifier taken from ctx.player for any other target.
     */
    private static String scope(RuleContext ctx, ResourceLocation augment, LivingEntity target)
    {
        return augment + (target == ctx.player ? "" : "/" + ctx.player.m_20148_());
    }

    private static CompoundTag root(RuleContext ctx, LivingEntity target)
    {
        if (target == ctx.player) return ctx.data().ruleState();
        CompoundTag data = target.getPersistentData();
        // 10 is the NBT compound tag type
        if (!data.m_128425_("lanbero:rule_state", 10)) data.m_128365_("lanbero:rule_state", new CompoundTag());
        return data.m_128469_("lanbero:rule_state");
    }

    /**
     * Returns 0 for a null target, a missing key, an expired entry or a non-finite stored value.
     * Reading an expired entry also deletes it, drops its scope if that scope is now empty, and
     * marks the data dirty.
     */
    public static double get(RuleContext ctx, ResourceLocation augment, LivingEntity target, String key)
    {
        if (target == null) return 0;
        CompoundTag root = root(ctx, target);
        String scope = scope(ctx, augment, target);
        CompoundTag values = root.m_128469_(scope);
        if (!values.m_128441_(key)) return 0;
        CompoundTag value = values.m_128469_(key);
        if (value.m_128441_("expires") && value.m_128454_("expires") <= ctx.now())
        {
            values.m_128473_(key);
            if (values.m_128456_()) root.m_128473_(scope);
            dirty(ctx, target);
            return 0;
        }
        double n = value.m_128459_("value");
        return Double.isFinite(n) ? n : 0;
    }

    public static void set(RuleContext ctx, ResourceLocation augment, LivingEntity target, String key, double n, int duration)
    {
        if (target == null) return;
        CompoundTag root = root(ctx, target);
        // The sweep runs before the capacity checks, so expired entries do not count toward the
        // 256-scope and 64-key limits. Keys are copied first because entries are removed while
        // looping.
        for (String s : new ArrayList<>(root.m_128431_()))
        {
            CompoundTag group = root.m_128469_(s);
            for (String k : new ArrayList<>(group.m_128431_()))
            {
                CompoundTag v = group.m_128469_(k);
                if (v.m_128441_("expires") && v.m_128454_("expires") <= ctx.now()) group.m_128473_(k);
            }
            if (group.m_128456_()) root.m_128473_(s);
        }

        String scope = scope(ctx, augment, target);
        // A new scope or key beyond these limits is dropped without any error; existing keys can
        // still be overwritten.
        if (!root.m_128441_(scope) && root.m_128440_() >= 256) return;
        CompoundTag values = root.m_128469_(scope);
        if (!values.m_128441_(key) && values.m_128440_() >= 64) return;

        // Writing 0 deletes the key rather than storing it, which matches get returning 0 for a
        // missing key.
        if (n == 0) values.m_128473_(key);
        else
        {
            CompoundTag value = new CompoundTag();
            // Clamped to ±1,000,000, so 5,000,000 is stored as 1,000,000.
            value.m_128347_("value", Math.max(-1_000_000D, Math.min(1_000_000D, n)));
            // A positive duration wins. Otherwise the player's own values never expire, and values
            // on other entities expire after 1200 ticks: with now at 5000, expires is 6200.
            int ttl = duration > 0 ? duration : target == ctx.player ? 0 : 1200;
            if (ttl > 0) value.m_128356_("expires", ctx.now() + ttl);
            values.m_128365_(key, value);
        }

        // The write back is needed because reading a missing compound yields a new tag that is not
        // yet attached to root.
        if (values.m_128456_()) root.m_128473_(scope);
        else root.m_128365_(scope, values);
        dirty(ctx, target);
    }

    /**
     * Only the player's own state needs the saved data marked dirty; entity persistent data is
     * saved with the entity.
     */
    private static void dirty(RuleContext ctx, LivingEntity target)
    {
        if (target == ctx.player) AugmentSavedData.get(ctx.player.m_284548_()).m_77762_();
    }
}
