/*
 * Turns player activity into activity-point progress. Block breaks by eligible players are queued
 * in a shared static map keyed by level and position, together with the state that was broken. At
 * the end of each server tick the queue is drained. Entries whose block did not change, or that
 * were marked as player-placed, are dropped, and the rest are summed per player and passed to
 * award. Placement events record scoring positions in PlacedPointBlocks, fishing awards directly,
 * and award adds units through ActivityPoints, tries an offer when a point completes, and resyncs
 * state.
 */
package dev.lanbero.system.augment;

import dev.lanbero.config.AugmentConfig;
import dev.lanbero.network.AugmentNetwork;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanbero")
public final class ActivityPointEvents {
    /**
     * Pairing the level with the position keeps equal coordinates in different levels apart.
     */
    private record Key(Level level, BlockPos pos) {}
    private record Pending(ServerPlayer player, BlockState original, int units) {}
    /**
     * Insertion order is kept, so per-player totals follow the order in which breaks were queued.
     * The map is server-wide and cleared on server stop.
     */
    private static final Map<Key, Pending> pending = new LinkedHashMap<>();

    public static int oreUnits(BlockState state) {
        return ScoreRules.oreCents(state);
    }

    public static int blockUnits(BlockState state) {
        return ScoreRules.blockCents(state);
    }

    public static boolean eligible(ServerPlayer p) {
        // KILL_REWARDS gates every activity here too, so turning it off also stops block, tree and
        // fishing points.
        return AugmentWorldPolicy.allowed(p) && AugmentConfig.KILL_REWARDS.get() && !(p instanceof FakePlayer) && !p.m_7500_() && !p.m_5833_();
    }

