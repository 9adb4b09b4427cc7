// Stand-in for Minecraft's SoundManager: prints each sound played and keeps them in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        System.out.println("sound: " + sound.event().getLocation() + " pitch " + sound.pitch() + " volume " + sound.volume());
    }

    public List<SoundInstance> getPlayed() { return played; }
}
