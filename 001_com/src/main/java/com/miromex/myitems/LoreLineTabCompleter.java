/*
 * Suggests 1-based line numbers for the lore of the item in the player's main hand, giving the
 * same list whichever argument is being typed.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class LoreLineTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            ItemStack item = p.getInventory().getItemInMainHand();
            ItemMeta meta = item.getItemMeta();
            List<String> lores = new ArrayList<>();

            if (meta != null && meta.hasLore()) {
                for (int no = 1; no <= meta.getLore().size(); no++) {
                    // For three lore lines the list becomes "1", "2", "3"; index no - 1 always
                    // equals the current size, so each number is appended in order.
                    lores.add(no - 1, String.valueOf(no));
                }
                // This success path returns without playing any sound.
                return lores;
            }
            // No lore or an empty hand: empty entry, plus the invLoE message and a click sound.
            lores.add("");
            s.sendMessage("§c" + MessageBundleLoader.messages.get("invLoE"));
            p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
            return lores;
        }
        return null;
    }
}
