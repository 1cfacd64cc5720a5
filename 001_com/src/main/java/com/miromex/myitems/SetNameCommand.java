/*
 * Handles a command that renames the item in the sending player's main hand. All arguments are
 * joined into the new display name, which is then colorized with TextUtil. It first runs the same
 * player, permission, held-item and non-empty-argument checks as the other item commands, and each
 * failed check sends a message and plays a blaze death sound.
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

public final class SetNameCommand implements CommandExecutor {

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
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invNaIn"));
            plr.playSound(plr.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        ItemStack itemstack = plr.getInventory().getItemInMainHand();
        ItemMeta itemmeta = itemstack.getItemMeta();

        // Every argument from the first on goes into the name through TextUtil.joinArgs, so a name
        // of several words stays whole instead of being cut to args[0].
        String newname = TextUtil.colorize(TextUtil.joinArgs(args, 1));

        itemmeta.setDisplayName(newname);
        // The new name reaches the item only once the meta is stored on the stack and the stack is
        // placed back in the main hand.
        itemstack.setItemMeta(itemmeta);
        plr.getInventory().setItemInMainHand(itemstack);
        plr.playSound(plr.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        // The confirmation shows the colorized name, so the player sees the same colours the item
        // now carries.
        plr.sendMessage(PluginConfig.prefix
                + (MessageBundleLoader.messages.get("sucSetNa")) + " " + newname);

        return true;
    }

}
