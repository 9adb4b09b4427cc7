package dev.lanbero.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class LegacyRegistryMappings {
    /**
     * Items saved under "rebalance" map to the same path under "lanbero". Paths that have no
     * such item are left without a remap.
     */
    @SubscribeEvent public static void missing(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<Item> mapping : event.getMappings(ForgeRegistries.Keys.ITEMS, "rebalance")) {
            ResourceLocation renamed = new ResourceLocation("lanbero", mapping.getKey().m_135815_());
            if (ForgeRegistries.ITEMS.containsKey(renamed)) mapping.remap(ForgeRegistries.ITEMS.getValue(renamed));
        }
    }
}
