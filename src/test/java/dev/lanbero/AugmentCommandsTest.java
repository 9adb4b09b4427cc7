/*
 * Drives each /augment subcommand through the test host and checks the chat lines it returns or
 * sends. Before each test, three augments a, b and c are written into the world's test datapack.
 * Each test then boots an allowed world and runs commands as Dev, or as a joined Alex who is not
 * an operator. Each test stops the host at the end. Assertions compare whole line lists, so any
 * wording change in a message breaks them.
 */
package dev.lanbero;

import static dev.lanbero.TestWorld.allowed;
import static dev.lanbero.TestWorld.chat;
import static dev.lanbero.TestWorld.data;
import static dev.lanbero.TestWorld.run;
import static dev.lanbero.TestWorld.suggested;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanbero.network.WorldDecisionNetwork;

import host.Boot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every /augment subcommand typed in chat, with its errors and suggestions. */
class AugmentCommandsTest {
    /**
     * Commands gated by permission are hidden from players below the required level. Brigadier
     * then rejects them with this parse message rather than a permission error, so it marks a
     * refused command.
     */
    private static final String NO_OP = "Incorrect argument for command";
    @TempDir Path world;

    @BeforeEach
    void augments() { for (String name : List.of("a", "b", "c")) data(world, "test/augments/" + name + ".json", "{'name':'" + name.toUpperCase() + "'}"); }

    /** A click on an offer line selects it, the next offer follows; a choice out of range is refused. */
    @Test
    void select() {
        Boot boot = allowed(world);
        run(boot, "/augment admin grant Dev 1");
        run(boot, "/augment list");
        // Each offer listing prints numbered lines, and reduce keeps the last match. This takes
        // the second card of the newest listing, not of an earlier one still in chat.
        Component line = boot.dev.chat().stream().filter(c -> c.getString().startsWith("[2] ")).reduce((a, b) -> b).orElseThrow();
        // The text after "[2] " is a single-letter name, so the characters from index 4 to 5 hold
        // all of it.
        String name = line.getString().substring(4, 5);
        // Runs the command stored in the line's click event, just as a click in chat would.
        List<String> selected = run(boot, line.getStyle().getClickEvent().getValue());
        assertEquals(List.of("Augment selected: " + name), selected);
        // The third admin list line is the pending offer. The regex accepts any two of the three
        // ids, because which cards are drawn is not fixed.
        assertTrue(run(boot, "/augment admin list Dev").get(2).matches("Pending offer: \\[test:[abc], test:[abc]]"));
        // The select argument is bounded 1 to 3 in the parser, so 4 fails before the command runs,
        // with Brigadier's range text and cursor line.
        assertEquals(List.of("Integer must not be more than 3, found 4", "...nt select 4<--[HERE]"), run(boot, "/augment select 4"));
        // 3 passes the parser, but the pending offer checked above holds only two cards, so the
        // command itself refuses it.
        assertEquals(List.of("That augment choice is no longer valid."), run(boot, "/augment select 3"));
        boot.stop();
    }

    /** /augment list shows owned augments with stacks and one's own offer again; another player's list shows theirs only. */
    @Test
    void list() {
        Boot boot = allowed(world);
        ServerPlayer alex = boot.join("Alex");
        assertEquals(List.of("Alex owns no augments."), run(boot, "/augment list Alex"));
        run(boot, "/augment admin add Alex test:b");
        run(boot, "/augment admin add Dev test:a");
        // Alex received only B, so Dev's augments must not leak into his list.
        assertEquals(List.of("Augments of Alex:", "- B x1"), run(boot, "/augment list Alex"));
        List<String> own = run(boot, "/augment list");
        // Listing oneself adds the pending offer after the owned augments. The total line count
        // pins how many offer lines follow.
        assertEquals(List.of("Your augments:", "- A x1", "Choose an augment:"), own.subList(0, 3));
        assertEquals(7, own.size());
        // Alex is not an operator, yet he can list another player, so list is not gated like offer
        // or clear.
        assertEquals(List.of("Augments of Dev:", "- A x1"), run(boot, alex, "/augment list Dev"));
        assertEquals(List.of("No player was found"), run(boot, "/augment list Nobody"));
        boot.stop();
    }

    /** /augment offer shows a fresh offer, for oneself or another player; errors in red, and only for operators. */
    @Test
    void offer() {
        Boot boot = allowed(world);
        ServerPlayer alex = boot.join("Alex");
        assertEquals("Choose an augment:", run(boot, "/augment offer").get(0));
        int before = chat(alex).size();
        assertEquals(List.of(), run(boot, "/augment offer Alex"));
        // The offer goes to Alex's chat and the source gets no lines back, so only the growth of
        // Alex's chat is checked.
        assertEquals(7, chat(alex).size() - before);
        assertEquals(NO_OP, run(boot, alex, "/augment offer").get(0));
        run(boot, "/augment select 1");
        // Dev starts with a single choice, so after one select nothing is left to offer.
        assertEquals(List.of("No augment selection opportunities remain"), run(boot, "/augment offer"));
        // The refusal is the newest line in Dev's chat, and it must be red.
        assertEquals(ChatFormatting.RED, boot.dev.chat().get(boot.dev.chat().size() - 1).getStyle().getColor());
        boot.stop();
    }

