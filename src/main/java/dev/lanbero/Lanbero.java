/*
 * Runs at mod load, wiring the item registry, deferred setup work and the common config onto
 * Forge. The legacy migration runs before anything else. Items register on the mod event bus, and
 * two common-setup listeners queue network registration and resource initialization. The config
 * spec is then bound to its own TOML file name.
 */
package dev.lanbero;

import dev.lanbero.compat.AugmentResources;
import dev.lanbero.config.AugmentConfig;
import dev.lanbero.core.LegacyMigration;
import dev.lanbero.core.ModItems;
import dev.lanbero.network.AugmentNetwork;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point: registers items, setup work and configuration.
 */
@Mod(Lanbero.ID)
public final class Lanbero {
    public static final String ID = "lanbero";

    public Lanbero() {
        // Migrate legacy configuration before the config is registered.
        LegacyMigration.config();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(bus);
        // enqueueWork defers the call until the common-setup work queue runs on the main thread,
        // rather than running it on the parallel setup thread that fires the event.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(AugmentNetwork::register));
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(AugmentResources::initialize));
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AugmentConfig.SPEC, "lanbero-augments.toml");
    }
}
