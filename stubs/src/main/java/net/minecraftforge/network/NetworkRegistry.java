// Stand-in for Forge's NetworkRegistry: builds the mod's channels and checks their protocol versions on connect.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<ChannelBuilder> BUILT = new ArrayList<>();

    private NetworkRegistry() {}

    /** Host: every channel built so far. */
    public static List<SimpleChannel> channels() { return BUILT.stream().map(b -> b.channel).toList(); }

    /** Host: both sides are this build, so each channel's client and server must accept the other's protocol. */
    public static void checkVersions() {
        for (ChannelBuilder b : BUILT) {
            String version = b.version.get();
            if (!b.clientAccepted.test(version) || !b.serverAccepted.test(version))
                throw new IllegalStateException("Channel " + b.name + " rejects protocol version " + version);
        }
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted, serverAccepted;
        private SimpleChannel channel;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }
        public ChannelBuilder networkProtocolVersion(Supplier<String> version) { this.version = version; return this; }
        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) { clientAccepted = accepted; return this; }
        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) { serverAccepted = accepted; return this; }
        public SimpleChannel simpleChannel() {
            channel = new SimpleChannel(name);
            BUILT.add(this);
            return channel;
        }
    }
}
