/*
 * Cancels vanilla durability loss on a player's item when its meta is flagged unbreakable. It also
 * cancels the loss when the item passes ItemChecks.isUsable and its lore holds a durability stat
 * other than -1; other items wear normally.
 */
package com.miromex.myitems;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;

public final class ItemDurabilityListener implements Listener {

	@SuppressWarnings("unused")
	private static MyItemsPlugin plugin;

	public ItemDurabilityListener(MyItemsPlugin plugin) {
	}

	@EventHandler
	private static void onPlayerItemDamage(PlayerItemDamageEvent event) {
		if (event.isCancelled())
			return;
		if (event.getItem().getItemMeta().spigot().isUnbreakable()) {
			event.setCancelled(true);
			return;
		}
		if (!ItemChecks.isUsable(event.getItem()))
			return;
		int durability = (int) LoreStatFormatter.readStatValue(event.getItem(), LoreStat.DURABILITY, StatOption.CURRENT);
		if (durability != -1) {
			event.setCancelled(true);
			return;
		}
	}
}
