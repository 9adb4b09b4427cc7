// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_144243_ = of("block.amethyst_block.chime");
    public static final SoundEvent f_11887_ = of("entity.player.levelup");
    public static final SoundEvent f_11736_ = of("ui.toast.challenge_complete");
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_12275_ = of("block.note_block.bell");
    public static final SoundEvent f_12513_ = of("block.enchantment_table.use");
    public static final Holder<SoundEvent> f_12490_ = Holder.direct(of("ui.button.click"));

    /**
     * Sounds here are built but never registered, unlike the game's registered ones.
     */
    private static SoundEvent of(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
