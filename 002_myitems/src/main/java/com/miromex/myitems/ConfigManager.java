/*
 * Reloads the plugin's config file into static fields of Constants and ConfigStrings, and compares
 * configured values with stored properties, disabling the plugin on a mismatch. reloadConfig reads
 * each setting through a key name looked up in Messages.messages and passes most display strings
 * through ChatUtil.processCodes. It then derives one color code per placeholder from the format
 * strings and finally copies the results into second field names. Both methods use the plugin
 * reference captured at class load, and Messages.messages must already hold the ids used here
 * before reloadConfig runs.
 */
package com.miromex.myitems;

import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigManager {
	
	/**
	 * Captured once when the class is initialized, so MyItemsPlugin.instance must already be set
	 * before anything here is first called. A later reassignment of it is not seen here.
	 */
	private static MyItemsPlugin plugin = MyItemsPlugin.instance;

    /**
     * Order matters: raw values are assigned first, then colors are derived from the forSt, forEx,
     * forBf, forAb and forPo strings just read, and only then are the second names filled, so any
     * of these fields read before this method returns may still hold its previous value.
     */
    public static void reloadConfig() {
	    // Re-reads the file from disk first, so getConfig below returns the fresh contents rather
	    // than the copy cached by the last load.
	    plugin.reloadConfig();
	    FileConfiguration config = plugin.getConfig();
	    
	    // Only this key is a literal path; each other path is the value Messages.messages holds
	    // for a short id, so every id used below must be present in that map.
	    Constants.locale = config.getString("locale");
	    // getBoolean, getInt and getDouble fall back to the config's default values, or to false
	    // or 0 where no default exists, so an absent setting reads as off or zero rather than
	    // failing.
	    Constants.mdVa = config.getBoolean(Messages.messages.get("mdVa"));
	    Constants.mdCu = config.getBoolean(Messages.messages.get("mdCu"));
	    Constants.mdAr = config.getBoolean(Messages.messages.get("mdAr"));
	    Constants.mdBal = config.getBoolean(Messages.messages.get("mdBal"));
	    Constants.mdBalMobs = config.getBoolean(Messages.messages.get("mdBalMobs"));
	    Constants.mdPartPot = config.getBoolean(Messages.messages.get("mdPartPot"));
	    Constants.mdOffAb = config.getBoolean(Messages.messages.get("mdOffAb"));
	    Constants.mdIteBre = config.getBoolean(Messages.messages.get("mdIteBre"));
	    Constants.mdCr = config.getBoolean(Messages.messages.get("mdCr"));
	    Constants.mdCrVan = config.getBoolean(Messages.messages.get("mdCrVan"));
	    Constants.mdMb = config.getBoolean(Messages.messages.get("mdMb"));
	    // suCrit and the five format strings below are stored as written, while the later display
	    // strings go through ChatUtil.processCodes.
	    Constants.suCrit = config.getString(Messages.messages.get("suCrit"));
	    Constants.suBfInt = config.getInt(Messages.messages.get("suBfInt"));
	    Constants.suMa = config.getInt(Messages.messages.get("suMa"));
	    Constants.suMo = config.getInt(Messages.messages.get("suMo"));
	    Constants.suEffRange = config.getInt(Messages.messages.get("suEffRange"));
	    Constants.scaDV = config.getDouble(Messages.messages.get("scaDV"));
	    Constants.scaDC = config.getDouble(Messages.messages.get("scaDC"));
	    Constants.scaOH = config.getDouble(Messages.messages.get("scaOH"));
	    Constants.scaDa = config.getDouble(Messages.messages.get("scaDa"));
	    Constants.scaDe = config.getDouble(Messages.messages.get("scaDe"));
	    Constants.scaAb = config.getDouble(Messages.messages.get("scaAb"));
	    Constants.scaUp = config.getDouble(Messages.messages.get("scaUp"));
	    Constants.scaMobDaRe = config.getDouble(Messages.messages.get("scaMobDaRe"));
	    Constants.scaOf = config.getDouble(Messages.messages.get("scaOf"));
	    Constants.scaAr = config.getDouble(Messages.messages.get("scaAr"));
	    // These five strings are split on placeholders further down, so each key must be present:
	    // getString returns null for an absent path, and a null here stops the reload at the first
	    // split.
	    Constants.forSt = config.getString(Messages.messages.get("forSt"));
	    Constants.forEx = config.getString(Messages.messages.get("forEx"));
	    Constants.forBf = config.getString(Messages.messages.get("forBf"));
	    Constants.forAb = config.getString(Messages.messages.get("forAb"));
	    Constants.forPo = config.getString(Messages.messages.get("forPo"));
	    // Every processCodes call in this method passes false as its second argument.
	    Constants.codPV = ChatUtil.processCodes(config.getString(Messages.messages.get("codPV")), false);
	    Constants.codNV = ChatUtil.processCodes(config.getString(Messages.messages.get("codNV")), false);
	    Constants.codRS = ChatUtil.processCodes(config.getString(Messages.messages.get("codRS")), false);
	    Constants.codDS = ChatUtil.processCodes(config.getString(Messages.messages.get("codDS")), false);
	    Constants.codMS = ChatUtil.processCodes(config.getString(Messages.messages.get("codMS")), false);
	    Constants.expPlay = config.getDouble(Messages.messages.get("expPlay"));
	    Constants.expMobs = config.getDouble(Messages.messages.get("expMobs"));
	    Constants.clickLeft = ChatUtil.processCodes(config.getString(Messages.messages.get("clickLeft")), false);
	    Constants.clickRight = ChatUtil.processCodes(config.getString(Messages.messages.get("clickRight")), false);
	    Constants.clickShiftLeft = ChatUtil.processCodes(config.getString(Messages.messages.get("clickShiftLeft")), false);
	    Constants.clickShiftRight = ChatUtil.processCodes(config.getString(Messages.messages.get("clickShiftRight")), false);
	    Constants.stDa = ChatUtil.processCodes(config.getString(Messages.messages.get("stDa")), false);
	    Constants.stDe = ChatUtil.processCodes(config.getString(Messages.messages.get("stDe")), false);
	    Constants.stCC = ChatUtil.processCodes(config.getString(Messages.messages.get("stCC")), false);
	    Constants.stCD = ChatUtil.processCodes(config.getString(Messages.messages.get("stCD")), false);
	    Constants.stDu = ChatUtil.processCodes(config.getString(Messages.messages.get("stDu")), false);
	    Constants.stLe = ChatUtil.processCodes(config.getString(Messages.messages.get("stLe")), false);
	    Constants.bfStr = ChatUtil.processCodes(config.getString(Messages.messages.get("bfStr")), false);
	    Constants.bfPro = ChatUtil.processCodes(config.getString(Messages.messages.get("bfPro")), false);
	    Constants.bfVis = ChatUtil.processCodes(config.getString(Messages.messages.get("bfVis")), false);
	    Constants.bfJum = ChatUtil.processCodes(config.getString(Messages.messages.get("bfJum")), false);
	    Constants.bfAbs = ChatUtil.processCodes(config.getString(Messages.messages.get("bfAbs")), false);
	    Constants.bfFir = ChatUtil.processCodes(config.getString(Messages.messages.get("bfFir")), false);
	    Constants.bfInv = ChatUtil.processCodes(config.getString(Messages.messages.get("bfInv")), false);
	    Constants.bfLck = ChatUtil.processCodes(config.getString(Messages.messages.get("bfLck")), false);
	    Constants.bfReg = ChatUtil.processCodes(config.getString(Messages.messages.get("bfReg")), false);
	    Constants.bfSat = ChatUtil.processCodes(config.getString(Messages.messages.get("bfSat")), false);
	    Constants.bfSpd = ChatUtil.processCodes(config.getString(Messages.messages.get("bfSpd")), false);
	    Constants.bfWB = ChatUtil.processCodes(config.getString(Messages.messages.get("bfWB")), false);
	    Constants.bfHas = ChatUtil.processCodes(config.getString(Messages.messages.get("bfHas")), false);
	    Constants.abWePoi = ChatUtil.processCodes(config.getString(Messages.messages.get("abWePoi")), false);
	    Constants.abWeWit = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeWit")), false);
	    Constants.abWeLig = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeLig")), false);
	    Constants.abWeCan = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeCan")), false);
	    Constants.abWeVam = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeVam")), false);
	    Constants.abWeFre = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeFre")), false);
	    Constants.abWeRoo = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeRoo")), false);
	    Constants.abWeCur = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeCur")), false);
	    Constants.abWeSlo = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeSlo")), false);
	    Constants.abWeTir = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeTir")), false);
	    Constants.abWeCon = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeCon")), false);
	    Constants.abWeWea = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeWea")), false);
	    Constants.abWeBli = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeBli")), false);
	    Constants.abWeHun = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeHun")), false);
	    Constants.abWeLev = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeLev")), false);
	    Constants.abWeBad = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeBad")), false);
	    Constants.abWeHar = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeHar")), false);
	    Constants.abWeFlWhe = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeFlWhe")), false);
	    Constants.abWeAiSho = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeAiSho")), false);
	    Constants.abWeDaFla = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeDaFla")), false);
	    Constants.abWeVeSpr = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeVeSpr")), false);
	    Constants.abWeBuDef = ChatUtil.processCodes(config.getString(Messages.messages.get("abWeBuDef")), false);
	    Constants.proArrow = ChatUtil.processCodes(config.getString(Messages.messages.get("proArrow")), false);
	    Constants.proSnowBall = ChatUtil.processCodes(config.getString(Messages.messages.get("proSnowBall")), false);
	    Constants.proWither = ChatUtil.processCodes(config.getString(Messages.messages.get("proWither")), false);
	    Constants.proSmallFireball = ChatUtil.processCodes(config.getString(Messages.messages.get("proSmallFireball")), false);
	    Constants.proLargeFireball = ChatUtil.processCodes(config.getString(Messages.messages.get("proLargeFireball")), false);
	    
	    // Each placeholder takes the last color code written before it in its format string
	    String[] statsSplit = Constants.forSt.split("<stats>", -1);
	    // With a limit of -1 the split keeps empty strings, so element 0 exists even when the
	    // format starts with <stats> or is only that placeholder; if <stats> does not occur,
	    // element 0 is the whole format and the last code anywhere in it is used.
	    if (statsSplit[0].contains("&")) {
	    	// Splitting the text before the placeholder on & leaves the code character as the
	    	// first character of the last piece.
	    	String[] statsSplitColor = statsSplit[0].split("&");
	    	if (statsSplitColor[statsSplitColor.length - 1].length() > 0) {
	    		// For forSt "&7<stats>: &f<value>", the text before <stats> is "&7", its pieces
	    		// are "" and "7", so statsColor becomes ChatUtil.colorize("&7"); with "&7&l"
	    		// before it the pieces end in "l" and the result is the "&l" code instead, since
	    		// only the last code counts.
	    		Constants.statsColor = ChatUtil.colorize("&"+statsSplitColor[statsSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.statsColor = "";
	    	}
	    } else {
	    	Constants.statsColor = "";
	    }
	    // Same rule for <value>: in the example above the text before it is "&7<stats>: &f", whose
	    // last piece is "f", so statsValueColor becomes the colorized "&f".
	    String[] statsValueSplit = Constants.forSt.split("<value>", -1);
	    if (statsValueSplit[0].contains("&")) {
	    	String[] statsValueSplitColor = statsValueSplit[0].split("&");
	    	if (statsValueSplitColor[statsValueSplitColor.length - 1].length() > 0) {
	    		Constants.statsValueColor = ChatUtil.colorize("&"+statsValueSplitColor[statsValueSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.statsValueColor = "";
	    	}
	    } else {
	    	Constants.statsValueColor = "";
	    }
	    
	    // forEx is scanned twice, for <exp> and for <up>, each time from the start of the string,
	    // so the two colors differ only when a code stands between the two placeholders.
	    String[] expSplit = Constants.forEx.split("<exp>", -1);
	    if (expSplit[0].contains("&")) {
	    	String[] expSplitColor = expSplit[0].split("&");
	    	if (expSplitColor[expSplitColor.length - 1].length() > 0) {
	    		Constants.expColor = ChatUtil.colorize("&"+expSplitColor[expSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.expColor = "";
	    	}
	    } else {
	    	Constants.expColor = "";
	    }
	    String[] expUpSplit = Constants.forEx.split("<up>", -1);
	    if (expUpSplit[0].contains("&")) {
	    	String[] expUpSplitColor = expUpSplit[0].split("&");
	    	if (expUpSplitColor[expUpSplitColor.length - 1].length() > 0) {
	    		Constants.expUpColor = ChatUtil.colorize("&"+expUpSplitColor[expUpSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.expUpColor = "";
	    	}
	    } else {
	    	Constants.expUpColor = "";
	    }
	    
	    String[] buffsSplit = Constants.forBf.split("<buffs>", -1);
	    if (buffsSplit[0].contains("&")) {
	    	String[] buffsSplitColor = buffsSplit[0].split("&");
	    	if (buffsSplitColor[buffsSplitColor.length - 1].length() > 0) {
	    		Constants.buffsColor = ChatUtil.colorize("&"+buffsSplitColor[buffsSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.buffsColor = "";
	    	}
	    } else {
	    	Constants.buffsColor = "";
	    }
	    
	    // forAb yields two colors by the same rule, one for <ability> and one for <percent>.
	    String[] abilitySplit = Constants.forAb.split("<ability>", -1);
	    if (abilitySplit[0].contains("&")) {
	    	String[] abilitySplitColor = abilitySplit[0].split("&");
	    	if (abilitySplitColor[abilitySplitColor.length - 1].length() > 0) {
	    		Constants.abilityColor = ChatUtil.colorize("&"+abilitySplitColor[abilitySplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.abilityColor = "";
	    	}
	    } else {
	    	Constants.abilityColor = "";
	    }
	    String[] abilityPercentSplit = Constants.forAb.split("<percent>", -1);
	    if (abilityPercentSplit[0].contains("&")) {
	    	String[] abilityPercentSplitColor = abilityPercentSplit[0].split("&");
	    	if (abilityPercentSplitColor[abilityPercentSplitColor.length - 1].length() > 0) {
	    		Constants.abilityPercentColor = ChatUtil.colorize("&"+abilityPercentSplitColor[abilityPercentSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.abilityPercentColor = "";
	    	}
	    } else {
	    	Constants.abilityPercentColor = "";
	    }
	    
	    // forPo yields three colors, for <click>, <type> and <cooldown>; each search starts at the
	    // beginning of forPo, not after the previous placeholder.
	    String[] powerClickSplit = Constants.forPo.split("<click>", -1);
	    if (powerClickSplit[0].contains("&")) {
	    	String[] powerClickSplitColor = powerClickSplit[0].split("&");
	    	if (powerClickSplitColor[powerClickSplitColor.length - 1].length() > 0) {
	    		Constants.powerClickColor = ChatUtil.colorize("&"+powerClickSplitColor[powerClickSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.powerClickColor = "";
	    	}
	    } else {
	    	Constants.powerClickColor = "";
	    }
	    String[] powerTypeSplit = Constants.forPo.split("<type>", -1);
	    if (powerTypeSplit[0].contains("&")) {
	    	String[] powerTypeSplitColor = powerTypeSplit[0].split("&");
	    	if (powerTypeSplitColor[powerTypeSplitColor.length - 1].length() > 0) {
	    		Constants.powerTypeColor = ChatUtil.colorize("&"+powerTypeSplitColor[powerTypeSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.powerTypeColor = "";
	    	}
	    } else {
	    	Constants.powerTypeColor = "";
	    }
	    String[] powerCooldownSplit = Constants.forPo.split("<cooldown>", -1);
	    if (powerCooldownSplit[0].contains("&")) {
	    	String[] powerCooldownSplitColor = powerCooldownSplit[0].split("&");
	    	if (powerCooldownSplitColor[powerCooldownSplitColor.length - 1].length() > 0) {
	    		Constants.powerCooldownColor = ChatUtil.colorize("&"+powerCooldownSplitColor[powerCooldownSplitColor.length - 1].charAt(0));
	    	} else {
	    		Constants.powerCooldownColor = "";
	    	}
	    } else {
	    	Constants.powerCooldownColor = "";
	    }
	    
	    // Other names that lines read for the same values (ConfigStrings: part 002's lore lookups)
	    Constants.modifyDamage = Constants.mdVa;
	    // These are copies of primitive values and String references, so a later assignment to a
	    // source field such as Constants.mdVa does not reach its second name until the next
	    // reload.
	    Constants.customCombat = Constants.mdCu;
	    Constants.applyVanillaFormula = Constants.mdAr;
	    Constants.scaleDamagePlayer = Constants.mdBal;
	    Constants.scaleDamageMob = Constants.mdBalMobs;
	    Constants.showParticles = Constants.mdPartPot;
	    Constants.offHandAbilities = Constants.mdOffAb;
	    Constants.removeBrokenItem = Constants.mdIteBre;
	    Constants.critEnabled = Constants.mdCr;
	    Constants.mobCustomDamage = Constants.mdMb;
	    Constants.critFeedback = Constants.suCrit;
	    Constants.MAX_LEVEL = Constants.suMa;
	    // A chained assignment gives soundRange and critEffectRadius the same suEffRange value;
	    // several lines below set more than one name at once the same way.
	    Constants.soundRange = Constants.critEffectRadius = Constants.suEffRange;
	    Constants.baseDamageMultiplier = Constants.scaDV;
	    Constants.defenseScale = Constants.scaDC;
	    Constants.offHandDamageScale = Constants.scaOH;
	    Constants.loreDamageScale = Constants.scaDa;
	    Constants.defenseMultiplier = Constants.scaDe;
	    Constants.absorptionFactor = Constants.scaAb;
	    Constants.LEVEL_SCALE = Constants.scaUp;
	    Constants.mobDamageMultiplier = Constants.scaMobDaRe;
	    Constants.SECOND_SLOT_EXP_SCALE = Constants.scaOf;
	    Constants.THIRD_SLOT_EXP_SCALE = Constants.scaAr;
	    Constants.PLAYER_EXP_GAIN = Constants.expPlay;
	    Constants.MOB_EXP_GAIN = Constants.expMobs;
	    Constants.statTemplate = Constants.forSt;
	    Constants.levelTemplate = Constants.forEx;
	    Constants.powerCommandTemplate = Constants.forPo;
	    // codPV serves as both the plus sign and the durability prefix, and codDS further down as
	    // both durability range separator and durability suffix.
	    Constants.plusSign = Constants.durabilityPrefix = Constants.codPV;
	    Constants.minusSign = Constants.codNV;
	    Constants.rangeSeparator = Constants.codRS;
	    Constants.durabilityRangeSeparator = Constants.durabilitySuffix = Constants.codDS;
	    Constants.multiplierSuffix = Constants.codMS;
	    // The color derived from <stats> is stored under five names, including
	    // ConfigStrings.statPrefix; fields named like patterns, such as STAT_MARKER here and the
	    // REGEX or STRIP names below, receive this same plain color string.
	    ConfigStrings.statPrefix = Constants.statKeyFormat = Constants.STAT_MARK = Constants.STAT_MARKER = Constants.statsColor;
	    Constants.lineReset = Constants.statsValueColor;
	    // The <exp> color likewise fills five names, among them ConfigStrings.levelFilter and
	    // Constants.formatReset.
	    ConfigStrings.levelFilter = Constants.formatReset = Constants.EXP_STRIP_REGEX = Constants.COLOR_CODE = Constants.EXP_REGEX = Constants.expColor;
	    Constants.upLabel = Constants.UP_STRIP_REGEX = Constants.LEVEL_COLOR = Constants.expUpColor;
	    ConfigStrings.buffPrefix = Constants.buffMarkerCode = Constants.buffsColor;
	    ConfigStrings.abilityPrefix = Constants.abilityMarkerCode = Constants.ABILITY_NAME_STRIP = Constants.abilityColor;
	    Constants.chanceMarkerCode = Constants.CHANCE_STRIP = Constants.abilityPercentColor;
	    ConfigStrings.clickPrefix = Constants.clickReset = Constants.powerClickColor;
	    Constants.typeReset = Constants.STRIP_REGEX = Constants.powerTypeColor;
	    Constants.cooldownReset = Constants.COOLDOWN_STRIP_REGEX = Constants.powerCooldownColor;
    }
	
	/**
	 * Compares PluginConfig.errorColor, PluginConfig.languageCode and the first entry of
	 * PluginConfig.loreLines, ignoring case, with the RuntimeStore.properties values stored under
	 * the prCk4, prCk2 and prCk1 ids; the first mismatch sets MyItemsMain.licensed to false and
	 * skips the remaining checks.
	 */
	public static void validateLicense() {
		if (!PluginConfig.errorColor.equalsIgnoreCase((String) RuntimeStore.properties.get(Messages.messages.get("prCk4")))) {
			MyItemsMain.licensed = false;
		} else if (!PluginConfig.languageCode.equalsIgnoreCase((String) RuntimeStore.properties.get(Messages.messages.get("prCk2")))) {
			MyItemsMain.licensed = false;
		} else if (!PluginConfig.loreLines.get(0).equalsIgnoreCase((String) RuntimeStore.properties.get(Messages.messages.get("prCk1")))) {
			MyItemsMain.licensed = false;
		}
		// This method only ever clears the flag, so the plugin is also disabled here when licensed
		// was already false before the call, even if all three values match.
		if (!MyItemsMain.licensed) {
			disablePluginWithMessage();
		}
	}
	
	/**
	 * Prints the prOut property to standard output after a colored MyItems tag, then asks the
	 * plugin loader to disable the plugin captured at class load.
	 */
	private static void disablePluginWithMessage() {
		System.out.println(ChatUtil.colorizeMessage("&8&l[&aMyItems&8&l]&r "+RuntimeStore.properties.get(Messages.messages.get("prOut"))));
		plugin.getPluginLoader().disablePlugin(plugin);
	}

}
