package dev.lanbero.system.augment;

import java.util.Set;

final class LegacyAugments {
    /**
     * Set.of throws at class initialization if any id is listed twice, so each id appears once.
     * The set cannot be modified, and contains(null) throws NullPointerException. Every entry uses
     * the lanbero namespace and is written as a complete namespaced id.
     */
    static final Set<String> IDS = Set.of("lanbero:advanced_scope","lanbero:alchemical_catalyst","lanbero:ambusher","lanbero:appraiser","lanbero:aquatic_adaptation","lanbero:armor_piercing","lanbero:bee_missiles","lanbero:blast_padding","lanbero:crisis_surge","lanbero:efficient_tools","lanbero:executioner","lanbero:experience_boost","lanbero:float_like_a_butterfly","lanbero:fluid_form","lanbero:food_preservation","lanbero:fortified_vitality","lanbero:glass_cannon","lanbero:good_fortune","lanbero:hearty_meals","lanbero:heavy_hitter","lanbero:high_step","lanbero:honor_guard","lanbero:hostile_sense","lanbero:hunger_healing","lanbero:hunger_immunity","lanbero:iron_hand","lanbero:juggernaut","lanbero:kill_team","lanbero:king_bee","lanbero:leap","lanbero:light_armor","lanbero:lightweight","lanbero:melee_cleave","lanbero:melee_power","lanbero:meticulous","lanbero:mineral_sense","lanbero:mining_training","lanbero:out_of_combat_speed","lanbero:poison_immunity","lanbero:premium_scope","lanbero:projectile_mastery","lanbero:projectile_ward","lanbero:quick_step","lanbero:rabbit_magic","lanbero:rapid_strikes","lanbero:recovery","lanbero:retaliation","lanbero:rolling_snowball","lanbero:rooted_stance","lanbero:salamander","lanbero:scavenger","lanbero:scope","lanbero:second_wind","lanbero:shield_bash","lanbero:slow_metabolism","lanbero:snowball","lanbero:snowball_pinball","lanbero:snowball_power","lanbero:soft_landing","lanbero:sting_like_a_bee","lanbero:strong_swimmer","lanbero:sure_footing","lanbero:tempered_body","lanbero:tomb_raider","lanbero:virtual_knockback","lanbero:virtual_looting");
}
