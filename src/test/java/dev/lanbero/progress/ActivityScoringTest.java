package dev.lanbero.progress;

import static dev.lanbero.progress.ScoringWorld.*;

import dev.lanbero.TestWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Boot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import ht.treechop.api.ChopEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mining and logging, fishing, TreeChop's fell events and the calendar, on a datapack's score rules. */
class ActivityScoringTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerLevel level;
    static long anchor;
    static int next;

    @BeforeAll
    static void start() throws Exception {
        write(dir.resolve("datapacks/t/data/lanbero/score_rules/default.json"), """
            {"kills": {}, "logging": {},
             "mining": {"rules": [{"block": "minecraft:diamond_ore", "points": 20}]},
             "fishing": {"rarity": {"rare": 4}}}""");
        boot = allowed(dir, "initialKillGoal = 1000\nperiodDays = 1\nperiodChoices = 2\n", "treechop");
        level = boot.server.m_129783_();
        // The calendar anchored at the decision, in the tick just run.
        anchor = level.m_46468_() - 1;
    }

    /** A block of the world at a new position. */
    static BlockPos put(Block block) {
        BlockPos pos = new BlockPos(next++, 64, 0);
        level.setBlock(pos, block.m_49966_());
        return pos;
    }

    @Test
    void breakingOresAndALogScoresAtTheEndOfTheTick() {
        ServerPlayer dev = boot.dev;
        long before = cents(dev);
        for (Block block : List.of(Blocks.COAL_ORE, Blocks.DIAMOND_ORE, Blocks.f_49999_)) assertTrue(dev.breakBlock(put(block)));
        assertEquals(before, cents(dev));
        boot.tick(1);
        // Coal ore: the forge:ores fallback 2 * 0.5; diamond ore: its rule's 20 * 0.5; a log: 0.1.
        assertEquals(before + 1110, cents(dev));
    }

    @Test
    void placedUnchangedAndNonSurvivalBreaksScoreNothing() {
        ServerPlayer miner = boot.join("Miner");
        BlockPos placed = new BlockPos(next++, 64, 0);
        assertTrue(miner.placeBlock(placed, Blocks.COAL_ORE.m_49966_()));
        miner.breakBlock(placed);
        // The world puts one block back before the tick ends and turns a broken log into another log.
        BlockPos restored = put(Blocks.COAL_ORE), swapped = put(Blocks.f_49999_);
        miner.breakBlock(restored);
        level.setBlock(restored, Blocks.COAL_ORE.m_49966_());
        miner.breakBlock(swapped);
        level.setBlock(swapped, Blocks.BIRCH_LOG.m_49966_());
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            miner.setGameMode(mode);
            miner.breakBlock(put(Blocks.COAL_ORE));
        }
        miner.setGameMode(GameType.SURVIVAL);
        FakePlayer machine = new FakePlayer(level, Boot.profile("Machine"));
        assertTrue(machine.breakBlock(put(Blocks.COAL_ORE)));
        boot.tick(1);
        assertEquals(0, cents(miner));
        assertEquals(0, cents(machine));
        // The placed mark went with the block: a natural ore there later scores.
        level.setBlock(placed, Blocks.COAL_ORE.m_49966_());
        miner.breakBlock(placed);
        boot.tick(1);
        assertEquals(100, cents(miner));
    }

    @Test
    void fishedItemsScoreByKindRarityEnchantmentAndCount() {
        ServerPlayer angler = boot.join("Angler");
        // Fish 1 each, the four treasures 5 each, equipment 3, junk 0.5 each, a rare item its rarity's 4;
        // enchanting raises the iron sword to rare, so it scores max(3, 4) + 2.
        assertTrue(angler.fish(new ArrayList<>(List.of(new ItemStack(Items.COD, 3), new ItemStack(Items.f_42690_), new ItemStack(Items.f_42715_),
            new ItemStack(Items.f_42656_), new ItemStack(Items.f_42450_), new ItemStack(Items.IRON_SWORD).enchant(), new ItemStack(Items.LEATHER_BOOTS),
            new ItemStack(Items.STICK, 2), new ItemStack(Items.GOLDEN_APPLE)))));
        assertEquals(3700, cents(angler));
    }

    @Test
    void aTreeFelledWithTreeChopScoresItsLogs() {
        ServerPlayer feller = boot.join("Feller");
        // Three logs stand; TreeChop already chopped the fourth away before the fell.
        List<BlockPos> tree = List.of(put(Blocks.f_49999_), put(Blocks.f_49999_), put(Blocks.BIRCH_LOG), put(Blocks.AIR));
        assertTrue(ChopEvent.fell(feller, tree));
        boot.tick(1);
        assertEquals(40, cents(feller));
    }

    @Test
    void everyPeriodOfWorldTimeGrantsTheConfiguredChoices() {
        ServerPlayer dev = boot.dev;
        int before = data(dev).getSelectionOpportunities();
        level.setDayTime(anchor + 24000 - 100);
        boot.tick(20);
        assertEquals(before, data(dev).getSelectionOpportunities());
        level.setDayTime(anchor + 3 * 24000 + 50);
        boot.tick(20);
        assertEquals(before + 6, data(dev).getSelectionOpportunities());
        assertEquals("A new period brings 6 augment choice(s)! " + (before + 6) + " available.", TestWorld.last(dev));
        // Set back three periods, the clock grants nothing; the next period counts from the last award.
        level.setDayTime(anchor + 100);
        boot.tick(20);
        assertEquals(before + 6, data(dev).getSelectionOpportunities());
        level.setDayTime(anchor + 4 * 24000);
        boot.tick(20);
        assertEquals(before + 8, data(dev).getSelectionOpportunities());
    }
}
