// Stand-in for Forge's MissingMappingsEvent: ids a world names that a registry lacks; listeners may remap them.
package net.minecraftforge.registries;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final Map<ResourceLocation, Object> mappings;

    /** Host: {@code mappings} holds each missing id of the registry {@code key}; a remap puts its target there as the value. */
    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, Map<ResourceLocation, Object> mappings) {
        this.key = key; this.mappings = mappings;
    }

    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        if (!key.equals(registryKey)) return List.of();
        return mappings.keySet().stream().filter(id -> id.m_135827_().equals(namespace)).map(id -> new Mapping<T>(id, mappings)).toList();
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private final Map<ResourceLocation, Object> mappings;

        private Mapping(ResourceLocation key, Map<ResourceLocation, Object> mappings) { this.key = key; this.mappings = mappings; }

        public ResourceLocation getKey() { return key; }
        public void remap(T target) { mappings.put(key, target); }
    }
}
