/*
 * Boots a world with killRewards off and drives each activity in turn: a kill, breaking an ore and
 * a log, and fishing 64 cod. After one tick it checks that neither progress nor choices moved. The
 * boot and its folder belong to this one test.
 */
package dev.lanbero.progress;

import static dev.lanbero.progress.ScoringWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Boot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The administrator turns killRewards off in the config and no activity scores (the goals' settings are in KillScoringTest). */
class ScoringSettingsTest {
    @Test
    void killRewardsOffStopsEveryKindOfScoring(@TempDir Path dir) throws Exception {
        Boot boot = allowed(dir, "killRewards = false\n");
        ServerPlayer dev = boot.dev;
        // The choices are read first because the boot may grant some; the test only demands that
        // the count does not change.
        int choices = data(dev).getSelectionOpportunities();
        Monster zombie = spawn(boot, EntityType.ZOMBIE);
        hit(dev, zombie, 1000);
        assertTrue(zombie.m_213877_());
        BlockPos ore = new BlockPos(0, 64, 0), log = new BlockPos(1, 64, 0);
        boot.server.m_129783_().setBlock(ore, Blocks.COAL_ORE.m_49966_());
        boot.server.m_129783_().setBlock(log, Blocks.f_49999_.m_49966_());
        assertTrue(dev.breakBlock(ore) && dev.breakBlock(log));
        assertTrue(dev.fish(new ArrayList<>(List.of(new ItemStack(Items.COD, 64)))));
        // Block breaks settle at the end of a tick, so this tick is needed before the ore and log
        // could have scored.
        boot.tick(1);
        assertEquals(0, cents(dev));
        assertEquals(choices, data(dev).getSelectionOpportunities());
    }
}
