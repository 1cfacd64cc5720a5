package com.miromex.myitems;

// The six slots, in the order of the slot codes 0 to 5 of ItemHelper
public enum EquipSlot {
	MAINHAND, OFFHAND, HELMET, CHESTPLATE, LEGGINGS, BOOTS;

	public static EquipSlot[] getSlots() {
		return values();
	}
}
