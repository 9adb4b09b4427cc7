// Stand-in for Forge's mod loading (host): finds the mods on the classpath, constructs them, wires their listeners, fills registries, loads configs and posts setup events.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    static Dist dist = Dist.CLIENT;
    static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private ModLoader() {}

    /** One classpath root holding a META-INF/mods.toml: its mod ids and its classes. */
    private record ModFile(List<String> modIds, List<Class<?>> classes) {}

    public static void loadMods(Path gameDir, Dist dist, Collection<String> extraModIds) {
        try {
            Bootstrap.bootStrap();
            ModLoader.dist = dist;
            FMLPaths.setGameDir(gameDir);
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            ClassLoader loader = ModLoader.class.getClassLoader();
            List<ModFile> files = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) files.add(scan(url, loader));
            files.forEach(file -> ModList.get().ids.addAll(file.modIds()));
            ModList.get().ids.addAll(extraModIds);

            // Mods are constructed in the order their files appear on the classpath, with no
            // sorting by the dependencies declared in mods.toml as Forge does.
            for (ModFile file : files) for (Class<?> c : file.classes()) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && file.modIds().contains(mod.value())) construct(mod.value(), c);
            }
            for (ModFile file : files) for (Class<?> c : file.classes()) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !List.of(subscriber.value()).contains(dist)) continue;
                IEventBus modBus = MOD_BUSES.get(subscriber.modid().isEmpty() ? file.modIds().get(0) : subscriber.modid());
                if (modBus != null) (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            MOD_BUSES.values().forEach(bus -> bus.post(new RegisterEvent()));
            loadConfigs();
            // Each mod's enqueued work runs right after its own setup post, before the next mod's
            // setup. Forge runs enqueued work only after every mod has handled the event.
            for (IEventBus bus : MOD_BUSES.values()) {
                FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
                bus.post(setup);
                setup.runEnqueuedWork();
            }
            if (dist == Dist.CLIENT) for (IEventBus bus : MOD_BUSES.values()) {
                RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
                bus.post(keys);
                KEY_MAPPINGS.addAll(keys.getMappings());
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Host: (re)loads every registered config from the config folder. */
    public static void loadConfigs() {
        // Every config, whatever its type, is read from the one config folder at load time. Forge
        // instead loads SERVER configs from each world's serverconfig folder when a server starts.
        for (ModConfig config : CONFIGS) config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
    }

    /** Host: the key mappings the mods registered (client only). */
    public static List<KeyMapping> keyMappings() { return KEY_MAPPINGS; }

    private static void construct(String modId, Class<?> modClass) throws Exception {
        IEventBus bus = new EventBus();
        MOD_BUSES.put(modId, bus);
        ModLoadingContext.current = new ModLoadingContext(modId);
        FMLJavaModLoadingContext.setCurrent(bus);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } finally {
            ModLoadingContext.current = null;
            FMLJavaModLoadingContext.setCurrent(null);
        }
    }

    private static ModFile scan(URL modsToml, ClassLoader loader) throws Exception {
        List<String> modIds = new ArrayList<>();
        try (InputStream in = modsToml.openStream()) {
            List<Config> mods = new TomlParser().parse(in).get("mods");
            for (Config mod : mods) modIds.add(mod.get("modId"));
        }
        FileSystem jar = null;
        Path root;
        if (modsToml.getProtocol().equals("jar")) {
            jar = FileSystems.newFileSystem(Path.of(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI()));
            root = jar.getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class")) continue;
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            }
        } finally {
            if (jar != null) jar.close();
        }
        return new ModFile(modIds, classes);
    }
}
