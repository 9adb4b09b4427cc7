/*
 * Manages the augment offer cycle for one player, with all state kept in the per-player record of
 * the world's saved data. offer builds or reuses a pending offer, reroll swaps a single slot, and
 * select turns a slot into an owned stack while spending one opportunity. The admin edits, reset
 * and refund remove or grant augments, clear the pending offer and then regenerate it through
 * createOfferIfPossible. Both weighted draws walk a cumulative weight sum. Most entry points first
 * check AugmentWorldPolicy, but clear, adminRemove and the reroll pair handle the world check
 * differently.
 */
package dev.lanbero.system.augment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Runs the augment offer cycle: a pending offer of up to OFFER_SIZE augments of a single rarity,
 * one reroll per slot, selection, and admin edits. Every change to player data is followed by marking
 * the saved data dirty.
 */
public final class AugmentSelectionService {
    public static final int OFFER_SIZE = 3;

    /**
     * Returns the candidates that could replace one slot, or an empty list when the slot cannot be
     * rerolled. A slot is rerollable only when the world allows augments, an opportunity remains,
     * the index is inside both the offer and OFFER_SIZE, it has not been rerolled yet, and its
     * current augment is still available and offerable. Candidates must share the current
     * augment's rarity and be eligible, and they exclude anything already in the offer or
     * discarded earlier.
     */
    private static List<Augment> rerollPool(ServerPlayer player, AugmentPlayerData data, int slot) {
        if (!AugmentWorldPolicy.allowed(player) || !data.hasSelectionOpportunity()
                || slot < 0 || slot >= data.getPendingOffer().size()
                || slot >= OFFER_SIZE || data.rerolled(slot)) return List.of();
        Augment current = AugmentRegistry.get(data.getPendingOffer().get(slot)).orElse(null);
        if (current == null || !AugmentRegistry.isAvailable(current.id())
                || !current.canOffer(player, data)) return List.of();
        return AugmentRegistry.values().stream()
                .filter(a -> a.rarity() == current.rarity() && AugmentRegistry.isAvailable(a.id()))
                .filter(a -> a.canOffer(player, data))
                .filter(a -> !data.getPendingOffer().contains(a.id()))
                .filter(a -> !data.discardedOffers().contains(a.id()))
                .toList();
    }
    public static int rerollMask(ServerPlayer player, AugmentPlayerData data) {
        // Sets bit i when slot i has a non-empty reroll pool; for example, if slots 0 and 2 can
        // reroll, the mask is 0b101, which is 5.
        int mask = 0;
        for (int i = 0; i < OFFER_SIZE; i++)
            if (!rerollPool(player, data, i).isEmpty()) mask |= 1 << i;
        return mask;
    }
    public static boolean reroll(ServerPlayer player, int oneBasedIndex, long revision) {
        var saved = AugmentSavedData.get(player.m_284548_());
        var data = saved.getOrCreate(player.m_20148_());
        // A revision that differs from the stored one means the client acted on an outdated offer,
        // so nothing changes.
        if (revision != data.offerRevision()) return false;
        int slot = oneBasedIndex - 1;
        List<Augment> pool = rerollPool(player, data, slot);
        if (pool.isEmpty()) return false;
        // The new augment is drawn by weight from the same pool that rerollMask reports on, so the
        // mask and the actions agree.
        data.replaceChoice(slot, takeWeighted(pool, player.m_217043_()).id());
        saved.m_77762_();
        return true;
    }


    private AugmentSelectionService() {}

    public static List<Augment> offer(ServerPlayer player, boolean replacePending) {
        AugmentWorldPolicy.requireAllowed(player);
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());

        // With no opportunity left, any stale offer is cleared and persisted before throwing, so
        // later calls don't return it.
        if (!data.hasSelectionOpportunity()) {
            data.clearPendingOffer();
            savedData.m_77762_();
            throw new IllegalStateException("No augment selection opportunities remain");
        }

        if (data.hasPendingOffer() && !replacePending) {
            List<Augment> pending = resolve(data.getPendingOffer());
            // A pending offer is reused only when every stored id still resolves, the offer is
            // non-empty, all entries share one rarity and each can still be offered; otherwise it
            // is dropped and rebuilt.
            boolean completeAndSameRarity = pending.size() == data.getPendingOffer().size()
                    && !pending.isEmpty()
                    && pending.stream().map(Augment::rarity).distinct().count() == 1;
            if (completeAndSameRarity && pending.stream().allMatch(a -> a.canOffer(player, data))) return pending;
            data.clearPendingOffer();
            savedData.m_77762_();
        }

