/*
 * Sets or toggles the unbreakable state of the item in the sending player's main hand through the
 * Spigot view of its meta. With no argument it flips the current state. With an argument, "true"
 * in any letter case turns the state on, and any other word turns it off. The same player,
 * permission and held-item checks as the other item commands come first, and no argument count is
 * enforced. Each branch stores the meta on the held stack, tells the player the result and plays
 * an orb pickup sound.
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

public final class UnbreakableCommand implements CommandExecutor {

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
        ItemStack itemstack = plr.getInventory().getItemInMainHand();
        ItemMeta itemmeta = itemstack.getItemMeta();

        // No argument means toggle: an unbreakable item becomes breakable, and a breakable one
        // becomes unbreakable.
        if (args.length <= 0) {

            if (itemmeta.spigot().isUnbreakable()) {

                itemmeta.spigot().setUnbreakable(false);
                sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucRemUnb"));
            } else {
                itemmeta.spigot().setUnbreakable(true);
                sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucAddUnb"));
            }
            itemstack.setItemMeta(itemmeta);
            plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
            return true;
        }

        // Only "true", ignoring case, turns the state on; "false", "yes" or a typo all remove it
        // instead of being rejected.
        if (args[0].equalsIgnoreCase("true")) {
            itemmeta.spigot().setUnbreakable(true);
            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucAddUnb"));
            itemstack.setItemMeta(itemmeta);
            plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        } else {
            itemmeta.spigot().setUnbreakable(false);
            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucRemUnb"));
            itemstack.setItemMeta(itemmeta);
            plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

        }
        return true;
    }

}
