/*
 * Handles clearlore. Once the player, permission and empty-hand guards pass, it refuses items that
 * have no lore. Otherwise it replaces the lore with an empty list, writes the meta back and
 * returns the item to the main hand.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ClearLoreCommand implements CommandExecutor
{
    public final boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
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
        // AIR has no meta, so this guard keeps itemmeta below from being null.
        if (((Player)sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        final Player player = (Player)sender;
        final ItemStack item = player.getInventory().getItemInMainHand();
        final ItemMeta itemmeta = item.getItemMeta();
        // An item without lore gets invLoE and the fail sound instead of a success message.
        // Running the command twice therefore reports an error the second time.
        if (!itemmeta.hasLore()) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLoE"));
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        // Setting a fresh empty list removes every line at once, whatever the old lore held.
        final List<String> lores = new ArrayList<String>();
        itemmeta.setLore(lores);
        // The edited meta is only a copy until setItemMeta stores it on the stack.
        item.setItemMeta(itemmeta);
        player.getInventory().setItemInMainHand(item);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucRemLo"));
        return true;
    }
}
