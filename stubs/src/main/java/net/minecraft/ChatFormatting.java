// Stand-in for Minecraft's ChatFormatting: text colours and the bold format.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), GOLD(0xFFAA00), AQUA(0x55FFFF), RED(0xFF5555), YELLOW(0xFFFF55), BOLD(null);

    private final Integer color;
    ChatFormatting(Integer color) { this.color = color; }
    /** Host: the RGB colour, or null for a format such as BOLD. */
    public Integer getColor() { return color; }
}
