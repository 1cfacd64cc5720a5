/*
 * Supplies tab-completion suggestions for a player-only attributes command, choosing them by how
 * many arguments have been typed and by what the first argument says. The first position offers
 * four category names and the second offers the keys of the chosen category. Later positions
 * mostly send a usage line to chat instead of suggesting anything. Every player call ends with a
 * button-click sound, and any other sender gets null.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class AttributeTabCompleter implements TabCompleter {
    /**
     * The result is built in one list and returned at the end, so each branch only adds entries; a
     * first argument that matches no branch leaves the list empty rather than null.
     */
    public final List<String> onTabComplete(CommandSender s, Command c, String a, String[] args) {
        if (s instanceof Player) {
            Player p = (Player) s;
            List<String> tabList = new ArrayList<>();

            // args.length counts the word being completed, so 1 means the category itself is being
            // typed.
            if (args.length == 1) {
                tabList.add("Stats");
                tabList.add("Buffs");
                tabList.add("Ability");
                tabList.add("NBT");
            } else if (args.length == 2) {
                // Stats and Buffs accept singular aliases, but Ability and NBT must match whole,
                // ignoring case; "stat" gets the six stat keys, while "abilities" gets nothing.
                if (args[0].equalsIgnoreCase("stats") || args[0].equalsIgnoreCase("stat")) {
                    tabList.add("DAMAGE");
                    tabList.add("DEFENSE");
                    tabList.add("CRITICAL_CHANCE");
                    tabList.add("CRITICAL_DAMAGE");
                    tabList.add("DURABILITY");
                    tabList.add("LEVEL");
                } else if (args[0].equalsIgnoreCase("buffs") || args[0].equalsIgnoreCase("buff")) {
                    tabList.add("STRENGTH");
                    tabList.add("PROTECTION");
                    tabList.add("VISION");
                    tabList.add("JUMP");
                    tabList.add("ABSORPTION");
                    tabList.add("FIRE_RESIST");
                    tabList.add("INVISIBILITY");
                    tabList.add("LUCK");
                    tabList.add("REGENERATION");
                    tabList.add("SATURATION");
                    tabList.add("SPEED");
                    tabList.add("WATER_BREATHING");
                    tabList.add("HASTE");
                } else if (args[0].equalsIgnoreCase("Ability")) {
                    tabList.add("POISON");
                    tabList.add("WITHER");
                    tabList.add("LIGHTNING");
                    tabList.add("CANNIBALISM");
                    tabList.add("VAMPIRISM");
                    tabList.add("FREEZE");
                    tabList.add("ROOTS");
                    tabList.add("CURSED");
                    tabList.add("SLOW");
                    tabList.add("TIRED");
                    tabList.add("CONFUSE");
                    tabList.add("WEAK");
                    tabList.add("BLIND");
                    tabList.add("HUNGRY");
                    tabList.add("LEVITATION");
                    tabList.add("BADLUCK");
                    tabList.add("HARM");
                    tabList.add("FLAME_WHEEL");
                    tabList.add("AIR_SHOCK");
                } else if (args[0].equalsIgnoreCase("NBT")) {
                    // This help block is sent to chat every time completion fires at this
                    // position, so pressing Tab again repeats it; the example line shows key:value
                    // pairs joined by commas, followed by a slot name.
                    s.sendMessage("");
                    s.sendMessage("- §c/" + MessageBundleLoader.messages.get("tabAttH1"));
                    s.sendMessage("§2=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
                    s.sendMessage("§a" + MessageBundleLoader.messages.get("tabAttH2"));
                    s.sendMessage("§a" + MessageBundleLoader.messages.get("tabAttH3") + " §6Comma §r( §6" + "," + " §r)");
                    s.sendMessage("");
                    s.sendMessage("§aEx. /Attributes NBT §bAttack:20,AttackRate:2,Health:4 §3OffHand");
                    tabList.add("Attack");
                    tabList.add("AttackRate");
                    tabList.add("Health");
                    tabList.add("Speed");
                    tabList.add("Armor");
                    tabList.add("Luck");
                }
            } else if (args.length >= 3) {
                if (args[0].equalsIgnoreCase("Stats") || args[0].equalsIgnoreCase("stat")) {
                    s.sendMessage("- §c/" + MessageBundleLoader.messages.get("tabAttSt"));
                } else if (args[0].equalsIgnoreCase("Buffs") || args[0].equalsIgnoreCase("Buff")) {
                    s.sendMessage("- §c/" + MessageBundleLoader.messages.get("tabAttBf"));
                } else if (args[0].equalsIgnoreCase("Ability")) {
                    s.sendMessage("- §c/" + MessageBundleLoader.messages.get("tabAttAb"));
                } else if (args[0].equalsIgnoreCase("NBT")) {
                    tabList.add("MainHand");
                    tabList.add("OffHand");
                    tabList.add("Helmet");
                    tabList.add("Chestplate");
                    tabList.add("Leggings");
                    tabList.add("Boots");
                }
                // An empty string is appended on every path here, so NBT yields its six slots plus
                // one blank entry and any other first word yields just the blank.
                tabList.add("");
            }
            p.playSound(p.getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1, 1);
            return tabList;
        }
        return null;
    }
}
