// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
