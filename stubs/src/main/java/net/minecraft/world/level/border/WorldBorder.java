// Stand-in for Minecraft's WorldBorder: a square border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double radius = 29_999_984;

    public boolean m_61935_(AABB box) { return box.maxX() > -radius && box.minX() < radius && box.maxZ() > -radius && box.minZ() < radius; }
}
