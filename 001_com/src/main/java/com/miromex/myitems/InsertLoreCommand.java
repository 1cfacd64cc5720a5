/*
 * Handles insertLore, which needs a line number and lore text. It parses args[0] as a positive
 * integer and colorizes the text from TextUtil.joinArgs(args, 2). ItemLoreUtil.insertLoreLine then
 * builds the updated item, which replaces the held one.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class InsertLoreCommand implements CommandExecutor {
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        if (((Player)sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        // Both the position and at least one word of lore are required. With fewer than two
        // arguments, the comInsL usage text is sent after a leading slash.
        if (args.length < 2) {
            sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comInsL"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        int newline;
        try {
            // Non-numeric input such as x or 2.5 throws NumberFormatException and ends with
            // invFoN. So do numbers outside the int range, such as 3000000000.
            newline = Integer.valueOf(args[0]);
        }
        catch (NumberFormatException e) {
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invFoN"));
            return true;
        }
        // Zero and negative positions are refused with invLiP, so /insertLore 0 text and
        // /insertLore -1 text change nothing. No upper bound is checked here, which leaves it to
        // insertLoreLine.
        if (newline <= 0) {
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiP"));
            return true;
        }
        final Player player = (Player)sender;
        final String lore = TextUtil.colorize(TextUtil.joinArgs(args, 2));
        final ItemStack retitem = ItemLoreUtil.insertLoreLine(player.getInventory().getItemInMainHand(), newline, lore, true);
        player.getInventory().setItemInMainHand(retitem);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        // The confirmation echoes the parsed int rather than the raw argument, so an input of 03
        // is reported as 3.
        player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liLoL") + " " + newline + " " + MessageBundleLoader.messages.get("liSeT") + " '" + lore + "'");
        return true;
    }
}
