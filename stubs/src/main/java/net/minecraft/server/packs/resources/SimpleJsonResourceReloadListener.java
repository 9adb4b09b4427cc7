// Stand-in for Minecraft's SimpleJsonResourceReloadListener: gets every data/<ns>/<folder>/<path>.json as ns:path.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) { this.directory = directory; }

    /** Host: the datapack folder this listener reads. */
    public String directory() { return directory; }

    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) { apply(resources, manager, profiler); }

    protected abstract void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler);

    /** Host: hands the loaded files to the listener. */
    public void reload(Map<ResourceLocation, JsonElement> resources) { m_5787_(resources, null, null); }
}
