/*
 * Per-world saved data mapping player UUIDs to AugmentPlayerData, plus a one-time decision on
 * whether the world allows augments. get keeps it in the overworld's data storage, or the given
 * level's if there is no overworld. When nothing is stored yet, get imports data saved under the
 * older name "rebalance_augments" and marks it dirty so it is written under the new name. load
 * skips keys that are not UUIDs and marks the data dirty when any player entry needed migration.
 */
package dev.lanbero.system.augment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class AugmentSavedData extends SavedData {
    private static final String DATA_NAME = "lanbero_augments";
    private final Map<UUID, AugmentPlayerData> players = new HashMap<>();
    // 0 = undecided, 1 = allowed, 2 = denied
    private int worldDecision;

    public int worldDecision() { return worldDecision; }

    /**
     * The first decision is final; later calls return false and change nothing.
     */
    public boolean decideWorld(boolean allow) {
        if (this.worldDecision != 0) return false;
        this.worldDecision = allow ? 1 : 2;
        m_77762_();
        return true;
    }

    /**
     * A newly created entry does not itself mark the data dirty.
     */
    public AugmentPlayerData getOrCreate(UUID playerId) {
        return players.computeIfAbsent(playerId, ignored -> new AugmentPlayerData());
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        players.forEach((id, data) -> playersTag.m_128365_(id.toString(), data.save()));
        tag.m_128365_("Players", playersTag);
        tag.m_128405_("WorldDecision", worldDecision);
        return tag;
    }

    public static AugmentSavedData load(CompoundTag tag) {
        AugmentSavedData savedData = new AugmentSavedData();
        // Out-of-range stored values are clamped into 0..2.
        savedData.worldDecision = tag.m_128441_("WorldDecision")
                ? Math.max(0, Math.min(2, tag.m_128451_("WorldDecision"))) : 0;
        CompoundTag playersTag = tag.m_128469_("Players");
        for (String key : playersTag.m_128431_()) {
            try {
                savedData.players.put(UUID.fromString(key), AugmentPlayerData.load(playersTag.m_128469_(key)));
                // Entries that were migrated on load must be written back
                if (playersTag.m_128469_(key).m_128441_("KillGoalVersion")
                        && List.of("ore_radar", "critical_chance", "critical_guard", "critical_damage").stream()
                        .noneMatch(retired -> playersTag.m_128469_(key).toString().contains("lanbero:" + retired))) {
                    continue;
                }
                // Reached when the entry has no goal version or its text mentions one of the
                // retired ids; one such entry marks the whole data dirty.
                savedData.m_77762_();
            } catch (IllegalArgumentException ignored) {
            }
        }
        return savedData;
    }

    public static AugmentSavedData get(ServerLevel level) {
        ServerLevel storageLevel = level.m_7654_().m_129880_(Level.f_46428_);
        if (storageLevel == null) storageLevel = level;
        return storageLevel.m_8895_().m_164861_(AugmentSavedData::load, () -> {
            // Looks up the older data name in the same overworld-or-level storage; absence yields
            // fresh empty data.
            AugmentSavedData legacy = storage(level).m_164858_(AugmentSavedData::load, "rebalance_augments");
            if (legacy == null) return new AugmentSavedData();
            // Saving and reloading the legacy data runs every player entry through the current
            // load migrations.
            AugmentSavedData migrated = load(legacy.m_7176_(new CompoundTag()));
            migrated.m_77762_();
            return migrated;
        }, DATA_NAME);
    }

    private static DimensionDataStorage storage(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return (overworld == null ? level : overworld).m_8895_();
    }
}
