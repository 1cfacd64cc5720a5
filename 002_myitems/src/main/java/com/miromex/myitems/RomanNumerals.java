package com.miromex.myitems;

import org.bukkit.enchantments.Enchantment;

public final class RomanNumerals
{
	/**
	 * Uses greedy subtraction from the largest symbol down, with the subtractive pairs CM, CD, XC,
	 * XL, IX and IV in between. For example, 1994 yields M, CM, XC, IV = MCMXCIV. Values outside 1
	 * to 3999 return the localized invFoR message instead of a numeral.
	 */
	public static String toRoman(final int n) {
		if (n <= 0 || n > 3999) {
			return Messages.messages.get("invFoR");
		}
		int remaining = n;
		String roman_numerals = "";
		while (remaining >= 1000) {
			roman_numerals += "M";
			remaining -= 1000;
		}
		while (remaining >= 900) {
			roman_numerals += "CM";
			remaining -= 900;
		}
		while (remaining >= 500) {
			roman_numerals += "D";
			remaining -= 500;
		}
		while (remaining >= 400) {
			roman_numerals += "CD";
			remaining -= 400;
		}
		while (remaining >= 100) {
			roman_numerals += "C";
			remaining -= 100;
		}
		while (remaining >= 90) {
			roman_numerals += "XC";
			remaining -= 90;
		}
		while (remaining >= 50) {
			roman_numerals += "L";
			remaining -= 50;
		}
		while (remaining >= 40) {
			roman_numerals += "XL";
			remaining -= 40;
		}
		while (remaining >= 10) {
			roman_numerals += "X";
			remaining -= 10;
		}
		while (remaining >= 9) {
			roman_numerals += "IX";
			remaining -= 9;
		}
		while (remaining >= 5) {
			roman_numerals += "V";
			remaining -= 5;
		}
		while (remaining >= 4) {
			roman_numerals += "IV";
			remaining -= 4;
		}
		while (remaining > 0) {
			roman_numerals += "I";
			--remaining;
		}
		return roman_numerals;
	}

	public static Integer fromRoman(final String romanNumeral) {

		switch (romanNumeral.toUpperCase()) {
		case "I":
			return 1;
		case "II":
			return 2;
		case "III":
			return 3;
		case "IV":
			return 4;
		case "V":
			return 5;
		case "VI":
			return 6;
		case "VII":
			return 7;
		case "VIII":
			return 8;
		case "IX":
			return 9;
		case "X":
			return 10;
		default:
			return 0;
		}
	}

	/**
	 * An enchantment by id, Bukkit name or the name shown by /addenchant's help, in any case and
	 * with spaces or underscores; null when nothing matches.
	 */
	public static Enchantment parseEnchantment(final String name) {
		// Uppercasing and replacing spaces lets input such as "bane of arthropods" match
		// BANE_OF_ARTHROPODS.
		final String key = name.toUpperCase().replace(' ', '_');
		try {
			// A numeric key is looked up by id. A non-numeric key throws NumberFormatException,
			// which is caught so the name checks below run.
			return Enchantment.getById(Integer.parseInt(key));
		} catch (final NumberFormatException e) {
		}
		switch (key) {
		case "POWER": return Enchantment.ARROW_DAMAGE;
		case "PUNCH": return Enchantment.ARROW_KNOCKBACK;
		case "FLAME": return Enchantment.ARROW_FIRE;
		case "INFINITE": return Enchantment.ARROW_INFINITE;
		case "SHARPNESS": return Enchantment.DAMAGE_ALL;
		case "SMITE": return Enchantment.DAMAGE_UNDEAD;
		case "BANE_OF_ARTHROPODS": return Enchantment.DAMAGE_ARTHROPODS;
		case "LOOTING": return Enchantment.LOOT_BONUS_MOBS;
		case "PROTECTION": return Enchantment.PROTECTION_ENVIRONMENTAL;
		case "FIRE_PROTECTION": return Enchantment.PROTECTION_FIRE;
		case "FEATHER_FALLING": return Enchantment.PROTECTION_FALL;
		case "BLAST_PROTECTION": return Enchantment.PROTECTION_EXPLOSIONS;
		case "PROJECTILE_PROTECTION": return Enchantment.PROTECTION_PROJECTILE;
		case "RESPIRATION": return Enchantment.OXYGEN;
		case "AQUA_AFFINITY": return Enchantment.WATER_WORKER;
		case "EFFICIENCY": return Enchantment.DIG_SPEED;
		case "UNBREAKING": return Enchantment.DURABILITY;
		case "FORTUNE": return Enchantment.LOOT_BONUS_BLOCKS;
		case "LUCK_OF_THE_SEA": return Enchantment.LUCK;
		// Names not listed above go to Enchantment.getByName as Bukkit names.
		default: return Enchantment.getByName(key);
		}
	}

}
