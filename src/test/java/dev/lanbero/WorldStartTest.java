/*
 * Boots a world without deciding it and checks what the undecided state shows: Dev, as
 * administrator, has the prompt open, while a player who joins later is told to wait and Dev is
 * not. It also checks that augment commands answer in chat, with a red error for /augment offer.
 * Both tests share one boot, and neither test decides the world.
 */
package dev.lanbero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.client.augment.WorldDecisionScreen;

import host.Boot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: an undecided world prompts its administrator and tells others to wait. */
class WorldStartTest {
    @TempDir static Path dir;
    static Boot boot;

    @BeforeAll
    static void start() {
        boot = Boot.start(dir);
        // Two ticks let the prompt reach Dev's client before the first assertion.
        boot.tick(2);
    }

    @Test
    void administratorGetsThePromptAndOthersWait() {
        assertInstanceOf(WorldDecisionScreen.class, boot.client.f_91080_);
        ServerPlayer alex = boot.join("Alex");
        boot.tick(1);
        assertTrue(texts(alex.chat()).contains("Waiting for the world's administrator to decide whether augments are enabled."));
        assertTrue(texts(boot.dev.chat()).stream().noneMatch(line -> line.startsWith("Waiting")));
    }

    @Test
    void augmentCommandsAnswerInChat() {
        boot.command("/augment list");
        assertEquals("No augments owned.", TestWorld.last(boot.dev));
        // A result of 0 means the command failed; its reason is the last chat line, checked next
        // along with its red color.
        assertEquals(0, boot.command("/augment offer"));
        assertEquals("Augments are not enabled in this world", TestWorld.last(boot.dev));
        assertEquals(ChatFormatting.RED, boot.dev.chat().get(boot.dev.chat().size() - 1).getStyle().getColor());
    }

    private static List<String> texts(List<Component> chat) { return chat.stream().map(Component::getString).toList(); }
}
