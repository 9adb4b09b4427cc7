// Stand-in for Forge's ModLoadingContext: the mod being constructed, where it registers its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    static ModLoadingContext current;
    private final String modId;

    ModLoadingContext(String modId) { this.modId = modId; }

    public static ModLoadingContext get() { return current; }
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModLoader.CONFIGS.add(new ModConfig(type, spec, modId, fileName));
    }
}
