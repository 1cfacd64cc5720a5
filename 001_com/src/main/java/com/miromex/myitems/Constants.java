/*
 * Holds every setting as a public static field that any class may read or overwrite at run time;
 * nothing here is final except the class itself. Fields without an initialiser stay null, 0 or
 * false until the loaders run, so code that reads them earlier sees those defaults. Many settings
 * exist under several names. Each alias copies the value its source had when the class was
 * initialised, so a later assignment to one name leaves the others unchanged, and a loader that
 * changes a value must set every name for it.
 */
package com.miromex.myitems;

import java.util.List;

/**
 * Settings shared by both parts. ConfigLoader (part 001) and ConfigManager (part 002) fill them
 * from config.yml; where lines read one value under several names, the loaders give each name
 * that value.
 */
public final class Constants {

	// Modes
	public static boolean vampireMode, cursedMode, armorMode, balanceMode, balanceMobs, partialPotions, critMode, mobBuffs;
	/**
	 * Another set of mode flags under short names, taken as they stand; like all the booleans
	 * here, each one is false until a loader sets it.
	 */
	public static boolean mdVa, mdCu, mdAr, mdBal, mdBalMobs, mdPartPot, mdOffAb, mdIteBre, mdCr, mdCrVan, mdMb;
	/**
	 * These switches are read straight from this class on each use, so a test or command that
	 * assigns one changes behaviour at once, with no reload.
	 */
	public static boolean overrideDamage, modifyDamage, enchantEnabled, customCombat, applyVanillaFormula, playerDiminishing,
			scaleDamagePlayer, mobDiminishing, scaleDamageMob, SHOW_EFFECT_PARTICLES, showParticles, offHandAbilities,
			removeBrokenItem, critEnabled, useCustomDamage, mobCustomDamage;

	// Setup
	public static String locale, suffixCrit, suCrit, critEffectMode, critFeedback;
	/**
	 * Level caps and intervals are 0 before loading, so a clamp against maxLevel done that early
	 * would cap every level at 0.
	 */
	public static int maxLevel, maxMobLevel, buffInterval, suBfInt, suMa, suMo, suEffRange;
	/**
	 * MAX_LEVEL is a separate field from maxLevel; both must be assigned for readers of either
	 * name to agree.
	 */
	public static int MAX_LEVEL, loreBuffTaskPeriod, soundRange, critEffectRadius;
	// Ticks a lore buff lasts; the buff task renews it every buffInterval ticks
	public static int buffDuration = 300;

	// Scales and experience
	public static double scaleDamageValue, scaleDamageCap, scaleOnHit, scaleDamage, scaleDefense, scaleAbility, scaleUpgrade,
			scaleMobDamageReduction, scaleOffhand, scaleArmor, expPerPlayer, expPerMob;
	/**
	 * Short-named scale doubles, kept as they stand; each is 0.0 until set.
	 */
	public static double scaDV, scaDC, scaOH, scaDa, scaDe, scaAb, scaUp, scaMobDaRe, scaOf, scaAr, expPlay, expMobs;
	/**
	 * A multiplier that is still 0.0 because loading never ran turns any product it enters into 0.
	 */
	public static double damageScale, baseDamageMultiplier, diminishingScale, defenseScale, secondaryWeight, offHandDamageScale,
			damageStatMultiplier, loreDamageScale, defenseMultiplier, absorptionScale, absorptionFactor, LEVEL_SCALE,
			mobDamageMultiplier, SECOND_SLOT_EXP_SCALE, THIRD_SLOT_EXP_SCALE, PLAYER_EXP_GAIN, MOB_EXP_GAIN;
	/**
	 * finalDamageMultiplier starts as 1.0, copied from finalMultiplier during class
	 * initialisation, and the two diverge if only one is reassigned later.
	 */
	public static double finalMultiplier = 1.0, finalDamageMultiplier = finalMultiplier;

