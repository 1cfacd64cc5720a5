/*
 * Handles the addflag command by adding one of six fixed ItemFlag values to the item in the
 * player's main hand. Four guards run first: the sender must be a player, must hold the
 * permission, must hold an item and must give an argument. Every refusal plays the blaze-death
 * sound and sends a red text from MessageBundleLoader.messages. A success writes the meta back,
 * plays the orb sound and reports with PluginConfig.prefix.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class AddFlagCommand implements CommandExecutor {
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders only get a line on standard output, and every later cast to Player
        // relies on this check.
        if (!(sender instanceof Player)) {
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        // The permission node is itself read from the message map under key permAd, so the same
        // key gates all four item-editing commands in this document.
        if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        // An empty hand reports AIR, which has no meta, so stopping here keeps itemmeta below from
        // being null.
        if (((Player)sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        if (args.length <= 0) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invAddF"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        final Player player = (Player)sender;
        final ItemStack item = player.getInventory().getItemInMainHand();
        final ItemMeta itemmeta = item.getItemMeta();
        // The joined text is upper-cased, so hide_enchants and Hide_Enchants both reach the
        // HIDE_ENCHANTS case.
        final String newflag = TextUtil.joinArgs(args, 1).toUpperCase();
        switch (newflag) {
            case "HIDE_ATTRIBUTES": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
                break;
            }
            case "HIDE_DESTROYS": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_DESTROYS });
                break;
            }
            case "HIDE_ENCHANTS": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ENCHANTS });
                break;
            }
            case "HIDE_UNBREAKABLE": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_UNBREAKABLE });
                break;
            }
            case "HIDE_PLACED_ON": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_PLACED_ON });
                break;
            }
            case "HIDE_POTION_EFFECTS": {
                itemmeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_POTION_EFFECTS });
                break;
            }
            // Any other text gets invIsF and the item is left unchanged. That includes an ItemFlag
            // constant that is not one of the six cases above.
            default: {
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invIsF"));
                return true;
            }
        }
        // getItemMeta returns a copy, so the new flag only reaches the stack once setItemMeta
        // stores it, and setting the main hand again puts that stack back in the inventory.
        item.setItemMeta(itemmeta);
        player.getInventory().setItemInMainHand(item);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        sender.sendMessage(PluginConfig.prefix + "Flag §d" + newflag + "§r " + MessageBundleLoader.messages.get("liAdd"));
        return true;
    }
}
