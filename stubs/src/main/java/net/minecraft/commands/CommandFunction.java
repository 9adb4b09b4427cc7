// Stand-in for Minecraft's CommandFunction: one loaded datapack function, its command lines as written.
package net.minecraft.commands;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class CommandFunction {
    private final ResourceLocation id;
    private final List<String> lines;

    public CommandFunction(ResourceLocation id, List<String> lines) { this.id = id; this.lines = List.copyOf(lines); }

    public ResourceLocation getId() { return id; }
    public List<String> lines() { return lines; }
}
