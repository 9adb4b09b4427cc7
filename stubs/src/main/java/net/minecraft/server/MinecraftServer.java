// Stand-in for Minecraft's integrated server: the overworld, players, commands, functions, datapacks, ticks and saving.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import net.minecraft.commands.CommandFunction;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.slf4j.Logger;

public class MinecraftServer implements CommandSource {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Only these four registries get tags loaded; tags in any other tags/ folder are ignored,
     * unlike Minecraft, which loads tags for every registry.
     */
    private static final Map<String, ResourceKey<? extends Registry<?>>> TAG_FOLDERS = Map.of("blocks", Registries.f_256747_, "items", Registries.f_256913_, "entity_types", Registries.f_256939_, "damage_type", Registries.f_268580_);
    private final Path worldDir;
    private final GameProfile owner;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerFunctionManager functions = new ServerFunctionManager(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Commands commands;
    private Map<ResourceLocation, Object> itemRemaps = Map.of();

    /** Host: a single-player world in the folder, owned by the profile. */
    public MinecraftServer(Path worldDir, GameProfile owner) {
        this.worldDir = worldDir;
        this.owner = owner;
        // Only the overworld is created, so other dimension keys give null from the getters,
        // unlike Minecraft, which also has the nether and the end.
        levels.put(Level.f_46428_, new ServerLevel(this, worldDir.resolve("data")));
    }

    public ServerFunctionManager m_129890_() { return functions; }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public boolean m_129792_() { return owner != null; }
    public boolean m_7779_(GameProfile profile) { return owner != null && owner.equals(profile); }
    public boolean m_129799_() { return true; }
    public PlayerList m_6846_() { return playerList; }
    /**
     * Prints to standard output rather than logging, as Minecraft's server does.
     */
    @Override public void m_213846_(Component message) { System.out.println("[Server] " + message.getString()); }

    public Path worldDir() { return worldDir; }
    public Commands getCommands() { return commands; }
    /** The owner has op level 4; other players 0. */
    public int getProfilePermissions(GameProfile profile) { return m_7779_(profile) ? 4 : 0; }
    public void execute(Runnable task) { tasks.add(task); }
    /** The item ids the world was saved with that are no longer registered, each with the item a listener remapped it to (null: unmapped). */
    public Map<ResourceLocation, Object> itemRemaps() { return itemRemaps; }

    /** Host: the server starts: ServerAboutToStartEvent, then its datapacks load. */
    public void start() {
        Path levelFile = worldDir.resolve("level.dat");
        if (Files.exists(levelFile)) try {
            CompoundTag level = NbtIo.read(levelFile);
            m_129783_().setGameTime(level.m_128454_("GameTime"));
            m_129783_().setDayTime(level.m_128454_("DayTime"));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        itemRemaps = remapMissingItems();
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        loadResources();
    }

    /** Host: one tick: queued work, then the tick events around the levels' ticks. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Host: /reload: datapacks load again and every player is synchronised. */
    public void reloadResources() {
        loadResources();
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    /** Host: writes each level's saved data, the world's clocks (<world>/level.dat) and the registered item ids (<world>/item_ids.txt, one a line). */
    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
        List<String> ids = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) ids.add(ForgeRegistries.ITEMS.getKey(item).toString());
        CompoundTag level = new CompoundTag();
        level.m_128356_("GameTime", m_129783_().m_46467_());
        level.m_128356_("DayTime", m_129783_().m_46468_());
        try { Files.createDirectories(worldDir); Files.write(worldDir.resolve("item_ids.txt"), ids); NbtIo.write(level, worldDir.resolve("level.dat")); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** The saved item ids no longer registered go to a MissingMappingsEvent; a listener's remap puts its item as the value. */
    private Map<ResourceLocation, Object> remapMissingItems() {
        Map<ResourceLocation, Object> missing = new LinkedHashMap<>();
        Path file = worldDir.resolve("item_ids.txt");
        try {
            if (Files.exists(file)) for (String line : Files.readAllLines(file)) {
                ResourceLocation id = ResourceLocation.m_135820_(line.trim());
                if (id != null && !ForgeRegistries.ITEMS.containsKey(id)) missing.put(id, null);
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        if (missing.isEmpty()) return missing;
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(ForgeRegistries.Keys.ITEMS, missing));
        missing.forEach((id, item) -> LOG.info("Saved item {}: {}", id, item == null ? "missing, left unmapped" : "remapped to " + ForgeRegistries.ITEMS.getKey((Item) item)));
        return missing;
    }

    public void stop() {
        save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** The mod's and the stand-in's data/ on the classpath, then each <world>/datapacks/<pack>/data. */
    private List<Path> dataRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            // Only data folders on disk count; a data folder inside a jar is skipped, unlike
            // Minecraft, which reads mod jars.
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data")))
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            Path packs = worldDir.resolve("datapacks");
            if (Files.isDirectory(packs)) try (Stream<Path> list = Files.list(packs)) { list.sorted().map(p -> p.resolve("data")).filter(Files::isDirectory).forEach(roots::add); }
        } catch (IOException | URISyntaxException e) { throw new IllegalStateException(e); }
        return roots;
    }

    /** Files under data/<ns>/<folder>/ with the extension, as ns:path; later roots override. */
    private Map<ResourceLocation, Path> files(List<Path> roots, String folder, String extension) {
        Map<ResourceLocation, Path> result = new LinkedHashMap<>();
        for (Path root : roots) try (Stream<Path> namespaces = Files.list(root)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> walk = Files.walk(dir)) {
                    walk.filter(p -> p.toString().endsWith(extension)).sorted().forEach(p -> {
                        String path = dir.relativize(p).toString().replace('\\', '/');
                        result.put(new ResourceLocation(ns.getFileName().toString(), path.substring(0, path.length() - extension.length())), p);
                    });
                }
            }
        } catch (IOException e) { throw new IllegalStateException(e); }
        return result;
    }

    private void loadResources() {
        List<Path> roots = dataRoots();
        Map<TagKey<?>, Set<ResourceLocation>> tags = new HashMap<>();
        TAG_FOLDERS.forEach((folder, registry) -> files(roots, "tags/" + folder, ".json").forEach((id, file) -> {
            JsonElement json = read(file);
            if (json == null) return;
            Set<ResourceLocation> members = tags.computeIfAbsent(tag(registry, id), k -> new LinkedHashSet<>());
            // Entries must be plain strings and the replace field is ignored, so the packs' values
            // add up; a '#' is just stripped, so a referenced tag's id stays among the members,
            // which Minecraft does not keep.
            for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) members.add(new ResourceLocation(value.getAsString().replace("#", "")));
        }));
        tags.forEach((key, members) -> new ArrayList<>(members).forEach(member -> {
            Set<ResourceLocation> nested = tags.get(tag(key.registry(), member));
            if (nested != null) members.addAll(nested);
        }));
        TagKey.bind(tags);
        Map<ResourceLocation, CommandFunction> library = new HashMap<>();
        files(roots, "functions", ".mcfunction").forEach((id, file) -> {
            try { library.put(id, new CommandFunction(id, Files.readAllLines(file))); } catch (IOException e) { throw new IllegalStateException(e); }
        });
        functions.replaceLibrary(library);
        commands = new Commands();
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Only SimpleJsonResourceReloadListener instances receive data; any other listener a mod
        // adds is never run, unlike Minecraft, which runs each one.
        for (PreparableReloadListener listener : event.getListeners()) {
            if (!(listener instanceof SimpleJsonResourceReloadListener json)) continue;
            Map<ResourceLocation, JsonElement> resources = new LinkedHashMap<>();
            files(roots, json.directory(), ".json").forEach((id, file) -> {
                JsonElement element = read(file);
                if (element != null) resources.put(id, element);
            });
            json.reload(resources);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TagKey<?> tag(ResourceKey<?> registry, ResourceLocation id) { return new TagKey(registry, id); }

    private static JsonElement read(Path file) {
        try { return JsonParser.parseString(Files.readString(file)); }
        catch (IOException | RuntimeException e) { LOG.error("Couldn't parse data file {}: {}", file, e.toString()); return null; }
    }
}
