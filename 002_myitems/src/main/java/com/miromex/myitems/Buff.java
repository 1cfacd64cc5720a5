package com.miromex.myitems;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

// The lore buffs. getName is the label config.yml gives the buff: it is
// written into lore and searched there. fromName also takes part 001's aliases.
public enum Buff {
	STRENGTH(() -> Constants.bfStr, "DAMAGE", "ATTACK"), PROTECTION(() -> Constants.bfPro, "DEFENSE"),
	NIGHT_VISION(() -> Constants.bfVis, "NIGHTVISION", "VISION"), JUMP(() -> Constants.bfJum, "JUMPBOOST", "JUMP_BOOST"),
	ABSORPTION(() -> Constants.bfAbs, "ABSORB"), FIRE_RESISTANCE(() -> Constants.bfFir, "FIRERESISTANCE", "FIRE_RESIST"),
	INVISIBILITY(() -> Constants.bfInv, "INVISIBLE"), LUCK(() -> Constants.bfLck), REGENERATION(() -> Constants.bfReg),
	SATURATION(() -> Constants.bfSat), SPEED(() -> Constants.bfSpd), WATER_BREATHING(() -> Constants.bfWB),
	HASTE(() -> Constants.bfHas);

	private final Supplier<String> label;
	private final List<String> aliases;

	Buff(Supplier<String> label, String... aliases) {
		this.label = label;
		this.aliases = Arrays.asList(aliases);
	}

	// null when the name is unknown
	public static Buff fromName(String name) {
		for (Buff buff : values()) {
			if (buff.name().equalsIgnoreCase(name) || buff.aliases.contains(name.toUpperCase())) {
				return buff;
			}
		}
		return null;
	}

	public static String getName(Buff buff) {
		return buff.label.get();
	}
}
