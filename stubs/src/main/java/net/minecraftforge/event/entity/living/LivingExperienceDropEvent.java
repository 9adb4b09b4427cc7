// Stand-in for Forge's LivingExperienceDropEvent: posted before a dead entity drops experience; canceled, it drops none.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    public LivingExperienceDropEvent(LivingEntity entity) { super(entity); }
}
