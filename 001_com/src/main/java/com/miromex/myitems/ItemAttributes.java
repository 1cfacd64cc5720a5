/*
 * Turns a player's comma-separated "name:value" text into attribute modifier NBT on the item held
 * in the main hand. A "clear" or "null" argument empties the modifier list instead. Otherwise each
 * recognised alias is mapped to a generic attribute name. The value is parsed, clamped to a range,
 * written as an Amount tag, and the rebuilt item is put back in the hand. The player gets a chat
 * message for each added or rejected entry and at most one sound per call.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.NBTTagDouble;
import net.minecraft.server.v1_9_R2.NBTTagInt;
import net.minecraft.server.v1_9_R2.NBTTagList;
import net.minecraft.server.v1_9_R2.NBTTagString;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.entity.Player;

public final class ItemAttributes {
	public static boolean applyAttributes(Player player, String attributeslist, String slot) {
		if(attributeslist.equalsIgnoreCase("clear") || attributeslist.equalsIgnoreCase("null")) {
			// asNMSCopy returns a copy, so nothing changes on the held item until
			// setItemInMainHand runs.
			net.minecraft.server.v1_9_R2.ItemStack item = CraftItemStack.asNMSCopy(player.getInventory().getItemInMainHand());

			NBTTagCompound compound = (item.hasTag()) ? item.getTag() : new NBTTagCompound();
			NBTTagList modifiers = new NBTTagList();

			if(!item.hasTag()) {
				player.sendMessage("§c" + MessageBundleLoader.messages.get("invNbtE"));
				player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
				return true;
			}

			// An empty list replaces whatever modifiers the existing tag held.
			compound.set("AttributeModifiers", modifiers);
			item.setTag(compound);
			org.bukkit.inventory.ItemStack itemstack = CraftItemStack.asBukkitCopy(item);
			player.getInventory().setItemInMainHand(itemstack);
			player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
			player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucCleNbt"));
			return true;
		}

		// Set by the first error or success sound, so later entries in the same call stay silent.
		boolean soundStop = false;
		// Keyed by the attribute name, so a repeated attribute keeps the last value. For example,
		// "damage:3,attack:5" stores 5 for generic.attackDamage.
		Map<String, String> att = new HashMap<>();

		String[] list = attributeslist.split(",");

		for(int i=0; i<list.length; i++) {
			String[] sublist = list[i].split(":");
			// Entries with no colon (e.g. "armor") are reported as missing a value and skipped.
			// Only the part after the first colon is used as the value.
			if(sublist.length > 1) {
				switch(sublist[0].toUpperCase()) {
				case "ATTACKSPEED":
				case "ATTACK_SPEED":
					att.put("generic.attackSpeed", sublist[1]);
					break;
					
				case "ATTACKRATE":
				case "ATTACK_RATE":
					att.put("generic.attackSpeed", sublist[1]);
					break;
					
				case "ATTACK":
				case "DAMAGE":
				case "ATTACKDAMAGE":
				case "ATTACK_DAMAGE":
					att.put("generic.attackDamage", sublist[1]);
					break;

				case "DEFENSE":
				case "ARMOR":
				case "ARMOUR":
					att.put("generic.armor", sublist[1]);
					break;
					
				case "MOVEMENTSPEED":
				case "MOVEMENT_SPEED":
				case "MOVEMENT":
				case "MOVE":
				case "SPEED":
					att.put("generic.movementSpeed", sublist[1]);
					break;

				case "HEALTH":
				case "MAXHEALTH":
				case "MAX_HEALTH":
					att.put("generic.maxHealth", sublist[1]);
					break;

				case "LUCK":
				case "LUCKILY":
				case "LOOT":
				case "FORTUNE":
					att.put("generic.luck", sublist[1]);
					break;
					
				default:
					player.sendMessage("§c" + MessageBundleLoader.messages.get("invAtt") + " [§4" + sublist[0] + "§c]");
					if(!soundStop) {
						player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
						soundStop = true;
					}
					break;
				}
			} else {
				player.sendMessage("§c" + MessageBundleLoader.messages.get("invValA") + " [§4" + sublist[0] + "§c]");
				if(!soundStop) {
					player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
					soundStop = true;
				}
			}
		}

		net.minecraft.server.v1_9_R2.ItemStack item = CraftItemStack.asNMSCopy(player.getInventory().getItemInMainHand());

		// The item's other tags are kept, but the modifier list starts empty. Modifiers from
		// earlier calls are therefore replaced, not added to.
		NBTTagCompound compound = (item.hasTag()) ? item.getTag() : new NBTTagCompound();
		NBTTagList modifiers = new NBTTagList();
		
		// If no entry was recognised, the held item is left untouched.
		if(!att.isEmpty()) {

			for(String attName : att.keySet()) {

				NBTTagCompound attribute = new NBTTagCompound();

				String strvalue = att.get(attName);
				int intvalue = 0;
				double dblvalue = 0.0;

				// If parsing fails, the value stays 0 and still goes through the clamping below.
				// For example, "armor:x" reports the bad value yet still adds armor 1. Integer
				// attributes reject decimals, so "damage:2.5" also ends up as 1.
				try {
					switch(attName) {
					case "generic.maxHealth":
						intvalue = Integer.valueOf(strvalue);
						break;
					case "generic.attackDamage":
						intvalue = Integer.valueOf(strvalue);
						break;
					case "generic.attackSpeed":
						dblvalue = Double.valueOf(strvalue);
						break;
					case "generic.armor":
						intvalue = Integer.valueOf(strvalue);
						break;
					case "generic.movementSpeed":
						dblvalue = Double.valueOf(strvalue);
						break;
					case "generic.luck":
						intvalue = Integer.valueOf(strvalue);
						break;
					default:
						player.sendMessage("§c" + MessageBundleLoader.messages.get("invalidAttribute") + " §4[" + attName + "§c]");
						if(!soundStop) {
							player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
							soundStop = true;
						}
					}
				} catch(NumberFormatException ex) {
					player.sendMessage("§c" + MessageBundleLoader.messages.get("invalidValue") + " [§4" + strvalue + "§c]");
					if(!soundStop) {
						player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
						soundStop = true;
					}
				}

				//Valori minimi/massimi
				switch(attName) {
				// Zero is replaced by a per-attribute default, so an Amount of 0 is never written.
				// Attack speed is held to [-3, 3], and 0 becomes 1.
				case "generic.attackSpeed":
					if(dblvalue > 0) {
						if(dblvalue > 3) {
							dblvalue = 3;
						}
					} else if(dblvalue < 0) {
						if(dblvalue < -3) {
							dblvalue = -3;
						}
					} else { //==0
						dblvalue = 1;
					}
					break;
				// Armor is held to [-20, 20], and 0 becomes 1.
				case "generic.armor":
					if(intvalue > 0) {
						if(intvalue > 20) {
							intvalue = 20;
						}
					} else if(intvalue < 0) {
						if(intvalue < -20) {
							intvalue = -20;
						}
					} else { //==0
						intvalue = 1;
					}
					break;
				// Speed is clamped before it is scaled. Positive values are capped at 5 and
				// multiplied by 0.09, so 2 becomes 0.18 and 10 becomes 0.45. Negative values are
				// floored at -1 and multiplied by 0.20, so -3 becomes -0.2. Zero becomes 0.09.
				case "generic.movementSpeed":
					if(dblvalue > 0) {
						if(dblvalue > 5) {
							dblvalue = 5;
						}
						dblvalue = dblvalue * 0.09D;
					} else if(dblvalue < 0) {
						if(dblvalue < -1) {
							dblvalue = -1;
						}
						dblvalue = dblvalue * 0.20D;
					} else { //==0
						dblvalue = 0.09D;
					}
					break;
				// Luck is held to [-1024, 1024], and 0 becomes 24.
				case "generic.luck":
					if(intvalue > 0) {
						if(intvalue > 1024) {
							intvalue = 1024;
						}
					} else if(intvalue < 0) {
						if(intvalue < -1024) {
							intvalue = -1024;
						}
					} else { //==0
						intvalue = 24;
					}
					break;
				// Max health allows down to -10 and up to 100, and 0 becomes 2.
				case "generic.maxHealth":
					if(intvalue > 0) {
						if(intvalue > 100) {
							intvalue = 100;
						}
					} else if(intvalue < 0) {
						if(intvalue < -10) {
							intvalue = -10;
						}
					} else { //==0
						intvalue = 2;
					}
					break;
				// Attack damage is held to [-100, 100], and 0 becomes 1.
				case "generic.attackDamage":
					if(intvalue > 0) {
						if(intvalue > 100) {
							intvalue = 100;
						}
					} else if(intvalue < 0) {
						if(intvalue < -100) {
							intvalue = -100;
						}
					} else { //==0
						intvalue = 1;
					}
					break;
				}

				// The same generic name is used both as the attribute key and as the modifier's
				// display name.
				attribute.set("AttributeName", new NBTTagString(attName));
				attribute.set("Name", new NBTTagString(attName));
				
				// Attack speed and movement speed are written as doubles; the other four are
				// written as ints, matching how they were parsed.
				switch(attName) {
				case "generic.maxHealth":
					attribute.set("Amount", new NBTTagInt(intvalue));
					break;
				case "generic.attackDamage":
					attribute.set("Amount", new NBTTagInt(intvalue));
					break;
				case "generic.attackSpeed":
					attribute.set("Amount", new NBTTagDouble(dblvalue));
					break;
				case "generic.armor":
					attribute.set("Amount", new NBTTagInt(intvalue));
					break;
				case "generic.movementSpeed":
					attribute.set("Amount", new NBTTagDouble(dblvalue));
					break;
				case "generic.luck":
					attribute.set("Amount", new NBTTagInt(intvalue));
					break;
				}
				
				//Operation, 0: add/subtract number, 1: add/subtract %, 2: multiply by %
				attribute.set("Operation", new NBTTagInt(0));
				// Each half of the modifier's UUID comes from a fresh Random, so every modifier
				// gets its own identifier.
				attribute.set("UUIDLeast", new NBTTagInt(new Random().nextInt()));
				attribute.set("UUIDMost", new NBTTagInt(new Random().nextInt()));

				// "all" (in any case) leaves out the Slot key. Any other text is written exactly
				// as given, with no check.
				if(!slot.equalsIgnoreCase("all")) {
					attribute.set("Slot", new NBTTagString(slot));
				}

				modifiers.add(attribute);
				// The success sound plays only if no error sound has already played in this call.
				if(!soundStop) {
					player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
					soundStop = true;
				}

				switch(attName) {
				case "generic.maxHealth":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dMaxHealth");
					break;
				case "generic.attackDamage":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dAttackDamage");
					break;
				case "generic.attackSpeed":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dAttackSpeed");
					break;
				case "generic.armor":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dArmor");
					break;
				case "generic.movementSpeed":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dMovementSpeed");
					break;
				case "generic.luck":
					player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liAddNbt") + " §dLuck");
					break;
				}
			}

			// Writing the tag back and replacing the hand item is what makes the copy's changes
			// take effect.
			compound.set("AttributeModifiers", modifiers);
			item.setTag(compound);
			org.bukkit.inventory.ItemStack itemstack = CraftItemStack.asBukkitCopy(item);
			player.getInventory().setItemInMainHand(itemstack);
		}

		// Returns true on every path, including ones where errors were reported.
		return true;
	}
}
