/*
 * Boots a world whose one augment binds datapack functions to the acquire, tick, hit, kill and
 * hurt events, plus a rule that runs a function on hits. Each written function only runs say with
 * its own word, so counting Dev's chat lines shows which functions ran and as whom. Lines starting
 * "[Dev]" ran as the player, and lines starting "[Zed]" ran as the named zombie. Standard error is
 * captured meanwhile so that the warning for the function that does not exist can be counted.
 */
package dev.lanbero.effects;

import dev.lanbero.TestWorld;
import static dev.lanbero.effects.EffectsWorld.said;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Boot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An augment's function hooks (and a rule's function action) run datapack functions as the player or the victim. */
class FunctionHooksTest {
    @Test
    void hooksRunTheirFunctions(@TempDir Path dir) {
        Map<String, String> files = new java.util.HashMap<>(Map.of("augments/hooks.json", """
            {'functions':[{'event':'acquire','function':'t:say/acquire'},{'event':'tick','cooldown_ticks':10,'function':'t:say/tick'},
             {'event':'hit','target':'victim','function':'t:say/hit'},{'event':'kill','target':'victim','function':'t:say/kill'},
             {'event':'hurt','function':'t:say/hurt'},{'event':'hit','chance':0,'function':'t:say/never'},{'event':'hit','function':'t:missing'}],
             'rules':[{'id':'echo','event':'hit','actions':[{'type':'function','target':'victim','function':'t:say/echo'}]}]}"""));
        for (String word : new String[] {"acquire", "tick", "hit", "kill", "hurt", "never", "echo"}) files.put("functions/say/" + word + ".mcfunction", "# the hook's line\nsay " + word + "\n");
        Boot boot = EffectsWorld.start(dir, files);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The finally below puts the old stream back even when a step throws.
        System.setErr(new PrintStream(log, true));
        try {
            boot.command("/augment admin add Dev t:hooks");
            // 40 ticks with a 10-tick cooldown give the four tick lines checked below.
            boot.tick(40);
            Monster zed = TestWorld.spawn(boot, EntityType.ZOMBIE, 2, 0);
            zed.m_6593_(Component.m_237113_("Zed"));
            boot.dev.attack(zed);
            // At 1 health the second attack kills Zed, so hit and echo fire twice and kill fires
            // once.
            zed.m_21153_(1);
            boot.dev.attack(zed);
            boot.dev.m_6469_(zed.m_269291_().m_269333_(zed), 2);
        } finally { System.setErr(err); }
        assertEquals(1, said(boot.dev, "[Dev] acquire"));
        assertEquals(4, said(boot.dev, "[Dev] tick"));
        assertEquals(2, said(boot.dev, "[Zed] hit"));
        assertEquals(1, said(boot.dev, "[Zed] kill"));
        assertEquals(2, said(boot.dev, "[Zed] echo"));
        assertEquals(1, said(boot.dev, "[Dev] hurt"));
        assertEquals(0, said(boot.dev, "[Dev] never") + said(boot.dev, "[Zed] never"));
        // The missing function is reported exactly once although both hits fire its hook; the
        // whole log serves as the failure message.
        assertEquals(1, log.toString().split("Augment function missing: t:missing", -1).length - 1, log.toString());
    }
}
