/*
 * Loads summon profile JSON files from the data pack folder augment_summons on each data reload
 * and keeps the parsed profiles in static maps. A new listener is registered through the reload
 * event, and its apply hands the loaded files to replace, which can also be called directly.
 * replace builds new maps and swaps them in whole rather than editing the old ones.
 */
package dev.lanbero.system.augment.summon;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class SummonProfiles extends SimpleJsonResourceReloadListener {
    private static Map<ResourceLocation, SummonProfile> profiles = Map.of();
    /**
     * Holds every loaded file, including ones that failed to parse or fell past the cap.
     */
    private static Map<ResourceLocation, JsonElement> definitions = Map.of();
    private static final Logger LOG = LogUtils.getLogger();

    public static Map<ResourceLocation, JsonElement> definitions() {
        return definitions;
    }

    public SummonProfiles() {
        super(new Gson(), "augment_summons");
    }

    @SubscribeEvent
    public static void register(AddReloadListenerEvent event) {
        event.addListener(new SummonProfiles());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager,
                         ProfilerFiller profiler) {
        replace(resources);
    }

    public static void replace(Map<ResourceLocation, JsonElement> resources) {
        definitions = Map.copyOf(resources);
        var next = new LinkedHashMap<ResourceLocation, SummonProfile>();
        // Sorting by id makes the cap deterministic: with 130 valid files, the last two in id
        // order are rejected.
        resources.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            try {
                // Only successful parses count toward the limit, because put runs after parse
                // returns.
                if (next.size() >= 128) {
                    throw new IllegalArgumentException("Maximum 128 summon profiles");
                }
                next.put(entry.getKey(), SummonProfile.parse(entry.getValue().getAsJsonObject()));
            } catch (RuntimeException error) {
                LOG.error("Invalid summon {}: {}", entry.getKey(), error.getMessage());
            }
        });
        profiles = Map.copyOf(next);
        LOG.info("Loaded {} summon profiles", profiles.size());
    }

    /**
     * Returns null for an id with no successfully parsed profile.
     */
    public static SummonProfile get(ResourceLocation id) { return profiles.get(id); }
}
