package com.miromex.myitems;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

// The weapon abilities. getName is the label config.yml gives the ability:
// it is written into lore and searched there. fromName also takes part 001's aliases.
public enum AbilityWeapon {
	POISON(() -> Constants.abWePoi), WITHER(() -> Constants.abWeWit), LIGHTNING(() -> Constants.abWeLig),
	CANNIBALISM(() -> Constants.abWeCan), VAMPIRISM(() -> Constants.abWeVam), FREEZE(() -> Constants.abWeFre),
	ROOTS(() -> Constants.abWeRoo), CURSE(() -> Constants.abWeCur, "CURSED"), SLOW(() -> Constants.abWeSlo),
	TIRED(() -> Constants.abWeTir), CONFUSE(() -> Constants.abWeCon), WEAK(() -> Constants.abWeWea, "WEAKNESS"),
	BLIND(() -> Constants.abWeBli), HUNGRY(() -> Constants.abWeHun), LEVITATION(() -> Constants.abWeLev),
	BADLUCK(() -> Constants.abWeBad), HARM(() -> Constants.abWeHar), FLAME_WHEEL(() -> Constants.abWeFlWhe),
	AIR_SHOCK(() -> Constants.abWeAiSho), DARK_FLAME(() -> Constants.abWeDaFla),
	VENOM_SPREAD(() -> Constants.abWeVeSpr), BUBBLE_DEFLECTOR(() -> Constants.abWeBuDef);

	private final Supplier<String> label;
	private final List<String> aliases;

	AbilityWeapon(Supplier<String> label, String... aliases) {
		this.label = label;
		this.aliases = Arrays.asList(aliases);
	}

	// null when the name is unknown
	public static AbilityWeapon fromName(String name) {
		for (AbilityWeapon ability : values()) {
			if (ability.name().equalsIgnoreCase(name) || ability.aliases.contains(name.toUpperCase())) {
				return ability;
			}
		}
		return null;
	}

	public static String getName(AbilityWeapon ability) {
		return ability.label.get();
	}
}
