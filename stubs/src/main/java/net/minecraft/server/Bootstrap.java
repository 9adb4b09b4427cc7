// Stand-in for Minecraft's Bootstrap: registers the vanilla content before mods load.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only runs these classes' static initializers, unlike Minecraft's fuller bootstrap.
        Object[] touch = {Items.AIR, Blocks.AIR, Attributes.f_22276_, MobEffects.SPEED, EntityType.PLAYER};
    }
}
