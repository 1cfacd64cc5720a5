/*
 * Maps flag names, in any letter case, to Bukkit ItemFlag constants, and tells whether a flag is
 * one of six hiding flags.
 */
package com.miromex.myitems;

import org.bukkit.inventory.ItemFlag;

public final class ItemFlagParser {
	private static ItemFlag parseItemFlag(String str) {
		str = str.toUpperCase();

		String flagName;
		// The switch dispatches on the upper-cased string's hash code and then confirms with
		// equals, since different strings can share a hash. An unknown name, or a hash match on a
		// different string, falls through to null.
		switch ((flagName = str).hashCode()) {
		case -1852204940:
			if (!flagName.equals("HIDE_ATTRIBUTES"))
				break;
			return ItemFlag.HIDE_ATTRIBUTES;
		case 481850902:
			if (!flagName.equals("HIDE_DESTROYS"))
				break;
			return ItemFlag.HIDE_DESTROYS;
		case 1152603543:
			if (!flagName.equals("HIDE_ENCHANTS"))
				break;
			return ItemFlag.HIDE_ENCHANTS;
		case 1191942339:
			if (!flagName.equals("HIDE_UNBREAKABLE"))
				break;
			return ItemFlag.HIDE_UNBREAKABLE;
		case 1858409060:
			if (!flagName.equals("HIDE_PLACED_ON"))
				break;
			return ItemFlag.HIDE_PLACED_ON;
		case 2083508947:
			if (!flagName.equals("HIDE_POTION_EFFECTS"))
				break;
			return ItemFlag.HIDE_POTION_EFFECTS;
		}
		return null;
	}

	/**
	 * Returns true for the same six constants that parseItemFlag recognizes and false for any
	 * other ItemFlag; a null flag throws when the enum switch runs.
	 */
	private static boolean isHidingFlag(ItemFlag flag) {
		switch (flag) {
		case HIDE_ATTRIBUTES:
			return true;
		case HIDE_ENCHANTS:
			return true;
		case HIDE_PLACED_ON:
			return true;
		case HIDE_POTION_EFFECTS:
			return true;
		case HIDE_UNBREAKABLE:
			return true;
		case HIDE_DESTROYS:
			return true;
		default:
			return false;
		}
	}
}
