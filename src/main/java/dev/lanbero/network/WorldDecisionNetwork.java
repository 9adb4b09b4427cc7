/*
 * A separate channel carries the world-level augment decision. The server sends each player the
 * saved decision and whether they count as an administrator, and a client sends back an allow or
 * deny choice that AugmentWorldPolicy applies for the sender. Both messages are registered during
 * common setup on the mod bus, inside enqueueWork.
 */
package dev.lanbero.network;

import dev.lanbero.client.augment.WorldDecisionClient;
import dev.lanbero.system.augment.AugmentSavedData;
import dev.lanbero.system.augment.AugmentWorldPolicy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "lanbero", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WorldDecisionNetwork {
    /**
     * Versioned independently of the augments channel, so both sides must report exactly "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("lanbero", "world_decision"))
        .networkProtocolVersion(() -> "1")
        .clientAcceptedVersions("1"::equals)
        .serverAcceptedVersions("1"::equals)
        .simpleChannel();

    public record State(int decision, boolean administrator) {}
    public record Choose(boolean allow) {}

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // The decoder reads the int and then the boolean, in the order the encoder writes
            // them. Changing one without the other misreads the buffer.
            CHANNEL.messageBuilder(State.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((message, buf) -> {
                    buf.m_130130_(message.decision());
                    buf.writeBoolean(message.administrator());
                })
                .decoder(buf -> new State(buf.m_130242_(), buf.readBoolean()))
                .consumerMainThread((message, context) -> {
                    // The double lambda keeps WorldDecisionClient from being loaded unless the
                    // code is running on the client dist.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WorldDecisionClient.receive(message));
                    context.get().setPacketHandled(true);
                })
                .add();
            CHANNEL.messageBuilder(Choose.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buf) -> buf.writeBoolean(message.allow()))
                .decoder(buf -> new Choose(buf.readBoolean()))
                .consumerMainThread((message, context) -> {
                    // getSender is null when no server player sent the packet, and such messages
                    // are marked handled and dropped.
                    ServerPlayer player = context.get().getSender();
                    if (player != null) AugmentWorldPolicy.choose(player, message.allow());
                    context.get().setPacketHandled(true);
                })
                .add();
        });
    }

    public static void send(ServerPlayer player) {
        // Same guard as AugmentNetwork.sendState: fake players and players without a connection get nothing.
        if (player.f_8906_ == null || player instanceof FakePlayer) return;
        // The decision is read from the level's saved data and administrator status is computed at
        // send time, so a later change reaches the client only on another send.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new State(
            AugmentSavedData.get(player.m_284548_()).worldDecision(),
            AugmentWorldPolicy.administrator(player)));
    }

    public static void choose(boolean allow) {
        CHANNEL.sendToServer(new Choose(allow));
    }
}
