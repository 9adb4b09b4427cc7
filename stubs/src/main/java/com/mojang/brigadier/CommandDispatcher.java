// Stand-in for Brigadier's CommandDispatcher: the command tree, parsing words against it, running and suggesting.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }


    /** Parses the input (no leading slash) and runs the command it names; parse errors carry input and cursor. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source);
        if (parse.error != null) throw parse.error;
        if (parse.node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, input, input.length());
        return parse.node.getCommand().run(parse.context);
    }

    /** The completions for the last (partial) word of the input, sorted. */
    public List<String> suggest(String input, S source) {
        int split = input.lastIndexOf(' ');
        String partial = input.substring(split + 1);
        Parse<S> parse = split < 0 ? new Parse<>(root, new CommandContext<>(source, Map.of()), null)
                : parse(input.substring(0, split), source);
        List<String> out = new ArrayList<>();
        if (parse.error != null) return out;
        for (CommandNode<S> child : parse.node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                // Brigadier falls back to the argument type's suggestions; here an argument
                // without a provider adds nothing.
                if (argument.getCustomSuggestions() == null) continue;
                try { out.addAll(argument.getCustomSuggestions().getSuggestions(parse.context, new SuggestionsBuilder(partial)).join().getList()); }
                catch (CommandSyntaxException ignored) { }
            } else if (child.getName().startsWith(partial)) out.add(child.getName());
        }
        return out.stream().distinct().sorted().toList();
    }

    private record Parse<S>(CommandNode<S> node, CommandContext<S> context, CommandSyntaxException error) { }

    /** Walks the words (separated by single spaces): the literal named by the word first, then the argument children. */
    private Parse<S> parse(String input, S source) {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        int start = 0;
        while (true) {
            int end = input.indexOf(' ', start);
            if (end < 0) end = input.length();
            String word = input.substring(start, end);
            List<CommandNode<S>> candidates = new ArrayList<>();
            if (node.getChild(word) instanceof LiteralCommandNode<S> literal) candidates.add(literal);
            for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) candidates.add(child);
            CommandNode<S> matched = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            for (CommandNode<S> candidate : candidates) {
                if (!candidate.canUse(source)) continue;
                try {
                    if (candidate instanceof ArgumentCommandNode<S, ?> argument) arguments.put(argument.getName(), argument.getType().parse(word));
                    matched = candidate;
                    break;
                } catch (CommandSyntaxException e) { errors.add(e); }
            }
            if (matched == null) {
                String message = errors.size() == 1 ? errors.get(0).getMessage() : node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT;
                return new Parse<>(node, context, new CommandSyntaxException(message, input, start));
            }
            node = matched;
            if (end == input.length()) return new Parse<>(node, context, null);
            start = end + 1;
        }
    }
}