	// Formats and value codes
	public static String formatStats, formatExp, formatBuffs, formatAbility, forSt, forEx, forBf, forAb, forPo;
	/**
	 * Templates for building lore lines; they are null until loaded, so string concatenation with
	 * them before that yields the text "null".
	 */
	public static String statFormat, statTemplate, EXP_FORMAT_TEMPLATE, levelTemplate, buffFormat, abilityFormat,
			powerCommandTemplate;
	/**
	 * Colour and value codes put around the numbers in lore lines.
	 */
	public static String colorPositive, colorNegative, colorRange, colorDash, colorSeparator, codPV, codNV, codRS, codDS, codMS;
	/**
	 * Several names for the same prefixes and separators that surround values in lore.
	 */
	public static String POSITIVE_PREFIX, valuePrefix, plusSign, durabilityPrefix, NEGATIVE_PREFIX, minusSign, ARROW_SEP,
			rangeSeparator, RANGE_SEP, valueSuffix, durabilityRangeSeparator, durabilitySuffix, SUFFIX, multiplierSuffix;

	// Colours taken from the formats
	public static String statColor, statsColor, statsValueColor, expColor, expUpColor, buffColor, buffsColor, abilityColor,
			abilityPercentColor, powerClickColor, powerTypeColor, powerCooldownColor;
	/**
	 * Some of these hold regular expressions for stripping marker codes from lore text; an unset
	 * one is null and cannot be compiled.
	 */
	public static String STAT_MARK, STAT_MARKER, statKeyFormat, lineReset, COLOR_CODE, EXP_REGEX, EXP_STRIP_REGEX, formatReset,
			LEVEL_COLOR, UP_STRIP_REGEX, upLabel, buffMarkerCode, abilityMarkerCode, ABILITY_NAME_STRIP, chanceMarkerCode,
			CHANCE_STRIP, clickReset, typeReset, STRIP_REGEX, cooldownReset, COOLDOWN_STRIP_REGEX;

	// Lore markers: colour codes, invisible in game, written around each lore value and searched
	// (also as a regex) by the readers. DataStringLoader and ConfigStrings hand on these strings.
	public static String expValueColor = "§1§0§r", LORE_SEPARATOR = expValueColor;
	/**
	 * Each alias on this line holds the same string as upColor at start-up, so the readers find
	 * the marker under whichever name they use.
	 */
	public static String upColor = "§1§1§r", LEVEL_UP_LORE_SEPARATOR = upColor;
	/**
	 * The stat marker has four names; the attribute tests search lore for it to locate stat lines.
	 */
	public static String statKey = "§1§2§r", STAT_DELIM = statKey, DELIMITER = statKey, statKeyPrefix = statKey;
	/**
	 * The marker that opens a stat value, shared with the name valueColor.
	 */
	public static String statValueKey = "§1§3§r", VALUE_OPEN = statValueKey, valueColor = statValueKey;
	/**
	 * The buff marker; lore checks look for a grade numeral followed directly by this string.
	 */
	public static String buffKey = "§1§4§r", buffMarker = buffKey, buffSeparator = buffKey;
	/**
	 * The ability marker; a grade numeral directly before it closes the ability name.
	 */
	public static String abilityKey = "§1§5§r", abilityMarker = abilityKey, LORE_ABILITY_PREFIX = abilityKey;
	/**
	 * The marker for an ability's chance value.
	 */
	public static String abilityPercentKey = "§1§6§r", chanceMarker = abilityPercentKey, LORE_CHANCE_PREFIX = abilityPercentKey;
	/**
	 * Unlike the markers around it, the click marker has no alias.
	 */
	public static String clickColor = "§1§7§r";
	/**
	 * A command power's lore line ends its command text with this tag, which lets the readers tell
	 * command powers apart from shoot powers.
	 */
	public static String COMMAND_TAG = "§1§8§r", typeColor = COMMAND_TAG, powerCommandColor = COMMAND_TAG;
	/**
	 * The tag for shoot powers, which marks the projectile part of a power line.
	 */
	public static String SHOOT_TAG = "§1§9§r", projectileColor = SHOOT_TAG, powerProjectileColor = SHOOT_TAG;
	/**
	 * The cooldown tag, with one alias.
	 */
	public static String COOLDOWN_TAG = "§1§a§r", cooldownColor = COOLDOWN_TAG;

