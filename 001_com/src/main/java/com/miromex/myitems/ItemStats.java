/*
 * Reads item stats stored in a Bukkit item's lore. A stat alias is mapped to a Constants name,
 * which is then searched for wrapped as DELIMITER + STAT_MARKER + name + DELIMITER, either across
 * the whole lore or line by line. Experience is parsed only from items that carry the level stat,
 * and requiredExperience gives the per-level experience curve. isValidEntity filters entities by
 * type, and roundToEighth snaps values to steps of 0.125.
 */
package com.miromex.myitems;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemStats {
	/*
	 *  Returns false for entities that are not living and for the listed non-living entity types,
	 *  true for every other entity type.
	 */
	 public static boolean isValidEntity(final Entity entity) {
		 if (!(entity instanceof LivingEntity)) {
				return false;
			}

		 switch(entity.getType()) {
		 	case DROPPED_ITEM: // All nonliving entities past this case label
		 	case EXPERIENCE_ORB:
		 	case LEASH_HITCH:
		 	case PAINTING:
		 	case ARROW:
		 	case SNOWBALL:
		 	case FIREBALL:
		 	case SMALL_FIREBALL:
		 	case ENDER_PEARL:
		 	case ENDER_SIGNAL:
		 	case THROWN_EXP_BOTTLE:
		 	case ITEM_FRAME:
		 	case WITHER_SKULL:
		 	case PRIMED_TNT:
		 	case FALLING_BLOCK:
		 	case FIREWORK:
		 	case TIPPED_ARROW:
		 	case SPECTRAL_ARROW:
		 	case SHULKER_BULLET:
		 	case DRAGON_FIREBALL:
		 	case ARMOR_STAND:
		 	case MINECART_COMMAND:
		 	case BOAT:
		 	case MINECART:
		 	case MINECART_CHEST:
		 	case MINECART_FURNACE:
		 	case MINECART_TNT:
		 	case MINECART_HOPPER:
		 	case MINECART_MOB_SPAWNER:
		 	case ENDER_CRYSTAL:
		 	case SPLASH_POTION:
		 	case LINGERING_POTION:
		 	case AREA_EFFECT_CLOUD:
		 	case EGG:
		 	case FISHING_HOOK:
		 	case LIGHTNING:
		 	case WEATHER:
		 	case COMPLEX_PART:
		 	case UNKNOWN:
		 		return false;
		 		default:
		 		return true;
		 }
	 }
	
	/**
	 * Checks only the main-hand item; the off hand and armor are not consulted.
	 */
	private static boolean checkMainHandStat(Player player, String stat) {
		return hasStat(player.getInventory().getItemInMainHand(), stat);
	}
	
	public static boolean hasStat(ItemStack item, String stat) {
		if (!ItemUtils.hasLore(item))
			return false;
		// Searches the toString text of the whole lore list, so a match in any line counts.
		String lores = ItemUtils.getLore(item).toString();
		String statToCheck;
		// Aliases are case-insensitive: "dmg" becomes "DMG" and maps to Constants.DAMAGE. An
		// unknown alias gives false, and a null stat throws from toUpperCase.
		switch (stat.toUpperCase()) {
			case "DURABILITY":
			case "UNBREAK":
				statToCheck = Constants.DURABILITY;
				break;
			case "LEVEL":
				statToCheck = Constants.LEVEL;
				break;
			case "DEF":
			case "DEFENSE":
			case "PROTECTION":
			case "ARMOR":
				statToCheck = Constants.DEFENSE;
				break;
			case "DMG":
			case "ATTACK":
			case "DAMAGE":
				statToCheck = Constants.DAMAGE;
				break;
			case "CC":
			case "CRITCHANCE":
			case "CRITICALCHANCE":
			case "CRITICAL_CHANCE":
				statToCheck = Constants.CRITICAL_CHANCE;
				break;
			case "CD":
			case "CRITDAMAGE":
			case "CRITICALDAMAGE":
			case "CRITICAL_DAMAGE":
				statToCheck = Constants.CRITICAL_DAMAGE;
				break;
			default:
				return false;
		}
		if (lores.contains(Constants.DELIMITER + Constants.STAT_MARKER + statToCheck + Constants.DELIMITER)) {
			return true;
		}
		return false;
	}
	
	public static int findStatLineIndex(ItemStack item, String stat) {
		if (!ItemUtils.hasLore(item))
			return -1;
		// Uses the same alias table as hasStat, so both switches must be edited together for the
		// two methods to agree.
		String statToCheck;
		switch (stat.toUpperCase()) {
			case "DURABILITY":
			case "UNBREAK":
				statToCheck = Constants.DURABILITY;
				break;
			case "LEVEL":
				statToCheck = Constants.LEVEL;
				break;
			case "DEF":
			case "DEFENSE":
			case "PROTECTION":
			case "ARMOR":
				statToCheck = Constants.DEFENSE;
				break;
			case "DMG":
			case "ATTACK":
			case "DAMAGE":
				statToCheck = Constants.DAMAGE;
				break;
			case "CC":
			case "CRITCHANCE":
			case "CRITICALCHANCE":
			case "CRITICAL_CHANCE":
				statToCheck = Constants.CRITICAL_CHANCE;
				break;
			case "CD":
			case "CRITDAMAGE":
			case "CRITICALDAMAGE":
			case "CRITICAL_DAMAGE":
				statToCheck = Constants.CRITICAL_DAMAGE;
				break;
			default:
				return -1;
		}
		// Scans the lines in order and returns the index of the first one holding the wrapped
		// stat; -1 when no line matches, when the item has no lore, or when the alias is unknown.
		for (int i=0;i<item.getItemMeta().getLore().size();i++) {
			if (item.getItemMeta().getLore().get(i).contains(Constants.DELIMITER + Constants.STAT_MARKER + statToCheck + Constants.DELIMITER)) {
				return i;
			}
		}
		return -1;
	}
	
	private static double parseExperience(ItemStack item) {
		if (!ItemUtils.hasLore(item))
			return 0d;
		// Without the level stat, no experience is read and 0 is returned.
		if (!hasStat(item, "level"))
			return 0d;
		double experience = 0d;
		
		try {
			// The experience value follows the colored "&1&0&r" marker in the lore
			String expText = item.getItemMeta().getLore().toString();
			// Only the segment right after the first occurrence of the marker is used as the
			// number text.
			String[] expParts = expText.split(TextUtil.colorize("&1&0&r"));
			// Characters matched by EXP_REGEX are removed before parsing; text that still is not a
			// number gives 0 through the catch.
			expText = expParts[1].replaceAll(Constants.EXP_REGEX, "");
			experience = Double.valueOf(expText);
		} catch (NumberFormatException e) {
			experience = 0d;
		}
		
		return experience;
	}
	
	public static double requiredExperience(Integer level) {
		// Null and non-positive levels are both treated as level 1.
		if (level==null)
			level=1;
		else if (level<=0)
			level=1;
		
		// Level 1 needs 100+50+25=175, and level 2 needs 100+100+100=300.
		return 100+(50*(double)level)+(25*((double)level*level)); // "100+50x+25x^2"
	}
	
	public static double roundToEighth(double number, int toRound) {
		// For example, 1.3 becomes 10.4, rounds to 10 and divides back to 1.25; halves round up,
		// so 1.3125 gives 10.5, then 11, then 1.375.
		number=(int)Math.round(number*8);
		number=number/8;
		return number;
	}
}
