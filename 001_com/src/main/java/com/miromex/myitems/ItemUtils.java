package com.miromex.myitems;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// Other names for the slot and lore helpers of ItemHelper and ItemChecks.
// Slot codes: 0 main hand, 1 off hand, 2 helmet, 3 chestplate, 4 leggings, 5 boots.
public final class ItemUtils {

	public static ItemStack getEntityItem(LivingEntity entity, int code) {
		return ItemHelper.getEquipment(entity, code);
	}

	// The live stack in the inventory, so changes to it stay on the item
	public static ItemStack getPlayerItem(Player player, int code) {
		return ItemHelper.getItemInSlot(player, code);
	}

	public static boolean hasLore(ItemStack item) {
		return ItemChecks.hasLoreMeta(item);
	}

	public static List<String> getLore(ItemStack item) {
		return ItemChecks.getLore(item);
	}

	public static boolean isLoreItem(ItemStack item) {
		return ItemChecks.isUsable(item);
	}
}
