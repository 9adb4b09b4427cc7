/*
 * Static table of loaded augments by id, kept in insertion order and replaced wholesale by
 * replaceData. get returns empty for unknown ids, values returns an unmodifiable snapshot, and
 * isAvailable is true only for DataAugment entries whose enabled flag is set.
 */
package dev.lanbero.system.augment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class AugmentRegistry {
    private static final Map<ResourceLocation, Augment> AUGMENTS = new LinkedHashMap<>();

    private AugmentRegistry() {
    }

    public static void replaceData(Map<ResourceLocation, Augment> values) {
        AUGMENTS.clear();
        AUGMENTS.putAll(values);
    }

    public static Optional<Augment> get(ResourceLocation id) {
        return Optional.ofNullable(AUGMENTS.get(id));
    }

    public static boolean isAvailable(ResourceLocation id) {
        return AUGMENTS.get(id) instanceof DataAugment data && data.enabled;
    }

    public static List<Augment> values() {
        return List.copyOf(AUGMENTS.values());
    }
}
