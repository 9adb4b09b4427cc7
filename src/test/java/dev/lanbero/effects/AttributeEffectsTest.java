/*
 * Writes a pack of three augments with attribute modifiers and, through admin commands on Dev,
 * checks how their values add up per stack. It also checks that they stay applied, with the health
 * they raised, across /reload, and that they come off on remove, clear, refund and in a saved
 * world marked denied. The first two tests share one world and each ends with Dev holding no
 * augments; the third boots and restarts a world of its own.
 */
package dev.lanbero.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Boot;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An owned augment's attribute modifiers, times its stacks, kept with the health they give over a reload, and their removal. */
class AttributeEffectsTest {
    private static final Map<String, String> PACK = Map.of(
        "augments/tough.json", """
            {'max_stacks':2,'attributes':[{'attribute':'minecraft:generic.max_health','amount':4,'operation':'addition'},
             {'attribute':'minecraft:generic.attack_damage','amount':0.5,'operation':'multiply_base'}]}""",
        "augments/hale.json", "{'attributes':[{'attribute':'minecraft:generic.max_health','amount':2,'operation':'addition'}]}",
        "augments/frail.json", "{'attributes':[{'attribute':'minecraft:generic.max_health','amount':-6,'operation':'addition'}]}");
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() { boot = EffectsWorld.start(dir, PACK); }

    private static double damage() { return boot.dev.m_21051_(Attributes.ATTACK_DAMAGE).getValue(); }

    @Test
    void modifiersApplyTimesTheStacksAndGoOnRemoval() {
        boot.command("/augment admin add Dev t:tough");
        boot.command("/augment admin add Dev t:tough");
        // tough allows two stacks, so a third add fails with 0.
        assertEquals(0, boot.command("/augment admin add Dev t:tough"));
        // Two stacks of tough add 4 each to the base 20, so 20 + 8 = 28; the damage is the base 1
        // with two multiply_base steps of 0.5, so 1 × (1 + 0.5 + 0.5) = 2.
        assertEquals(28, boot.dev.m_21233_());
        assertEquals(2, damage());
        boot.command("/augment admin add Dev t:hale");
        // The 30 set here is only reachable with hale's extra 2, so finding it again after /reload
        // shows it survived the reload.
        boot.dev.m_5634_(30);
        boot.command("/reload");
        assertEquals(30, boot.dev.m_21223_());
        boot.command("/augment admin remove Dev t:hale");
        boot.command("/augment admin remove Dev t:tough");
        // One remove of tough takes both of its stacks, bringing the values back to 20 and 1.
        assertEquals(20, boot.dev.m_21233_());
        assertEquals(1, damage());
    }

    @Test
    void clearAndRefundTakeThemOffAndHealthIsClamped() {
        boot.command("/augment admin add Dev t:tough");
        boot.command("/augment clear Dev");
        assertEquals(20, boot.dev.m_21233_());
        boot.command("/augment admin add Dev t:tough");
        boot.command("/augment admin refund Dev");
        assertEquals(20, boot.dev.m_21233_());
        boot.command("/augment admin add Dev t:frail");
        // frail's −6 takes the maximum from 20 to 14, and current health is clamped down to match.
        assertEquals(14, boot.dev.m_21233_());
        assertEquals(14, boot.dev.m_21223_());
        boot.command("/augment clear Dev");
    }

    @Test
    void aDeniedWorldTakesThemOff(@TempDir Path world) throws Exception {
        Boot first = EffectsWorld.start(world, PACK);
        first.command("/augment admin add Dev t:tough");
        // Stopping saves the world, so its data file can be edited before the next start reads it.
        first.stop();
        // The saved world comes back denied, as a world decided No does.
        Path file = world.resolve("data/lanbero_augments.dat");
        CompoundTag saved = NbtIo.read(file);
        saved.m_128469_("data").m_128405_("WorldDecision", 2);
        NbtIo.write(saved, file);
        Boot again = Boot.start(world);
        again.tick(1);
        assertEquals(20, again.dev.m_21233_());
    }
}
