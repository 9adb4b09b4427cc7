package dev.lanbero;

import dev.lanbero.network.WorldDecisionNetwork;

import host.Boot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Test helper: a world folder with a datapack, its start with the world allowed, and what players and the log were told. */
public final class TestWorld {
    private TestWorld() {}

    /** Writes (or, with null, deletes) <world>/datapacks/test/data/<path>; single quotes in the text become double quotes. */
    static void data(Path world, String path, String text) {
        Path file = world.resolve("datapacks/test/data/" + path);
        try {
            if (text == null) { Files.delete(file); return; }
            Files.createDirectories(file.getParent());
            Files.writeString(file, text.replace('\'', '"'));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Starts the world and, as its owner would on the prompt, allows augments. */
    public static Boot allowed(Path world, String... mods) {
        Boot boot = Boot.start(world, mods);
        WorldDecisionNetwork.choose(true);
        boot.tick(2);
        return boot;
    }

    /** Dev's command, returning the chat lines it added. */
    static List<String> run(Boot boot, String command) { return run(boot, boot.dev, command); }

    /** A player's command, returning the chat lines it added. */
    static List<String> run(Boot boot, ServerPlayer player, String command) {
        int before = player.chat().size();
        boot.server.getCommands().performPrefixedCommand(player.m_20203_(), command);
        return chat(player).subList(before, player.chat().size());
    }

    static List<String> chat(ServerPlayer player) { return player.chat().stream().map(Component::getString).toList(); }

    public static String last(ServerPlayer player) { return player.chat().get(player.chat().size() - 1).getString(); }

    /** A mob of the type added to the overworld at (x, 0, z). */
    public static <T extends Mob> T spawn(Boot boot, EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(boot.server.m_129783_());
        mob.m_7678_(x, 0, z, 0, 0);
        boot.server.m_129783_().m_7967_(mob);
        return mob;
    }

    /** The ids the add subcommand suggests. */
    static List<String> suggested(Boot boot) { return boot.server.getCommands().suggest(boot.dev.m_20203_(), "/augment admin add Dev "); }

    /** Runs the action and returns what was logged meanwhile. */
    static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try { action.run(); } finally { System.setErr(err); }
        err.print(out);
        return out.toString();
    }
}