        Map<AugmentRarity, List<Augment>> byRarity = new EnumMap<>(AugmentRarity.class);
        for (Augment augment : AugmentRegistry.values())
            if (AugmentRegistry.isAvailable(augment.id()) && augment.canOffer(player, data))
                byRarity.computeIfAbsent(augment.rarity(), ignored -> new ArrayList<>()).add(augment);
        if (byRarity.isEmpty()) throw new IllegalStateException("No eligible augments remain");
        RandomSource random = player.m_217043_();
        // The rarity is drawn only among rarities that have at least one eligible augment, so the
        // chosen pool is never empty.
        AugmentRarity rarity = takeWeightedRarity(new ArrayList<>(byRarity.keySet()), random);
        List<Augment> pool = byRarity.get(rarity);
        int choiceCount = Math.min(OFFER_SIZE, pool.size());
        List<Augment> selected = new ArrayList<>(choiceCount);
        // Each pick is removed from the pool, so the draw is without replacement; a pool of 2
        // yields an offer of 2.
        while (selected.size() < choiceCount) {
            Augment augment = takeWeighted(pool, random);
            selected.add(augment);
            pool.remove(augment);
        }
        data.setPendingOffer(selected.stream().map(Augment::id).toList());
        savedData.m_77762_();
        return selected;
    }

    /**
     * Validates in a fixed order: slot range, registration, availability, eligibility, then
     * spending an opportunity. A bad slot throws without touching data, while each later failure
     * also clears the offer so the next offer call rebuilds it. The stack is added only after the
     * opportunity is consumed. onAcquired runs last, after the data is marked dirty, and receives
     * the new stack count.
     */
    public static Augment select(ServerPlayer player, int oneBasedIndex) {
        AugmentWorldPolicy.requireAllowed(player);
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        List<ResourceLocation> offer = data.getPendingOffer();
        if (oneBasedIndex < 1 || oneBasedIndex > offer.size())
            throw new IllegalStateException("No augment exists in that choice slot");
        Augment augment = AugmentRegistry.get(offer.get(oneBasedIndex - 1))
                .orElseThrow(() -> new IllegalStateException("The selected augment is no longer registered"));
        if (!AugmentRegistry.isAvailable(augment.id())) {
            data.clearPendingOffer();
            savedData.m_77762_();
            throw new IllegalStateException("The selected augment's required mod is not loaded");
        }
        if (!augment.canOffer(player, data)) {
            data.clearPendingOffer();
            savedData.m_77762_();
            throw new IllegalStateException("The selected augment is no longer eligible");
        }
        if (!data.consumeOpportunity()) {
            data.clearPendingOffer();
            savedData.m_77762_();
            throw new IllegalStateException("No augment selection opportunities remain");
        }
        int newStack = data.addStack(augment.id());
        data.recordSelection();
        data.clearPendingOffer();
        savedData.m_77762_();
        augment.onAcquired(player, newStack);
        return augment;
    }

    /**
     * Skips the world check and leaves selection opportunities untouched; it only strips owned
     * augments and the pending offer. The owned ids are copied before the onRemoved callbacks run.
     */
    public static void clear(ServerPlayer player) {
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        for (ResourceLocation id : new ArrayList<>(data.getOwned().keySet()))
            AugmentRegistry.get(id).ifPresent(augment -> augment.onRemoved(player));
        data.clearOwned();
        data.clearPendingOffer();
        savedData.m_77762_();
    }


    public static void resetAll(ServerPlayer player) {
        AugmentWorldPolicy.requireAllowed(player);
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        // Effects are removed while ownership is still recorded, before resetAll wipes the data.
        removeAllEffects(player, data);
        data.resetAll();
        savedData.m_77762_();
        createOfferIfPossible(player, data);
    }

    public static int refundAll(ServerPlayer player) {
        AugmentWorldPolicy.requireAllowed(player);
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        removeAllEffects(player, data);
        // Returns whatever count refundOwnedAugments reports after the owned augments' effects are
        // removed.
        int refunded = data.refundOwnedAugments();
        savedData.m_77762_();
        createOfferIfPossible(player, data);
        return refunded;
    }

    public static int adminAdd(ServerPlayer player, ResourceLocation id) {
        AugmentWorldPolicy.requireAllowed(player);
        if (!AugmentRegistry.isAvailable(id))
            throw new IllegalStateException("Unknown or unavailable augment id: " + id);
        Augment augment = AugmentRegistry.get(id)
                .orElseThrow(() -> new IllegalStateException("Unknown augment id: " + id));
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        // Any augment that canOffer rejects is refused here, whatever the reason.
        if (!augment.canOffer(player, data))
            throw new IllegalStateException("Augment is already at its maximum stack: " + id);
        int stack = data.addStack(id);
        // Ownership changed, so the current offer may hold ineligible entries; it is cleared and
        // regenerated.
        data.clearPendingOffer();
        savedData.m_77762_();
        augment.onAcquired(player, stack);
        createOfferIfPossible(player, data);
        return stack;
    }

    /**
     * Has no world check and returns the number of stacks the player held before removal, which is
     * always at least 1.
     */
    public static int adminRemove(ServerPlayer player, ResourceLocation id) {
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        int stacks = data.getStack(id);
        if (stacks <= 0)
            throw new IllegalStateException("Player does not own augment: " + id);
        AugmentRegistry.get(id).ifPresent(augment -> augment.onRemoved(player));
        data.removeOwned(id);
        data.clearPendingOffer();
        savedData.m_77762_();
        createOfferIfPossible(player, data);
        return stacks;
    }
    public static int getStack(ServerPlayer player, ResourceLocation augmentId) {
        // Reports 0 when augments are disabled or the id is unavailable, and caps the stored count
        // at maxStacks; a stored 5 with a maximum of 3 reads as 3.
        if (!AugmentWorldPolicy.allowed(player) || !AugmentRegistry.isAvailable(augmentId)) return 0;
        int stack = AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_()).getStack(augmentId);
        return AugmentRegistry.get(augmentId).map(a -> Math.min(stack, a.maxStacks())).orElse(0);
    }

    public static int grantOpportunities(ServerPlayer player, int amount) {
        AugmentWorldPolicy.requireAllowed(player);
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        data.grantOpportunities(amount);
        savedData.m_77762_();
        // An offer is created only when none is pending, and a failure to build one is ignored, so
        // the grant itself always persists.
        if (!data.hasPendingOffer()) {
            try {
                offer(player, false);
            } catch (IllegalStateException ignored) {
            }
        }
        return data.getSelectionOpportunities();
    }

    private static void removeAllEffects(ServerPlayer player, AugmentPlayerData data) {
        for (ResourceLocation id : new ArrayList<>(data.getOwned().keySet()))
            AugmentRegistry.get(id).ifPresent(augment -> augment.onRemoved(player));
    }

    /**
     * Returns early without an opportunity, because offer would clear data and throw in that case.
     * Otherwise the exceptions it throws, such as having no eligible augments, are swallowed.
     */
    private static void createOfferIfPossible(ServerPlayer player, AugmentPlayerData data) {
        if (!data.hasSelectionOpportunity()) return;
        try {
            offer(player, false);
        } catch (IllegalStateException ignored) {
        }
    }


    /**
     * Walks the cumulative weights: with weights 5, 3 and 2 and a roll of 6, subtracting 5 leaves
     * 1 and subtracting 3 gives -2, so the second augment wins. The final return covers a loop
     * that finishes without a match.
     */
    private static Augment takeWeighted(List<Augment> pool, RandomSource random) {
        int totalWeight = pool.stream().mapToInt(Augment::selectionWeight).sum();
        int roll = random.m_188503_(totalWeight);
        for (Augment augment : pool) {
            roll -= augment.selectionWeight();
            if (roll < 0) return augment;
        }
        return pool.get(pool.size() - 1);
    }

    /**
     * Uses the same cumulative walk as takeWeighted, with each rarity's rollWeight in place of an
     * augment's weight.
     */
    private static AugmentRarity takeWeightedRarity(List<AugmentRarity> rarities, RandomSource random) {
        int totalWeight = rarities.stream().mapToInt(AugmentRarity::rollWeight).sum();
        int roll = random.m_188503_(totalWeight);
        for (AugmentRarity rarity : rarities) {
            roll -= rarity.rollWeight();
            if (roll < 0) return rarity;
        }
        return rarities.get(rarities.size() - 1);
    }

    /**
     * Drops ids that are unavailable or unregistered, so a result shorter than the input tells
     * offer that the pending offer is stale.
     */
    private static List<Augment> resolve(List<ResourceLocation> ids) {
        return ids.stream()
                .filter(AugmentRegistry::isAvailable)
                .map(AugmentRegistry::get)
                .flatMap(Optional::stream)
                .toList();
    }
}
