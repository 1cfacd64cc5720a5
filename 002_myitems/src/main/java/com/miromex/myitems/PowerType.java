package com.miromex.myitems;

// What a click power does
public enum PowerType {
	COMMAND, SHOOT;

	// null when the name is unknown
	public static PowerType fromName(String name) {
		for (PowerType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
