/*
 * Boots a world with the Epic Fight mod loaded and an augment whose rules spend stamina on hits
 * and multiply it on hurt. It then reads the player's stamina through Epic Fight's PlayerPatch.
 */
package dev.lanbero.effects;

import dev.lanbero.TestWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Boot;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** With Epic Fight loaded, rules read and change the player's stamina within its maximum. */
class EpicFightStaminaTest {
    @Test
    void rulesReadAndChangeStamina(@TempDir Path dir) {
        Boot boot = EffectsWorld.start(dir, Map.of("augments/second_wind.json", """
            {'requires_mods':['epicfight'],'rules':[
             {'id':'spend','event':'hit','conditions':[{'type':'resource','resource':'epicfight:stamina','min':4},{'type':'mod_loaded','mod':'epicfight'}],
              'actions':[{'type':'resource','resource':'epicfight:stamina','amount':-4}]},
             {'id':'refill','event':'hurt','actions':[{'type':'resource','resource':'epicfight:stamina','operation':'multiply','amount':10}]}]}"""), "epicfight");
        PlayerPatch patch = EpicFightCapabilities.getEntityPatch(boot.dev, PlayerPatch.class);
        // The add succeeds because the augment's requires_mods entry is met in this world.
        assertEquals(1, boot.command("/augment admin add Dev t:second_wind"));
        var zombie = TestWorld.spawn(boot, EntityType.ZOMBIE, 2, 0);
        for (int i = 0; i < 4; i++) boot.dev.attack(zombie);
        // Each hit spends 4 only while at least 4 is left, so spending stops once stamina drops
        // below 4, here at 3.
        assertEquals(3, patch.getStamina());
        boot.dev.m_6469_(zombie.m_269291_().m_269333_(zombie), 1);
        // Multiplying by 10 would pass the maximum, so the value is held at it.
        assertEquals(patch.getMaxStamina(), patch.getStamina());
    }
}
