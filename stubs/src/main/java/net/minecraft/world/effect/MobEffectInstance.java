// Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks (the amplifier is not kept).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; }

    public MobEffect getEffect() { return effect; }
    /** Host: one tick passes; returns the ticks left. */
    public int tickDown() { return --duration; }
}
