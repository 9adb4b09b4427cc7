/*
 * Loads every JSON file in the augments datapack folder on each resource reload, turns each into a
 * DataAugment and swaps the resulting set into AugmentRegistry. On datapack sync, each affected
 * player is reconciled and then sent state. reconcile strips attribute modifiers with the listed
 * name prefixes and retires legacy ids that are no longer registered. It then re-applies each
 * registered owned augment, or removes its effects when AugmentWorldPolicy disallows it, and
 * restores health. Last, it drops a pending offer that no longer fits and makes a new offer when
 * the player has an opportunity and nothing pending.
 */
package dev.lanbero.system.augment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import dev.lanbero.network.AugmentNetwork;
import dev.lanbero.system.augment.summon.SummonController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/** Loads augment definitions from the {@code augments} datapack folder. */
@Mod.EventBusSubscriber(modid = "lanbero")
public final class AugmentDataLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Functions already reported by warnMissing. The set is cleared on each replace, so a function
     * still missing after a reload is reported once more.
     */
    private static final Set<ResourceLocation> MISSING = new HashSet<>();
    /**
     * Incremented by one on each replace call, starting from 0.
     */
    public static long revision;
    /**
     * Immutable copy of the raw JSON from the last replace, including files that failed to build;
     * empty before the first load.
     */
    private static Map<ResourceLocation, JsonElement> definitions = Map.of();

    public static Map<ResourceLocation, JsonElement> definitions() {
        return definitions;
    }

    public AugmentDataLoader() {
        super(new Gson(), "augments");
    }

    /**
     * Registers a new loader on each AddReloadListenerEvent, so every reload runs replace with the
     * folder's current files.
     */
    @SubscribeEvent
    public static void add(AddReloadListenerEvent event) {
        event.addListener(new AugmentDataLoader());
    }

    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager,
                         ProfilerFiller profiler) {
        replace(resources);
    }

    /**
     * Files are sorted by id before building, so which ones load under the 256 cap does not depend
     * on map order. Only files that built cleanly count toward the cap: with 300 valid files, the
     * first 256 ids load and the other 44 are each logged and skipped. A file whose JSON is not an
     * object fails in getAsJsonObject and is skipped the same way. The registry is replaced even
     * when every file fails.
     */
    public static void replace(Map<ResourceLocation, JsonElement> resources) {
        LinkedHashMap<ResourceLocation, Augment> result = new LinkedHashMap<>();
        resources.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    try {
                        if (!result.containsKey(entry.getKey())
                                && result.size() >= 256) {
                            throw new IllegalArgumentException("Maximum 256 augments");
                        }
                        result.put(entry.getKey(), new DataAugment(
                                entry.getKey(), entry.getValue().getAsJsonObject()));
                    } catch (RuntimeException error) {
                        LOG.error("Invalid augment definition {}: {}; definition skipped",
                                entry.getKey(), error.getMessage());
                    }
                });
        definitions = Map.copyOf(resources);
        AugmentRegistry.replaceData(result);
        MISSING.clear();
        revision++;
        LOG.info("Loaded {} augment definitions ({} datapack files)",
                result.size(), resources.size());
    }

    /**
     * Set.add returns false for a repeat, so each missing function is logged once until the next
     * replace.
     */
    public static void warnMissing(ResourceLocation function) {
        if (MISSING.add(function)) {
            LOG.error("Augment function missing: {}", function);
        }
    }

    /**
     * Modifiers are stripped before owned augments are synchronized, so each augment is re-applied
     * onto attributes from which modifiers with these prefixes have been removed. Each loop walks
     * a copy of the modifier list because modifiers are removed from the instance during the walk.
     */
    public static void reconcile(ServerPlayer player) {
        SummonController.reconcile(player);
        // Kept across the strip and re-apply, during which the maximum is lower for a while.
        float health = player.m_21223_();
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES) {
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) {
                continue;
            }
            for (AttributeModifier modifier : new ArrayList<>(instance.m_22122_())) {
                if (modifier.m_22214_().startsWith("Rebalance datapack: ")) {
                    instance.m_22120_(modifier.m_22209_());
                }
            }
        }
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES) {
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) {
                continue;
            }
            for (AttributeModifier modifier : new ArrayList<>(instance.m_22122_())) {
                if (modifier.m_22214_().startsWith("Lanbero datapack: ")
                        || modifier.m_22214_().startsWith("Dead Man Walking augment: ")
                        || modifier.m_22214_().startsWith(
                        "Dead Man Walking interaction range augment: "
                )) {
                    instance.m_22120_(modifier.m_22209_());
                }
            }
        }
        AugmentSavedData saved = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = saved.getOrCreate(player.m_20148_());
        /* Retire legacy augments that are no longer registered. */
        for (ResourceLocation id : new ArrayList<>(data.getOwned().keySet())) {
            if (LegacyAugments.IDS.contains(id.toString())
                    && AugmentRegistry.get(id).isEmpty()) {
                data.retire(id);
                saved.m_77762_();
            }
        }
        // Owned ids missing from the registry stay owned but are neither applied nor removed.
        for (Map.Entry<ResourceLocation, Integer> entry : data.getOwned().entrySet()) {
            AugmentRegistry.get(entry.getKey()).ifPresent(augment -> {
                if (AugmentWorldPolicy.allowed(player)) {
                    augment.synchronize(player, entry.getValue());
                } else {
                    augment.onRemoved(player);
                }
            });
        }
        // setHealth clamps it to the rebuilt maximum.
        player.m_21153_(health);
        // A single id that is unavailable, unregistered or no longer offerable to this player
        // discards the whole pending offer. orElse(true) makes an unregistered id count as a
        // reason to discard.
        if (data.hasPendingOffer() && data.getPendingOffer().stream().anyMatch(id ->
                !AugmentRegistry.isAvailable(id)
                        || AugmentRegistry.get(id).map(augment ->
                        !augment.canOffer(player, data)).orElse(true))) {
            data.clearPendingOffer();
            saved.m_77762_();
        }
        // Runs after the check above, so a discarded offer is replaced right away when the player
        // still has an opportunity; a failed offer is ignored.
        if (!data.hasPendingOffer() && data.hasSelectionOpportunity()) {
            try {
                AugmentSelectionService.offer(player, false);
            } catch (IllegalStateException ignored) {
                // No offer could be made.
            }
        }
    }

    /**
     * A null player from the event means the sync covers every player on the list; otherwise only
     * the given player is handled.
     */
    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        // Reconcile each player before sending them the new state.
        List<ServerPlayer> players = event.getPlayer() == null
                ? event.getPlayerList().m_11314_()
                : List.of(event.getPlayer());
        for (ServerPlayer player : players) {
            reconcile(player);
            AugmentNetwork.sendState(player, false);
        }
    }

    /**
     * Overrides the base-class method with this signature and forwards to apply, which calls
     * replace.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager,
                           ProfilerFiller profiler) {
        apply(resources, manager, profiler);
    }
}
