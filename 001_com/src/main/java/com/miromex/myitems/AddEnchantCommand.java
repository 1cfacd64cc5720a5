/*
 * Lets a player put an enchantment on the item in their main hand through addUnsafeEnchantment,
 * which allows levels past the normal cap. The sender must be a player, hold the permission named
 * by the permAd message key, hold a non-air item and give at least two arguments. Each failed
 * check sends a message and stops. All message text and the permission name come from
 * MessageBundleLoader.messages, so those keys must be loaded before the command runs.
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

public final class AddEnchantCommand implements CommandExecutor
{
    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        int levelValue;
        String enchantValue;
        Enchantment enchant;
        int argsLength;

        if(!(sender instanceof Player))
        {
            // The console gets this message on standard output rather than through the sender.
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        if(!sender.hasPermission(MessageBundleLoader.messages.get("permAd")))
        {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Check if user is holding an item in main hand
        if(((Player) sender).getInventory().getItemInMainHand().getType() == Material.AIR)
        {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Check if enough arguments are given
        argsLength = args.length;
        if(argsLength < 2)
        {
            sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comAddE"));
            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Grab the level value of the enchantment, clamped to 1..9999
        // If the level isn't a number, use a level of 1
        try
        {
            levelValue = Integer.valueOf(args[0]);
            // For example, "0" or "-3" give 1, "20000" gives 9999, and "abc" falls to the catch
            // and gives 1.
            if(levelValue <= 0)
                levelValue = 1;
            else if(levelValue > 9999)
                levelValue = 9999;
        }
        catch(NumberFormatException ex)
        {
            levelValue = 1;
        }

        Player p = (Player) sender;
        // The level always comes from args[0]; the enchantment text is built by
        // TextUtil.joinArgs(args, 2) and upper-cased before lookup.
        enchantValue = TextUtil.joinArgs(args, 2);
        ItemStack item = p.getInventory().getItemInMainHand();
        enchant = RomanNumerals.parseEnchantment(enchantValue.toUpperCase());

        // Check if the enchantment name was recognized
        if(enchant == null)
        {
            // An unrecognized name gets an error message but, unlike the earlier checks, no sound.
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("invEnV"));
            return true;
        }
        item.addUnsafeEnchantment(enchant, levelValue);
        p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucAddE") + " §d" + enchant.getName() + " " + MessageBundleLoader.messages.get("level") + " " + levelValue);
        return true;
    }
}
