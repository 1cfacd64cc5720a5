/*
 * Reads the plugin configuration into the static fields of Constants. The configuration paths are
 * themselves looked up by short key in MessageBundleLoader.messages, so that bundle must be loaded
 * before reloadConfig runs. After reading, stat, buff and ability names are colorized and the buff
 * and ability names are gathered into ordered lists. Each format template is scanned for the color
 * code that comes just before its placeholder. Those colors and the RuntimeStore data keys are
 * what LevelListener uses to find, parse and rebuild item lore. verifyLicense compares four
 * PluginConfig values with RuntimeStore.properties and disables the plugin when the flag ends up
 * false.
 */
package com.miromex.myitems;

import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigLoader {

	/**
	 * Calls reloadConfig on the plugin first so that getConfig returns freshly read values rather
	 * than the earlier copy. The four format templates read here must be non-null, because they
	 * are split further down without a null check.
	 */
	public static void reloadConfig() {
		MyItemsPlugin.instance.reloadConfig();
		FileConfiguration config = MyItemsPlugin.instance.getConfig();
		config.getString(MessageBundleLoader.messages.get("lc"));
		Constants.vampireMode = config.getBoolean(MessageBundleLoader.messages.get("mdVa"));
		Constants.cursedMode = config.getBoolean(MessageBundleLoader.messages.get("mdCu"));
		Constants.armorMode = config.getBoolean(MessageBundleLoader.messages.get("mdAr"));
		Constants.balanceMode = config.getBoolean(MessageBundleLoader.messages.get("mdBal"));
		Constants.balanceMobs = config.getBoolean(MessageBundleLoader.messages.get("mdBalMobs"));
		Constants.partialPotions = config.getBoolean(MessageBundleLoader.messages.get("mdPartPot"));
		Constants.critMode = config.getBoolean(MessageBundleLoader.messages.get("mdCr"));
		config.getBoolean(MessageBundleLoader.messages.get("mdCrVan"));
		Constants.mobBuffs = config.getBoolean(MessageBundleLoader.messages.get("mdMb"));
		Constants.suffixCrit = config.getString(MessageBundleLoader.messages.get("suCrit"));
		// Scale factors are read as doubles. LevelListener uses scaleOffhand and scaleArmor to
		// weight each kill's experience per slot, and scaleUpgrade for the stat ratio applied on
		// level-up.
		Constants.scaleDamageValue = config.getDouble(MessageBundleLoader.messages.get("scaDV"));
		Constants.scaleDamageCap = config.getDouble(MessageBundleLoader.messages.get("scaDC"));
		Constants.scaleOnHit = config.getDouble(MessageBundleLoader.messages.get("scaOH"));
		Constants.scaleDamage = config.getDouble(MessageBundleLoader.messages.get("scaDa"));
		Constants.scaleDefense = config.getDouble(MessageBundleLoader.messages.get("scaDe"));
		Constants.scaleAbility = config.getDouble(MessageBundleLoader.messages.get("scaAb"));
		Constants.scaleUpgrade = config.getDouble(MessageBundleLoader.messages.get("scaUp"));
		Constants.scaleMobDamageReduction = config.getDouble(MessageBundleLoader.messages.get("scaMobDaRe"));
		Constants.scaleOffhand = config.getDouble(MessageBundleLoader.messages.get("scaOf"));
		Constants.scaleArmor = config.getDouble(MessageBundleLoader.messages.get("scaAr"));
		// maxLevel caps leveling: once an item's level line reaches it, LevelListener no longer
		// adds experience or rewrites that item's lore.
		Constants.maxLevel = config.getInt(MessageBundleLoader.messages.get("scaMa"));
		Constants.maxMobLevel = config.getInt(MessageBundleLoader.messages.get("scaMo"));
		Constants.formatStats = config.getString(MessageBundleLoader.messages.get("forSt"));
		Constants.formatExp = config.getString(MessageBundleLoader.messages.get("forEx"));
		Constants.formatBuffs = config.getString(MessageBundleLoader.messages.get("forBf"));
		Constants.formatAbility = config.getString(MessageBundleLoader.messages.get("forAb"));
		// Color strings are kept raw here. LevelListener prefixes rewritten stat values with
		// colorPositive or colorNegative according to their sign, and detects a min–max damage
		// range by the colorized colorRange.
		Constants.colorPositive = config.getString(MessageBundleLoader.messages.get("codPV"));
		Constants.colorNegative = config.getString(MessageBundleLoader.messages.get("codNV"));
		Constants.colorRange = config.getString(MessageBundleLoader.messages.get("codRS"));
		Constants.colorDash = config.getString(MessageBundleLoader.messages.get("codDS"));
		Constants.colorSeparator = config.getString(MessageBundleLoader.messages.get("codMS"));
		Constants.expPerPlayer = config.getDouble(MessageBundleLoader.messages.get("expPlay"));
		Constants.expPerMob = config.getDouble(MessageBundleLoader.messages.get("expMobs"));
		// Display names are stored already colorized, so any lore matching against them compares
		// colorized text.
		Constants.statDamage = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stDa")));
		Constants.statDefense = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stDe")));
		Constants.statCritChance = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stCC")));
		Constants.statCritDamage = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stCD")));
		Constants.statDuration = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stDu")));
		Constants.statLevel = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("stLe")));
		Constants.buffInterval = config.getInt(MessageBundleLoader.messages.get("bfInt"));
		Constants.buffStrength = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfStr")));
		Constants.buffProtection = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfPro")));
		Constants.buffVision = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfVis")));
		Constants.buffJump = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfJum")));
		Constants.buffAbsorption = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfAbs")));
		Constants.buffFireRes = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfFir")));
		Constants.buffInvisibility = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfInv")));
		Constants.buffLuck = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfLck")));
		Constants.buffRegen = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfReg")));
		Constants.buffSaturation = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfSat")));
		Constants.buffSpeed = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfSpd")));
		Constants.buffWaterBreathing = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfWB")));
		Constants.buffHaste = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("bfHas")));
		Constants.abilityPoison = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abPoi")));
		Constants.abilityWither = TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abWit")));
		Constants.abilityLightning = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abLig")));
		Constants.abilityCannibal = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abCan")));
		Constants.abilityVampire = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abVam")));
		Constants.abilityFreeze = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abFre")));
		Constants.abilityRoot = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abRoo")));
		Constants.abilityCurse = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abCur")));
		Constants.abilitySlow = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abSlo")));
		Constants.abilityFatigue = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abTir")));
		Constants.abilityConfusion = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abCon")));
		Constants.abilityWeaken = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abWea")));
		Constants.abilityBlind = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abBli")));
		Constants.abilityHunger = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abHun")));
		Constants.abilityLevitate = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abLev")));
		Constants.abilityBadLuck = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abBad")));
		Constants.abilityHarm = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abHar")));
		Constants.abilityFlameWheel = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abFlWhe")));
		Constants.abilityAirShock = 
				TextUtil.colorize(config.getString(MessageBundleLoader.messages.get("abAiSho")));
		// New lists are allocated on each reload, so names from an earlier configuration do not
		// carry over. The order of the add calls fixes each name's position. In the ability list
		// that order puts Vampire before Cannibal, which differs from the order of the reads
		// above.
		Constants.buffList = new ArrayList<String>();
		Constants.abilityList = new ArrayList<String>();
		Constants.buffList.add(Constants.buffStrength);
		Constants.buffList.add(Constants.buffProtection);
		Constants.buffList.add(Constants.buffVision);
		Constants.buffList.add(Constants.buffJump);
		Constants.buffList.add(Constants.buffAbsorption);
		Constants.buffList.add(Constants.buffFireRes);
		Constants.buffList.add(Constants.buffInvisibility);
		Constants.buffList.add(Constants.buffLuck);
		Constants.buffList.add(Constants.buffRegen);
		Constants.buffList.add(Constants.buffSaturation);
		Constants.buffList.add(Constants.buffSpeed);
		Constants.buffList.add(Constants.buffWaterBreathing);
		Constants.buffList.add(Constants.buffHaste);
		Constants.abilityList.add(Constants.abilityPoison);
		Constants.abilityList.add(Constants.abilityWither);
		Constants.abilityList.add(Constants.abilityLightning);
		Constants.abilityList.add(Constants.abilityVampire);
		Constants.abilityList.add(Constants.abilityCannibal);
		Constants.abilityList.add(Constants.abilityFreeze);
		Constants.abilityList.add(Constants.abilityRoot);
		Constants.abilityList.add(Constants.abilityCurse);
		Constants.abilityList.add(Constants.abilitySlow);
		Constants.abilityList.add(Constants.abilityFatigue);
		Constants.abilityList.add(Constants.abilityConfusion);
		Constants.abilityList.add(Constants.abilityWeaken);
		Constants.abilityList.add(Constants.abilityBlind);
		Constants.abilityList.add(Constants.abilityHunger);
		Constants.abilityList.add(Constants.abilityLevitate);
		Constants.abilityList.add(Constants.abilityBadLuck);
		Constants.abilityList.add(Constants.abilityHarm);
		Constants.abilityList.add(Constants.abilityFlameWheel);
		Constants.abilityList.add(Constants.abilityAirShock);
		// Finds the color in force just before <stats>. The -1 limit keeps every piece, and piece
		// 0 is the text ahead of the placeholder, or the whole template if the placeholder is
		// absent. The first character after its last '&' becomes a section-sign code. For
		// "&7<stats>: &f<value>", piece 0 is "&7", splitting on '&' gives "" and "7", and
		// statColor becomes "§7". With no '&' before the placeholder the color is empty.
		String[] statsBuild = Constants.formatStats.split("<stats>", -1);
		if (statsBuild[0].contains("&")) {
			String[] statsBuildColor = statsBuild[0].split("&");
			if (statsBuildColor[statsBuildColor.length - 1].length() > 0) {
				Constants.statColor = "§" + statsBuildColor[statsBuildColor.length - 1].charAt(0);
			} else {
				Constants.statColor = "";
			}
		} else {
			Constants.statColor = "";
		}
		// The same scan runs on the exp template, first for <exp> and then for <up>. LevelListener
		// strips expColor and expUpColor from the numbers it reads back out of lore, so they must
		// match what this template prints before those placeholders.
		String[] expCurrentBuild = Constants.formatExp.split("<exp>", -1);
		if (expCurrentBuild[0].contains("&")) {
			String[] currentBuildColor = expCurrentBuild[0].split("&");
			if (currentBuildColor[currentBuildColor.length - 1].length() > 0) {
				Constants.expColor = "§" + currentBuildColor[currentBuildColor.length - 1].charAt(0);
			} else {
				Constants.expColor = "";
			}
		} else {
			Constants.expColor = "";
		}
		String[] expUpBuild = Constants.formatExp.split("<up>", -1);
		if (expUpBuild[0].contains("&")) {
			String[] expUpBuildColor = expUpBuild[0].split("&");
			if (expUpBuildColor[expUpBuildColor.length - 1].length() > 0) {
				Constants.expUpColor = "§" + expUpBuildColor[expUpBuildColor.length - 1].charAt(0);
			} else {
				Constants.expUpColor = "";
			}
		} else {
			Constants.expUpColor = "";
		}
		String[] buffsBuild = Constants.formatBuffs.split("<buffs>", -1);
		if (buffsBuild[0].contains("&")) {
			String[] buffsBuildColor = buffsBuild[0].split("&");
			if (buffsBuildColor[buffsBuildColor.length - 1].length() > 0) {
				Constants.buffColor = "§" + buffsBuildColor[buffsBuildColor.length - 1].charAt(0);
			} else {
				Constants.buffColor = "";
			}
		} else {
			Constants.buffColor = "";
		}
		// The ability template is scanned twice, once for the color before <ability> and once for
		// the color before <percent>, because the two parts may be colored differently.
		String[] abilityBuild = Constants.formatAbility.split("<ability>", -1);
		if (abilityBuild[0].contains("&")) {
			String[] abilityBuildColor = abilityBuild[0].split("&");
			if (abilityBuildColor[abilityBuildColor.length - 1].length() > 0) {
				Constants.abilityColor = "§" + abilityBuildColor[abilityBuildColor.length - 1].charAt(0);
			} else {
				Constants.abilityColor = "";
			}
		} else {
			Constants.abilityColor = "";
		}
		String[] abilityBuildPercent = Constants.formatAbility.split("<percent>", -1);
		if (abilityBuildPercent[0].contains("&")) {
			String[] abilityBuildPercentColor = abilityBuildPercent[0].split("&");
			if (abilityBuildPercentColor[abilityBuildPercentColor.length - 1].length() > 0) {
				Constants.abilityPercentColor = 
						"§" + abilityBuildPercentColor[abilityBuildPercentColor.length - 1].charAt(0);
			} else {
				Constants.abilityPercentColor = "";
			}
		} else {
			Constants.abilityPercentColor = "";
		}
		// These data keys come from RuntimeStore.stringCache, not from the configuration.
		// LevelListener wraps stat names and values in statKey and statValueKey when it writes
		// lore, which is how it finds those lines again by substring.
		Constants.statKey = RuntimeStore.stringCache.get("datKeySt");
		Constants.statValueKey = RuntimeStore.stringCache.get("datKeyStVal");
		Constants.buffKey = RuntimeStore.stringCache.get("datKeyBf");
		Constants.abilityKey = RuntimeStore.stringCache.get("datKeyAb");
		Constants.abilityPercentKey = RuntimeStore.stringCache.get("datKeyAbPc");
		// Other names that lines read for the same values
		Constants.overrideDamage = Constants.vampireMode;
		Constants.enchantEnabled = Constants.cursedMode;
		Constants.playerDiminishing = Constants.balanceMode;
		Constants.mobDiminishing = Constants.balanceMobs;
		Constants.SHOW_EFFECT_PARTICLES = Constants.partialPotions;
		Constants.useCustomDamage = Constants.mobBuffs;
		Constants.critEffectMode = Constants.suffixCrit;
		Constants.damageScale = Constants.scaleDamageValue;
		Constants.diminishingScale = Constants.scaleDamageCap;
		Constants.secondaryWeight = Constants.scaleOnHit;
		Constants.damageStatMultiplier = Constants.scaleDamage;
		Constants.absorptionScale = Constants.scaleAbility;
		Constants.loreBuffTaskPeriod = Constants.buffInterval;
		Constants.statFormat = Constants.formatStats;
		Constants.EXP_FORMAT_TEMPLATE = Constants.formatExp;
		Constants.buffFormat = Constants.formatBuffs;
		Constants.abilityFormat = Constants.formatAbility;
		// Chained assignments evaluate right to left, so each alias in a chain receives the same
		// reference from the freshly read field.
		Constants.POSITIVE_PREFIX = Constants.valuePrefix = Constants.colorPositive;
		Constants.NEGATIVE_PREFIX = Constants.colorNegative;
		Constants.ARROW_SEP = Constants.colorRange;
		Constants.RANGE_SEP = Constants.valueSuffix = Constants.colorDash;
		Constants.SUFFIX = Constants.colorSeparator;
		Constants.DAMAGE = Constants.DAMAGE_STAT = Constants.damageStat = Constants.statDamage;
		Constants.DEFENSE = Constants.DEFENSE_STAT = Constants.defenseStat = Constants.statDefense;
		Constants.CRITICAL_CHANCE = Constants.CRIT_CHANCE = Constants.critChanceStat = Constants.statCritChance;
		Constants.CRITICAL_DAMAGE = Constants.CRIT_DAMAGE = Constants.critDamageStat = Constants.statCritDamage;
		Constants.DURABILITY = Constants.DURABILITY_STAT = Constants.durabilityKey = Constants.statDuration;
		Constants.LEVEL = Constants.LEVEL_STAT = Constants.statLevel;
		Constants.buffDamage = Constants.buffStrength;
		Constants.buffResistance = Constants.buffProtection;
		Constants.buffNightVision = Constants.buffVision;
		Constants.buffFireResistance = Constants.buffFireRes;
		Constants.buffRegeneration = Constants.buffRegen;
		// buffNames and abilityNames refer to the same list objects built above, not to copies, so
		// a change made through either name is visible through the other.
		Constants.buffNames = Constants.buffList;
		Constants.abilityNames = Constants.abilityList;
		Constants.ABILITY_POISON = Constants.abilityPoison;
		Constants.ABILITY_WITHER = Constants.abilityWither;
		Constants.ABILITY_LIGHTNING = Constants.abilityPrimary = Constants.abilityLightning;
		Constants.ABILITY_HUNGER = Constants.abilityCannibalism = Constants.abilityCannibal;
		Constants.ABILITY_VAMPIRIC = Constants.abilityVampirism = Constants.abilityVampire;
		Constants.ABILITY_FREEZE = Constants.abilityFreeze;
		Constants.ABILITY_ROOT = Constants.abilityRoots = Constants.abilityRoot;
		Constants.ABILITY_CURSE = Constants.abilityCurse;
		Constants.ABILITY_SLOWNESS = Constants.abilitySlow;
		Constants.ABILITY_FATIGUE = Constants.abilityTired = Constants.abilityFatigue;
		Constants.ABILITY_NAUSEA = Constants.abilityConfuse = Constants.abilityConfusion;
		Constants.ABILITY_WEAKNESS = Constants.abilityWeakness = Constants.abilityWeaken;
		Constants.ABILITY_BLINDNESS = Constants.abilityBlind;
		Constants.ABILITY_STARVATION = Constants.abilityHungry = Constants.abilityHunger;
		Constants.ABILITY_LEVITATION = Constants.abilityLevitation = Constants.abilityLevitate;
		Constants.ABILITY_UNLUCK = Constants.abilityBadLuck;
		Constants.ABILITY_HARM = Constants.abilityHarm;
		Constants.ABILITY_FLAME = Constants.abilitySecondary = Constants.abilityFlameWheel;
		Constants.ABILITY_PUSHBACK = Constants.abilityTertiary = Constants.abilityAirShock;
	}
	
	/**
	 * Runs four case-insensitive comparisons in order and stops at the first mismatch, which
	 * clears MyItemsMain.licensed. The method never sets the flag back to true, so a false value
	 * left from earlier also leads to the disable step. The property names are resolved through
	 * MessageBundleLoader, each property value is cast to String, and PluginConfig.loreLines must
	 * hold at least one entry for the last comparison.
	 */
	public static void verifyLicense() {
		
		if (!PluginConfig.errorColor.equalsIgnoreCase((String) RuntimeStore.properties.get(
				MessageBundleLoader.messages.get("prCk4")))) {
			MyItemsMain.licensed = false;
		} else if (!PluginConfig.languageCode.equalsIgnoreCase((String) RuntimeStore.properties.get(
				MessageBundleLoader.messages.get("prCk2")))) {
			MyItemsMain.licensed = false;
		} else if (!PluginConfig.versionTag.equalsIgnoreCase((String) RuntimeStore.properties.get(
				MessageBundleLoader.messages.get("prCk3")))) {
			MyItemsMain.licensed = false;
		} else if (!PluginConfig.loreLines.get(0).equalsIgnoreCase((String) RuntimeStore.properties.get(
				MessageBundleLoader.messages.get("prCk1")))) {
			MyItemsMain.licensed = false;
		}
		if (!MyItemsMain.licensed) {
			final MyItemsPlugin plugin = MyItemsPlugin.instance;
			// The ANSI escape sequences color the bracketed prefix in the server console before
			// the bundle's message. disablePlugin then shuts the plugin down through its own
			// loader.
			System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " 
					+ MessageBundleLoader.messages.get("prOut"));
			plugin.getPluginLoader().disablePlugin(plugin);
		}
		
	}
	
	/**
	 * Prints the same console message and disables the plugin in the same way as the failure path
	 * of verifyLicense, but without any comparison first.
	 */
	@SuppressWarnings("unused")
	private static void shutdownPlugin() {
		final MyItemsPlugin plugin = MyItemsPlugin.instance;
		System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " 
				+ MessageBundleLoader.messages.get("prOut"));
		plugin.getPluginLoader().disablePlugin(plugin);
	}
	
}
