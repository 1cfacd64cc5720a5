package com.miromex.myitems;

import org.bukkit.inventory.ItemStack;

// Reads the grade of one ability from the lore line that /attributes ability writes and rolls
// the chance written beside it, as part 001's AbilityEffects.getEquipmentAbilityGrade does.
public final class AbilityLevelReader {

	// The grade, or 0 when the item has no line for the ability or the roll fails
	public static int getLevel(final ItemStack item, final AbilityWeapon ability) {
		final int line = MyItemsUtils.indexOfAbility(item, ability);
		if (line == -1) {
			return 0;
		}
		final String lore = item.getItemMeta().getLore().get(line - 1);
		if (!lore.contains(Constants.LORE_CHANCE_PREFIX)) {
			return 0;
		}
		// The grade is the last word after the ability marker; the chance follows the chance
		// marker, after its colour code
		final String[] words = lore.split(Constants.LORE_ABILITY_PREFIX)[1].split(" ");
		final double chance;
		final int grade;
		try {
			chance = Double.valueOf(lore.split(Constants.LORE_CHANCE_PREFIX)[1].replaceAll("§.", ""));
			grade = RomanNumerals.fromRoman(words[words.length - 1]);
		} catch (NumberFormatException e) {
			return 0;
		}
		return Math.random() * 100 <= chance ? grade : 0;
	}
}
