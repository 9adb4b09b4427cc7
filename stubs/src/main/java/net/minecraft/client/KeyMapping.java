// Stand-in for Minecraft's KeyMapping: a named key binding counting its pending presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this.name = name; this.key = key; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    // Host mechanics.
    public void click() { clicks++; }
    public int getKey() { return key; }
    public String getName() { return name; }
}
