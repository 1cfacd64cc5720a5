package com.miromex.myitems;

import java.util.function.Supplier;

// The clicks a power can sit on (not Bukkit's inventory ClickType). getName is the label
// config.yml gives the click: it is written into lore and searched there.
public enum ClickType {
	LEFT(() -> Constants.clickLeft), RIGHT(() -> Constants.clickRight),
	SHIFT_LEFT(() -> Constants.clickShiftLeft), SHIFT_RIGHT(() -> Constants.clickShiftRight);

	private final Supplier<String> label;

	ClickType(Supplier<String> label) {
		this.label = label;
	}

	// null when the name is unknown
	public static ClickType fromName(String name) {
		for (ClickType click : values()) {
			if (click.name().equalsIgnoreCase(name)) {
				return click;
			}
		}
		return null;
	}

	public static String getName(ClickType click) {
		return click.label.get();
	}
}
