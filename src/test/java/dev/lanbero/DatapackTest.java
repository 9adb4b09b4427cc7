/*
 * Loads augment definitions, score rules and summon profiles from datapack files written into a
 * temporary world, and checks the result in game. Each test writes its files before booting the
 * host with TestWorld.allowed. Some tests then rewrite them and run /reload to check that online
 * players are brought up to date. Log output is captured around the boot or reload to check which
 * bad files were reported and skipped. Offers, chat lines, attributes and sync packets show what
 * was accepted.
 */
package dev.lanbero;

import static dev.lanbero.TestWorld.allowed;
import static dev.lanbero.TestWorld.data;
import static dev.lanbero.TestWorld.log;
import static dev.lanbero.TestWorld.run;
import static dev.lanbero.TestWorld.suggested;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.client.augment.AugmentClientCatalog;
import dev.lanbero.network.packet.SyncAugmentStatePacket;

import host.Boot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Augment definitions, /reload, score rules and summon profiles from datapacks. */
class DatapackTest {
    @TempDir Path world;

    /** A definition with every field becomes an augment that offers, applies and stacks as written. */
    @Test
    void definitionWithEveryField() {
        data(world, "test/augments/base.json", "{'name':'Base'}");
        data(world, "test/augments/never.json", "{'name':'Never','weight':0}");
        data(world, "test/augments/full.json", """
            {'enabled':true,'rarity':'gold','weight':5,'max_stacks':2,'icon':'minecraft:diamond','name':'Full','description':'Every field',
             'requires_mods':['lanbero'],'prerequisites':['test:base'],'inherit_builtin':false,
             'attributes':[{'attribute':'minecraft:generic.max_health','amount':4,'operation':'addition'}],
             'functions':[{'event':'acquire','function':'test:reward'}],
             'rules':[{'id':'shield','event':'acquire','actions':[{'type':'absorption','target':'self','amount':3}]}]}""");
        // Runs as the acquiring player, so @s grants that player one more choice on each acquire.
        data(world, "test/functions/reward.mcfunction", "augment admin grant @s 1\n");
        Boot boot = allowed(world);
        // Only Base can be offered: Full lacks its prerequisite and Never has no weight.
        assertEquals(List.of("Choose an augment:", "[1] Base (Silver)", "  augment.test.base.description"), run(boot, "/augment offer"));
        run(boot, "/augment select 1");
        run(boot, "/augment admin grant Dev 1");
        // Owning Base satisfies Full's prerequisite, and Never's zero weight still keeps it out of
        // the offer.
        assertEquals(List.of("Choose an augment:", "[1] Full (Gold)", "  Every field"), run(boot, "/augment offer"));
        run(boot, "/augment select 1");
        LivingEntity dev = boot.dev;
        // Acquiring Full applies its +4 attribute and, through its rule, an amount of 3.
        assertEquals(24, dev.m_21051_(Attributes.f_22276_).getValue());
        assertEquals(3, dev.m_6103_());
        // The acquire function granted a choice, which offers Full again up to its two stacks.
        assertEquals(List.of("Augment selected: Full"), run(boot, "/augment select 1").subList(1, 2));
        // The second stack adds another 4, from 24 to 28.
        assertEquals(28, dev.m_21051_(Attributes.f_22276_).getValue());
        // Two stacks reach max_stacks of 2, so even an admin add is refused.
        assertEquals(List.of("Augment is already at its maximum stack: test:full"), run(boot, "/augment admin add Dev test:full"));
        // A tick lets the catalogue reach the client, where the icon resolves to the diamond item.
        boot.tick(1);
        assertEquals(Items.DIAMOND, AugmentClientCatalog.get(new ResourceLocation("test:full")).orElseThrow().icon().m_41720_());
        boot.stop();
    }

    /** Bad definitions are logged and skipped, the 257th valid one is cut, and a missing required mod disables one. */
    @Test
    void badDefinitionsAreSkippedAndTheRestLoad() {
        data(world, "test/augments/a_unknown_field.json", "{'colour':'red'}");
        data(world, "test/augments/a_bad_id.json", "{'icon':'minecraft:no_such_item'}");
        data(world, "test/augments/a_out_of_range.json", "{'max_stacks':0}");
        data(world, "test/augments/a_needs_mod.json", "{'requires_mods':['absent_mod']}");
        // With a_needs_mod, which is valid though disabled, these 256 make 257 valid definitions.
        // Ids are taken in sorted order, so n255 is the 257th and is cut.
        for (int i = 0; i < 256; i++) data(world, String.format("test/augments/n%03d.json", i), "{}");
        // A one-element array lets the lambda passed to log store the host.
        Boot[] boot = new Boot[1];
        String log = log(() -> boot[0] = allowed(world));
        assertTrue(log.contains("Invalid augment definition test:a_unknown_field: Unknown field: colour"), log);
        assertTrue(log.contains("Invalid augment definition test:a_bad_id: Unknown icon minecraft:no_such_item"), log);
        assertTrue(log.contains("Invalid augment definition test:a_out_of_range: Invalid max_stacks"), log);
        assertTrue(log.contains("Invalid augment definition test:n255: Maximum 256 augments"), log);
        List<String> ids = suggested(boot[0]);
        assertEquals(256, ids.size());
        // The disabled definition still registers, so its id is suggested even though add refuses
        // it below.
        assertEquals(List.of("test:a_needs_mod", "test:n000"), ids.subList(0, 2));
        assertEquals("test:n254", ids.get(255));
        assertEquals(List.of("Unknown or unavailable augment id: test:a_needs_mod"), run(boot[0], "/augment admin add Dev test:a_needs_mod"));
        boot[0].stop();
    }

