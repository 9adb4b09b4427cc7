// Stand-in for Minecraft's EntityArgument: a player given by name or as @s (the source's own entity).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Only @s and player names resolve here; Minecraft's argument also takes UUIDs and
        // selectors such as @p or @a.
        if (target.equals("@s")) {
            if (source.getEntity() instanceof ServerPlayer player) return player;
        } else {
            for (ServerPlayer player : source.getServer().m_6846_().m_11314_())
                if (player.m_36316_().getName().equalsIgnoreCase(target)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
