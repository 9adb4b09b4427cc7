/*
 * Defines the augment channel and its five message types. It provides client-side senders for
 * opening, rerolling and selecting, and a server-side sendState that pushes the catalogue when it
 * has changed and then the player's augment state. register must run on both sides in the same
 * order, because the running counter becomes the wire id. sendState keeps a per-player record of
 * the catalogue revision already delivered.
 */
package dev.lanbero.network;

import dev.lanbero.network.packet.RequestAugmentStatePacket;
import dev.lanbero.network.packet.RerollAugmentPacket;
import dev.lanbero.network.packet.SelectAugmentPacket;
import dev.lanbero.network.packet.SyncAugmentCatalogPacket;
import dev.lanbero.network.packet.SyncAugmentStatePacket;
import dev.lanbero.system.augment.AugmentDataLoader;
import dev.lanbero.system.augment.AugmentPlayerData;
import dev.lanbero.system.augment.AugmentSavedData;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AugmentNetwork {

    /**
     * Both accepted-version checks use exact equality, so a client and server with different
     * strings refuse the channel.
     */
    private static final String PROTOCOL = "14";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("lanbero", "augments"))
        .networkProtocolVersion(() -> PROTOCOL)
        .clientAcceptedVersions(PROTOCOL::equals)
        .serverAcceptedVersions(PROTOCOL::equals)
        .simpleChannel();

    private AugmentNetwork() {
    }

    // Per player, the catalogue revision last sent; the catalogue is sent
    // again only when the revision changes. Weak keys: entries go with the player.
    private static final Map<ServerPlayer, Long> CATALOG_SENT =
        new WeakHashMap<>();

    public static void register() {
        // Ids are 0 to 4 in call order: reroll 0, catalogue 1, request 2, select 3, state 4.
        // Inserting or reordering a message shifts every later id, which changes the wire format.
        int id = 0;
        CHANNEL.messageBuilder(RerollAugmentPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(RerollAugmentPacket::encode)
            .decoder(RerollAugmentPacket::decode)
            .consumerMainThread(RerollAugmentPacket::handle)
            .add();
        CHANNEL.messageBuilder(SyncAugmentCatalogPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncAugmentCatalogPacket::encode)
            .decoder(SyncAugmentCatalogPacket::decode)
            .consumerMainThread(SyncAugmentCatalogPacket::handle)
            .add();
        CHANNEL.messageBuilder(RequestAugmentStatePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestAugmentStatePacket::encode)
            .decoder(RequestAugmentStatePacket::decode)
            .consumerMainThread(RequestAugmentStatePacket::handle)
            .add();
        CHANNEL.messageBuilder(SelectAugmentPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SelectAugmentPacket::encode)
            .decoder(SelectAugmentPacket::decode)
            .consumerMainThread(SelectAugmentPacket::handle)
            .add();
        CHANNEL.messageBuilder(SyncAugmentStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncAugmentStatePacket::encode)
            .decoder(SyncAugmentStatePacket::decode)
            .consumerMainThread(SyncAugmentStatePacket::handle)
            .add();
    }

    public static void requestOpen() {
        CHANNEL.sendToServer(new RequestAugmentStatePacket());
    }

    /**
     * The index and revision go to the server as given and are not checked here, the same as in
     * select below.
     */
    public static void reroll(int index, long revision) {
        CHANNEL.sendToServer(new RerollAugmentPacket(index, revision));
    }

    public static void select(int index, long revision) {
        CHANNEL.sendToServer(new SelectAugmentPacket(index, revision));
    }

    public static void sendState(ServerPlayer player) {
        // Defaults to opening the screen.
        sendState(player, true);
    }

    public static void sendState(ServerPlayer player, boolean openScreen) {
        sendState(player, openScreen, SyncAugmentStatePacket.OpenTab.DEFAULT);
    }

    public static void sendState(ServerPlayer player, boolean openScreen,
        SyncAugmentStatePacket.OpenTab openTab) {
        // Nothing is sent, and the catalogue cache is not touched, for fake players or players
        // without a connection.
        if (player.f_8906_ == null || player instanceof FakePlayer) return;

        // A player with no entry yields null, which never equals a non-null revision, so that
        // player's first sendState includes the catalogue.
        Long sent = CATALOG_SENT.get(player);
        // Example: last sent 2 and current 3, so the catalogue is sent and 3 is recorded. A later
        // call at revision 3 sends only the state.
        if (!Objects.equals(sent, AugmentDataLoader.revision)) {
            // The catalogue is queued on the same channel before the state packet, so it goes out
            // first.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                SyncAugmentCatalogPacket.current());
            CATALOG_SENT.put(player, AugmentDataLoader.revision);
        }

        // Because this uses getOrCreate, sending state also creates saved data for a player who
        // had none.
        AugmentPlayerData data = AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            SyncAugmentStatePacket.from(player, data, openScreen, openTab));
    }
}
