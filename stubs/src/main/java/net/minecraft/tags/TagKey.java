// Stand-in for Minecraft's TagKey, holding the members each loaded tag binds to.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static Map<TagKey<?>, Set<ResourceLocation>> bound = new HashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { return new TagKey<>(registry, id); }
    /** Host: replaces every tag's members after a datapack load. */
    public static void bind(Map<TagKey<?>, Set<ResourceLocation>> tags) { bound = Map.copyOf(tags); }
    public boolean contains(ResourceLocation id) { return bound.getOrDefault(this, Set.of()).contains(id); }
}
