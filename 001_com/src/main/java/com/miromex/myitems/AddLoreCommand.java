/*
 * Handles addlore. After the player, permission and empty-hand guards, it colorizes the joined
 * arguments and has ItemLoreUtil.appendLoreLine return the held item with that line added. It then
 * puts the result in the main hand and confirms with the orb sound.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class AddLoreCommand implements CommandExecutor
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
        if (((Player)sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            Player player = (Player)sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0f, 1.0f);
            return true;
        }
        // Unlike addflag there is no argument-count guard here, so what an empty args array yields
        // is up to TextUtil.joinArgs.
        final Player player = (Player)sender;
        final String newlore = TextUtil.colorize(TextUtil.joinArgs(args, 1));
        final ItemStack updated = ItemLoreUtil.appendLoreLine(player.getInventory().getItemInMainHand(), newlore);
        // The stack returned by appendLoreLine is the one placed in the hand, not the one read on
        // the previous line.
        player.getInventory().setItemInMainHand(updated);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        // The §r after the lore resets its colour codes, so the rest of the message keeps its own
        // formatting.
        sender.sendMessage(PluginConfig.prefix + "Lore '" + newlore + "§r' " + MessageBundleLoader.messages.get("liAdd"));
        return true;
    }
}
