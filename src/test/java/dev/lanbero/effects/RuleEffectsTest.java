/*
 * Writes one datapack of rule-driven augments in start and checks each rule feature through real
 * hits, hurts, kills and ticks on Dev. The features are conditions with their all, any and not
 * combinations, damage changes, heals, effects, absorption, per-entity state with expiry, tick
 * cooldown and chance, and area actions with their limit and budget. It also checks that too-deep
 * nesting and misused or mod-bound actions are rejected at load. rules() wraps each rule list in
 * an augment of two max stacks, and nest() builds nested if actions; the tests share the world,
 * and reset puts Dev back after each.
 */
package dev.lanbero.effects;

import dev.lanbero.TestWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Boot;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Datapack rules on every event, with their conditions, actions, cooldown, chance, budget and limits. */
class RuleEffectsTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() {
        // Map.of takes at most ten pairs, so the last four augments go in with put.
        Map<String, String> files = new HashMap<>(Map.of(
            "tags/damage_type/melee.json", "{'values':['minecraft:player_attack']}",
            "tags/entity_types/undead.json", "{'values':['minecraft:zombie','minecraft:husk']}",
            "augments/brute.json", rules("""
                {'id':'double','event':'before_hit','conditions':[{'type':'all','conditions':[{'type':'damage_tag','tag':'t:melee'},
                  {'type':'entity_type','target':'victim','entity':'minecraft:zombie'}]}],'actions':[{'type':'modify_damage','multiplier':2,'add':1}]},
                {'id':'guard','event':'before_hurt','conditions':[{'type':'entity_tag','target':'attacker','tag':'t:undead'}],'actions':[{'type':'modify_damage','multiplier':0.5}]},
                {'id':'thorns','event':'hurt','conditions':[{'type':'damage','max':3}],'actions':[{'type':'damage','target':'attacker','amount':{'damage_factor':1}}]}"""),
            "augments/hunter.json", rules("""
                {'id':'mark','event':'hit','conditions':[{'type':'held_item','item':'minecraft:iron_sword'}],'actions':[{'type':'effect','target':'victim','effect':'minecraft:glowing'}]},
                {'id':'feast','event':'hit','conditions':[{'type':'has_effect','target':'victim','effect':'minecraft:glowing'},{'type':'health_fraction','max':0.5}],
                 'actions':[{'type':'heal','amount':{'base':1,'per_stack':1}}]},
                {'id':'trophy','event':'kill','conditions':[{'type':'any','conditions':[{'type':'stacks','min':2},{'type':'not','condition':{'type':'mod_loaded','mod':'lanbero'}}]}],
                 'actions':[{'type':'absorption','amount':4}]}"""),
            "augments/marks.json", rules("""
                {'id':'charge','event':'acquire','actions':[{'type':'state','key':'charges','operation':'set','amount':4}]},
                {'id':'mark','event':'hit','conditions':[{'type':'state','key':'charges','min':1}],
                 'actions':[{'type':'state','key':'charges','amount':-1},{'type':'state','target':'victim','key':'marks','amount':1,'duration_ticks':40}]},
                {'id':'burst','event':'hit','conditions':[{'type':'state','target':'victim','key':'marks','min':2}],'actions':[{'type':'effect','target':'victim','effect':'minecraft:glowing'}]}"""),
            "augments/pulse.json", rules("""
                {'id':'pulse','event':'tick','cooldown_ticks':10,'actions':[{'type':'absorption','amount':1}]},
                {'id':'never','event':'tick','cooldown_ticks':1,'chance':0,'actions':[{'type':'absorption','amount':100}]}"""),
            "augments/blast.json", rules("{'id':'blast','event':'hit','actions':[{'type':'area','target':'victim','radius':3,'limit':8,'actions':["
                + String.join(",", java.util.Collections.nCopies(32, "{'type':'absorption','target':'victim','amount':1}")) + "]}]}"),
            "augments/deep_ok.json", rules("{'id':'deep','event':'hit','actions':[" + nest(4) + "]}"),
            "augments/deep.json", rules("{'id':'deep','event':'hit','actions':[" + nest(5) + "]}")));
        // Nine nested not conditions around a stacks check, which must fail to load.
        files.put("augments/deep_not.json", rules("{'id':'deep','event':'hit','conditions':[" + "{'type':'not','condition':".repeat(9) + "{'type':'stacks'}" + "}".repeat(9) + "],'actions':[{'type':'heal','amount':1}]}"));
        files.put("augments/late.json", rules("{'id':'late','event':'hit','actions':[{'type':'modify_damage','multiplier':2}]}"));
        files.put("augments/stamina.json", rules("{'id':'tired','event':'hit','actions':[{'type':'resource','resource':'epicfight:stamina','amount':-1}]}"));
        boot = EffectsWorld.start(dir, files);
    }

    /** An augment of two stacks with these rules. */
    private static String rules(String rules) { return "{'max_stacks':2,'rules':[" + rules + "]}"; }

    /** An action list nested `levels` deep in `if` actions, around a heal. */
    private static String nest(int levels) {
        // nest(2) gives {'type':'if',…,'actions':[{'type':'if',…,'actions':[heal]}]}; each level's
        // stacks condition holds with one stack, so the heal is reached.
        return "{'type':'if','condition':{'type':'stacks','min':1},'actions':[".repeat(levels) + "{'type':'heal','amount':1}" + "]}".repeat(levels);
    }

    @AfterEach
    void reset() {
        // Zombies from a test stay in the world; only Dev's augments and the values the tests
        // change on Dev are put back.
        boot.command("/augment clear Dev");
        boot.dev.m_21153_(20);
        boot.dev.m_7911_(0);
        boot.dev.m_150109_().m_6836_(0, ItemStack.f_41583_);
    }

    private Monster zombie(double x, double z) { return TestWorld.spawn(boot, EntityType.ZOMBIE, x, z); }

    @Test
    void modifyDamageChangesTheDamageTheHostApplies() {
        boot.command("/augment admin add Dev t:brute");
        Monster zombie = zombie(2, 0);
        Wolf wolf = TestWorld.spawn(boot, EntityType.WOLF, -2, 0);
        boot.dev.attack(zombie);
        boot.dev.attack(wolf);
        // Dev's base hit of 1 on a zombie becomes 1 × 2 + 1 = 3, so 20 → 17; the wolf is not a
        // zombie and takes the plain 1, so 8 → 7.
        assertEquals(17, zombie.m_21223_());
        assertEquals(7, wolf.m_21223_());
        // Half of the zombie's 4 reaches Dev, and the same 2 go back to it.
        boot.dev.m_6469_(zombie.m_269291_().m_269333_(zombie), 4);
        assertEquals(18, boot.dev.m_21223_());
        // thorns fires because the 2 Dev took is within its max of 3, dealing the same 2 back, so
        // 17 → 15.
        assertEquals(15, zombie.m_21223_());
        boot.dev.m_6469_(wolf.m_269291_().m_269333_(wolf), 4);
        // The wolf is not undead, so all 4 reach Dev (18 → 14); 4 is over thorns' max, so the wolf
        // keeps its 7.
        assertEquals(14, boot.dev.m_21223_());
        assertEquals(7, wolf.m_21223_());
    }

    @Test
    void conditionsGateTheActions() {
        boot.command("/augment admin add Dev t:hunter");
        // Each test spawns at its own z so that its zombies stay apart from those left by earlier
        // tests.
        Monster first = zombie(2, 10);
        boot.dev.m_21153_(10);
        boot.dev.attack(first);
        // Without the iron sword in hand, mark does not apply.
        assertFalse(first.m_21023_(MobEffects.GLOWING));
        boot.dev.m_150109_().m_6836_(0, new ItemStack(Items.IRON_SWORD));
        boot.dev.attack(first);
        assertTrue(first.m_21023_(MobEffects.GLOWING));
        // mark runs before feast in the same hit, so feast already sees the glowing; Dev at 10 of
        // 20 is at the 0.5 fraction and heals 1 + 1 per stack = 2.
        assertEquals(12, boot.dev.m_21223_());
        boot.dev.attack(first);
        // At 12 of 20 the fraction is 0.6, over feast's max of 0.5.
        assertEquals(12, boot.dev.m_21223_());
        first.m_21153_(1);
        boot.dev.attack(first);
        // With one stack and lanbero loaded, neither branch of trophy's any holds, so the kill
        // gives nothing.
        assertEquals(0, boot.dev.m_6103_());
        boot.command("/augment admin add Dev t:hunter");
        Monster second = zombie(2, 12);
        second.m_21153_(1);
        boot.dev.attack(second);
        // The second stack meets stacks min 2, and the kill gives 4.
        assertEquals(4, boot.dev.m_6103_());
    }

    @Test
    void stateOnThePlayerAndOnOtherEntitiesWithExpiry() {
        boot.command("/augment admin add Dev t:marks");
        Monster first = zombie(2, 20), second = zombie(2, 22);
        boot.dev.attack(first);
        boot.dev.attack(first);
        // The second hit raises first's marks to 2, and burst, listed after mark, sees that in the
        // same hit.
        assertTrue(first.m_21023_(MobEffects.GLOWING));
        boot.dev.attack(second);
        boot.tick(40);
        // 40 ticks let second's single mark expire, so this hit brings it only back to 1; acquire
        // gave 4 charges, and this is the fourth hit to spend one.
        boot.dev.attack(second);
        assertFalse(second.m_21023_(MobEffects.GLOWING));
        // The four charges are spent: no more marks.
        boot.dev.attack(second);
        assertFalse(second.m_21023_(MobEffects.GLOWING));
    }

    @Test
    void tickCooldownAndChance() {
        boot.command("/augment admin add Dev t:pulse");
        boot.tick(40);
        // A 10-tick cooldown over 40 ticks gives 4 pulses of 1; never's chance of 0 keeps its 100
        // out.
        assertEquals(4, boot.dev.m_6103_());
    }

    @Test
    void areaTakesTheNearestWithinItsLimitAndTheBudgetStopsTheRest() {
        // Ten zombies 0.3 apart starting at x 100, all within 3 of the first.
        List<Monster> zombies = IntStream.range(0, 10).mapToObj(i -> zombie(100 + i * 0.3, 0)).toList();
        // Dev stands beside them to hit the first and is moved back to the origin afterward, where
        // the other tests place their zombies.
        boot.dev.m_7678_(99, 0, 0, 0, 0);
        boot.command("/augment admin add Dev t:blast");
        boot.dev.attack(zombies.get(0));
        boot.dev.m_7678_(0, 0, 0, 0, 0);
        // The limit of 8 takes the eight nearest, zombies 0 to 7, so 8 and 9 stay at 0; the budget
        // runs out after 7 × 32 + 31 = 255 absorption actions, so the eighth gets 31, and Dev, 1
        // from the victim, gets none.
        assertEquals(List.of(32f, 32f, 32f, 32f, 32f, 32f, 32f, 31f, 0f, 0f), zombies.stream().map(Monster::m_6103_).toList());
        assertEquals(0, boot.dev.m_6103_());
    }

    @Test
    void rulesPastTheLimitsOrNamingAnAbsentModFailToLoad() {
        assertEquals(1, boot.command("/augment admin add Dev t:deep_ok"));
        boot.dev.m_21153_(10);
        boot.dev.attack(zombie(2, 30));
        // Four nested if levels load and reach the heal, so 10 → 11.
        assertEquals(11, boot.dev.m_21223_());
        // Each of these fails to load, so adding it returns 0: five nested ifs, nine nested nots,
        // modify_damage on the hit event rather than before_hit, and an epicfight resource in a
        // world without Epic Fight; the id labels a failure.
        for (String id : List.of("deep", "deep_not", "late", "stamina")) assertEquals(0, boot.command("/augment admin add Dev t:" + id), id);
    }
}
