/*
 * For each summon profile, writes a profile file and an augment that summons it on acquire and
 * gives 1 absorption on kill, plus a sniper augment that fires a projectile at hit victims. It
 * then checks summon behaviour in one shared world. Summons carry their profile's name as their
 * custom name, which is how named finds them. Each test works in its own x range (0, 1000, 2000
 * and 3000) so that zombies left by one stay away from the next, and reset clears Dev's augments
 * so their summons go.
 */
package dev.lanbero.effects;

import dev.lanbero.TestWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Boot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Summons spawned by a rule follow and fight for their owner, by mode, and leave with it. */
class SummonTest {
    @TempDir static Path dir;
    static Boot boot;
    /**
     * Entities whose drops event reaches the listener; it is static, so it gathers across all
     * tests.
     */
    static final List<Entity> dropped = new ArrayList<>();

    @BeforeAll
    static void start() {
        Map<String, String> files = new HashMap<>();
        Map.of("guard", "'entity':'minecraft:iron_golem','speed':3,'damage':6,'attack_interval':10,'lifetime_ticks':2000",
               "watch", "'entity':'minecraft:snow_golem','mode':'turret','damage':0,'attack_range':32,'lifetime_ticks':2000",
               "archer", "'entity':'minecraft:skeleton','mode':'ranged','damage':3,'attack_range':5",
               "turret", "'entity':'minecraft:snow_golem','mode':'turret','damage':3,'attack_range':8",
               "bomb", "'entity':'minecraft:zombie','mode':'bomber','damage':5",
               "brief", "'entity':'minecraft:wolf','lifetime_ticks':20").forEach((name, profile) -> {
            // The profile's name is the map key, which named() later searches for.
            files.put("augment_summons/" + name + ".json", "{'name':'" + name + "'," + profile + "}");
            files.put("augments/" + name + ".json", "{'max_stacks':2,'rules':[{'id':'call','event':'acquire','actions':[{'type':'summon','profile':'t:" + name + "'}]},"
                + "{'id':'credit','event':'kill','actions':[{'type':'absorption','amount':1}]}]}");
        });
        files.put("augments/sniper.json", "{'rules':[{'id':'shot','event':'hit','actions':[{'type':'projectile','target':'victim','amount':4}]}]}");
        boot = EffectsWorld.start(dir, files);
        // At LOWEST priority with receiveCanceled false, the list only gets drops events that no
        // earlier listener cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class, event -> dropped.add(event.getEntity()));
    }

    @AfterEach
    void reset() {
        boot.command("/augment clear Dev");
        // One tick lets the summons of the cleared augments leave, as the removal test expects.
        boot.tick(1);
        boot.dev.m_7911_(0);
        boot.dev.m_21153_(20);
    }

    /** Dev stands at (x, 0, 0) and takes the augment: its summon appears beside Dev. */
    private static Mob summon(String name, double x) {
        boot.dev.m_7678_(x, 0, 0, 0, 0);
        boot.command("/augment admin add Dev t:" + name);
        // The first living entity with that custom name.
        return (Mob) named(name).get(0);
    }

    private static List<Entity> named(String name) {
        // Entities marked removed are skipped, so a summon that has just left no longer counts.
        return StreamSupport.stream(boot.server.m_129783_().m_8583_().spliterator(), false)
            .filter(e -> !e.m_213877_() && e.getCustomName() != null && e.getCustomName().getString().equals(name)).toList();
    }

    private static Monster zombie(double x, double z) { return TestWorld.spawn(boot, EntityType.ZOMBIE, x, z); }

    @Test
    void aSummonFollowsFightsForItsOwnerAndDropsNothing() {
        Mob guard = summon("guard", 0);
        // The guard appears right beside Dev.
        assertEquals(4, guard.m_20280_(boot.dev));
        // A second add of the augment still leaves only one guard.
        boot.command("/augment admin add Dev t:guard");
        assertEquals(1, named("guard").size());
        boot.dev.m_7678_(20, 0, 0, 0, 0);
        boot.tick(40);
        // 40 ticks after Dev moves 20 away, the guard has followed to within the checked bound.
        assertTrue(guard.m_20280_(boot.dev) <= 9);
        Monster zombie = zombie(28, 0);
        boot.tick(80);
        assertFalse(zombie.m_6084_());
        // The guard's kill counts as Dev's for the credit rule, which gives the 1 checked here.
        assertEquals(1, boot.dev.m_6103_());
        assertEquals(20, boot.dev.m_21223_());
        guard.m_6469_(guard.m_269291_().generic(), 1000);
        // Only the zombie's drops reached the listener; the guard killed just above dropped
        // nothing.
        assertEquals(List.of(zombie), dropped);
    }

