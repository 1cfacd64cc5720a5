/*
 * Tab completion for a data-management command: the first argument lists seven subcommand names.
 * The second argument either shows a usage line for Save or prints the keys stored in
 * ItemStorage.holder for Load and Remove.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class DataTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            List<String> tabList = new ArrayList<>();

            if (args.length == 1) {
                tabList.add("Detail");
                tabList.add("Reload");
                tabList.add("About");
                tabList.add("Save");
                tabList.add("Load");
                tabList.add("Remove");
                tabList.add("Repair");
                // Returning here skips the click sound further down, so first-argument suggestions
                // are silent.
                return tabList;
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("Save")) {
                    p.sendMessage("- §c/" + MessageBundleLoader.messages.get("comDatSa"));
                    tabList.add("");
                } else if (args[0].equalsIgnoreCase("Load") || args[0].equalsIgnoreCase("Remove")) {
                    // With nothing stored, an error and a fire-charge sound replace the listing,
                    // and the early return skips the click sound.
                    if (ItemStorage.holder.storedObjects.keySet().isEmpty()) {
                        p.sendMessage("§c" + MessageBundleLoader.messages.get("erDatE"));
                        p.playSound(p.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1, 1);
                        tabList.add("");
                        return tabList;
                    }
                    // Keys are printed to chat numbered from 1, so two keys show as [1] and [2];
                    // the suggestion list itself only gets a blank entry.
                    int no = 1;
                    for (String item: ItemStorage.holder.storedObjects.keySet()) {
                        p.sendMessage("§7[§6" + no + "§7]§r " + item);
                        no++;
                    }
                    tabList.add("");
                }
            } else {
                // Third and later arguments get a blank entry with no sound.
                tabList.add("");
                return tabList;
            }
            p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
            return tabList;
        }
        return null;
    }
}
