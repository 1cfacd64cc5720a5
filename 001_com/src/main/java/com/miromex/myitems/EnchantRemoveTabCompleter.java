/*
 * Suggests the names of the enchantments on the item in the player's main hand for the first
 * argument of an enchant-removing command; later arguments get a single blank entry.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class EnchantRemoveTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            // The held item is read on every call, so suggestions follow whatever the player holds
            // when pressing Tab.
            ItemStack item = p.getInventory().getItemInMainHand();
            ItemMeta meta = item.getItemMeta();
            List<String> enchantnames = new ArrayList<>();

            if (args.length == 1) {
                if (meta != null && meta.hasEnchants()) {
                    for (Enchantment ench: meta.getEnchants().keySet()) {
                        // Each enchantment appears once, since map keys are unique, and is offered
                        // by the name Enchantment.getName returns.
                        enchantnames.add(ench.getName());
                    }
                    p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
                    return enchantnames;
                }
                // No enchantments or an empty hand: the tabRemE usage text is itself offered as the
                // suggestion, with a fire-charge sound.
                enchantnames.add("- §c/" + MessageBundleLoader.messages.get("tabRemE"));
                p.playSound(p.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1, 1);
                return enchantnames;
            } else {
                // Only the first argument has suggestions, and these later positions play no
                // sound.
                enchantnames.add("");
                return enchantnames;
            }
        }
        return null;
    }
}
