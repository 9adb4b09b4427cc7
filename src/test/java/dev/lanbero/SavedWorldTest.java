/*
 * Checks what survives on disk: item ids under the old rebalance namespace, the old
 * rebalance_augments data file, and the state saved across a restart. It also checks the first
 * join in an allowed world. Some tests write legacy files into the world folder before Boot.start.
 * Others change state, stop the host and start it again on the same folder. The admin list output
 * is compared before and after.
 */
package dev.lanbero;

import static dev.lanbero.TestWorld.allowed;
import static dev.lanbero.TestWorld.chat;
import static dev.lanbero.TestWorld.data;
import static dev.lanbero.TestWorld.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.core.ModItems;

import host.Boot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world's saved item ids and data, old and new, across restarts, and a first join. */
class SavedWorldTest {
    @TempDir Path world;

    /** Item ids saved under rebalance remap to lanbero on load; an id with no such item stays unmapped. */
    @Test
    void legacyItemIdsRemapToLanbero() throws IOException {
        // Only the rebalance ids need remapping; one of them names an item that does not exist.
        Files.write(world.resolve("item_ids.txt"), List.of("minecraft:stick", "rebalance:allow_augments", "rebalance:no_such_item"));
        Boot boot = Boot.start(world);
        Map<ResourceLocation, Object> remaps = boot.server.itemRemaps();
        // Ids under minecraft are left alone, so the remap table holds just the two rebalance ids,
        // in file order.
        assertEquals(List.of(new ResourceLocation("rebalance:allow_augments"), new ResourceLocation("rebalance:no_such_item")), List.copyOf(remaps.keySet()));
        assertEquals(ModItems.ALLOW_AUGMENTS.get(), remaps.get(new ResourceLocation("rebalance:allow_augments")));
        // The unknown id is kept as a key but maps to no item.
        assertNull(remaps.get(new ResourceLocation("rebalance:no_such_item")));
        boot.stop();
        // Stopping the host saves the remapped item under its new id.
        assertTrue(Files.readAllLines(world.resolve("item_ids.txt")).contains("lanbero:allow_augments"));
    }

    /** The old rebalance_augments data loads as lanbero_augments with ids renamed, retired augments refunded and the old goal of 20 made 10. */
    @Test
    void legacyWorldDataIsMigrated() throws IOException {
        data(world, "lanbero/augments/swift.json", "{'name':'Swift'}");
        // Builds the legacy file by hand as data, Players by profile UUID, and Dev's owned stacks,
        // kill goal and progress.
        CompoundTag owned = new CompoundTag(), dev = new CompoundTag(), players = new CompoundTag(), saved = new CompoundTag(), file = new CompoundTag();
        owned.m_128405_("rebalance:ore_radar", 2);
        owned.m_128405_("rebalance:critical_chance", 1);
        owned.m_128405_("rebalance:swift", 1);
        dev.m_128365_("Owned", owned);
        dev.m_128405_("KillGoal", 20);
        dev.m_128405_("KillProgress", 5);
        dev.m_128379_("InitialOpportunitiesGranted", true);
        players.m_128365_(Boot.profile("Dev").getId().toString(), dev);
        saved.m_128365_("Players", players);
        // A saved decision means the world is already enabled at start, without a world-decision
        // message.
        saved.m_128405_("WorldDecision", 1);
        file.m_128365_("data", saved);
        Files.createDirectories(world.resolve("data"));
        NbtIo.write(file, world.resolve("data/rebalance_augments.dat"));
        Boot boot = Boot.start(world);
        // Only swift is registered, so it is renamed to lanbero:swift and counts as one selected.
        // Ore radar's 2 stacks and critical chance's 1 are refunded as 3 choices. The goal of 20
        // becomes 10, and progress 5 is kept.
        assertEquals(List.of("Dev: 3 choice(s) available, 1 selected, progress 5/10", "- lanbero:swift | Swift x1"), run(boot, "/augment admin list Dev").subList(0, 2));
        boot.stop();
        // The migrated data is written under the new file name with the renamed id.
        assertTrue(NbtIo.read(world.resolve("data/lanbero_augments.dat")).toString().contains("Owned:{\"lanbero:swift\":1}"));
    }

    /** Owned augments, the pending offer, opportunities, progress and the world decision survive a restart. */
    @Test
    void savedDataSurvivesRestart() {
        for (String name : List.of("one", "two", "three")) data(world, "test/augments/" + name + ".json", "{}");
        // The override gives 3 points per log, so a single log shows as progress 3.
        data(world, "lanbero/score_rules/default.json", "{'kills':{},'mining':{},'logging':{'points':3},'fishing':{}}");
        Boot boot = allowed(world);
        // The select spends the first-join choice and the grant adds one back, giving 1 available
        // and 1 selected.
        run(boot, "/augment select 1");
        run(boot, "/augment admin grant Dev 1");
        BlockPos pos = new BlockPos(0, 64, 0);
        boot.server.m_129783_().setBlock(pos, Blocks.f_49999_.m_49966_());
        boot.dev.breakBlock(pos);
        boot.tick(1);
        List<String> before = run(boot, "/augment admin list Dev");
        assertEquals("Dev: 1 choice(s) available, 1 selected, progress 3/10", before.get(0));
        boot.stop();
        boot = Boot.start(world);
        // After restart the whole admin list, pending offer included, must match what was saved.
        assertEquals(before, run(boot, "/augment admin list Dev"));
        // Dev still has a choice on rejoin, so the available notice is sent again.
        assertTrue(chat(boot.dev).contains("You have 1 augment choice(s) available. Press U to choose."));
        boot.stop();
    }

    /** A first join in an allowed world gives initialChoices opportunities, an offer of one rarity and the available message. */
    @Test
    void firstJoinInAllowedWorld() {
        // Four augments of each rarity, so either rarity can fill a three-card offer.
        for (int i = 0; i < 4; i++) {
            data(world, "test/augments/silver" + i + ".json", "{'rarity':'silver'}");
            data(world, "test/augments/gold" + i + ".json", "{'rarity':'gold'}");
        }
        Boot boot = allowed(world);
        ServerPlayer alex = boot.join("Alex");
        // The notice is Alex's only chat line on his first join.
        assertEquals(List.of("You have 1 augment choice(s) available. Press U to choose."), chat(alex));
        String offer = run(boot, "/augment admin list Alex").get(2);
        // The back-reference makes all three offer ids use the rarity of the first one.
        assertTrue(offer.matches("Pending offer: \\[test:(silver|gold)\\d, test:\\1\\d, test:\\1\\d]"), offer);
        boot.stop();
    }
}
