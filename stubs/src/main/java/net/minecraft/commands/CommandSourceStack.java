// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Minecraft's CommandSourceStack also sends success messages only when the source accepts them;
 * here only the silent flag is checked.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permission, String textName,
                              MinecraftServer server, @Nullable Entity entity) {
        this(source, level, permission, textName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, ServerLevel level, int permission, String textName,
                               MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source; this.level = level; this.permission = permission; this.textName = textName;
        this.server = server; this.entity = entity; this.silent = silent;
    }

    public MinecraftServer getServer() { return server; }
    @Nullable public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    public String getTextName() { return textName; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean m_6761_(int level) { return permission >= level; }

    /**
     * The broadcastToOps flag is ignored here; when it is set, Minecraft also sends the message to
     * online operators and the server log.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) source.m_213846_(message.get());
    }

    /**
     * Minecraft also skips this when the source does not accept failure messages; here only silent
     * is checked.
     */
    public void m_81352_(Component message) {
        if (!silent) source.m_213846_(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(source, level, permission, textName, server, entity, silent);
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(source, level, permission, textName, server, entity, true);
    }
}
