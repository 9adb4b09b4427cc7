// Stand-in for Epic Fight's capability lookup: one PlayerPatch per player.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class EpicFightCapabilities {
    private static final Map<Entity, PlayerPatch> PATCHES = new WeakHashMap<>();

    private EpicFightCapabilities() {}

    public static <T extends EntityPatch> T getEntityPatch(Entity entity, Class<T> type) {
        // Only players get a patch in this stub, while Epic Fight patches other mobs too.
        EntityPatch patch = entity instanceof Player ? PATCHES.computeIfAbsent(entity, e -> new PlayerPatch()) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
