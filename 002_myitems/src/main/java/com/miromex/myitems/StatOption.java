package com.miromex.myitems;

// Which value of a stat LoreStatFormatter.readStatValue returns
public enum StatOption {
	CURRENT, MIN, MAX
}
