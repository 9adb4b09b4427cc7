// Stand-in for Brigadier's IntegerArgumentType: a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int n = 0;
        while (n < word.length() && "0123456789.-".indexOf(word.charAt(n)) >= 0) n++;
        if (n == 0) throw new CommandSyntaxException("Expected integer");
        int value;
        try { value = Integer.parseInt(word.substring(0, n)); }
        catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + word.substring(0, n) + "'"); }
        // Brigadier raises this from the dispatcher after the type has read its number; here the
        // type itself rejects the rest of the word.
        if (n < word.length()) throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        if (value < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
        if (value > max) throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + value);
        return value;
    }
}
