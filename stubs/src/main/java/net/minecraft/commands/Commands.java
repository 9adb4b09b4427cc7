// Stand-in for Minecraft's Commands: the server's command dispatcher (with /reload and a one-word /say for functions) and running a command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
            context.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
            context.getSource().getServer().reloadResources();
            return 1;
        }));
        // The message argument here takes a single word, while Minecraft's /say takes the rest of
        // the line and registers many other commands beside these two.
        dispatcher.register(m_82127_("say").requires(source -> source.m_6761_(2)).then(m_82129_("message", (ArgumentType<String>) word -> word).executes(context -> {
            Component line = Component.m_237113_("[" + context.getSource().getTextName() + "] " + context.getArgument("message", String.class));
            context.getSource().getServer().m_6846_().m_11314_().forEach(player -> player.m_213846_(line));
            return 1;
        })));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return new LiteralArgumentBuilder<>(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line (a leading '/' is dropped); failures go to the source in red; returns the result, 0 on failure. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                // This context line takes the red of a failure message; Minecraft shows it in gray
                // and underlines the text after the cursor.
                source.m_81352_(Component.m_237113_((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10)) + "<--[HERE]"));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", input, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** The completions for the last word of a partial command line (a leading '/' is dropped). */
    public List<String> suggest(CommandSourceStack source, String partialCommand) {
        return dispatcher.suggest(partialCommand.startsWith("/") ? partialCommand.substring(1) : partialCommand, source);
    }
}