	// Labels
	public static String clickLeft, clickRight, clickShiftLeft, clickShiftRight;
	/**
	 * Display labels for the stats; a lore line can be matched to its stat only when the label
	 * agrees with the one written.
	 */
	public static String statDamage, statDefense, statCritChance, statCritDamage, statDuration, statLevel;
	/**
	 * Stat labels under short names, taken as they stand.
	 */
	public static String stDa, stDe, stCC, stCD, stDu, stLe;
	/**
	 * Every other name for the same stat labels; all of them must hold equal text for reads and
	 * writes to agree.
	 */
	public static String DAMAGE, DAMAGE_STAT, damageStat, DEFENSE, DEFENSE_STAT, defenseStat, CRITICAL_CHANCE, CRIT_CHANCE,
			critChanceStat, CRITICAL_DAMAGE, CRIT_DAMAGE, critDamageStat, DURABILITY, DURABILITY_STAT, durabilityKey, LEVEL,
			LEVEL_STAT;
	/**
	 * Display names for the buffs, filled from the message bundle.
	 */
	public static String buffStrength, buffProtection, buffVision, buffJump, buffAbsorption, buffFireRes, buffInvisibility,
			buffLuck, buffRegen, buffSaturation, buffSpeed, buffWaterBreathing, buffHaste;
	/**
	 * Buff names under short forms, taken as they stand.
	 */
	public static String bfStr, bfPro, bfVis, bfJum, bfAbs, bfFir, bfInv, bfLck, bfReg, bfSat, bfSpd, bfWB, bfHas;
	/**
	 * Further buff names used by other readers.
	 */
	public static String buffDamage, buffResistance, buffNightVision, buffFireResistance, buffRegeneration;
	/**
	 * Display names for the on-hit abilities.
	 */
	public static String abilityPoison, abilityWither, abilityLightning, abilityCannibal, abilityVampire, abilityFreeze,
			abilityRoot, abilityCurse, abilitySlow, abilityFatigue, abilityConfusion, abilityWeaken, abilityBlind, abilityHunger,
			abilityLevitate, abilityBadLuck, abilityHarm, abilityFlameWheel, abilityAirShock;
	/**
	 * Ability names under short forms; this list has three more entries than the one above.
	 */
	public static String abWePoi, abWeWit, abWeLig, abWeCan, abWeVam, abWeFre, abWeRoo, abWeCur, abWeSlo, abWeTir, abWeCon,
			abWeWea, abWeBli, abWeHun, abWeLev, abWeBad, abWeHar, abWeFlWhe, abWeAiSho, abWeDaFla, abWeVeSpr, abWeBuDef;
	/**
	 * Other names for the ability labels, some of them under a second spelling.
	 */
	public static String ABILITY_POISON, ABILITY_WITHER, ABILITY_LIGHTNING, abilityPrimary, ABILITY_HUNGER, abilityCannibalism,
			ABILITY_VAMPIRIC, abilityVampirism, ABILITY_FREEZE, ABILITY_ROOT, abilityRoots, ABILITY_CURSE, ABILITY_SLOWNESS,
			ABILITY_FATIGUE, abilityTired, ABILITY_NAUSEA, abilityConfuse, ABILITY_WEAKNESS, abilityWeakness, ABILITY_BLINDNESS,
			ABILITY_STARVATION, abilityHungry, ABILITY_LEVITATION, abilityLevitation, ABILITY_UNLUCK, ABILITY_HARM, ABILITY_FLAME,
			abilitySecondary, ABILITY_PUSHBACK, abilityTertiary;
	/**
	 * Display names for the projectiles that shoot powers can fire.
	 */
	public static String proArrow, proSnowBall, proWither, proSmallFireball, proLargeFireball;
	/**
	 * The lists are null until assigned, so iterating over them before loading throws.
	 */
	public static List<String> buffList, buffNames, abilityList, abilityNames;
}