    /**
     * Placed positions are stored per ServerLevel in PlacedPointBlocks as the long from m_121878_.
     */
    private static boolean placed(Level l, BlockPos p) { return PlacedPointBlocks.get((ServerLevel) l).contains(p.m_121878_()); }
    private static void markPlaced(Level l, BlockPos p) { PlacedPointBlocks.get((ServerLevel) l).add(p.m_121878_()); }
    private static void clearPlaced(Level l, BlockPos p) { PlacedPointBlocks.get((ServerLevel) l).remove(p.m_121878_()); }
    /**
     * Blocks worth no units are ignored. putIfAbsent keeps the first entry for a position, so a
     * second break of the same spot before the tick drains adds nothing.
     */
    private static void queue(ServerPlayer player, BlockPos pos, BlockState state) {
        int units = blockUnits(state);
        if (units <= 0) return;
        if (eligible(player)) pending.putIfAbsent(new Key(player.m_9236_(), pos.m_7949_()), new Pending(player, state, units));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void place(BlockEvent.EntityPlaceEvent e) {
        // Only blocks that would score are marked, so the placed set does not grow with worthless
        // blocks.
        if (e.getLevel() instanceof Level l && !l.f_46443_ && blockUnits(e.getPlacedBlock()) > 0) markPlaced(l, e.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void multiPlace(BlockEvent.EntityMultiPlaceEvent e) {
        if (e.getLevel() instanceof Level l && !l.f_46443_) {
            for (BlockSnapshot snapshot : e.getReplacedBlockSnapshots())
                if (blockUnits(l.m_8055_(snapshot.getPos())) > 0) markPlaced(l, snapshot.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mined(BlockEvent.BreakEvent e) {
        // The queued state is the one being broken; tick later compares it with whatever stands at
        // that position.
        if (e.getPlayer() instanceof ServerPlayer p) queue(p, e.getPos(), e.getState());
    }

    /**
     * Clearing on stop drops queued entries that still hold player and level references.
     */
    @SubscribeEvent public static void stopping(ServerStoppedEvent event) { pending.clear(); }

    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // The queue is copied and cleared first, so entries added while this batch is processed
        // wait for the next tick.
        Map<Key, Pending> batch = new LinkedHashMap<>(pending);
        pending.clear();
        Map<ServerPlayer, Integer> totals = new LinkedHashMap<>();
        for (var entry : batch.entrySet()) {
            Key key = entry.getKey(); Pending task = entry.getValue();
            // Positions for which m_46805_ is false are dropped, not retried.
            if (!key.level.m_46805_(key.pos)) continue;
            BlockState now = key.level.m_8055_(key.pos);
            // A break counts only if the state changed. Going from one f_13106_-tagged state to
            // another also counts as no change and earns nothing.
            if (now.equals(task.original) || (task.original.m_204336_(BlockTags.f_13106_) && now.m_204336_(BlockTags.f_13106_))) continue;
            // The placed mark is cleared whether or not the break scored, so only the first
            // changed break after a placement is skipped.
            boolean playerPlaced = placed(key.level, key.pos); clearPlaced(key.level, key.pos);
            // Units go to the player only when m_213877_ is false, m_9236_ is still the key's
            // level, and eligible holds. Each sum is capped, e.g. 2,147,483,600 plus 100 stays at
            // 2,147,483,647.
            if (!playerPlaced && !task.player.m_213877_() && task.player.m_9236_() == key.level && eligible(task.player))
                totals.merge(task.player, task.units, (a, b) -> (int)Math.min(Integer.MAX_VALUE, (long)a + b));
        }
        totals.forEach(ActivityPointEvents::award);
    }

    /**
     * Queues each given position whose current state has tag f_13106_, with its usual blockUnits
     * value.
     */
    public static void tree(ServerPlayer player, Collection<BlockPos> logs) {
        if (!eligible(player)) return;
        for (BlockPos pos : logs) {
            BlockState state = player.m_9236_().m_8055_(pos);
            if (!state.m_204336_(BlockTags.f_13106_)) continue;
            queue(player, pos, state);
        }
    }

    /**
     * For positions not already queued whose state no longer has tag f_13106_, queues an entry
     * whose original is the default state of Blocks.f_49999_. tick then scores that entry if the
     * block still differs from that state.
     */
    public static void felled(ServerPlayer player, Collection<BlockPos> logs) {
        if (!eligible(player)) return;
        for (BlockPos pos : logs) {
            Key key = new Key(player.m_9236_(), pos.m_7949_());
            if (!pending.containsKey(key) && !player.m_9236_().m_8055_(pos).m_204336_(BlockTags.f_13106_))
                pending.put(key, new Pending(player, Blocks.f_49999_.m_49966_(), ScoreRules.blockCents(Blocks.f_49999_.m_49966_())));
        }
    }

    public static int fishCents(ItemStack stack) {
        return ScoreRules.fishCents(stack);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST) public static void fished(ItemFishedEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !eligible(p)) return;
        // fishCents of every drop is summed, capped at Integer.MAX_VALUE, and awarded once per
        // catch.
        int units = 0; for (ItemStack stack : e.getDrops()) units = (int)Math.min(Integer.MAX_VALUE, (long)units + fishCents(stack));
        award(p, units);
    }

    /**
     * award rechecks eligibility, adds the units, and calls m_77762_ on the saved data. When a
     * point completes, it tries an offer and messages the opportunities gained (after minus
     * before), the new total and the kill goal. State is sent even when no point was earned.
     */
    public static void award(ServerPlayer p, int units) {
        if (units <= 0 || !eligible(p)) return;
        AugmentSavedData saved = AugmentSavedData.get(p.m_284548_());
        AugmentPlayerData data = saved.getOrCreate(p.m_20148_());
        int before = data.getSelectionOpportunities();
        boolean earned = ActivityPoints.add(data, units);
        saved.m_77762_();
        if (earned) {
            try { AugmentSelectionService.offer(p, false); } catch (IllegalStateException ignored) {}
            p.m_213846_(AugmentNotifications.earned(data.getSelectionOpportunities() - before, data.getSelectionOpportunities(), data.getKillGoal()));
        }
        AugmentNetwork.sendState(p, false);
    }
}
