/*
 * Holds the augment catalogue that the server sent to this client and answers lookups from it once
 * one has arrived. Before any sync, or after clear, lookups fall back to the local AugmentRegistry
 * and every augment counts as active. receive parses a JSON array into Display records, swaps in
 * the new map and the active set, and then asks AugmentClientState to redraw an open screen.
 */
package dev.lanbero.client.augment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lanbero.system.augment.Augment;
import dev.lanbero.system.augment.AugmentRarity;
import dev.lanbero.system.augment.AugmentRegistry;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class AugmentClientCatalog {

    /** Rendering data for an augment received from the server. */
    private record Display(ResourceLocation id, AugmentRarity rarity, int selectionWeight, int maxStacks,
                           Item item, Component name, Component description) implements Augment {
        @Override public ItemStack icon() { return new ItemStack(this.item); }
    }

    private static Map<ResourceLocation, Augment> catalog = Map.of();
    private static Set<ResourceLocation> active = Set.of();
    private static boolean received;

    public static Optional<Augment> get(ResourceLocation id) {
        // After a sync the server list is authoritative: an id missing from it returns empty, even
        // if AugmentRegistry knows it locally.
        return received ? Optional.ofNullable(catalog.get(id)) : AugmentRegistry.get(id);
    }

    public static boolean active(ResourceLocation id) {
        // With no sync yet, every id counts as active, so AugmentClientState.getStack still
        // reports owned stacks.
        return !received || active.contains(id);
    }

    public static void clear() {
        catalog = Map.of();
        active = Set.of();
        received = false;
    }

    public static void receive(String json) {
        Map<ResourceLocation, Augment> next = new LinkedHashMap<>();
        Set<ResourceLocation> flags = new HashSet<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        // Arrays over 256 entries throw before any entry is read. Malformed JSON, missing fields
        // or an unknown rarity name also throw.
        if (array.size() > 256) throw new IllegalArgumentException("Too many augments");
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            ResourceLocation id = new ResourceLocation(object.get("id").getAsString());
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(object.get("icon").getAsString()));
            // A null item lookup for the icon falls back to a fixed vanilla item. The name and
            // description strings are parsed as serialized chat components.
            next.put(id, new Display(id, AugmentRarity.valueOf(object.get("rarity").getAsString()),
                    object.get("weight").getAsInt(), object.get("max").getAsInt(),
                    item == null ? Items.f_42686_ : item,
                    Component.Serializer.m_130701_(object.get("name").getAsString()),
                    Component.Serializer.m_130701_(object.get("description").getAsString())));
            if (object.get("active").getAsBoolean()) flags.add(id);
        }
        // Fields are replaced only after the whole array has parsed, so a failure part-way leaves
        // the previous catalogue, flags and received state untouched.
        catalog = Collections.unmodifiableMap(next);
        active = Set.copyOf(flags);
        received = true;
        // Re-applies the last state so an open augment screen shows the new names and active
        // flags.
        AugmentClientState.refresh();
    }
}
