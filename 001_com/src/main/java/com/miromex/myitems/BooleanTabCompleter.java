/*
 * Offers True and False for the first argument of a command and a single blank entry for any later
 * argument, playing a click sound each time for players; non-player senders get null.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class BooleanTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            List<String> tabList = new ArrayList<>();

            // args.length includes the word being completed, so 1 is the first argument.
            if (args.length == 1) {
                tabList.add("True");
                tabList.add("False");
            } else {
                tabList.add("");
            }
            p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
            return tabList;
        }
        return null;
    }
}
