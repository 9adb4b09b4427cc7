// Stand-in for Epic Fight's PlayerPatch: a player's stamina and its maximum.
package yesman.epicfight.world.capabilities.entitypatch.player;

import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public class PlayerPatch extends EntityPatch {
    private float stamina = 15, maxStamina = 15;

    public float getStamina() { return stamina; }
    public float getMaxStamina() { return maxStamina; }
    public void setStamina(float value) { stamina = value; }
}
