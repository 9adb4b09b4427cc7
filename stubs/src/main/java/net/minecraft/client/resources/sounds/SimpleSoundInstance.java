// Stand-in for Minecraft's SimpleSoundInstance: a UI sound at a pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent event, float pitch, float volume) implements SoundInstance {
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) { return new SimpleSoundInstance(event, pitch, volume); }
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> event, float pitch) { return new SimpleSoundInstance(event.m_203334_(), pitch, 0.25F); }
}
