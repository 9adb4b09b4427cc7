// Stand-in for Forge's SimpleChannel: messages by id over the integrated connection, encoded and decoded, handled on the receiving side's next tick.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    /** Host: made by NetworkRegistry.ChannelBuilder. */
    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /** Host: the channel's id and how many messages it has. */
    public ResourceLocation name() { return name; }
    public int messageCount() { return byId.size(); }

    /**
     * Unlike Forge, the direction is ignored, so a message can be sent either way whatever
     * direction it was registered with.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(type, id); }

    public <M> void sendToServer(M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        Runnable handle = received(message, new NetworkEvent.Context(connection.serverPlayer));
        connection.server.execute(handle);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerGamePacketListenerImpl connection = target.player().f_8906_;
        if (connection.client != null) connection.client.execute(received(message, new NetworkEvent.Context(null)));
        else connection.received.add(roundTrip(find(message), message));
    }

    /** The message as the other side gets it, and its handling there. */
    private <M> Runnable received(M message, NetworkEvent.Context context) {
        Message<M> kind = find(message);
        M decoded = roundTrip(kind, message);
        return () -> kind.consumer().accept(decoded, () -> context);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(M message) {
        Message<M> kind = (Message<M>) byType.get(message.getClass());
        if (kind == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        return kind;
    }

    private static <M> M roundTrip(Message<M> kind, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        kind.encoder().accept(message, buffer);
        return kind.decoder().apply(buffer);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id) { this.type = type; this.id = id; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        /**
         * Unlike Forge's consumerMainThread, the handler is stored as given, so nothing marks the
         * packet handled after it runs.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() {
            if (byId.containsKey(id)) throw new IllegalArgumentException("Message id " + id + " already registered on channel " + name);
            Message<M> message = new Message<>(encoder, decoder, consumer);
            byId.put(id, message);
            byType.put(type, message);
        }
    }
}