    /** A /reload rebuilds modifiers, retires an unregistered legacy augment with a refund, replaces a stale offer and resends state. */
    @Test
    void reloadReconcilesOnlinePlayers() {
        // lanbero:scope exists only until the reload deletes it, making it a retired augment.
        data(world, "lanbero/augments/scope.json", "{'name':'Scope'}");
        data(world, "test/augments/sturdy.json", "{'attributes':[{'attribute':'minecraft:generic.max_health','amount':2,'operation':'addition'}]}");
        data(world, "test/augments/offered.json", "{}");
        Boot boot = allowed(world);
        ServerPlayer alex = boot.join("Alex");
        run(boot, "/augment admin add Alex lanbero:scope");
        run(boot, "/augment admin add Alex test:sturdy");
        // Alex's first-join offer is built from the single offerable augment.
        assertEquals(List.of("Pending offer: [test:offered]"), run(boot, "/augment admin list Alex").subList(3, 4));
        data(world, "lanbero/augments/scope.json", null);
        data(world, "test/augments/sturdy.json", "{'attributes':[{'attribute':'minecraft:generic.max_health','amount':6,'operation':'addition'}]}");
        data(world, "test/augments/offered.json", "{'requires_mods':['absent_mod']}");
        data(world, "test/augments/fresh.json", "{}");
        run(boot, "/reload");
        // The reload rebuilds sturdy's modifier with the new amount of 6 instead of keeping the
        // old 2.
        assertEquals(26, alex.m_21051_(Attributes.f_22276_).getValue());
        SyncAugmentStatePacket state = (SyncAugmentStatePacket) alex.f_8906_.received.stream().filter(SyncAugmentStatePacket.class::isInstance).reduce((a, b) -> b).orElseThrow();
        // test:offered now needs an absent mod, so the stale offer is replaced with the only other
        // available augment.
        assertEquals(List.of(new ResourceLocation("test:fresh")), state.choices());
        assertEquals(List.of(new SyncAugmentStatePacket.OwnedEntry(new ResourceLocation("test:sturdy"), 1)), state.owned());
        // Alex had one first-join choice, and retiring scope refunded one more.
        assertEquals(2, state.opportunities());
        boot.stop();
    }

    /** The bundled rules score logs, a datapack override replaces them, an invalid override keeps the previous ones. */
    @Test
    void scoreRulesFromBundledFileAndOverride() {
        Boot boot = allowed(world);
        // Under the bundled rules, ten logs earn one point of progress.
        breakLogs(boot, 10);
        assertEquals("Dev: 1 choice(s) available, 0 selected, progress 1/10", run(boot, "/augment admin list Dev").get(0));
        data(world, "lanbero/score_rules/default.json", "{'kills':{},'mining':{},'logging':{'points':4},'fishing':{}}");
        run(boot, "/reload");
        breakLogs(boot, 1);
        // The override gives 4 points per log: 1 plus 4 is 5.
        assertEquals("Dev: 1 choice(s) available, 0 selected, progress 5/10", run(boot, "/augment admin list Dev").get(0));
        data(world, "lanbero/score_rules/default.json", "{'kills':{},'mining':{},'logging':{'points':-1},'fishing':{}}");
        String log = log(() -> run(boot, "/reload"));
        assertTrue(log.contains("Invalid lanbero:default score rules"), log);
        breakLogs(boot, 1);
        // The negative override is rejected and the previous 4 points stay: 5 plus 4 is 9.
        assertEquals("Dev: 1 choice(s) available, 0 selected, progress 9/10", run(boot, "/augment admin list Dev").get(0));
        boot.stop();
    }

    private static void breakLogs(Boot boot, int count) {
        // Places the block at each position in a row and has Dev break it. One tick after the loop
        // lets the break events count toward progress.
        for (int i = 0; i < count; i++) {
            BlockPos pos = new BlockPos(i, 64, 5);
            boot.server.m_129783_().setBlock(pos, Blocks.f_49999_.m_49966_());
            boot.dev.breakBlock(pos);
        }
        boot.tick(1);
    }

    /** A profile from a datapack summons its mob when an augment's rule names it; a bad profile is logged and skipped. */
    @Test
    void summonProfilesFromDatapacks() {
        data(world, "test/augment_summons/guard.json", "{'entity':'minecraft:wolf','name':'Guard','health':30}");
        // The pig profile is rejected at load, so the bad rule has nothing to summon.
        data(world, "test/augment_summons/bad.json", "{'entity':'minecraft:pig'}");
        data(world, "test/augments/pack.json", """
            {'rules':[{'id':'guard','event':'acquire','actions':[{'type':'summon','profile':'test:guard'}]},
                      {'id':'bad','event':'acquire','actions':[{'type':'summon','profile':'test:bad'}]}]}""");
        Boot[] boot = new Boot[1];
        String log = log(() -> boot[0] = allowed(world));
        assertTrue(log.contains("Invalid summon test:bad: Unsupported summon entity minecraft:pig"), log);
        run(boot[0], "/augment admin add Dev test:pack");
        // Collects living entities within 4 blocks of Dev, other than Dev. Only the guard rule can
        // have added one.
        List<Entity> summoned = boot[0].server.m_129783_().m_6443_(LivingEntity.class, boot[0].dev.m_20191_().m_82400_(4), e -> e != boot[0].dev).stream().map(Entity.class::cast).toList();
        assertEquals(1, summoned.size());
        assertEquals("Guard", summoned.get(0).getName());
        assertEquals(30, ((LivingEntity) summoned.get(0)).m_21223_());
        boot[0].stop();
    }
}
