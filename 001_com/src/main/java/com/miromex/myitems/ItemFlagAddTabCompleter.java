/*
 * Tab completion for adding an item flag: the first argument offers six HIDE_ flag names. The
 * second argument checks the first against that same list and warns in chat if it matches none.
 * Every later position gets a blank entry.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class ItemFlagAddTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            String[] flaglist = {"HIDE_ENCHANTS", "HIDE_ATTRIBUTES", "HIDE_UNBREAKABLE", "HIDE_DESTROYS", "HIDE_PLACED_ON", "HIDE_POTION_EFFECTS"};
            List<String> flags = new ArrayList<>();

            if (args.length == 1) {
                for (String f : flaglist) {
                    flags.add(f);
                }
                Player p = (Player) s;
                p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
                return flags;
            } else if (args.length == 2) {
                boolean unknownFlag = true;
                for (String pass : flaglist) {
                    // The check ignores case, so "hide_enchants" counts as known; a known flag
                    // produces no message or sound.
                    if (args[0].equalsIgnoreCase(pass)) {
                        unknownFlag = false;
                        break;
                    }
                }
                if (unknownFlag) {
                    s.sendMessage("§c" + MessageBundleLoader.messages.get("tabInvF"));
                    Player p = (Player) s;
                    p.playSound(p.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1, 1);
                }
                // The second argument has no suggestions of its own, whether or not the flag was
                // known.
                flags.add("");
                return flags;
            } else {
                flags.add("");
                return flags;
            }
        }
        return null;
    }
}
