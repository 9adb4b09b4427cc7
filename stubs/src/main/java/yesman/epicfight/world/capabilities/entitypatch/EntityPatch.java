// Stand-in for Epic Fight's EntityPatch: the mod's data attached to an entity.
package yesman.epicfight.world.capabilities.entitypatch;

public class EntityPatch {
}
