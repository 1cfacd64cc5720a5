package com.miromex.myitems;

// FIRST: before defence is taken off the damage; END: after
public enum AbilityPhase {
	FIRST, END
}
