// Stand-in for Forge's IForgeRegistry: ids to values of one kind (items, blocks, ...), in registration order.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    @Nullable public V getValue(ResourceLocation id) { return values.get(id); }
    @Nullable public ResourceLocation getKey(V value) { return keys.get(value); }
    public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
    @Override public Iterator<V> iterator() { return values.values().iterator(); }

    /** Host: adds a value under its id (an id is registered once). */
    public void register(ResourceLocation id, V value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        keys.put(value, id);
    }
}
