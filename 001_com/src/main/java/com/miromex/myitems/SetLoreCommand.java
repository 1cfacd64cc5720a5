/*
 * Handles a command that sets one lore line on the item in the sending player's main hand. The
 * first argument is the line number and the remaining arguments form the text. After the shared
 * player, permission and held-item checks, it needs at least two arguments and a positive number.
 * It then colorizes the joined text and passes both to ItemLoreUtil.setLoreLine, whose returned
 * stack goes back into the hand.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetLoreCommand implements CommandExecutor {

    @Override
    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            Player plr = (Player) sender;
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }

        Player plr = (Player) sender;
        if ((plr.getInventory().getItemInMainHand().getType() == Material.AIR)) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Two arguments are the minimum, a number and at least one word, such as "2 Hello";
        // anything shorter gets the usage text stored under "comSetL".
        if (args.length < 2) {
            sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comSetL"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        int newline;
        try {
            newline = Integer.valueOf(args[0]);
        } catch (java.lang.NumberFormatException e) {
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invFoN"));
            return true;
        }

        // Only a lower bound is checked here, unlike line removal. Numbers past the current lore
        // size are passed to setLoreLine unchanged.
        if (newline <= 0) {
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            sender.sendMessage("§c" + (MessageBundleLoader.messages.get("invLiP")));
            return true;
        }
        // The text comes from TextUtil.joinArgs starting at 2, one past the start SetNameCommand
        // uses for a whole name, so the line number in args[0] is left out.
        String lore = TextUtil.colorize(TextUtil.joinArgs(args, 2));

        plr.getInventory().setItemInMainHand(ItemLoreUtil.setLoreLine(plr.getInventory().getItemInMainHand(), newline, lore, true));

        plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        plr.sendMessage(PluginConfig.prefix
                + (MessageBundleLoader.messages.get("liLoL")) + " " + newline + " " + MessageBundleLoader.messages.get("liSeT") + " '" + lore + "'");

        return true;
    }
}
