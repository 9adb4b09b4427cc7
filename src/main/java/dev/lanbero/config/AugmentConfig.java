/*
 * Builds the mod's Forge config spec once, in the static initializer. Three defaults come from a
 * bundled properties file and the rest are hard-coded, all under an awards section.
 */
package dev.lanbero.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AugmentConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue INITIAL_CHOICES;
    public static final ForgeConfigSpec.IntValue INITIAL_KILL_GOAL;
    public static final ForgeConfigSpec.IntValue PERIOD_DAYS;
    public static final ForgeConfigSpec.IntValue PERIOD_CHOICES;
    public static final ForgeConfigSpec.BooleanValue KILL_REWARDS;
    public static final ForgeConfigSpec.DoubleValue KILL_GOAL_GROWTH;
    static {
        Properties defaults = new Properties();
        // A missing resource fails class initialization, so SPEC cannot exist without the defaults
        // file.
        try (InputStream input = AugmentConfig.class.getResourceAsStream("/augment-defaults.properties")) {
            if (input == null) throw new IllegalStateException("Missing augment defaults");
            defaults.load(input);
        } catch (IOException e) { throw new IllegalStateException(e); }
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("Award settings. Restart after editing. Existing owned augments and pending choices are preserved.").push("awards");
        // Integer.parseInt throws if initialChoices is absent from the file, and the same holds
        // for periodDays.
        INITIAL_CHOICES = builder.comment("Choices on first login only (or explicit augment reset). Does not retroactively change existing players.")
            .defineInRange("initialChoices", Integer.parseInt(defaults.getProperty("initialChoices")), 0, 1000);
        // Boolean.parseBoolean returns false for an absent or unrecognised value, so a missing
        // killRewards key turns score rewards off instead of failing.
        KILL_REWARDS = builder.comment("Award choices for scores from kills, mining, fishing and logging. Legacy key retained.").define("killRewards", Boolean.parseBoolean(defaults.getProperty("killRewards")));
        INITIAL_KILL_GOAL = builder.comment("First score goal for new/reset players. Existing goals are preserved.").defineInRange("initialKillGoal", 10, 1, 1_000_000);
        KILL_GOAL_GROWTH = builder.comment("Fractional goal increase after each score reward; 0.05 is 5 percent. Zero keeps the goal constant.").defineInRange("killGoalGrowth", 0.05D, 0D, 10D);
        PERIOD_DAYS = builder.comment("World-time days between awards, 24000 ticks/day. Zero disables. Starts at player's first login with this enabled; sleep counts, offline elapsed world time catches up on login. Time rewinds do not duplicate awards.")
            .defineInRange("periodDays", Integer.parseInt(defaults.getProperty("periodDays")), 0, 1_000_000);
        PERIOD_CHOICES = builder.comment("Choices per completed period; zero disables.").defineInRange("periodChoices", 1, 0, 1000);
        // pop closes the awards section. build comes after every define call, because the value
        // handles belong to the built spec and only return data once it is registered and loaded.
        builder.pop(); SPEC = builder.build();
    }
    private AugmentConfig() {}
}
