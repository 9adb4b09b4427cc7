// Stand-in for Minecraft's SoundInstance: one sound to play, with its pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent event();
    float pitch();
    float volume();
}
