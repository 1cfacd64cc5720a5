/*
 * Removes one enchantment from the main-hand item of a player who holds the permission named by
 * the `permAd` message. The arguments are joined by `TextUtil.joinArgs` and turned into an
 * `Enchantment` by `RomanNumerals.parseEnchantment`; the item's meta is then edited and written
 * back to the hand. A console, a missing permission, an empty hand, missing arguments, an unknown
 * name, or an enchantment not on the item each end with a message and true.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class RemoveEnchantCommand implements CommandExecutor {

    @SuppressWarnings({"NullableProblems"})
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        } else if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            final Player player = (Player) sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        } else if (((Player) sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            final Player player = (Player) sender;
            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        } else if (args.length > 0) {
            final Player player = (Player) sender;
            final ItemStack is = player.getInventory().getItemInMainHand();
            final ItemMeta im = is.getItemMeta();

            String value = TextUtil.joinArgs(args, 1);

            Enchantment target = RomanNumerals.parseEnchantment(value);

            // A null result means the text named no enchantment; unlike the other refusals, this
            // one plays no sound.
            if (target == null) {
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invEnV"));
                return true;
            }
            else if (!im.hasEnchant(target)) {
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invEnW"));

                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }
            // `getItemMeta` hands back a copy, so the edited meta must be set on the stack, and
            // the stack put back in the main hand, before the removal shows.
            im.removeEnchant(target);
            is.setItemMeta(im);
            player.getInventory().setItemInMainHand(is);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
            // The confirmation names the enchantment by `getName()`, not by the text the player
            // typed.
            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucRemE") + " '" + target.getName() + " '" + MessageBundleLoader.messages.get("liFro"));
            return true;

        } else {
            sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comRemE"));

            final Player player = (Player) sender;

            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
    }
}
