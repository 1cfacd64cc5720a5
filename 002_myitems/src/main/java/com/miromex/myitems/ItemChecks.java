/*
 * Null-tolerant checks run before lore is read: an item counts as usable only when it is present,
 * is not air and carries lore, and getLore assumes that check has passed.
 */
package com.miromex.myitems;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ItemChecks {
    public static boolean isUsable(final ItemStack item) {
        if (item != null && item.getType() != Material.AIR) {
            if (ItemChecks.hasLoreMeta(item))
                return true;
            else
                return false;
        }
        else {
            return false;
        }
    }

    private static boolean isNotAir(final ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }

    public static boolean hasLoreMeta(final ItemStack item) {
        // The checks run left to right, so getItemMeta is reached only once hasItemMeta is true.
        return item != null && item.hasItemMeta() && item.getItemMeta().hasLore();
    }

    public static List<String> getLore(final ItemStack item) {
        return item.getItemMeta().getLore();
    }

    public static boolean hasLore(final ItemStack item) {
        return hasLoreMeta(item);
    }
}
