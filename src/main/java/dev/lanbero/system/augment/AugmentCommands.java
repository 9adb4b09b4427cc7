/*
 * Builds the /augment command tree and routes each leaf to a private handler that reads or changes
 * a player's augment record through AugmentSelectionService, AugmentSavedData and
 * AugmentMessenger. select, list and the no-argument forms of offer and clear act on the player
 * running the command. offer, clear and every admin branch sit behind a requires check with level
 * 2 and can name another player. Handlers that change data call AugmentNetwork.sendState after the
 * change, and operator feedback comes after that call. Handlers that can fail catch
 * IllegalStateException and return 0, while successes return 1 or a count taken from the data.
 */
package dev.lanbero.system.augment;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.lanbero.network.AugmentNetwork;

import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers the {@code /augment} command tree. */
@Mod.EventBusSubscriber(modid = "lanbero", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AugmentCommands {
    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private AugmentCommands() {
    }

    /**
     * Runs for each RegisterCommandsEvent on the Forge bus and registers a single augment root. An
     * executes on a node runs when the input ends at that node, so list, offer and clear each have
     * two forms: without a player they act on the source's own player, and with the player
     * argument they act on the named target.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The argument types bound the input before any handler runs: choice must be 1, 2 or 3,
        // and the grant amount must be at least 1, with the shorter grant form passing 1. The
        // augment_id suggestions come from AugmentRegistry.values(), but ResourceLocationArgument
        // accepts any id, so adminAdd and adminRemove can receive ids that are not registered.
        dispatcher.register(Commands.m_82127_("augment")
                .then(Commands.m_82127_("select").then(Commands.m_82129_("choice", IntegerArgumentType.integer(1, 3))
                        .executes(context -> select(context.getSource().m_81375_(),
                                IntegerArgumentType.getInteger(context, "choice")))))
                .then(Commands.m_82127_("list")
                        .executes(context -> {
                            // The same player is passed as viewer and target, which list treats as
                            // the self view that also shows any pending offer.
                            ServerPlayer viewer = context.getSource().m_81375_();
                            return list(viewer, viewer);
                        })
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> list(context.getSource().m_81375_(),
                                        EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("offer").requires(source -> source.m_6761_(2))
                        .executes(context -> offer(context.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> offer(EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("clear").requires(source -> source.m_6761_(2))
                        .executes(context -> clear(context.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> clear(EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("admin").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("reroll").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> adminReroll(context.getSource(),
                                        EntityArgument.m_91474_(context, "player")))))
                        .then(Commands.m_82127_("reset").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> adminReset(context.getSource(),
                                        EntityArgument.m_91474_(context, "player")))))
                        .then(Commands.m_82127_("refund").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> adminRefund(context.getSource(),
                                        EntityArgument.m_91474_(context, "player")))))
                        .then(Commands.m_82127_("list").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> adminList(context.getSource(),
                                        EntityArgument.m_91474_(context, "player")))))
                        .then(Commands.m_82127_("grant").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> adminGrantOpportunity(context.getSource(),
                                        EntityArgument.m_91474_(context, "player"), 1))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(context -> adminGrantOpportunity(context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                IntegerArgumentType.getInteger(context, "amount"))))))
                        .then(Commands.m_82127_("add").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("augment_id", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82957_(
                                                AugmentRegistry.values().stream().map(Augment::id), builder))
                                        .executes(context -> adminAdd(context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                ResourceLocationArgument.m_107011_(context, "augment_id"))))))
                        .then(Commands.m_82127_("remove").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("augment_id", ResourceLocationArgument.m_106984_())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82957_(
                                                AugmentRegistry.values().stream().map(Augment::id), builder))
                                        .executes(context -> adminRemove(context.getSource(),
                                                EntityArgument.m_91474_(context, "player"),
                                                ResourceLocationArgument.m_107011_(context, "augment_id")))))))
        );
    }

    /**
     * Shows the player the offer returned by AugmentSelectionService.offer, then sends state. The
     * try covers both calls, so an IllegalStateException from either one ends here, with its
     * message shown to the same player in red and 0 as the result.
     */
    private static int offer(ServerPlayer player) {
        try {
            AugmentMessenger.showOffer(player, AugmentSelectionService.offer(player, true));
            AugmentNetwork.sendState(player, false);
            return 1;
        } catch (IllegalStateException exception) {
            player.m_213846_(Component.m_237113_(exception.getMessage()).m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Applies the choice, then asks for a follow-up offer before sending state, so state is sent
     * once, after both changes. An IllegalStateException from select or from the later calls in
     * the outer try shows the fixed message.lanbero.augment.invalid key rather than the exception
     * text, and returns 0.
     */
    private static int select(ServerPlayer player, int choice) {
        try {
            Augment selected = AugmentSelectionService.select(player, choice);

            /*
             * Picking an Augment cannot be blocked by an automatic offer
             * failing.  The Augment has already been granted.
             */
            try {
                AugmentSelectionService.offer(player, true);
            } catch (IllegalStateException ignored) {
                // No follow-up offer could be made.
            }

            AugmentNetwork.sendState(player, false);
            player.m_213846_(Component.m_237110_("message.lanbero.augment.selected", selected.name())
                    .m_130944_(selected.rarity().color(), ChatFormatting.BOLD));
            return 1;
        } catch (IllegalStateException exception) {
            player.m_213846_(Component.m_237115_("message.lanbero.augment.invalid")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Loads the target's record from the saved data of the target's level, creating one if absent,
     * and writes every line to the viewer. The result counts distinct owned ids, not stacks:
     * owning one augment twice and another once returns 2. Ids missing from AugmentRegistry are
     * skipped when printing, so there can be fewer printed lines than the result.
     */
    private static int list(ServerPlayer viewer, ServerPlayer target) {
        AugmentPlayerData data = AugmentSavedData.get(target.m_284548_()).getOrCreate(target.m_20148_());
        // Comparing UUIDs makes naming yourself count as the self view, the same as the
        // no-argument form.
        boolean self = viewer.m_20148_().equals(target.m_20148_());

        if (data.getOwned().isEmpty()) {
            viewer.m_213846_((self
                    ? Component.m_237115_("message.lanbero.augment.empty")
                    : Component.m_237110_("message.lanbero.augment.empty.player",
                    target.m_36316_().getName())).m_130940_(ChatFormatting.GRAY));
        } else {
            viewer.m_213846_((self
                    ? Component.m_237115_("message.lanbero.augment.list")
                    : Component.m_237110_("message.lanbero.augment.list.player",
                    target.m_36316_().getName()))
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            for (Map.Entry<ResourceLocation, Integer> entry
                    : data.getOwned().entrySet()) {
                AugmentRegistry.get(entry.getKey()).ifPresent(augment ->
                        viewer.m_213846_(Component.m_237113_("- ")
                                .m_7220_(augment.name())
                                .m_7220_(Component.m_237113_(" x" + entry.getValue()))
                                .m_130940_(augment.rarity().color())));
            }
        }

        // Another player's pending offer is never shown. Offer ids that AugmentRegistry cannot
        // resolve are dropped by flatMap, so the shown offer can list fewer choices than are
        // stored.
        if (self && data.hasPendingOffer()) {
            AugmentMessenger.showOffer(viewer, data.getPendingOffer().stream()
                    .map(AugmentRegistry::get)
                    .flatMap(Optional::stream)
                    .toList());
        }
        return data.getOwned().size();
    }

    /**
     * The opportunity count is read only after grantOpportunities runs, so both the player's
     * notice and the operator's message show the total after the grant. The result is the
     * requested amount, whatever the total was before.
     */
    private static int adminGrantOpportunity(CommandSourceStack source, ServerPlayer player, int amount) {
        AugmentSavedData savedData = AugmentSavedData.get(player.m_284548_());
        AugmentPlayerData data = savedData.getOrCreate(player.m_20148_());
        AugmentSelectionService.grantOpportunities(player, amount);
        player.m_213846_(AugmentNotifications.available(data.getSelectionOpportunities()));
        AugmentNetwork.sendState(player, false);
        source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.granted",
                player.m_36316_().getName(), amount, data.getSelectionOpportunities()), true);
        return amount;
    }

    /**
     * Calls resetAll on the given player, who is the command's own player in the no-argument form,
     * sends state and always returns 1.
     */
    private static int clear(ServerPlayer player) {
        AugmentSelectionService.resetAll(player);
        AugmentNetwork.sendState(player, false);
        player.m_213846_(Component.m_237115_("message.lanbero.augment.cleared")
                .m_130940_(ChatFormatting.YELLOW));
        return 1;
    }

    /**
     * Asks for a new offer without showing it in chat, unlike offer. A failure's message is sent
     * back to the command source through m_81352_ rather than to the target player, and the result
     * is 0.
     */
    private static int adminReroll(CommandSourceStack source, ServerPlayer player) {
        try {
            AugmentSelectionService.offer(player, true);
            AugmentNetwork.sendState(player, false);
            source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.rerolled",
                    player.m_36316_().getName()), true);
            return 1;
        } catch (IllegalStateException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
    }

    /**
     * Runs the same resetAll as clear, but reports to the command source and sends the target no
     * chat message.
     */
    private static int adminReset(CommandSourceStack source, ServerPlayer player) {
        AugmentSelectionService.resetAll(player);
        AugmentNetwork.sendState(player, false);
        source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.reset",
                player.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Returns the count from refundAll as the command result, so a refund count of 0 gives a
     * result of 0 even though the command ran.
     */
    private static int adminRefund(CommandSourceStack source, ServerPlayer player) {
        int refunded = AugmentSelectionService.refundAll(player);
        AugmentNetwork.sendState(player, false);
        source.m_288197_(() -> Component.m_237110_(
                "command.lanbero.augment.refunded", player.m_36316_().getName(), refunded), true);
        return refunded;
    }

    /**
     * Prints the target's opportunity count, completed selections and kill progress against goal
     * to the command source. Unlike list, each owned entry is printed with its raw id before the
     * name, and the pending offer is shown as the toString of its id list. The result is the
     * number of distinct owned ids.
     */
    private static int adminList(CommandSourceStack source, ServerPlayer player) {
        AugmentPlayerData data = AugmentSavedData.get(player.m_284548_()).getOrCreate(player.m_20148_());
        source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.status",
                player.m_36316_().getName(), data.getSelectionOpportunities(),
                data.getCompletedSelections(), data.getKillProgress(), data.getKillGoal()), false);
        if (data.getOwned().isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.lanbero.augment.empty"), false);
        } else {
            for (Map.Entry<ResourceLocation, Integer> entry : data.getOwned().entrySet()) {
                Augment augment = AugmentRegistry.get(entry.getKey()).orElse(null);
                // An id no longer in AugmentRegistry still gets a line, with its id string used as
                // the name.
                Component name = augment == null ? Component.m_237113_(entry.getKey().toString()) : augment.name();
                source.m_288197_(() -> Component.m_237113_("- " + entry.getKey() + " | ")
                        .m_7220_(name).m_130946_(" x" + entry.getValue()), false);
            }
        }
        if (data.hasPendingOffer()) {
            source.m_288197_(() -> Component.m_237110_(
                    "command.lanbero.augment.pending", data.getPendingOffer().toString()), false);
        }
        return data.getOwned().size();
    }

    /**
     * The value from AugmentSelectionService.adminAdd is used both as the command result and as
     * the stack figure in the message. An IllegalStateException goes back to the source with a
     * result of 0.
     */
    private static int adminAdd(CommandSourceStack source, ServerPlayer player, ResourceLocation id) {
        try {
            int stack = AugmentSelectionService.adminAdd(player, id);
            AugmentNetwork.sendState(player, false);
            source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.added",
                    player.m_36316_().getName(), id.toString(), stack), true);
            return stack;
        } catch (IllegalStateException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
    }

    /**
     * Mirrors adminAdd: the value from AugmentSelectionService.adminRemove becomes both the
     * message figure and the result, and failures return 0.
     */
    private static int adminRemove(CommandSourceStack source, ServerPlayer player,
                                   ResourceLocation id) {
        try {
            int removed = AugmentSelectionService.adminRemove(player, id);
            AugmentNetwork.sendState(player, false);
            source.m_288197_(() -> Component.m_237110_("command.lanbero.augment.removed",
                    player.m_36316_().getName(), id.toString(), removed), true);
            return removed;
        } catch (IllegalStateException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
    }
}
