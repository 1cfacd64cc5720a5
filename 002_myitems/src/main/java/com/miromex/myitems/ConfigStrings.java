package com.miromex.myitems;

// Part 002's names for the lore markers (the strings of Constants) and for the colours written
// after them, which ConfigManager.reloadConfig sets from the formats.
public final class ConfigStrings {
	public static String statMarker = Constants.statKey, buffMarker = Constants.buffKey, abilityMarker = Constants.abilityKey,
			clickMarker = Constants.clickColor, commandTag = Constants.COMMAND_TAG, shootTag = Constants.SHOOT_TAG;
	public static String statPrefix, buffPrefix, abilityPrefix, clickPrefix, levelFilter;
}
