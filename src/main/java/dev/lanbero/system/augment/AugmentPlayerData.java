/*
 * Holds one player's augment state and converts it to and from NBT. The state covers owned stacks
 * in acquisition order, the pending offer with its reroll bookkeeping, and selection opportunities
 * earned through an initial grant, score goals and calendar periods. It also keeps per-id timers
 * and fractions plus separate rule and summon tags. Retiring or refunding augments turns their
 * stacks back into opportunities and lowers the completed selection count by the same amount. load
 * clamps values, migrates legacy goals and refunds a fixed list of removed augments, so the loaded
 * object can differ from its tag.
 */
package dev.lanbero.system.augment;

import dev.lanbero.config.AugmentConfig;
import dev.lanbero.core.LegacyMigration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public final class AugmentPlayerData {
    /**
     * Used only when loading saves that have no goal version and a stored goal of 20; new data
     * starts from ScoreRules.initialGoal().
     */
    public static final int INITIAL_KILL_GOAL = 10;

    /**
     * Read from config on each call, so a config change affects later grants and resets but not
     * opportunities already granted.
     */
    private static int initialOpportunities() {
        return AugmentConfig.INITIAL_CHOICES.get();
    }

    /**
     * Stack count per augment id; load keeps only entries with a positive stack, and removeOwned
     * deletes the entry outright instead of storing zero.
     */
    private final Map<ResourceLocation, Integer> owned = new LinkedHashMap<>();
    private final List<ResourceLocation> pendingOffer = new ArrayList<>();
    /**
     * Bit n is set once slot n has been rerolled; load masks with 7, so only slots 0 to 2 survive
     * a reload.
     */
    private int rerolledSlots;
    /**
     * Increases on every reroll and every clear or replacement of the offer.
     */
    private long offerRevision;
    /**
     * Ids pushed out of the offer by rerolls, oldest first; load keeps at most the first three.
     */
    private final List<ResourceLocation> discardedOffers = new ArrayList<>();
    public long offerRevision() { return offerRevision; }
    public boolean rerolled(int slot) { return (rerolledSlots & 1 << slot) != 0; }
    public List<ResourceLocation> discardedOffers() { return Collections.unmodifiableList(discardedOffers); }
    /**
     * The slot must be a valid index into the pending offer or List.set throws. Example: offer
     * [a,b,c] with replaceChoice(1,d) becomes [a,d,c], with b discarded and the mask set to binary
     * 010.
     */
    public void replaceChoice(int slot, ResourceLocation id) {
        discardedOffers.add(pendingOffer.set(slot, id));
        rerolledSlots |= 1 << slot;
        offerRevision++;
    }
    /**
     * Each owned id appears once, oldest first; load rebuilds it so it matches the owned map's
     * keys.
     */
    private final List<ResourceLocation> acquisitionOrder = new ArrayList<>();
    /**
     * Besides plain augment ids, keys in the same namespace with paths "rule/<path>/..." or
     * "data_hook/<path>/..." belong to that augment and are dropped by clearRules or retire.
     */
    private final Map<ResourceLocation, Long> timers = new LinkedHashMap<>();
    private final Map<ResourceLocation, Double> fractions = new LinkedHashMap<>();
    /**
     * Compound keyed by augment id string; clearRules removes that id's entry. Both tags are
     * returned directly, so callers modify the stored state.
     */
    private CompoundTag ruleState = new CompoundTag();
    private CompoundTag summonSlots = new CompoundTag();
    public CompoundTag ruleState() { return ruleState; }
    public CompoundTag summonSlots() { return summonSlots; }
    private int selectionOpportunities;
    private boolean initialOpportunitiesGranted;
    private int killProgress;
    private int killGoal = ScoreRules.initialGoal();
    /**
     * -1 means the calendar has not started; advanceCalendar sets it on its first enabled call.
     */
    private long lastCalendarAward = -1;
    private int completedSelections;

    public int getStack(ResourceLocation id) {
        return owned.getOrDefault(id, 0);
    }

    public Map<ResourceLocation, Integer> getOwned() {
        return Collections.unmodifiableMap(owned);
    }

    /**
     * Re-adding an owned id moves it to the end of the order, so getOwnedNewestFirst lists it
     * first.
     */
    public int addStack(ResourceLocation id) {
        int stack = getStack(id) + 1;
        owned.put(id, stack);
        acquisitionOrder.remove(id);
        acquisitionOrder.add(id);
        return stack;
    }

    public List<ResourceLocation> getOwnedNewestFirst() {
        List<ResourceLocation> result = new ArrayList<>(acquisitionOrder);
        Collections.reverse(result);
        return Collections.unmodifiableList(result);
    }

    /**
     * Rule state and rule timers of each owned id are cleared first; other timers, fractions and
     * summon slots stay.
     */
    public void clearOwned() {
        for (ResourceLocation id : new ArrayList<>(owned.keySet())) clearRules(id);
        owned.clear();
        acquisitionOrder.clear();
    }

    public int getOwnedStackCount() {
        return owned.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * The whole stack comes back as opportunities. Example: stack 3 with 5 completed selections
     * gives +3 opportunities and leaves 2 completed. An offer containing the id is dropped
     * entirely, along with the id's own timer, its data_hook timers and its fraction.
     */
    public int retire(ResourceLocation id) {
        int refunded = removeOwned(id);
        grantOpportunities(refunded);
        completedSelections = Math.max(0, completedSelections - refunded);
        if (pendingOffer.contains(id)) clearPendingOffer();
        timers.keySet().removeIf(key -> key.equals(id)
                || key.m_135827_().equals(id.m_135827_())
                && key.m_135815_().startsWith("data_hook/" + id.m_135815_() + "/"));
        fractions.remove(id);
        return refunded;
    }

    /**
     * Returns the removed stack, or 0 if the id was not owned; it grants nothing by itself.
     */
    public int removeOwned(ResourceLocation id) {
        clearRules(id);
        acquisitionOrder.remove(id);
        Integer removed = owned.remove(id);
        return removed == null ? 0 : removed.intValue();
    }

    public List<ResourceLocation> getPendingOffer() {
        return Collections.unmodifiableList(pendingOffer);
    }

    public void clearRules(ResourceLocation id) {
        ruleState.m_128473_(id.toString());
        timers.keySet().removeIf(key -> key.m_135827_().equals(id.m_135827_())
                && key.m_135815_().startsWith("rule/" + id.m_135815_() + "/"));
    }

    public boolean hasPendingOffer() {
        return !pendingOffer.isEmpty();
    }

    /**
     * Replacing the offer also resets the reroll mask and discarded list and advances the revision
     * through clearPendingOffer.
     */
    public void setPendingOffer(List<ResourceLocation> ids) {
        clearPendingOffer();
        pendingOffer.addAll(ids);
    }

    public void clearPendingOffer() {
        pendingOffer.clear();
        rerolledSlots = 0;
        discardedOffers.clear();
        offerRevision++;
    }

    public int getSelectionOpportunities() {
        return selectionOpportunities;
    }

    public boolean hasSelectionOpportunity() {
        return selectionOpportunities > 0;
    }

    /**
     * Grants at most once per data object; resetAll also marks it done, so afterwards this returns
     * false.
     */
    public boolean grantInitialOpportunities() {
        if (initialOpportunitiesGranted) return false;
        initialOpportunitiesGranted = true;
        grantOpportunities(initialOpportunities());
        return true;
    }

    public void grantOpportunities(int amount) {
        if (amount <= 0) return;
        // The long sum saturates at Integer.MAX_VALUE instead of wrapping.
        selectionOpportunities = (int) Math.min(Integer.MAX_VALUE, (long) selectionOpportunities + amount);
    }

    public boolean consumeOpportunity() {
        if (selectionOpportunities <= 0) return false;
        selectionOpportunities--;
        return true;
    }

    public int getCompletedSelections() {
        return completedSelections;
    }

    public void recordSelection() {
        completedSelections++;
    }

    public int getKillProgress() {
        return killProgress;
    }

    public int getKillGoal() {
        return killGoal;
    }

    public boolean recordHostileKill(int points) {
        return recordScore(points);
    }

    /**
     * Returns whether any opportunity was granted. Negative points count as zero, and with kill
     * rewards off nothing changes.
     */
    public boolean recordScore(int points) {
        if (!AugmentConfig.KILL_REWARDS.get()) return false;
        long progress = (long) killProgress + Math.max(0, points);
        boolean reward = false;
        // With no goal growth every completed goal can be granted at once
        if (ScoreRules.growth() == 0d && progress >= killGoal) {
            // Example: goal 10, progress 7 plus 25 points gives 32, which grants 3 and leaves
            // progress 2.
            grantOpportunities((int) Math.min(Integer.MAX_VALUE, progress / killGoal));
            killProgress = (int) (progress % killGoal);
            return true;
        }
        // Each completed goal raises the goal by its growth factor, rounded, and by at least 1
        // when growth is positive. Example with growth 0.5: goal 10 and 30 points leave 20 with
        // goal 15, then 5 with goal 23 (22.5 rounds up), granting 2. The max keeps the old goal
        // when growth is negative.
        while (progress >= killGoal) {
            progress -= killGoal;
            killGoal = (int) Math.min(Integer.MAX_VALUE, Math.max((long) killGoal
                    + (ScoreRules.growth() > 0d ? 1 : 0), Math.round(killGoal * (1d + ScoreRules.growth()))));
            grantOpportunities(1);
            reward = true;
        }
        killProgress = (int) progress;
        return reward;
    }

    /**
     * Returns true whenever the calendar state changed: reset to off, first start, or a grant. The
     * interval is counted in 24000-tick days.
     */
    public boolean advanceCalendar(long worldTime) {
        long interval = AugmentConfig.PERIOD_DAYS.get() * 24000L;
        int amount = AugmentConfig.PERIOD_CHOICES.get();
        // A disabled calendar forgets its start point, so re-enabling it starts counting from the
        // next call rather than granting for the gap.
        if (interval == 0 || amount == 0) {
            if (lastCalendarAward == -1) return false;
            lastCalendarAward = -1;
            return true;
        }
        // The first enabled call only records the start and grants nothing.
        if (lastCalendarAward < 0) {
            lastCalendarAward = Math.max(0, worldTime);
            return true;
        }
        // Time at or before the marker, including time running backwards, grants nothing.
        if (worldTime <= lastCalendarAward) return false;
        // Only whole periods count, and the marker advances by whole periods so the remainder
        // carries over. Example: interval 24000, 2 choices, start 1000 and time 60000 give 2
        // periods, grant 4 and set the marker to 49000.
        long periods = (worldTime - lastCalendarAward) / interval;
        if (periods == 0) return false;
        grantOpportunities((int) Math.min(Integer.MAX_VALUE, periods > Integer.MAX_VALUE / amount
                ? Integer.MAX_VALUE : periods * amount));
        lastCalendarAward += periods * interval;
        return true;
    }

    public long getTimer(ResourceLocation id) {
        return timers.getOrDefault(id, 0L);
    }

    /**
     * Negative times are stored as 0, and setFraction likewise clamps negatives to 0.
     */
    public void setTimer(ResourceLocation id, long gameTime) {
        timers.put(id, Math.max(0, gameTime));
    }


    public double getFraction(ResourceLocation id) {
        return fractions.getOrDefault(id, 0d);
    }

    public void setFraction(ResourceLocation id, double value) {
        fractions.put(id, Math.max(0d, value));
    }

    /**
     * Sets opportunities to the configured initial count instead of adding to them, and marks the
     * initial grant done. Score progress, goal and calendar return to their starting values;
     * summon slots are not touched.
     */
    public void resetAll() {
        clearOwned();
        clearPendingOffer();
        timers.clear();
        fractions.clear();
        selectionOpportunities = initialOpportunities();
        initialOpportunitiesGranted = true;
        killProgress = 0;
        killGoal = ScoreRules.initialGoal();
        lastCalendarAward = -1;
        completedSelections = 0;
    }

    /**
     * Refunds the total stack count across all owned augments. Unlike resetAll, it keeps existing
     * opportunities, score progress, goal and calendar and adds the refund on top.
     */
    public int refundOwnedAugments() {
        int refunded = getOwnedStackCount();
        clearOwned();
        clearPendingOffer();
        timers.clear();
        fractions.clear();
        grantOpportunities(refunded);
        completedSelections = Math.max(0, completedSelections - refunded);
        return refunded;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag ownedTag = new CompoundTag();
        owned.forEach((id, stack) -> ownedTag.m_128405_(id.toString(), stack));
        tag.m_128365_("Owned", ownedTag);
        ListTag offerTag = new ListTag();
        pendingOffer.forEach(id -> offerTag.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("PendingOffer", offerTag);
        tag.m_128405_("RerolledSlots", rerolledSlots);
        tag.m_128356_("OfferRevision", offerRevision);
        ListTag discardedTag = new ListTag();
        discardedOffers.forEach(id -> discardedTag.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("DiscardedOffers", discardedTag);
        ListTag orderTag = new ListTag();
        acquisitionOrder.forEach(id -> orderTag.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("AcquisitionOrder", orderTag);
        tag.m_128405_("SelectionOpportunities", selectionOpportunities);
        tag.m_128379_("InitialOpportunitiesGranted", initialOpportunitiesGranted);
        tag.m_128405_("KillProgress", killProgress);
        tag.m_128405_("KillGoal", killGoal);
        // Marks the goal as being in the current scheme, so load skips the old-goal migration for
        // this tag.
        tag.m_128405_("KillGoalVersion", 1);
        tag.m_128356_("LastCalendarAward", lastCalendarAward);
        tag.m_128405_("CompletedSelections", completedSelections);
        CompoundTag timersTag = new CompoundTag();
        timers.forEach((id, value) -> timersTag.m_128356_(id.toString(), value));
        tag.m_128365_("Timers", timersTag);
        CompoundTag fractionsTag = new CompoundTag();
        fractions.forEach((id, value) -> fractionsTag.m_128347_(id.toString(), value));
        tag.m_128365_("Fractions", fractionsTag);
        tag.m_128365_("RuleState", ruleState.m_6426_());
        tag.m_128365_("SummonSlots", summonSlots.m_6426_());
        return tag;
    }

    public static AugmentPlayerData load(CompoundTag tag) {
        // Legacy tag conversion runs before any key is read.
        tag = (CompoundTag) LegacyMigration.tag(tag);
        AugmentPlayerData data = new AugmentPlayerData();
        data.rerolledSlots = tag.m_128451_("RerolledSlots") & 7;
        data.offerRevision = tag.m_128454_("OfferRevision");
        // 8 is the string tag type
        ListTag discardedTag = tag.m_128437_("DiscardedOffers", 8);
        for (int i = 0; i < Math.min(3, discardedTag.size()); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(discardedTag.m_128778_(i));
            if (id != null) data.discardedOffers.add(id);
        }
        data.ruleState = tag.m_128469_("RuleState").m_6426_();
        data.summonSlots = tag.m_128469_("SummonSlots").m_6426_();
        CompoundTag ownedTag = tag.m_128469_("Owned");
        for (String key : ownedTag.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            int stack = ownedTag.m_128451_(key);
            // Unparseable ids and non-positive stacks are dropped.
            if (id != null && stack > 0) data.owned.put(id, stack);
        }
        ListTag offerTag = tag.m_128437_("PendingOffer", 8);
        for (int i = 0; i < offerTag.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(offerTag.m_128778_(i));
            if (id != null) data.pendingOffer.add(id);
        }
        // The saved order is filtered to owned ids without duplicates, then any owned ids it
        // misses are appended in owned-map order.
        ListTag orderTag = tag.m_128437_("AcquisitionOrder", 8);
        for (int i = 0; i < orderTag.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(orderTag.m_128778_(i));
            if (id != null && data.owned.containsKey(id) && !data.acquisitionOrder.contains(id)) {
                data.acquisitionOrder.add(id);
            }
        }
        for (ResourceLocation id : data.owned.keySet()) {
            if (!data.acquisitionOrder.contains(id)) data.acquisitionOrder.add(id);
        }
        data.selectionOpportunities = Math.max(0, tag.m_128451_("SelectionOpportunities"));
        data.initialOpportunitiesGranted = tag.m_128471_("InitialOpportunitiesGranted");
        // The goal is kept at least 1 so recordScore's division and loop always advance.
        data.killGoal = tag.m_128441_("KillGoal") ? Math.max(1, tag.m_128451_("KillGoal")) : ScoreRules.initialGoal();
        data.lastCalendarAward = tag.m_128441_("LastCalendarAward")
                ? Math.max(-1, tag.m_128454_("LastCalendarAward")) : -1;
        // Progress is clamped to 0..goal-1, which is why killGoal must be set first; a loaded
        // player is never sitting on an already completed goal.
        data.killProgress = Math.min(data.killGoal - 1, Math.max(0, tag.m_128451_("KillProgress")));
        // Saves without a goal version used the old default goal of 20
        if (!tag.m_128441_("KillGoalVersion") && tag.m_128451_("KillGoal") == 20) {
            data.killGoal = INITIAL_KILL_GOAL;
            // With kill rewards enabled, scoring zero points settles progress above the new goal.
            // For example, progress 15 against goal 10 grants one opportunity.
            data.recordHostileKill(0);
        }
        data.completedSelections = Math.max(0, tag.m_128451_("CompletedSelections"));
        // Saves without the count take the owned stack total as completed selections.
        if (!tag.m_128441_("CompletedSelections")) data.completedSelections = data.getOwnedStackCount();
        CompoundTag timersTag = tag.m_128469_("Timers");
        for (String key : timersTag.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id != null) data.timers.put(id, Math.max(0, timersTag.m_128454_(key)));
        }
        CompoundTag fractionsTag = tag.m_128469_("Fractions");
        for (String key : fractionsTag.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id != null) data.fractions.put(id, Math.max(0d, fractionsTag.m_128459_(key)));
        }
        // Refund augments that no longer exist
        for (String retiredPath : List.of("ore_radar", "critical_chance", "critical_guard", "critical_damage")) {
            ResourceLocation retired = new ResourceLocation("lanbero", retiredPath);
            // Each removed stack is refunded and subtracted from completed selections; the pending
            // offer is dropped if it held the id.
            int refunded = data.removeOwned(retired);
            data.grantOpportunities(refunded);
            data.completedSelections = Math.max(0, data.completedSelections - refunded);
            if (data.pendingOffer.contains(retired)) data.clearPendingOffer();
            data.timers.remove(retired);
            data.fractions.remove(retired);
        }
        return data;
    }
}
