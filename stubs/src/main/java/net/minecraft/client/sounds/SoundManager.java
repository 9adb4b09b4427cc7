// Stand-in for Minecraft's SoundManager: prints each sound played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
        System.out.println("sound: " + sound.event().getLocation() + " pitch " + sound.pitch() + " volume " + sound.volume());
    }
}
