package com.miromex.myitems;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;

/**
 * Vanilla item wear is cancelled for unbreakable items and for lore items whose durability stat is
 * not -100.
 */
public final class ItemDurabilityListener implements Listener
{
    private static MyItemsPlugin plugin;

    public ItemDurabilityListener(MyItemsPlugin pl)
    {
    }

    @EventHandler
    private static void onPlayerItemDamage(PlayerItemDamageEvent e)
    {
        if(e.isCancelled())
            return;
        int durability;
        if (e.getItem().getItemMeta().spigot().isUnbreakable()) {
            e.setCancelled(true);
        } else {
            if ((e.getItem().hasItemMeta()) && (e.getItem().getItemMeta().hasLore()) && ((durability = (int) ItemStatReader.getStatValue(e.getItem(), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"))) != -100)) {
                e.setCancelled(true);
            }
        }
        return;
    }
}