    @Test
    void itTargetsTheOwnersTargetThenItsAttackerThenTheNearestEnemy() {
        Mob watch = summon("watch", 1000);
        // near is nearest the turret, target is the one Dev hits, and attacker is the one that
        // hurts Dev.
        Monster near = zombie(1005, 0), target = zombie(1012, 0), attacker = zombie(1009, 0);
        boot.dev.attack(target);
        boot.tick(100);
        boot.dev.m_6469_(attacker.m_269291_().m_269333_(attacker), 1);
        boot.tick(5);
        // Five ticks after both events, the owner's own target wins; each further 100 ticks moves
        // on to the next choice in the order the test name gives.
        assertSame(target, watch.m_5448_());
        boot.tick(100);
        assertSame(attacker, watch.m_5448_());
        boot.tick(100);
        assertSame(near, watch.m_5448_());
        // In turret mode it stays where it appeared, 2 along x from Dev's 1000.
        assertEquals(1002, watch.m_20185_());
    }

    @Test
    void rangedAndTurretShootArrowsThatNeverHurtTheOwnerAndBombersHitAllNear() {
        summon("archer", 2000);
        Monster first = zombie(2006, 0);
        boot.tick(10);
        // The archer, 2 from Dev, is 4 from this zombie, inside its range of 5.
        assertEquals(15, first.m_21223_());

        summon("turret", 2100);
        boot.dev.m_7678_(2104, 0, 0, 0, 0);
        Monster second = zombie(2107, 0);
        boot.tick(10);
        // Dev stands on the line between the turret and the zombie, and both values stay at 20.
        assertEquals(20, boot.dev.m_21223_());
        assertEquals(20, second.m_21223_());
        boot.dev.m_7678_(2104, 0, 5, 0, 0);
        boot.tick(20);
        // With Dev stepped off that line, the zombie is hit.
        assertEquals(15, second.m_21223_());

        Mob bomb = summon("bomb", 2200);
        Monster third = zombie(2204, 0), fourth = zombie(2203, 2), far = zombie(2208, 0);
        boot.tick(5);
        // The bomb at 2202 hurts the two zombies about 2 away but not the one 6 away, nor Dev, and
        // is then removed.
        assertEquals(List.of(15f, 15f, 20f, 20f), List.of(third.m_21223_(), fourth.m_21223_(), far.m_21223_(), boot.dev.m_21223_()));
        assertTrue(bomb.m_213877_());

        boot.dev.m_7678_(2300, 0, 0, 0, 0);
        boot.command("/augment admin add Dev t:sniper");
        Monster fifth = zombie(2304, 0);
        boot.dev.attack(fifth);
        boot.tick(5);
        // fifth takes Dev's hit and then the sniper's projectile.
        assertEquals(12, fifth.m_21223_());
    }

    @Test
    void itIsGoneWhenItsLifetimeEndsItsOwnerLeavesOrLosesTheAugment() {
        summon("brief", 3000);
        boot.tick(15);
        assertEquals(1, named("brief").size());
        boot.tick(10);
        // brief's lifetime of 20 ticks ends between the 15th and the 25th tick.
        assertEquals(0, named("brief").size());

        summon("guard", 3000);
        boot.command("/augment admin remove Dev t:guard");
        boot.tick(1);
        // Removing the augment takes the guard away after one tick.
        assertEquals(0, named("guard").size());

        ServerPlayer alex = boot.join("Alex");
        alex.m_7678_(3100, 0, 0, 0, 0);
        boot.command("/augment admin add Alex t:guard");
        assertEquals(1, named("guard").size());
        boot.server.m_6846_().remove(alex);
        boot.tick(1);
        // Alex leaving the server takes away the guard he summoned.
        assertEquals(0, named("guard").size());
    }
}
