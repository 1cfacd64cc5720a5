/*
 * Wears down a lore-tracked bow each time a player shoots it. The durability stat is read from the
 * bow's lore. A value of 0 or less cancels the shot, and -100 is written back unchanged. Any other
 * value has its lore line rewritten through ItemLoreUtil with the value less one. When a shot uses
 * up the last point, the player is warned at once.
 */
package com.miromex.myitems;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;

public final class BowDurabilityListener implements Listener
{
    private static MyItemsPlugin plugin;

    public BowDurabilityListener(MyItemsPlugin pl)
    {
    }

    @EventHandler(priority = EventPriority.HIGH)
    private static void onEntityShootBow(EntityShootBowEvent ev)
    {
        // Shots already cancelled by an earlier listener are skipped, so they cost no durability.
        if(ev.isCancelled())
            return;
        if(ev.getEntity() instanceof Player)
        {
            Player p = (Player) ev.getEntity();
            ItemStack bow;
            if((bow = ev.getBow()) == null)
                return;
            if(ItemUtils.hasLore(bow))
            {
                int initialDurabilityValue = (int) ItemStatReader.getStatValue(bow, Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                // For example, 5 becomes 4; -100 stays -100, so it never reaches the broken check
                // below.
                int currentDurabilityValue = (initialDurabilityValue == -100) ? -100 : initialDurabilityValue - 1;
                if((initialDurabilityValue <= 0) && (initialDurabilityValue != -100))
                {
                    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    p.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("brB"));
                    ev.setCancelled(true);
                    return;
                }

                // The searched text must match the lore exactly, color codes included, which is
                // why it goes through the same colorize step as the replacement.
                String durabilityLine = TextUtil.colorize(Constants.valuePrefix + initialDurabilityValue + Constants.valueSuffix);

                for(int i = 0; i < ItemUtils.getLore(bow).size(); i++)
                {
                    if(ItemUtils.getLore(bow).get(i).contains(durabilityLine))
                    {
                        // After a match, durabilityLine holds the whole rewritten line. List index
                        // i is written at position i + 1.
                        durabilityLine = (ItemUtils.getLore(bow).get(i).replace(durabilityLine, TextUtil.colorize(Constants.valuePrefix + currentDurabilityValue + Constants.valueSuffix)));
                        ItemLoreUtil.setLoreLine(bow, i + 1, durabilityLine, false);
                    }
                }
                // A starting value of 1 has just dropped to 0, so the next shot with this bow will
                // be cancelled above.
                if(initialDurabilityValue == 1) //Notify player that current held item lost durability
                {
                    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    p.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("brB"));
                }
            }
        }
        return;
    }
}
