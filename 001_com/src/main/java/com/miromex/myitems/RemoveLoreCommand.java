/*
 * Handles a command that deletes one lore line, chosen by the number in the first argument, from
 * the item in the sending player's main hand. It first runs the same player, permission, held-item
 * and argument checks as the other item commands. It then requires the item to have lore and the
 * number to fall between 1 and the lore size. The work is handed to ItemLoreUtil.removeLoreLine,
 * and the stack it returns goes back into the hand. Every rejection sends a red message with a
 * blaze death sound and returns true.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class RemoveLoreCommand implements CommandExecutor {

    @SuppressWarnings("deprecation")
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
        if (args.length <= 0) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("liIn"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        ItemStack itemstack = plr.getInventory().getItemInMainHand();
        ItemMeta itemmeta = itemstack.getItemMeta();

        // This runs before the number is parsed, so an item without lore reports "invLoE" even
        // when the argument is not a number.
        if (!itemmeta.hasLore()) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLoE"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        int removeline;
        try {
            // Integer.valueOf throws NumberFormatException for text such as "two" and for values
            // outside int range, and both are caught below.
            removeline = Integer.valueOf(args[0]);

        } catch (java.lang.NumberFormatException e) {

            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;

        }

        // The upper bound is inclusive: with three lore lines, 3 passes and 4 is rejected with
        // "invLoN".
        if (removeline > itemmeta.getLore().size()) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLoN"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Zero and negative numbers get the same message as input that failed to parse.
        if (removeline <= 0) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }

        // The checked line number and true are passed to ItemLoreUtil.removeLoreLine, and the
        // stack it returns replaces the main-hand item; what the boolean controls is decided
        // inside that method.
        plr.getInventory().setItemInMainHand(ItemLoreUtil.removeLoreLine(itemstack, removeline, true));

        plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        sender.sendMessage(PluginConfig.prefix
                + "Lore " + MessageBundleLoader.messages.get("line") + " " + removeline + "§r " + MessageBundleLoader.messages.get("liRem"));
        return true;
    }
}