    /** /augment clear resets a player to the initial state. */
    @Test
    void clear() {
        Boot boot = allowed(world);
        ServerPlayer alex = boot.join("Alex");
        run(boot, "/augment admin add Alex test:a");
        run(boot, "/augment admin grant Alex 2");
        // Clearing another player reports nothing to the source; only the target is told.
        assertEquals(List.of(), run(boot, "/augment clear Alex"));
        assertEquals("Your augments were reset.", chat(alex).get(chat(alex).size() - 1));
        // Reset restores the first-join state: one choice, nothing owned, no progress, regardless
        // of the two granted choices and the owned augment.
        assertEquals(List.of("Alex: 1 choice(s) available, 0 selected, progress 0/10", "No augments owned."), run(boot, "/augment admin list Alex").subList(0, 2));
        // When the source is the target, the reset notice goes back to the source as its result.
        assertEquals(List.of("Your augments were reset."), run(boot, "/augment clear"));
        assertEquals(NO_OP, run(boot, alex, "/augment clear").get(0));
        boot.stop();
    }

    /** Each admin subcommand does what it says and reports to the source. */
    @Test
    void admin() {
        Boot boot = allowed(world);
        assertEquals(List.of("Dev received test:a (stack 1)"), run(boot, "/augment admin add Dev test:a"));
        // With no count, grant gives one choice. The granted player's notice comes first, then the
        // report: 1 at start plus 1 gives 2.
        assertEquals(List.of("You have 2 augment choice(s) available. Press U to choose.", "Dev was granted 1 augment choice(s); 2 available"), run(boot, "/augment admin grant Dev"));
        assertEquals("Dev was granted 3 augment choice(s); 5 available", run(boot, "/augment admin grant Dev 3").get(1));
        assertEquals(List.of("Rerolled the augment offer of Dev"), run(boot, "/augment admin reroll Dev"));
        List<String> list = run(boot, "/augment admin list Dev");
        assertEquals(List.of("Dev: 5 choice(s) available, 0 selected, progress 0/10", "- test:a | A x1"), list.subList(0, 2));
        // Dev owns test:a, and the regex admits only b and c in the rerolled offer.
        assertTrue(list.get(2).matches("Pending offer: \\[test:[bc], test:[bc]]"), list.get(2));
        assertEquals(List.of("Dev was refunded 1 augment(s)"), run(boot, "/augment admin refund Dev"));
        run(boot, "/augment admin add Dev test:b");
        assertEquals(List.of("Dev lost test:b (1 stack(s))"), run(boot, "/augment admin remove Dev test:b"));
        assertEquals(List.of("Reset the augments of Dev"), run(boot, "/augment admin reset Dev"));
        // Reset brings the five available choices back to one.
        assertEquals("Dev: 1 choice(s) available, 0 selected, progress 0/10", run(boot, "/augment admin list Dev").get(0));
        boot.stop();
    }

    /** An unknown player, an unknown or unavailable id, a world not allowed, and a player without op level 2. */
    @Test
    void errors() {
        data(world, "test/augments/modded.json", "{'requires_mods':['absent_mod']}");
        // Boot.start, unlike allowed, leaves the world without a decision, so augment commands are
        // refused until one is made.
        Boot boot = Boot.start(world);
        ServerPlayer alex = boot.join("Alex");
        String notAllowed = "Augments are not enabled in this world";
        assertEquals(List.of(notAllowed), run(boot, "/augment offer"));
        assertEquals(List.of(notAllowed), run(boot, "/augment admin add Dev test:a"));
        assertEquals(List.of("That augment choice is no longer valid."), run(boot, "/augment select 1"));
        // Grant is asserted to end in the generic command failure while no decision is made.
        assertEquals(List.of("An unexpected error occurred trying to execute that command"), run(boot, "/augment admin grant Dev"));
        // The decision is sent through the world-decision channel and takes effect after the host
        // ticks twice.
        WorldDecisionNetwork.choose(true);
        boot.tick(2);
        assertEquals(List.of("Unknown or unavailable augment id: test:nope"), run(boot, "/augment admin add Dev test:nope"));
        // test:modded is registered but needs a mod that is absent, so add treats it like an
        // unknown id.
        assertEquals(List.of("Unknown or unavailable augment id: test:modded"), run(boot, "/augment admin add Dev test:modded"));
        assertEquals(List.of("Player does not own augment: test:a"), run(boot, "/augment admin remove Dev test:a"));
        // Upper-case letters are not allowed in a resource location, so Bad:Id fails in the
        // parser.
        assertEquals(List.of("Invalid ID", "...n add Dev Bad:Id<--[HERE]"), run(boot, "/augment admin add Dev Bad:Id"));
        assertEquals("Integer must not be less than 1, found 0", run(boot, "/augment admin grant Dev 0").get(0));
        // Every subcommand that takes a player rejects an unknown name the same way.
        for (String sub : List.of("reroll", "reset", "refund", "list", "grant")) assertEquals(List.of("No player was found"), run(boot, "/augment admin " + sub + " Nobody"));
        for (String sub : List.of("reroll Dev", "grant Alex 5", "add Alex test:a")) assertEquals(NO_OP, run(boot, alex, "/augment admin " + sub).get(0));
        // Alex's refused grant left his state untouched: still the single first-join choice.
        assertEquals("Alex: 1 choice(s) available, 0 selected, progress 0/10", run(boot, "/augment admin list Alex").get(0));
        boot.stop();
    }

    /** Add and remove suggest the registered ids, and follow a reload. */
    @Test
    void suggestionsFollowReload() {
        Boot boot = allowed(world);
        assertEquals(List.of("test:a", "test:b", "test:c"), suggested(boot));
        // Null content removes the file, so test:b is unregistered after the reload.
        data(world, "test/augments/b.json", null);
        data(world, "test/augments/d.json", "{}");
        run(boot, "/reload");
        assertEquals(List.of("test:a", "test:c", "test:d"), suggested(boot));
        // Suggestions for remove are the registered ids that match the typed prefix, whether or
        // not Dev owns them.
        assertEquals(List.of("test:d"), boot.server.getCommands().suggest(boot.dev.m_20203_(), "/augment admin remove Dev test:d"));
        boot.stop();
    }
}
