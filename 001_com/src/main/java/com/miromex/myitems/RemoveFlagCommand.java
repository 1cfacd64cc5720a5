/*
 * Handles a command that removes one item flag, named by the first argument, from the item in the
 * sending player's main hand. Checks run in order: the sender must be a player, must hold the
 * permission named under "permAd" in MessageBundleLoader.messages, must hold an item and must give
 * an argument, and the item must carry at least one flag, including the named one. Each failed
 * check sends a localized message, plays a blaze death sound and stops. On success the edited meta
 * is written back to the held item and an orb pickup sound plays. Every path returns true, so
 * Bukkit never prints the command's usage string.
 */
package com.miromex.myitems;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class RemoveFlagCommand implements CommandExecutor {

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        Player plr;
        if (!(sender instanceof Player)) {
            // Console senders get the message on standard output rather than through sendMessage,
            // because every later step needs a player's inventory.
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        // The permission node itself is read from the message bundle under "permAd", so the check
        // depends on that key.
        if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            // This cast only runs after the instanceof check above has passed.
            plr = (Player) sender;
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        plr = (Player) sender;
        if ((plr.getInventory().getItemInMainHand().getType() == Material.AIR)) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        if (args.length <= 0) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("liRemF"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }

        Set<ItemFlag> itemFlags;
        boolean empty = true;
        ItemStack itemstack = plr.getInventory().getItemInMainHand();
        ItemMeta itemmeta = itemstack.getItemMeta();
        // The flags are read before any change. An item with no flags at all is turned away here
        // with "invFlE" instead of the not-found message below.
        itemFlags = itemmeta.getItemFlags();
        if (itemFlags.isEmpty()) {
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invFlE"));
            return true;
        }

        //Check whether the item has the requested flag:
        for (ItemFlag el : itemFlags) {

            // Matching ignores case: for example, the argument "hide_enchants" matches
            // ItemFlag.HIDE_ENCHANTS, whose enum name is its toString.
            if (args[0].equalsIgnoreCase(el.toString().toLowerCase())) {
                empty = false;
                break;

            }

        }
        //If the item doesn't have that flag return message "emptyFlags".
        if (empty) {

            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("emptyFlags"));
            return true;
        }

        // The switch names six flags. A flag the item has but that is not listed falls to default,
        // which sends "invState" with no red prefix and no sound, and leaves the item as it was.
        switch (args[0].toUpperCase()) {
            case "HIDE_ATTRIBUTES": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                break;
            }
            case "HIDE_DESTROYS": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_DESTROYS);
                break;
            }
            case "HIDE_ENCHANTS": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
                break;
            }
            case "HIDE_UNBREAKABLE": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_UNBREAKABLE);
                break;
            }
            case "HIDE_PLACED_ON": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_PLACED_ON);
                break;
            }
            case "HIDE_POTION_EFFECTS": {
                itemmeta.removeItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                break;
            }

            default:
                sender.sendMessage(MessageBundleLoader.messages.get("invState"));
                return true;

        }

        // The flag is removed on itemmeta, so it must be stored on the stack and the stack set
        // back in the main hand before the player sees it.
        itemstack.setItemMeta(itemmeta);
        plr.getInventory().setItemInMainHand(itemstack);
        plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        // The confirmation echoes the argument upper-cased, so "hide_enchants" is shown as
        // 'HIDE_ENCHANTS', with §r resetting the formatting before the trailing text.
        sender.sendMessage(PluginConfig.prefix
                + "Flag" + " '" + args[0].toUpperCase() + "§r' " + MessageBundleLoader.messages.get("liRem"));

        return true;
    }

}
