/*
 * Lowers by one a durability number written in an item's lore and reports when it reaches zero.
 * The item is picked from one of the player's equipment slots by a numeric code. The lore line
 * holding the colored prefix, value and suffix is rewritten through ItemLoreUtil.setLoreLine. A
 * break then plays a sound and sends a localized message from MessageBundleLoader.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemDurabilityUtil {
	/**
	 * Returns false only when currentValue is exactly 0; every other path, including non-players,
	 * bows and negative values, returns true. Code 1 picks the off hand, codes 2 to 5 pick helmet,
	 * chestplate, leggings and boots, and any other code picks the main hand.
	 */
	public static boolean damageHeldItem(LivingEntity player, int code, int currentValue) {
		if (!(player instanceof Player))
			return true;
		ItemStack item;
		switch (code) {
		case 1: {
			item = ((Player) player).getInventory().getItemInOffHand();
			break;
		}
		case 2: {
			item = ((Player) player).getInventory().getHelmet();
			break;
		}
		case 3: {
			item = ((Player) player).getInventory().getChestplate();
			break;
		}
		case 4: {
			item = ((Player) player).getInventory().getLeggings();
			break;
		}
		case 5: {
			item = ((Player) player).getInventory().getBoots();
			break;
		}
		default: {
			item = ((Player) player).getInventory().getItemInMainHand();
			break;
		}
		}
		if (item.getType() == Material.BOW) {
			// skip bows
			return true;
		} else {
			// With currentValue 3 the lore text for 3 is replaced by the text for 2; with
			// currentValue 1, nextValue becomes 0 and the break branch below runs.
			int nextValue = currentValue - 1;
			if (currentValue > 0) {
				String textValue = TextUtil.colorize(Constants.durabilityPrefix + currentValue + Constants.durabilitySuffix);
				// Each lore line containing the current value text is rewritten, and setLoreLine
				// takes a 1-based line number, hence i + 1. textValue is reassigned to the whole
				// rewritten line, so later lines are compared against that line rather than the
				// bare value text.
				for (int i = 0; i < item.getItemMeta().getLore().size(); i++) {
					if (item.getItemMeta().getLore().get(i).contains(textValue)) {
						textValue = item.getItemMeta().getLore().get(i).replace(textValue,
								TextUtil.colorize(Constants.durabilityPrefix + nextValue + Constants.durabilitySuffix));
						ItemLoreUtil.setLoreLine(item, i + 1, textValue, false);
					}
				}

				if (nextValue == 0) {
					((Player) player).playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1.0F, 1.0F);
					// A named item's message includes its display name. Otherwise the message key
					// depends on which slot currently holds an equal item, checked from the main
					// hand down to the boots, so an unnamed item found in no slot gets no message.
					if (item.getItemMeta().hasDisplayName()) {
						player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liYoI")
								+ " §c§l" + item.getItemMeta().getDisplayName() + "§r is broken!");
						return true;
					} else {
						if (((Player) player).getInventory().getItemInMainHand().equals(item)) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br0"));
							return true;
						} else if (((Player) player).getInventory().getItemInOffHand().equals(item)) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br1"));
							return true;
						} else if (item.equals(((Player) player).getInventory().getHelmet())) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br2"));
							return true;
						} else if (item.equals(((Player) player).getInventory().getChestplate())) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br3"));
							return true;
						} else if (item.equals(((Player) player).getInventory().getLeggings())) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br4"));
							return true;
						} else if (item.equals(((Player) player).getInventory().getBoots())) {
							player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("br5"));
							return true;
						}
					}
				}
				return true;
			} else if (currentValue == 0)
				return false;
		}

		return true;
	}
}
