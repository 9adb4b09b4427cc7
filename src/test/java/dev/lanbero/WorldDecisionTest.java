/*
 * Checks the two decision items, then the administrator's one-time choice on the world-decision
 * prompt. Both tests share the world, Dev and Alex set up once in start. The order annotations
 * make them run in sequence, because the second test needs the undecided world and the open prompt
 * that the first leaves behind, and it then decides the world for good. Button presses go through
 * click, which moves the game clock past the prompt's button delay first.
 */
package dev.lanbero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.client.augment.AugmentScreen;
import dev.lanbero.client.augment.WorldDecisionScreen;
import dev.lanbero.core.ModItems;
import dev.lanbero.network.WorldDecisionNetwork;

import host.Boot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The decision items, then the administrator's decision on the prompt. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldDecisionTest {
    @TempDir static Path dir;
    static Boot boot;
    static ServerPlayer alex;

    @BeforeAll
    static void start() {
        boot = Boot.start(dir);
        // Alex logs in with a deny item left in his inventory.
        alex = new ServerPlayer(boot.server, boot.server.m_129783_(), Boot.profile("Alex"));
        alex.m_150109_().add(new ItemStack(ModItems.DENY_AUGMENTS.get()));
        boot.server.m_6846_().placeNewPlayer(alex, null);
        boot.tick(2);
    }

    @Test @Order(1)
    void decisionItemsOpenThePromptAndLeaveInventories() {
        // The deny item Alex logged in with is expected to be gone already.
        assertTrue(alex.m_150109_().m_8020_(0).m_41619_());
        assertEquals(List.of("Allow Augments", "Use to decide whether augments are enabled in this world"),
            texts(new ItemStack(ModItems.ALLOW_AUGMENTS.get()).tooltip(alex.m_284548_())));

        // Using an item prompts its user: Alex is sent the prompt's state and told to wait; the items go.
        alex.m_150109_().m_6836_(0, new ItemStack(ModItems.ALLOW_AUGMENTS.get()));
        // Earlier packets are dropped so that index 0 below is the first one the use sends.
        alex.f_8906_.received.clear();
        alex.useItem(InteractionHand.MAIN_HAND);
        assertEquals(new WorldDecisionNetwork.State(0, false), alex.f_8906_.received.get(0));
        assertEquals("Waiting for the world's administrator to decide whether augments are enabled.", TestWorld.last(alex));
        assertTrue(alex.m_150109_().m_8020_(0).m_41619_());
        // Dev holds a deny item in hand and an allow item in another slot, and using the one in
        // hand must remove both.
        boot.dev.m_150109_().m_6836_(0, new ItemStack(ModItems.DENY_AUGMENTS.get()));
        boot.dev.m_150109_().m_6836_(7, new ItemStack(ModItems.ALLOW_AUGMENTS.get()));
        boot.dev.useItem(InteractionHand.MAIN_HAND);
        // One tick lets Dev's client open the prompt it was sent.
        boot.tick(1);
        assertTrue(boot.dev.m_150109_().m_8020_(0).m_41619_() && boot.dev.m_150109_().m_8020_(7).m_41619_());
        assertInstanceOf(WorldDecisionScreen.class, boot.client.f_91080_);
    }

    @Test @Order(2)
    void administratorDecidesOnceOnThePrompt() {
        // A client playing as Alex presses Yes on a prompt: he is not the administrator.
        boot.client.connect(new ClientPacketListener(alex, boot.server));
        // In these tests (170, 180) is the Yes button and (300, 180) the No button; Alex is
        // refused because he is not the administrator.
        click(170, 180);
        assertEquals("Only the world's administrator can decide this.", TestWorld.last(alex));
        // Switching the client back to Dev and clearing its screen lets the prompt come back on
        // the next tick, as the comment below expects.
        boot.client.connect(new ClientPacketListener(boot.dev, boot.server));
        boot.client.m_91152_(null);
        boot.tick(1);

        // Dev's prompt returns; its buttons wait 450 ms, then Yes allows augments and opens the augment screen.
        boot.client.click(170, 180);
        // The click just above skipped the clock advance, so it landed inside the 450 ms wait and
        // left the prompt open.
        boot.tick(2);
        assertInstanceOf(WorldDecisionScreen.class, boot.client.f_91080_);
        click(170, 180);
        assertEquals("Augments are enabled in this world.", TestWorld.last(boot.dev));
        // Alex was not on the prompt and is told as well.
        assertEquals("Augments are enabled in this world.", TestWorld.last(alex));
        assertInstanceOf(AugmentScreen.class, boot.client.f_91080_);

        // No on a stale prompt is refused, and the prompt closes.
        boot.client.m_91152_(new WorldDecisionScreen());
        // This prompt was opened by hand after the decision, so it is stale.
        click(300, 180);
        assertEquals("This world's augment setting has already been decided.", TestWorld.last(boot.dev));
        assertNull(boot.client.f_91080_);
    }

    private static void click(double x, double y) {
        // 500 ms is more than the prompt's 450 ms wait, so the click counts; one tick passes
        // before it and two after, so the server has answered before the assertions read chat.
        Util.timeOffsetMillis += 500;
        boot.tick(1);
        boot.client.click(x, y);
        boot.tick(2);
    }

    /**
     * Turns tooltip lines into plain strings for comparing with an expected list.
     */
    private static List<String> texts(List<Component> lines) { return lines.stream().map(Component::getString).toList(); }
}
