/*
 * Loads scoring rules from a data-pack JSON object into an immutable Settings record and turns
 * kills, broken blocks and fished items into activity-point cents through ActivityPoints.cents.
 * The rules live in one static field. The reload listener's apply swaps that field through replace
 * only when parsing succeeds, and a scoring call made before the first reload parses the bundled
 * default.json from the classpath. The scoring methods read that snapshot and never write it,
 * while initialGoal and growth fall back to AugmentConfig when the definition leaves progression
 * values out.
 */
package dev.lanbero.system.augment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.lanbero.config.AugmentConfig;
import dev.lanbero.system.augment.rule.RuleJson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/** Live data-pack representation of the activity scoring rules. */
@Mod.EventBusSubscriber(modid = "lanbero") public final class ScoreRules extends SimpleJsonResourceReloadListener {
	public static final ResourceLocation ID = new ResourceLocation("lanbero:default");
	private static final Logger LOG = LogUtils.getLogger();
	/**
	 * Null until the first successful parse, then only ever replaced as a whole, so a scorer that
	 * reads it once into a local works on one consistent Settings.
	 */
	private static Settings current;

	/**
	 * The directory name given to the parent selects the score_rules folder of every data pack,
	 * whose JSON files reach apply keyed by resource location.
	 */
	public ScoreRules() { super(new Gson(), "score_rules"); }

	@SubscribeEvent public static void register(AddReloadListenerEvent event) { event.addListener(new ScoreRules()); }

	/**
	 * Fallback for scoring before any reload. A missing resource throws NullPointerException from
	 * requireNonNull, and a read failure becomes IllegalStateException. A parse error propagates
	 * uncaught, because replace is not used on this path.
	 */
	private static Settings rules() {
		if (current == null) {
			try (var reader = new InputStreamReader(Objects.requireNonNull(ScoreRules.class.getResourceAsStream("/data/lanbero/score_rules/default.json")), StandardCharsets.UTF_8)) {
				current = parse(JsonParser.parseReader(reader).getAsJsonObject());
			} catch (IOException e) { throw new IllegalStateException(e); }
		}
		return current;
	}

	/**
	 * Only the lanbero:default entry is used; any other file under score_rules is ignored.
	 */
	@Override protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
		var definition = resources.get(ID);
		// A missing definition is logged and ignored rather than cleared, so scoring goes on with
		// whatever current already holds.
		if (definition == null) LOG.error("Missing lanbero:default score definition; previous rules retained");
		else replace(definition);
	}

	/** Replaces the active rules if the given definition parses; otherwise keeps the previous ones. */
	public static boolean replace(JsonElement json) {
		// The definition is parsed into a local first, so a failure part way through leaves
		// current untouched and only a complete Settings is published.
		try {
			var next = parse(json.getAsJsonObject());
			current = next;
			LOG.info("Reloaded lanbero score rules");
			return true;
		} catch (RuntimeException e) {
			// Only the exception message is logged, so the reason given by RuleJson or parse
			// reaches the log without a stack trace.
			LOG.error("Invalid lanbero:default score rules: {}; previous rules retained", e.getMessage());
			return false;
		}
	}

	/**
	 * Every point value shares the range 0 to 1,000,000 passed to RuleJson.number, and fallback
	 * applies when the key is absent.
	 */
	private static double points(JsonObject obj, String key, double fallback) { return RuleJson.number(obj, key, fallback, 0D, 1_000_000D); }
	/**
	 * Passes a limit of 128 to RuleJson.array. Each object must name exactly one of block/item or
	 * tag. For example, {"tag":"a:b","points":4} gives an Entry whose item is null.
	 */
	private static List<Entry> entries(JsonObject obj, String key, boolean block) {
		var result = new ArrayList<Entry>();
		for (var value : RuleJson.array(obj, key, 128)) {
			var entry = value.getAsJsonObject();
			RuleJson.fields(entry, block ? "block" : "item", "tag", "points");
			var field = block ? "block" : "item";
			// The equality holds both when neither key is present and when both are, so this
			// single check rejects either case.
			if (entry.has(field) == entry.has("tag")) throw new IllegalArgumentException("Exactly one of " + field + "/tag required");
			ResourceLocation item = entry.has(field) ? RuleJson.id(entry, field) : null;
			ResourceLocation tag = entry.has("tag") ? RuleJson.id(entry, "tag") : null;
			result.add(new Entry(item, tag, RuleJson.number(entry, "points", 0D, 0D, 1_000_000D)));
		}
		// The returned list is unmodifiable, so the Settings that holds it cannot be changed
		// through it.
		return List.copyOf(result);
	}

	private static Settings parse(JsonObject json) {
		RuleJson.fields(json, "kills", "mining", "logging", "fishing", "progression");
		// The four scoring sections are required while progression may be left out. A section that
		// is not an object makes getAsJsonObject throw a RuntimeException, which replace catches.
		for (var key : List.of("kills", "mining", "logging", "fishing")) if (!json.has(key)) throw new IllegalArgumentException("Missing " + key);
		var kills = json.getAsJsonObject("kills"); RuleJson.fields(kills, "health_divisor", "armor_divisor", "multiplier", "min", "max", "rounding");
		// min and max are checked against each other here because killCents clamps into [min,
		// max]; they default to 1 and 10,000.
		var min = points(kills, "min", 1D); var max = points(kills, "max", 10_000D); if (min > max) throw new IllegalArgumentException("kill min exceeds max");
		var mining = json.getAsJsonObject("mining"); RuleJson.fields(mining, "multiplier", "fallback", "rules");
		var logging = json.getAsJsonObject("logging"); RuleJson.fields(logging, "points");
		var fishing = json.getAsJsonObject("fishing"); RuleJson.fields(fishing, "fish", "treasure", "equipment", "junk", "enchanted_bonus", "rarity", "valuables");
		var rarities = new EnumMap<Rarity, Double>(Rarity.class);
		// Rarity points are read only when the rarity object exists. In that case each enum
		// constant gets a value under its lower-cased name, defaulting to 0. Without the section
		// the map stays empty and fishCents uses 0.
		if (fishing.has("rarity")) { var rarity = fishing.getAsJsonObject("rarity"); RuleJson.fields(rarity, "common", "uncommon", "rare", "epic"); for (var r : Rarity.values()) rarities.put(r, points(rarity, r.name().toLowerCase(Locale.ROOT), 0D)); }
		// These stay null when absent so that initialGoal and growth defer to AugmentConfig at
		// call time instead of freezing a default here.
		Integer initial = null; Double growth = null;
		if (json.has("progression")) { var progression = json.getAsJsonObject("progression"); RuleJson.fields(progression, "initial_goal", "growth"); if (progression.has("initial_goal")) initial = RuleJson.integer(progression, "initial_goal", 10, 1, 1_000_000); if (progression.has("growth")) growth = RuleJson.number(progression, "growth", 0.05D, 0D, 10D); }
		// Arguments map to the record components by position. The divisors have a lower bound of
		// .01, which keeps killCents from dividing by zero, and rounding must be one of the four
		// listed names, defaulting to nearest.
		return new Settings(RuleJson.number(kills, "health_divisor", 20D, .01D, 1_000_000D), RuleJson.number(kills, "armor_divisor", 20D, .01D, 1_000_000D), points(kills, "multiplier", 1D), min, max, RuleJson.choice(kills, "rounding", "nearest", "nearest", "floor", "ceil", "none"), RuleJson.number(mining, "multiplier", .5D, 0D, 100D), points(mining, "fallback", 2D), entries(mining, "rules", true), points(logging, "points", .1D), points(fishing, "fish", 1D), points(fishing, "treasure", 5D), points(fishing, "equipment", 3D), points(fishing, "junk", .5D), points(fishing, "enchanted_bonus", 2D), Map.copyOf(rarities), entries(fishing, "valuables", false), initial, growth);
	}

	/**
	 * The config values are read on every call, so when the rules omit a field a config change
	 * takes effect without a data-pack reload.
	 */
	public static int initialGoal() { var s = rules(); return s.initialGoal == null ? AugmentConfig.INITIAL_KILL_GOAL.get() : s.initialGoal; }
	public static double growth() { var s = rules(); return s.growth == null ? AugmentConfig.KILL_GOAL_GROWTH.get() : s.growth; }

	public static int killCents(LivingEntity mob) {
		// With default divisors 20 and multiplier 1, max health 20 and armor 10 give 20/20 *
		// (1 + 10/20) * 1 = 1.5.
		var s = rules(); double value = mob.m_21233_() / s.healthDivisor * (1 + mob.m_21230_() / s.armorDivisor) * s.killMultiplier;
		// A non-finite product is replaced by killMin before rounding, so extreme stats still
		// score the minimum.
		if (!Double.isFinite(value)) value = s.killMin;
		// nearest adds .5 and then floors, so 1.5 becomes 2 and 2.5 becomes 3. "none" falls
		// through to default and keeps the fraction.
		value = switch (s.rounding) { case "nearest" -> Math.floor(value + .5D); case "floor" -> Math.floor(value); case "ceil" -> Math.ceil(value); default -> value; };
		// Clamping comes after rounding, so a value that rounds to 0 still scores 1 point with the
		// default min.
		return ActivityPoints.cents(Math.max(s.killMin, Math.min(s.killMax, value)));
	}
	/**
	 * Blocks in the tag tested here earn the flat logging points and skip the mining rules
	 * entirely; every other block is scored as ore.
	 */
	public static int blockCents(BlockState state) { return state.m_204336_(BlockTags.f_13106_) ? ActivityPoints.cents(rules().logs) : oreCents(state); }
	public static int oreCents(BlockState state) {
		// Rules are tried in list order and the first match wins, so a block entry placed before a
		// broader tag entry takes precedence. The match is still scaled by miningMultiplier, for
		// example 4 * .5 = 2.
		var s = rules(); double points = 0; for (var rule : s.mining) if (rule.block(state)) return ActivityPoints.cents(rule.points * s.miningMultiplier);
		// With no matching rule, only blocks in the forge:ores tag get the fallback; all others
		// keep 0 points.
		if (state.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge:ores")))) points = s.miningFallback;
		return ActivityPoints.cents(points * s.miningMultiplier);
	}
	public static int fishCents(ItemStack stack) {
		if (stack.m_41619_()) return 0; var s = rules(); double points;
		// The base category comes from the first branch that matches: the fish tag, then the four
		// named treasure items, then the equipment item classes, and otherwise junk.
		if (stack.m_204117_(ItemTags.f_13156_)) points = s.fish;
		else if (stack.m_150930_(Items.f_42690_) || stack.m_150930_(Items.f_42715_) || stack.m_150930_(Items.f_42656_) || stack.m_150930_(Items.f_42450_)) points = s.treasure;
		else if (stack.m_41720_() instanceof TieredItem || stack.m_41720_() instanceof ArmorItem || stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem || stack.m_41720_() instanceof FishingRodItem) points = s.equipment;
		else points = s.junk;
		// Only the first matching valuable entry counts, and like rarity below it can raise the
		// base but never lower it. For example, junk .5 with a valuable entry of 4 and a rarity
		// value of 1 scores 4.
		for (var rule : s.valuables) if (rule.item(stack)) { points = Math.max(points, rule.points); break; }
		points = Math.max(points, s.rarity.getOrDefault(stack.m_41791_(), 0D));
		// The enchanted bonus is added after both maxima, so it stacks on whichever value won: 4 +
		// 2 = 6.
		if (stack.m_41793_()) points += s.enchanted;
		// The quantity read here is capped at 64, so 100 items worth 6 each score as 6 * 64 = 384
		// points.
		return ActivityPoints.cents(points * Math.min(64, stack.m_41613_()));
	}

	private record Entry(ResourceLocation item, ResourceLocation tag, double points) {
		/**
		 * The containsKey check makes an id that is not in the registry never match. Tag entries
		 * match by tag membership alone.
		 */
		@SuppressWarnings("deprecation") boolean block(BlockState state) { return item != null ? ForgeRegistries.BLOCKS.containsKey(item) && state.m_60713_(ForgeRegistries.BLOCKS.getValue(item)) : state.m_204336_(TagKey.m_203882_(Registries.f_256747_, tag)); }
		@SuppressWarnings("deprecation") boolean item(ItemStack stack) { return item != null ? ForgeRegistries.ITEMS.containsKey(item) && stack.m_150930_(ForgeRegistries.ITEMS.getValue(item)) : stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tag)); }
	}
	/**
	 * The nullable initialGoal and growth mark progression values that are left to the config.
	 */
	private record Settings(double healthDivisor, double armorDivisor, double killMultiplier, double killMin, double killMax, String rounding,
			double miningMultiplier, double miningFallback, List<Entry> mining, double logs, double fish, double treasure, double equipment, double junk,
			double enchanted, Map<Rarity, Double> rarity, List<Entry> valuables, Integer initialGoal, Double growth) {}
}
