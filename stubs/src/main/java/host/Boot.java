// Stand-in for the game's start, shared by the example host and the tests: loads the mods, starts the integrated world and joins players.
package host;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

public final class Boot {
    private static boolean modsLoaded;
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer dev;

    private Boot(MinecraftServer server, Minecraft client, ServerPlayer dev) { this.server = server; this.client = client; this.dev = dev; }

    /** Loads the mods (once per process; extra ids load the Epic Fight or TreeChop stand-ins), opens the world in the folder and joins its owner Dev with the client. */
    public static Boot start(Path folder, String... extraMods) {
        if (!modsLoaded) { ModLoader.loadMods(folder, Dist.CLIENT, List.of(extraMods)); modsLoaded = true; }
        MinecraftServer server = new MinecraftServer(folder, profile("Dev"));
        server.start();
        Minecraft client = new Minecraft();
        client.setKeyMappings(ModLoader.keyMappings());
        NetworkRegistry.checkVersions();
        ServerPlayer dev = new ServerPlayer(server, server.m_129783_(), profile("Dev"));
        client.connect(new ClientPacketListener(dev, server));
        server.m_6846_().placeNewPlayer(dev, client);
        return new Boot(server, client, dev);
    }

    public static GameProfile profile(String name) { return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name); }

    /** Another player joins, without a client of its own. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile(name));
        server.m_6846_().placeNewPlayer(player, null);
        return player;
    }

    /** Game ticks: the server's, then the client's. */
    public void tick(int count) { for (int i = 0; i < count; i++) { server.tick(); client.tick(); } }

    /** Dev types a chat command. */
    public int command(String line) { return server.getCommands().performPrefixedCommand(dev.m_20203_(), line); }

    /** Dev leaves and the server stops, saving the world. */
    public void stop() {
        client.disconnect();
        server.m_6846_().remove(dev);
        server.stop();
    }
}
