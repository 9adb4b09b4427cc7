/*
 * Lists three rarity tiers, each with a chat color for display and a roll weight; the weights 80,
 * 15 and 5 sum to 100.
 */
package dev.lanbero.system.augment;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public enum AugmentRarity {
    SILVER(ChatFormatting.GRAY, 80),
    GOLD(ChatFormatting.GOLD, 15),
    DIAMOND(ChatFormatting.AQUA, 5);

    private final ChatFormatting color;
    private final int rollWeight;

    AugmentRarity(ChatFormatting color, int rollWeight) {
        this.color = color;
        this.rollWeight = rollWeight;
    }

    public ChatFormatting color() {
        return color;
    }

    public int rollWeight() {
        return rollWeight;
    }

    /**
     * The key uses the lowercased constant name, e.g. "augment.lanbero.rarity.diamond".
     */
    public String translationKey() {
        return "augment.lanbero.rarity." + name().toLowerCase(Locale.ROOT);
    }
}
