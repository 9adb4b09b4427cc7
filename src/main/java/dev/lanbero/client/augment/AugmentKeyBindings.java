/*
 * Declares the key that opens the augment screen and registers it on the mod bus during
 * key-mapping registration. AugmentInputHandler polls this same mapping every client tick.
 */
package dev.lanbero.client.augment;

import com.mojang.blaze3d.platform.InputConstants;

import dev.lanbero.Lanbero;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = Lanbero.ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AugmentKeyBindings {

    /**
     * The default key is U. Players can rebind it under the mod's own category.
     */
    public static final KeyMapping OPEN_SCREEN = new KeyMapping(
            "key.lanbero.open_augments",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_U,
            "key.categories.lanbero"
    );

    private AugmentKeyBindings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SCREEN);
    }
}
