// Host side of an inventory and a player's equipment (not part of the Spigot API): slots 0-5 are mainhand, offhand, head, chest, legs, feet; 6-40 the rest.
package host;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class Inv implements PlayerInventory, EntityEquipment {
    static final List<String> SLOTS = List.of("mainhand", "offhand", "head", "chest", "legs", "feet");
    final ItemStack[] slots = new ItemStack[41];

    void set(String slot, ItemStack item) {
        if (!SLOTS.contains(slot)) throw new IllegalArgumentException("unknown slot " + slot);
        slots[SLOTS.indexOf(slot)] = item;
    }

    /** Stores a copy, as the game does; the getters hand out the stored stack itself. */
    private void put(int slot, ItemStack item) { slots[slot] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item); }
    private ItemStack hand(int slot) { return slots[slot] != null ? slots[slot] : new ItemStack(Material.AIR, 0); }

    public ItemStack getItemInMainHand() { return hand(0); }
    public void setItemInMainHand(ItemStack item) { put(0, item); }
    public ItemStack getItemInOffHand() { return hand(1); }
    public void setItemInOffHand(ItemStack item) { put(1, item); }
    public ItemStack getHelmet() { return slots[2]; }
    public void setHelmet(ItemStack item) { put(2, item); }
    public ItemStack getChestplate() { return slots[3]; }
    public void setChestplate(ItemStack item) { put(3, item); }
    public ItemStack getLeggings() { return slots[4]; }
    public void setLeggings(ItemStack item) { put(4, item); }
    public ItemStack getBoots() { return slots[5]; }
    public void setBoots(ItemStack item) { put(5, item); }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            // Unlike Bukkit, nothing stacks: each argument takes one whole empty slot, main hand
            // first, then 6 to 40, never merging with a similar stack or splitting by maximum
            // size; with no free slot the argument goes to the leftover map uncopied.
            int free = slots[0] == null ? 0 : -1;
            for (int i = 6; i < slots.length && free < 0; i++) if (slots[i] == null) free = i;
            if (free < 0) leftover.put(n, items[n]); else put(free, items[n]);
        }
        return leftover;
    }
}
