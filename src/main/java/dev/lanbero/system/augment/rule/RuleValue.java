/*
 * Parses an amount from JSON and evaluates it as a linear sum of a constant, the augment's stack
 * count, the context damage and a stored rule state value, with the result clamped to ±1,000,000.
 */
package dev.lanbero.system.augment.rule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public record RuleValue(double base, double perStack, double damageFactor, String state, double stateFactor)
{
    /**
     * A bare number becomes a constant with every factor zero, and it must be finite and within
     * ±1,000,000. Anything else is read as a JSON object. A state_factor given without a state is
     * rejected.
     */
    public static RuleValue parse(JsonElement value)
    {
        if (value == null) throw new IllegalArgumentException("Missing amount");
        if (value.isJsonPrimitive())
        {
            double n = value.getAsDouble();
            if (!Double.isFinite(n) || Math.abs(n) > 1_000_000D) throw new IllegalArgumentException("Invalid amount");
            return new RuleValue(n, 0, 0, null, 0);
        }

        JsonObject obj = value.getAsJsonObject();
        RuleJson.fields(obj, "base", "per_stack", "damage_factor", "state", "state_factor");
        String state = obj.has("state") ? RuleJson.key(obj, "state") : null;
        if (obj.has("state_factor") && state == null) throw new IllegalArgumentException("state_factor requires state");
        return new RuleValue(
                RuleJson.number(obj, "base", 0, -1_000_000, 1_000_000),
                RuleJson.number(obj, "per_stack", 0, -10_000, 10_000),
                RuleJson.number(obj, "damage_factor", 0, -10_000, 10_000),
                state,
                RuleJson.number(obj, "state_factor", 0, -10_000, 10_000));
    }

    /**
     * Example: base 2, perStack 1.5 with 3 stacks, and damageFactor 0.5 with damage 4 gives 2 +
     * 4.5 + 2 = 8.5. With a null target the state term is 0, because RuleState.get returns 0 for
     * it.
     */
    public double evaluate(RuleContext ctx, ResourceLocation augment, LivingEntity target)
    {
        return Math.max(-1_000_000D, Math.min(1_000_000D,
                base + perStack * ctx.stacks(augment)
                        + damageFactor * ctx.damage()
                        + (state == null ? 0 : stateFactor * RuleState.get(ctx, augment, target, state))));
    }
}
