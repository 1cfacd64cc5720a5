/*
 * Maps configuration text to Bukkit item flags: flagFromName matches the six HIDE_ names without
 * regard to case and gives null for anything else, and isKnownFlag accepts exactly those same six
 * constants.
 */
package com.miromex.myitems;

import org.bukkit.inventory.ItemFlag;

public final class ItemFlags {
    private static ItemFlag flagFromName(final String name) {
        // Upper-casing lets "hide_enchants" and "Hide_Enchants" both resolve to HIDE_ENCHANTS; a
        // null name throws here instead of returning null.
        switch (name.toUpperCase()) {
            case "HIDE_ATTRIBUTES": {
                return ItemFlag.HIDE_ATTRIBUTES;
            }
            case "HIDE_DESTROYS": {
                return ItemFlag.HIDE_DESTROYS;
            }
            case "HIDE_ENCHANTS": {
                return ItemFlag.HIDE_ENCHANTS;
            }
            case "HIDE_PLACED_ON": {
                return ItemFlag.HIDE_PLACED_ON;
            }
            case "HIDE_POTION_EFFECTS": {
                return ItemFlag.HIDE_POTION_EFFECTS;
            }
            case "HIDE_UNBREAKABLE": {
                return ItemFlag.HIDE_UNBREAKABLE;
            }
        }
        return null;
    }

    private static boolean isKnownFlag(final ItemFlag flag) {
        switch (flag) {
            case HIDE_ENCHANTS:
            case HIDE_ATTRIBUTES:
            case HIDE_UNBREAKABLE:
            case HIDE_DESTROYS:
            case HIDE_PLACED_ON:
            case HIDE_POTION_EFFECTS: {
                return true;
            }
        }
        // Any other ItemFlag constant falls through the switch to false.
        return false;
    }
}
