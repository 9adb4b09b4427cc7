/*
 * A server-to-client snapshot of one player's augment state. It holds pending choices, owned
 * augments with stacks, whether to open a screen and on which tab, opportunities, kill progress
 * and goal, a reroll mask and the offer revision. from() builds the snapshot from
 * AugmentPlayerData and sends an empty one to players AugmentWorldPolicy does not allow. encode
 * and decode must keep the same field order, and decode bounds both list counts before allocating.
 * On the client the packet is passed to ClientAugmentPacketHandler.
 */
package dev.lanbero.network.packet;

import dev.lanbero.client.augment.ClientAugmentPacketHandler;
import dev.lanbero.config.AugmentConfig;
import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentSelectionService;
import dev.lanbero.system.augment.AugmentWorldPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Snapshot of one player's authoritative server-side augment state. */
public record SyncAugmentStatePacket(
        List<ResourceLocation> choices,
        List<OwnedEntry> owned,
        boolean openScreen,
        OpenTab openTab,
        int opportunities,
        int killProgress,
        int killGoal,
        int rerollMask,
        long offerRevision
) {
    /**
     * This short form sets rerollMask and offerRevision to zero; from uses it for the disallowed
     * snapshot.
     */
    public SyncAugmentStatePacket(List<ResourceLocation> choices, List<OwnedEntry> owned, boolean openScreen, OpenTab openTab, int opportunities, int killProgress, int killGoal) {
        this(choices, owned, openScreen, openTab, opportunities, killProgress, killGoal, 0, 0L);
    }

    public enum OpenTab { DEFAULT, AUGMENT }
    public record OwnedEntry(ResourceLocation id, int stack) {}

    public static SyncAugmentStatePacket from(ServerPlayer player, AugmentPlayerData data, boolean openScreen) {
        return from(player, data, openScreen, OpenTab.DEFAULT);
    }
    public static SyncAugmentStatePacket from(ServerPlayer player, AugmentPlayerData data, boolean openScreen, OpenTab openTab) {
        // A disallowed player gets no choices, no owned entries, openScreen false, and zero
        // counters, mask and revision. The requested tab is still kept.
        if (!AugmentWorldPolicy.allowed(player)) return new SyncAugmentStatePacket(List.of(), List.of(), false, openTab, 0, 0, 0);
        // Each owned id is paired with its current stack, in the order getOwnedNewestFirst
        // returns.
        List<OwnedEntry> owned = data.getOwnedNewestFirst().stream().map(id -> new OwnedEntry(id, data.getStack(id))).toList();
        // killGoal is sent as 0 whenever KILL_REWARDS is off. The pending offer is copied with
        // List.copyOf before it goes into the record.
        return new SyncAugmentStatePacket(List.copyOf(data.getPendingOffer()), owned, openScreen, openTab, data.getSelectionOpportunities(), data.getKillProgress(), AugmentConfig.KILL_REWARDS.get() ? data.getKillGoal() : 0, AugmentSelectionService.rerollMask(player, data), data.offerRevision());
    }

    /**
     * Each list is written as its count followed by its entries, then the scalars follow in record
     * order. decode reads in exactly this order, so adding a field means changing both methods.
     */
    public static void encode(SyncAugmentStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.choices.size());
        packet.choices.forEach(buffer::m_130085_);
        buffer.m_130130_(packet.owned.size());
        for (OwnedEntry entry : packet.owned) { buffer.m_130085_(entry.id); buffer.m_130130_(entry.stack); }
        buffer.writeBoolean(packet.openScreen);
        buffer.m_130068_(packet.openTab);
        buffer.m_130130_(packet.opportunities);
        buffer.m_130130_(packet.killProgress);
        buffer.m_130130_(packet.killGoal);
        buffer.m_130130_(packet.rerollMask);
        buffer.writeLong(packet.offerRevision);
    }

    public static SyncAugmentStatePacket decode(FriendlyByteBuf buffer) {
        // Choices may number at most OFFER_SIZE and owned entries at most 256. For example, a
        // received owned count of 300 throws IllegalArgumentException before any list is built.
        int choiceCount = boundedCount(buffer, AugmentSelectionService.OFFER_SIZE);
        List<ResourceLocation> choices = new ArrayList<>(choiceCount);
        for (int i = 0; i < choiceCount; i++) choices.add(buffer.m_130281_());

        int ownedCount = boundedCount(buffer, 256);
        List<OwnedEntry> owned = new ArrayList<>(ownedCount);
        for (int i = 0; i < ownedCount; i++) owned.add(new OwnedEntry(buffer.m_130281_(), buffer.m_130242_()));
        boolean open = buffer.readBoolean();
        OpenTab openTab = buffer.m_130066_(OpenTab.class);
        int opportunities = buffer.m_130242_();
        int progress = buffer.m_130242_();
        int goal = buffer.m_130242_();
        // Only the low three bits of the reroll mask are kept, e.g. a received 13 (binary 1101)
        // becomes 5 (binary 101).
        return new SyncAugmentStatePacket(choices, owned, open, openTab, opportunities, progress, goal, buffer.m_130242_() & 7, buffer.readLong());
    }

    /**
     * Negative counts are rejected along with those above max, so a bad value never reaches an
     * ArrayList capacity.
     */
    private static int boundedCount(FriendlyByteBuf buffer, int max) {
        int value = buffer.m_130242_();
        if (value < 0 || value > max) throw new IllegalArgumentException("Invalid augment count");
        return value;
    }

    public static void handle(SyncAugmentStatePacket packet, Supplier<NetworkEvent.Context> context) {
        // ClientAugmentPacketHandler is reached only on the client distribution. The packet is
        // marked handled either way.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAugmentPacketHandler.handle(packet));
        context.get().setPacketHandled(true);
    }
}
