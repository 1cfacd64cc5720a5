package com.miromex.myitems;

// Which value of a stat LoreStatFormatter.readStatValue returns (also called StatValue)
public enum StatOption {
	CURRENT, MIN, MAX
}
