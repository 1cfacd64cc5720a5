package com.miromex.myitems;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

// Part 002's slot, sound and particle helper. Slot codes, in the order
// of EquipSlot: 0 main hand, 1 off hand, 2 helmet, 3 chestplate, 4 leggings, 5 boots. A player's
// equipment is the inventory itself, so changes to the stack returned stay on the item.
public final class ItemHelper {
	// AIR for an empty slot
	public static ItemStack getEquipment(LivingEntity entity, int code) {
		EntityEquipment equipment = entity.getEquipment();
		ItemStack item;
		switch (code) {
		case 1: item = equipment.getItemInOffHand(); break;
		case 2: item = equipment.getHelmet(); break;
		case 3: item = equipment.getChestplate(); break;
		case 4: item = equipment.getLeggings(); break;
		case 5: item = equipment.getBoots(); break;
		default: item = equipment.getItemInMainHand();
		}
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public static ItemStack getHeldItem(Player player, int code) { return getEquipment(player, code); }

	public static ItemStack getItem(Player player, int code) { return getEquipment(player, code); }

	public static ItemStack getItemByCode(LivingEntity entity, int code) { return getEquipment(entity, code); }

	public static ItemStack getItemInSlot(Player player, int code) { return getEquipment(player, code); }

	public static ItemStack getItemInSlot(Player player, EquipSlot slot) { return getEquipment(player, slot.ordinal()); }

	// Puts item (null empties the slot) into the slot
	public static void clearSlot(LivingEntity entity, ItemStack item, int code) {
		EntityEquipment equipment = entity.getEquipment();
		switch (code) {
		case 1: equipment.setItemInOffHand(item); break;
		case 2: equipment.setHelmet(item); break;
		case 3: equipment.setChestplate(item); break;
		case 4: equipment.setLeggings(item); break;
		case 5: equipment.setBoots(item); break;
		default: equipment.setItemInMainHand(item);
		}
	}

	public static void setItemInSlot(Player player, ItemStack item, EquipSlot slot) { clearSlot(player, item, slot.ordinal()); }

	public static void playSound(Player player, Location location, SoundEffect sound, float volume, float pitch) {
		player.playSound(location, sound.sound, volume, pitch);
	}

	public static void spawnParticle(ParticleType particle, Location location, int count, double offsetX, double offsetY,
			double offsetZ, double speed) {
		location.getWorld().spawnParticle(particle.particle, location, count, offsetX, offsetY, offsetZ, speed);
	}

	public static boolean isValidEntity(Entity entity) { return ItemStats.isValidEntity(entity); }

	public static boolean isValidTarget(LivingEntity entity) { return ItemStats.isValidEntity(entity); }
}
