package com.miromex.myitems;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

// The lore stats. getName is the label config.yml gives the stat: it is
// written into lore and searched there. fromName also takes part 001's aliases.
public enum LoreStat {
	DAMAGE(() -> Constants.stDa, "DMG", "ATTACK"),
	DEFENSE(() -> Constants.stDe, "DEF", "PROTECTION", "ARMOR"),
	CRITICAL_CHANCE(() -> Constants.stCC, "CC", "CRITCHANCE", "CRITICALCHANCE"),
	CRITICAL_DAMAGE(() -> Constants.stCD, "CD", "CRITDAMAGE", "CRITICALDAMAGE"),
	DURABILITY(() -> Constants.stDu, "UNBREAK"),
	LEVEL(() -> Constants.stLe);

	private final Supplier<String> label;
	private final List<String> aliases;

	LoreStat(Supplier<String> label, String... aliases) {
		this.label = label;
		this.aliases = Arrays.asList(aliases);
	}

	// null when the name is unknown
	public static LoreStat fromName(String name) {
		for (LoreStat stat : values()) {
			if (stat.name().equalsIgnoreCase(name) || stat.aliases.contains(name.toUpperCase())) {
				return stat;
			}
		}
		return null;
	}

	public static String getName(LoreStat stat) {
		return stat.label.get();
	}
}
