// Stand-in for Brigadier's ArgumentCommandNode: a named node whose word is parsed by an ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               SuggestionProvider<S> suggestions) {
        super(name, command, requirement);
        this.type = type; this.suggestions = suggestions;
    }

    public ArgumentType<T> getType() { return type; }
    /** The custom suggestion provider, or null. */
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }
}
