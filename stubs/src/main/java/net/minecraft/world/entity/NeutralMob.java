// Stand-in for Minecraft's NeutralMob: a mob that can be angered.
package net.minecraft.world.entity;

public interface NeutralMob {
    int m_6784_();
}
