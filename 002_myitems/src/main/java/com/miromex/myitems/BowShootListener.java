/*
 * Wears down a lore durability stat on a bow each time a player shoots it. A positive value drops
 * by one through a rewrite of its lore line. A shot at zero or below is cancelled with a break
 * sound and message, and with removeBrokenItem set, the hand holding the bow is cleared.
 */
package com.miromex.myitems;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;

public final class BowShootListener implements Listener {

	@SuppressWarnings("unused")
	private static MyItemsPlugin plugin;

	public BowShootListener(MyItemsPlugin plugin) {
	}

	@EventHandler(priority = EventPriority.HIGH)
	private static void onEntityShootBow(EntityShootBowEvent event) {
		if (event.isCancelled())
			return;
		if (event.getEntity() instanceof Player) {
			final Player player = (Player) event.getEntity();
			final ItemStack item = event.getBow();
			if (!ItemChecks.isUsable(item))
				return;
			// -1 is how a missing durability stat comes back, so such bows are skipped. A stat of
			// 1 gives newValue 0 and breaks on this shot.
			final int oldValue = (int) LoreStatFormatter.readStatValue(item, LoreStat.DURABILITY, StatOption.CURRENT);
			final int newValue = oldValue - 1;
			if (oldValue == -1)
				return;
			if (oldValue > 0) {
				if (newValue == 0) {
					ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
					player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("brB")));
					// With removal on, the bow is cleared and its lore is left as is. With removal
					// off, the code falls through and rewrites the value to 0. The breaking shot
					// itself is not cancelled.
					if (Constants.removeBrokenItem) {
						if (ItemHelper.getEquipment(player, 0).equals(item)) {
							ItemHelper.clearSlot(player, null, 0);
							return;
						} else if (ItemHelper.getEquipment(player, 1).equals(item)) {
							ItemHelper.clearSlot(player, null, 1);
							return;
						}
						return;
					}
				}
				final String oldValueString = ChatUtil
						.colorize(Constants.durabilityPrefix + oldValue + Constants.durabilitySuffix);
				final int lineToModify = MyItemsUtils.indexOfStat(item, LoreStat.DURABILITY);
				final List<String> lore = ItemChecks.getLore(item);
				// indexOfStat counts lines from 1, so the list is read at that number minus one,
				// while setLoreLine takes it unshifted.
				String newLine = lore.get(lineToModify - 1);
				newLine = newLine.replace(oldValueString, ChatUtil
						.colorize(Constants.durabilityPrefix + newValue + Constants.durabilitySuffix));
				ItemLoreUtil.setLoreLine(item, lineToModify, newLine, false);
			} else {
				ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
				player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("brB")));
				event.setCancelled(true);
				if (Constants.removeBrokenItem) {
					if (ItemHelper.getEquipment(player, 0).equals(item)) {
						ItemHelper.clearSlot(player, null, 0);
						return;
					} else if (ItemHelper.getEquipment(player, 1).equals(item)) {
						ItemHelper.clearSlot(player, null, 1);
						return;
					}
					return;
				}
			}
		}
	}
}
