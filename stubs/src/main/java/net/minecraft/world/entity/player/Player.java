// Stand-in for Minecraft's Player: a profile, an inventory and the player tick events.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) { super(EntityType.PLAYER, level); this.profile = profile; }

    public GameProfile m_36316_() { return profile; }
    /** A player's id is its profile's, so its saved data finds it again after a restart. */
    @Override public UUID m_20148_() { return profile.getId(); }
    public Inventory m_150109_() { return inventory; }
    public abstract boolean m_7500_();
    public boolean m_7099_(Player other) { return true; }
    /**
     * The main hand here is always slot 0, whereas in Minecraft it is the player's selected hotbar
     * slot.
     */
    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(0) : super.m_21120_(hand); }
    @Override public String getName() { return profile.getName(); }

    @Override public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
