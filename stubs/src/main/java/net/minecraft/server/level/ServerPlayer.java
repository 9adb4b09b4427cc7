// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection, game mode and chat; breaks and places blocks, fishes and attacks as the game does.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private final List<Component> chat = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); f_8924_ = server; }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    /** Goes to this player's chat: recorded, and printed for the player at the local client. */
    @Override public void m_213846_(Component message) {
        chat.add(message);
        if (f_8906_ != null && f_8906_.client != null) System.out.println("chat: " + message.getString());
    }
    @Override protected int permissionLevel() { return f_8924_.getProfilePermissions(m_36316_()); }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public List<Component> chat() { return chat; }
    public void setGameMode(GameType value) { gameMode = value; }

    /** Host: posts BreakEvent, then sets air unless it was canceled. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this))) return false;
        level.setBlock(pos, Blocks.AIR.m_49966_());
        return true;
    }
    /** Host: sets the block, then posts EntityPlaceEvent; a canceled placement is undone. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        BlockState before = level.m_8055_(pos);
        level.setBlock(pos, state);
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level, pos, state), before, this))) return true;
        level.setBlock(pos, before);
        return false;
    }
    /** Host: reels in the drops: posts ItemFishedEvent, then gives them unless it was canceled. */
    public boolean fish(List<ItemStack> drops) {
        if (MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(drops, this))) return false;
        drops.forEach(m_150109_()::add);
        return true;
    }
    /** Host: uses the item held in the hand, as a right click does. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) { return m_21120_(hand).m_41720_().m_7203_(level, this, hand); }
    /** Host: a melee hit with the player's attack damage. */
    public boolean attack(LivingEntity target) {
        return target.m_6469_(m_269291_().m_269075_(this), (float) m_21051_(Attributes.ATTACK_DAMAGE).getValue());
    }
}
