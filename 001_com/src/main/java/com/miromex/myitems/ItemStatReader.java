package com.miromex.myitems;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// Stat reader over LoreStatFormatter. statKey is a stat label, option a
// bundle word (opVal, opMax, opPri, opSec, opMai) or "min"/"max".
public final class ItemStatReader {

	// A missing stat gives -100 for durability (counts as usable) and 0 for the others
	public static double getStatValue(ItemStack item, String statKey, String option) {
		StatOption statOption = null;
		if (option.equals(MessageBundleLoader.messages.get("opVal"))) {
			statOption = StatOption.CURRENT;
		} else if (option.equals("max") || option.equals(MessageBundleLoader.messages.get("opMax"))) {
			statOption = StatOption.MAX;
		} else if (option.equals("min")) {
			statOption = StatOption.MIN;
		}
		for (LoreStat stat : LoreStat.values()) {
			if (LoreStat.getName(stat).equals(statKey)) {
				double value = LoreStatFormatter.readStatValue(item, stat, statOption);
				if (value == -1) {
					return stat.equals(LoreStat.DURABILITY) ? -100 : 0;
				}
				return value;
			}
		}
		return 0;
	}

	// Full repair of the main-hand durability line; value is the max the caller read
	public static void upgradeStat(Player target, int value) {
		LoreStatFormatter.refreshDurability(ItemUtils.getPlayerItem(target, 0));
	}
}
