// Stand-in for Brigadier's CommandSyntaxException: a command failure with its message and, for parse errors, where in the input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input; this.cursor = cursor;
    }

    /** The command text the error points into, or null. */
    public String getInput() { return input; }
    /** The position in the input, or -1. */
    public int getCursor() { return cursor; }
}
