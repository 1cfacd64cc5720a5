/*
 * Tab completion for an enchant-adding command that never suggests real values: it returns a list
 * holding just an empty string and guides the player through chat instead. At the first argument
 * it sends the tabAddE usage line. At the second it prints grouped enchantment names, each with a
 * bracketed number, under colored headings.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class EnchantHelpTabCompleter implements TabCompleter {
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            // The array is rebuilt on every call and only printed, never added to the suggestions;
            // each element is one chat line, with § codes setting the colors.
            String[] enchantlist = {
                    "§2Bow Enchantments:",
                    "- §7[§648§7]§a POWER",
                    "- §7[§649§7]§a PUNCH",
                    "- §7[§650§7]§a FLAME",
                    "- §7[§651§7]§a INFINITE",
                    "§2Weapon Enchantments:",
                    "- §7[§616§7]§a SHARPNESS",
                    "- §7[§617§7]§a SMITE",
                    "- §7[§618§7]§a BANE OF ARTHROPODS",
                    "- §7[§619§7]§a KNOCKBACK",
                    "- §7[§620§7]§a FIRE ASPECT",
                    "- §7[§621§7]§a LOOTING",
                    "§2Equipment Enchantments:",
                    "- §7[§60§7]§a PROTECTION",
                    "- §7[§61§7]§a FIRE PROTECTION",
                    "- §7[§62§7]§a FEATHER FALLING",
                    "- §7[§63§7]§a BLAST PROTECTION",
                    "- §7[§64§7]§a PROJECTILE PROTECTION",
                    "- §7[§65§7]§a RESPIRATION",
                    "- §7[§66§7]§a AQUA AFFINITY",
                    "- §7[§67§7]§a THORNS",
                    "- §7[§68§7]§a DEPTH STRIDER",
                    "- §7[§69§7]§a FROST WALKER",
                    "§2Tools Enchantments:",
                    "- §7[§632§7]§a EFFICIENCY",
                    "- §7[§633§7]§a SILK TOUCH",
                    "- §7[§634§7]§a UNBREAKING",
                    "- §7[§635§7]§a FORTUNE",
                    "- §7[§670§7]§a MENDING",
                    "§2Rod Enchantments:",
                    "- §7[§661§7]§a LUCK OF THE SEA",
                    "- §7[§662§7]§a LURE"
            };
            List<String> enchantnames = new ArrayList<>();
            // The blank entry is added up front, so every return path, including positions past
            // the second, gives the same one-element list.
            enchantnames.add("");
            if (args.length == 1) {
                Player p = (Player) s;
                p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
                s.sendMessage("- §c/" + MessageBundleLoader.messages.get("tabAddE"));
            } else if (args.length == 2) {
                // The whole list is resent each time Tab is pressed at the second argument.
                for (String enchantlistname : enchantlist) {
                    s.sendMessage(enchantlistname);
                }
                Player p = (Player) s;
                p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
                return enchantnames;
            }
            // Any other argument count reaches here with no sound and no message.
            return enchantnames;
        }
        return null;
    }
}
