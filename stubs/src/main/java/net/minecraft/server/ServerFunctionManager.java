// Stand-in for Minecraft's ServerFunctionManager: the loaded datapack functions and running one.
package net.minecraft.server;

import java.util.Map;
import java.util.Optional;
import net.minecraft.commands.CommandFunction;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ServerFunctionManager {
    private final MinecraftServer server;
    private Map<ResourceLocation, CommandFunction> functions = Map.of();

    public ServerFunctionManager(MinecraftServer server) { this.server = server; }

    public Optional<CommandFunction> m_136118_(ResourceLocation id) { return Optional.ofNullable(functions.get(id)); }

    /** Runs each command line of the function (blank lines and # comments skipped); returns how many ran. */
    public int m_136112_(CommandFunction function, CommandSourceStack source) {
        int count = 0;
        for (String line : function.lines()) {
            String command = line.trim();
            if (command.isEmpty() || command.startsWith("#")) continue;
            server.getCommands().performPrefixedCommand(source, command);
            count++;
        }
        return count;
    }

    /** Host: the datapack loader hands over the functions of a (re)load. */
    public void replaceLibrary(Map<ResourceLocation, CommandFunction> functions) { this.functions = Map.copyOf(functions); }
}
