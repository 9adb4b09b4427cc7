/*
 * Exercises the augment screen on one shared client and server that live for the whole class. The
 * tests run in a fixed order, and each builds on the state the previous one left. That state
 * includes the granted choices, the rerolled offer, the picks and the owned stacks. Helpers move
 * the shared clock Util.timeOffsetMillis forward, so animations and the confirm delay pass without
 * real waiting, then tick the host. Screen contents are read as plain text lines, and card names
 * are picked out by pattern.
 */
package dev.lanbero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.client.augment.AugmentClientState;
import dev.lanbero.client.augment.AugmentScreen;
import dev.lanbero.network.packet.SyncAugmentCatalogPacket;

import host.Boot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The augment screen, with a datapack of five silver (S1-S5) and five gold (G1-G5) augments of +1 max health each. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AugmentScreenTest {
    /**
     * Silver ids start with s and gold ids with g; names are the ids upper-cased.
     */
    static final List<String> IDS = List.of("s1", "s2", "s3", "s4", "s5", "g1", "g2", "g3", "g4", "g5");
    @TempDir static Path dir;
    static Boot boot;
    static ServerPlayer alex;

    @BeforeAll
    static void start() throws IOException {
        // Writes the datapack before the world starts, so the first load already sees all ten
        // augments.
        writeAugments("");
        boot = Boot.start(dir);
        boot.tick(1);
        // The assertion below requires this click to leave the augment screen open.
        act(() -> boot.client.click(170, 180));
        assertInstanceOf(AugmentScreen.class, boot.client.f_91080_);
        alex = boot.join("Alex");
        // Together with the single first-join choice, this gives the four choices the next test
        // expects.
        boot.command("/augment admin grant Dev 3");
    }

    @Test @Order(1)
    void keyUOpensTheScreenOnTheOffer() {
        // The screen is still open from start, so the first U closes it and the second reopens it.
        key(85);
        assertNull(boot.client.f_91080_);
        key(85);
        assertInstanceOf(AugmentScreen.class, boot.client.f_91080_);
        List<String> text = text();
        assertTrue(text.contains("Choices: 4 | Progress: 0/10"));
        List<String> cards = names();
        assertEquals(3, cards.size());
        // All cards in an offer share a rarity, so the first letters collapse to one.
        assertEquals(1, cards.stream().map(name -> name.charAt(0)).distinct().count());
        assertTrue(text.contains(cards.get(0).startsWith("S") ? "Silver" : "Gold"));
    }

    @Test @Order(2)
    void rerollReplacesOneCardOfTheSameRarityOncePerSlot() {
        List<String> before = names();
        act(() -> boot.client.click(240, 240));
        List<String> after = names();
        // Only the middle card may change: the outer two must stay in place.
        assertEquals(List.of(before.get(0), before.get(2)), List.of(after.get(0), after.get(2)));
        // The replacement is new to the offer and keeps the rarity of the card it replaces.
        assertFalse(before.contains(after.get(1)));
        assertEquals(before.get(1).charAt(0), after.get(1).charAt(0));
        assertTrue(text().contains("This card cannot be rerolled"));
        // Slot 3 takes the last card of its rarity, never the discarded one; then nothing is left for slot 1.
        act(() -> boot.client.click(391, 240));
        List<String> last = names();
        assertFalse(before.contains(last.get(2)) || after.contains(last.get(2)));
        // Three cards, plus the discarded one, plus the second replacement are all five cards of
        // the rarity, so none is left for a further reroll.
        assertEquals(5, Stream.of(before, after, last).flatMap(List::stream).distinct().count());
        act(() -> boot.client.click(89, 240));
        // With the pool empty, the first slot's reroll leaves the offer as it was.
        assertEquals(last, names());
    }

    @Test @Order(3)
    void clickAndNumberKeysPickAfterTheConfirm() {
        // The click and the 50 key each pick the slot that pick checks against, and the second
        // goes after the first confirm delay.
        pick(() -> boot.client.click(89, 140), 0);
        pick(() -> boot.client.keyPress(50), 1);
        assertEquals(22, boot.dev.m_21233_());
        // Two picks take the four choices down to two.
        assertTrue(text().contains("Choices: 2 | Progress: 0/10"));
        // A choice made while the admin replaces the offer arrives outdated.
        Util.timeOffsetMillis += 1000;
        boot.client.keyPress(51);
        Util.timeOffsetMillis += 200;
        boot.tick(1);
        boot.command("/augment offer");
        boot.tick(3);
        assertEquals("That augment choice is no longer valid.", TestWorld.last(boot.dev));
        // After the refused choice, a fresh input on the replaced offer goes through.
        pick(() -> boot.client.keyPress(51), 2);
        pick(() -> boot.client.keyPress(49), 0);
        assertEquals(24, boot.dev.m_21233_());
        // Four picks in all use up the four choices.
        assertTrue(text().contains("No augment choices available."));
    }

    @Test @Order(4)
    void ownedTabListsNewestFirstWithStacksAndScrolls() {
        // Clearing empties the owned list so the stack counts below start from zero.
        boot.command("/augment clear");
        for (String id : List.of("s1", "g1", "s2", "g2", "s1")) boot.command("/augment admin add Dev t:" + id);
        act(() -> boot.client.click(300, 38));
        // s1 was added again last, so it sorts newest with stack x2. g2, s2 and g1 follow in
        // reverse order of first addition.
        assertEquals(List.of("S1", "x2", "G2", "x1", "S2", "x1", "G1", "x1"), text().stream().filter(s -> s.matches("[SG]\\d|x\\d")).toList());
        // Scrolling by one drops the top entry from view, so three of the four rows remain.
        boot.client.scroll(-1);
        assertEquals(List.of("G2", "S2", "G1"), names());
        key(85);
        assertNull(boot.client.f_91080_);
    }

    @Test @Order(5)
    void catalogueGoesOncePerRevisionAndLeavesOnLogout() throws IOException {
        boot.command("/augment admin grant Alex 2");
        // Alex got the catalogue once when he joined; granting him choices does not send it again.
        assertEquals(1, catalogues());
        // Changing every name gives new definitions. After the reload a second catalogue is sent,
        // and the card names carry the suffix.
        writeAugments(" v2");
        boot.command("/reload");
        key(85);
        act(() -> boot.client.click(300, 38));
        assertEquals(2, catalogues());
        assertEquals("S1 v2", names().get(0));
        ResourceLocation s1 = new ResourceLocation("t", "s1");
        // The two s1 additions from the previous test are still on the client; disconnecting must
        // clear them.
        assertEquals(2, AugmentClientState.getStack(s1));
        boot.client.disconnect();
        assertEquals(0, AugmentClientState.getStack(s1));
    }

    /**
     * Every definition is capped at two stacks and adds one to max health. The suffix is appended
     * to each name so a reload can be told apart.
     */
    private static void writeAugments(String suffix) throws IOException {
        Path folder = Files.createDirectories(dir.resolve("datapacks/test/data/t/augments"));
        for (String id : IDS) Files.writeString(folder.resolve(id + ".json"), "{\"rarity\": \"" + (id.startsWith("s") ? "silver" : "gold")
            + "\", \"name\": \"" + id.toUpperCase() + suffix + "\", \"description\": \"d\", \"max_stacks\": 2, \"icon\": \"minecraft:diamond\","
            + " \"attributes\": [{\"attribute\": \"minecraft:generic.max_health\", \"amount\": 1, \"operation\": \"addition\"}]}");
    }

    /** Picks a card by the input and checks the grant message. */
    private static void pick(Runnable input, int slot) {
        // The name is read before the input, since the pick replaces the offer.
        String name = names().get(slot);
        act(input);
        assertEquals("Augment selected: " + name, TestWorld.last(boot.dev));
    }

    /** The input after the cards have settled, then the confirm delay and the round trip. */
    private static void act(Runnable input) {
        Util.timeOffsetMillis += 1000;
        boot.tick(1);
        input.run();
        Util.timeOffsetMillis += 200;
        boot.tick(3);
    }

    private static void key(int code) { act(() -> boot.client.keyPress(code)); }
    /** The screen's text once its animations have settled. */
    private static List<String> text() {
        Util.timeOffsetMillis += 1000;
        return boot.client.screenText();
    }
    private static List<String> names() {
        // Card names are one letter and digit, with the suffix after a reload; other screen text
        // does not match.
        return text().stream().filter(s -> s.matches("[SG]\\d( v2)?")).toList();
    }
    /**
     * Counts catalogue packets on Alex's connection, not Dev's, so Dev's screen traffic does not
     * count.
     */
    private static long catalogues() { return alex.f_8906_.received.stream().filter(SyncAugmentCatalogPacket.class::isInstance).count(); }
}
