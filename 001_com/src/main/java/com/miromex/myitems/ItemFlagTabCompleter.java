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

/**
 * Suggests the flags currently set on the main-hand item, whatever the argument position.
 */
public final class ItemFlagTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            ItemStack i = p.getInventory().getItemInMainHand();
            ItemMeta meta = i.getItemMeta();
            List<String> flags = new ArrayList<>();

            // An empty flag set passes this check and yields an empty list with no message; only
            // an empty hand (no meta) or a null set reaches the error branch.
            if (meta != null && meta.getItemFlags() != null) {
                // Each flag is suggested by its toString text.
                for (Object f : meta.getItemFlags()) {
                    flags.add(f.toString());
                }
            } else {
                flags.add("");
                s.sendMessage("§c" + MessageBundleLoader.messages.get("invFlE"));
                p.playSound(p.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1, 1);
                return flags;
            }
            return flags;
        }
        return null;
    }
}
