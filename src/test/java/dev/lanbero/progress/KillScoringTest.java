/*
 * Boots one server for every test, with a datapack of three augments and a config that starts at
 * zero choices, a kill goal of 5 and goal growth of 0.5, then checks how kills score toward that
 * goal. The goal test uses the boot's dev player and the others each join their own player, so
 * that their points stay apart. The summoned guard comes from granting the summoner augment by
 * admin command. Points are read in hundredths through ScoringWorld.cents.
 */
package dev.lanbero.progress;

import static dev.lanbero.progress.ScoringWorld.*;

import dev.lanbero.TestWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Boot;

import java.nio.file.Path;
import java.util.List;

import ht.treechop.api.ChopEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kills score by the score rules toward the configured goal; who gets the credit and which mobs count. */
class KillScoringTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() throws Exception {
        // Augments a and b are empty; summoner's one rule summons the t:guard profile, a plain
        // zombie, when the augment is acquired.
        for (String name : List.of("a", "b", "summoner")) write(dir.resolve("datapacks/t/data/t/augments/" + name + ".json"),
            name.equals("summoner") ? "{\"rules\":[{\"id\":\"s\",\"event\":\"acquire\",\"actions\":[{\"type\":\"summon\",\"profile\":\"t:guard\"}]}]}" : "{}");
        write(dir.resolve("datapacks/t/data/t/augment_summons/guard.json"), "{\"entity\":\"minecraft:zombie\"}");
        // Zero initial choices make the choice earned in the goal test the only one. Growth 0.5
        // multiplies the goal by 1.5 each time it is reached.
        boot = allowed(dir, "initialChoices = 0\ninitialKillGoal = 5\nkillGoalGrowth = 0.5\n");
    }

    @Test
    void killingAZombieReachesTheConfiguredGoalAndEarnsAChoice() {
        ServerPlayer dev = boot.dev;
        Monster zombie = spawn(boot, EntityType.ZOMBIE);
        // Max health 100 and armor 10 fix what the kill is worth; the 1000 damage kills it in one
        // hit.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100);
        zombie.m_21051_(Attributes.ARMOR).m_22100_(10);
        assertEquals(5, data(dev).getKillGoal());
        assertTrue(hit(dev, zombie, 1000));
        // 100/20 * (1 + 10/20) = 7.5 rounds to 8 points: goal 5 reached, 3 left, goal 5 * 1.5 rounds to 8.
        assertTrue(zombie.m_213877_());
        assertEquals(1, data(dev).getSelectionOpportunities());
        assertEquals(3, data(dev).getKillProgress());
        assertEquals(8, data(dev).getKillGoal());
        assertEquals(3, data(dev).getPendingOffer().size());
        assertEquals("Earned 1 augment choice(s)! 1 available. Next goal: 8 points.", TestWorld.last(dev));
    }

    @Test
    void enemiesAngryAndTargetingMobsCountButPassiveMobsAndSummonsDoNot() {
        ServerPlayer alice = boot.join("Alice");
        Wolf angry = spawn(boot, EntityType.WOLF);
        // A wolf counts only while angry; this one gets anger time, unlike the calm wolf in the
        // second group.
        angry.setRemainingPersistentAngerTime(200);
        Mob targeting = spawn(boot, EntityType.SNOW_GOLEM);
        targeting.m_6710_(alice);
        for (Mob mob : List.of(spawn(boot, EntityType.SKELETON), angry, targeting)) hit(alice, mob, 1000);
        // Three counted kills add up to 3 points, 300 in hundredths.
        assertEquals(300, cents(alice));

        boot.command("/augment admin add Alice t:summoner");
        // Summons are found by the lanbero:summon key in their persistent data, inside a box
        // around the origin.
        List<Mob> summons = boot.server.m_129783_().m_6443_(Mob.class, new AABB(-5, -5, -5, 5, 5, 5), mob -> mob.getPersistentData().m_128441_("lanbero:summon"));
        assertEquals(1, summons.size());
        IronGolem calmGolem = spawn(boot, EntityType.IRON_GOLEM);
        // Every hit lands, yet the cow, the calm wolf, the calm iron golem and the summoned zombie
        // add nothing, so the total stays at 300.
        for (Mob mob : List.of(spawn(boot, EntityType.COW), spawn(boot, EntityType.WOLF), calmGolem, summons.get(0))) assertTrue(hit(alice, mob, 1000));
        assertTrue(calmGolem.m_213877_());
        assertEquals(300, cents(alice));
    }

    @Test
    void creditGoesToTheKillCreditOrTheLastPlayerToHurtWithinAMinute() {
        ServerPlayer bob = boot.join("Bob");
        // Bob's blow is all absorbed, so only the kill credit names him when the mob dies of something else.
        Monster absorbed = spawn(boot, EntityType.ZOMBIE);
        // The 50 set here soaks up all of Bob's 5 damage, so only the kill credit can name him
        // when the generic 1000 damage kills the mob.
        absorbed.m_7911_(50);
        hit(bob, absorbed, 5);
        absorbed.m_6469_(absorbed.m_269291_().generic(), 1000);
        assertEquals(100, cents(bob));

        // Past the kill credit's 100 ticks, Bob's hit still counts for exactly a minute.
        Monster onTime = spawn(boot, EntityType.ZOMBIE), late = spawn(boot, EntityType.SKELETON);
        hit(bob, onTime, 1);
        hit(bob, late, 1);
        // 1200 ticks are one minute at 20 ticks a second; onTime dies at the end of it and counts,
        // while late dies one tick later and does not.
        boot.tick(1200);
        onTime.m_6469_(onTime.m_269291_().generic(), 1000);
        assertEquals(200, cents(bob));
        boot.tick(1);
        late.m_6469_(late.m_269291_().generic(), 1000);
        // late is dead, so the unchanged 200 shows that the expired hit gave no credit.
        assertTrue(late.m_213877_());
        assertEquals(200, cents(bob));
    }

    @Test
    void withoutTreeChopLoadedItsFellEventsScoreNothing() {
        ServerPlayer carol = boot.join("Carol");
        List<BlockPos> logs = List.of(new BlockPos(0, 60, 0), new BlockPos(0, 61, 0));
        logs.forEach(pos -> boot.server.m_129783_().setBlock(pos, Blocks.f_49999_.m_49966_()));
        // No treechop mod is passed to this boot, so the fell event is accepted but these two logs
        // score nothing.
        assertTrue(ChopEvent.fell(carol, logs));
        boot.tick(1);
        assertEquals(0, cents(carol));
    }
}
