// Stand-in for TreeChop's fell events: a player fells a tree, its logs come down between the two events.
package ht.treechop.api;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ChopEvent extends Event {
    private final Player player;
    private final FellData fellData;

    protected ChopEvent(Player player, FellData fellData) { this.player = player; this.fellData = fellData; }

    public Player getPlayer() { return player; }
    public FellData getFellData() { return fellData; }

    /** Host: the player fells the tree of these logs. */
    public static boolean fell(ServerPlayer player, Collection<BlockPos> logs) {
        FellData data = new FellData(new TreeData(List.copyOf(logs)));
        if (MinecraftForge.EVENT_BUS.post(new BeforeFellEvent(player, data))) return false;
        logs.forEach(pos -> player.m_9236_().setBlock(pos, Blocks.AIR.m_49966_()));
        MinecraftForge.EVENT_BUS.post(new AfterFellEvent(player, data));
        return true;
    }

    @Cancelable
    public static class BeforeFellEvent extends ChopEvent {
        public BeforeFellEvent(Player player, FellData fellData) { super(player, fellData); }
    }

    public static class AfterFellEvent extends ChopEvent {
        public AfterFellEvent(Player player, FellData fellData) { super(player, fellData); }
    }

    public record FellData(TreeData getTree) {}

    public record TreeData(Collection<BlockPos> getLogBlocksOrEmpty) {}
}
