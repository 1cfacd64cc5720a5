package com.miromex.myitems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.NBTTagDouble;
import net.minecraft.server.v1_9_R2.NBTTagInt;
import net.minecraft.server.v1_9_R2.NBTTagList;
import net.minecraft.server.v1_9_R2.NBTTagString;

import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Writes attribute modifiers straight into item NBT through the v1_9_R2 server classes.
 */
public final class ItemAttributes {

	/**
	 * Applies the specified attributes to the item in the player's main hand,
	 * or clears its attribute modifiers when the list is "clear" or "null".
	 * 
	 * @param player
	 *            player to apply attribute(s) to
	 * @param attributeslist
	 *            string of attributes separated by commas (attributes are
	 *            defined as KEY:VALUE)
	 * @param slot
	 *            equipment slot stored on each modifier ("all" stores none)
	 * @return always true
	 */
	public static boolean applyAttributes(Player player, String attributeslist, String slot) {
		if (attributeslist.equalsIgnoreCase("clear") || attributeslist.equalsIgnoreCase("null")) {
			net.minecraft.server.v1_9_R2.ItemStack nmstack;
			ItemStack stack = ItemHelper.getItem(player, EquipSlot.MAINHAND);
			// asNMSCopy works on a copy, so the change reaches the player only when the rebuilt
			// Bukkit stack is set back.
			NBTTagCompound compound = ((nmstack = CraftItemStack.asNMSCopy(stack)).hasTag() ? nmstack.getTag()
					: new NBTTagCompound());
			NBTTagList taglist = new NBTTagList();
			// An item with no tag is left as it is and reported. A tagged item gets an empty
			// modifier list in place of its old one.
			if (nmstack.hasTag()) {
				compound.set("AttributeModifiers", taglist);
				nmstack.setTag(compound);
				ItemStack itemstack = CraftItemStack.asBukkitCopy(nmstack);
				ItemHelper.setItem(player, itemstack, 0);
				ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
				player.sendMessage(
						ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("sucCleNbt") + ""));
				return true;
			} else {
				player.sendMessage(
						ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invNbtE") + ""));
				ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
				return true;
			}
		} else {
			// Shared by every sound in this call, so only the first one plays. An early error
			// sound suppresses the later success sound.
			boolean soundStop = false;
			Map<String, String> att = new HashMap<String, String>();
			// Each entry is KEY:VALUE, and only the first two colon-separated parts are read, so
			// "ARMOR:5:9" stores 5. An entry without a colon, including an empty list, is reported
			// and skipped.
			String[] list = attributeslist.split(",");
			for (int i = 0; i < list.length; i++) {
				String[] sublist = list[i].split(":");
				if (sublist.length > 1) {
					// Aliases share one map key, so a later alias overwrites an earlier one.
					// "DAMAGE:5,ATTACK:7" keeps 7.
					switch (sublist[0].toUpperCase()) {
					case "DAMAGE":
						att.put("generic.attackDamage", sublist[1]);
						break;
					case "ATTACK":
						att.put("generic.attackDamage", sublist[1]);
						break;
					case "ATTACK_DAMAGE":
						att.put("generic.attackDamage", sublist[1]);
						break;
					case "ATTACKDAMAGE":
						att.put("generic.attackDamage", sublist[1]);
						break;

					case "ARMOR":
						att.put("generic.armor", sublist[1]);
						break;
					case "ARMOUR":
						att.put("generic.armor", sublist[1]);
						break;
					case "DEFENSE":
						att.put("generic.armor", sublist[1]);
						break;

					case "HEALTH":
						att.put("generic.maxHealth", sublist[1]);
						break;
					case "MAXHEALTH":
						att.put("generic.maxHealth", sublist[1]);
						break;
					case "MAX_HEALTH":
						att.put("generic.maxHealth", sublist[1]);
						break;

					case "ATTACKSPEED":
						att.put("generic.attackSpeed", sublist[1]);
						break;
					case "ATTACK_SPEED":
						att.put("generic.attackSpeed", sublist[1]);
						break;
					case "ATTACK_RATE":
						att.put("generic.attackSpeed", sublist[1]);
						break;
					case "ATTACKRATE":
						att.put("generic.attackSpeed", sublist[1]);
						break;

					case "MOVEMENT":
						att.put("generic.movementSpeed", sublist[1]);
						break;
					case "MOVE":
						att.put("generic.movementSpeed", sublist[1]);
						break;
					case "SPEED":
						att.put("generic.movementSpeed", sublist[1]);
						break;
					case "MOVEMENT_SPEED":
						att.put("generic.movementSpeed", sublist[1]);
						break;
					case "MOVEMENTSPEED":
						att.put("generic.movementSpeed", sublist[1]);
						break;

					case "LUCK":
						att.put("generic.luck", sublist[1]);
						break;
					case "FORTUNE":
						att.put("generic.luck", sublist[1]);
						break;
					case "LOOT":
						att.put("generic.luck", sublist[1]);
						break;
					case "LUCKILY":
						att.put("generic.luck", sublist[1]);
						break;
					default:
						player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r "
								+ Messages.messages.get("invAtt") + " &7&l[&c" + sublist[0] + "&7&l]"));
						if (!soundStop) {
							ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
							soundStop = true;
						}
					}
				} else {
					player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invValA")
							+ " &7&l[&4" + sublist[0] + "&7&l]"));
					if (!soundStop) {
						ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
						soundStop = true;
					}
				}
			}
			net.minecraft.server.v1_9_R2.ItemStack nmstack;
			ItemStack stack = ItemHelper.getItem(player, EquipSlot.MAINHAND);
			NBTTagCompound compound = ((nmstack = CraftItemStack.asNMSCopy(stack)).hasTag() ? nmstack.getTag()
					: new NBTTagCompound());
			NBTTagList modifiers = new NBTTagList();
			// When no entry survived parsing, the item is not touched.
			if (!att.isEmpty()) {
				// Modifiers are written in HashMap order, not in the order they were typed.
				for (String key : att.keySet()) {
					NBTTagCompound attribute = new NBTTagCompound();
					String keyvalue = att.get(key);
					int intvalue = 0;
					double doublevalue = 0;
					try {
						switch (key) {
						case "generic.attackDamage":
							// Integer attributes reject decimals. "2.5" throws here, the value
							// stays 0, and the zero case below turns it into that attribute's
							// default.
							intvalue = Integer.valueOf(keyvalue);
							break;
						case "generic.armor":
							intvalue = Integer.valueOf(keyvalue);
							break;
						case "generic.maxHealth":
							intvalue = Integer.valueOf(keyvalue);
							break;
						case "generic.luck":
							intvalue = Integer.valueOf(keyvalue);
							break;
						case "generic.attackSpeed":
							doublevalue = Double.valueOf(keyvalue);
							break;
						case "generic.movementSpeed":
							doublevalue = Double.valueOf(keyvalue);
							break;
						default:
							player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r "
									+ Messages.messages.get("invalidAttribute") + " &7&l[&c" + key + "&7&l]"));
							if (!soundStop) {
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
								soundStop = true;
							}
						}
					} catch (NumberFormatException e) {
						// A bad number is reported, but the modifier is still written with the
						// default used for zero.
						player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r "
								+ Messages.messages.get("invalidValue") + " &7&l[&c" + keyvalue + "&7&l]"));
						if (!soundStop) {
							ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
							soundStop = true;
						}
					}
					// Clamps each value to its own range, and zero becomes a default. For example,
					// attackDamage 150 gives 100, maxHealth -30 gives -10, and luck 0 gives 24.
					switch (key) {
					case "generic.attackDamage":
						if (intvalue > 0)
							intvalue = intvalue > 100 ? 100 : intvalue;
						else if (intvalue < 0)
							intvalue = intvalue < -100 ? -100 : intvalue;
						else
							intvalue = 1;
						break;
					case "generic.armor":
						if (intvalue > 0)
							intvalue = intvalue > 20 ? 20 : intvalue;
						else if (intvalue < 0)
							intvalue = intvalue < -20 ? -20 : intvalue;
						else
							intvalue = 1;
						break;
					case "generic.maxHealth":
						if (intvalue > 0)
							intvalue = intvalue > 100 ? 100 : intvalue;
						else if (intvalue < 0)
							intvalue = intvalue < -10 ? -10 : intvalue;
						else
							intvalue = 2;
						break;
					case "generic.luck":
						if (intvalue > 0)
							intvalue = intvalue > 1024 ? 1024 : intvalue;
						else if (intvalue < 0)
							intvalue = intvalue < -1024 ? -1024 : intvalue;
						else
							intvalue = 24;
						break;
					case "generic.attackSpeed":
						if (doublevalue > 0)
							doublevalue = doublevalue > 3 ? 3 : doublevalue;
						else if (doublevalue < 0)
							doublevalue = doublevalue < -3 ? -3 : doublevalue;
						else
							doublevalue = 1;
						break;
					// Only movement speed is rescaled. Positive input is capped at 5 and then
					// multiplied by 0.09, and negative input is capped at -1 and then multiplied
					// by 0.2. So 2 gives 0.18, 8 gives 0.45 and -0.5 gives -0.1.
					case "generic.movementSpeed":
						if (doublevalue > 0)
							doublevalue = doublevalue > 5 ? 5 * 0.09 : doublevalue * 0.09;
						else if (doublevalue < 0)
							doublevalue = doublevalue < -1 ? -1 * 0.2 : doublevalue * 0.2;
						else
							doublevalue = 0.09;
						break;
					default:
						break;
					}
					attribute.set("AttributeName", new NBTTagString(key));
					attribute.set("Name", new NBTTagString(key));
					switch (key) {
					case "generic.attackDamage":
						attribute.set("Amount", new NBTTagInt(intvalue));
						break;
					case "generic.armor":
						attribute.set("Amount", new NBTTagInt(intvalue));
						break;
					case "generic.maxHealth":
						attribute.set("Amount", new NBTTagInt(intvalue));
						break;
					case "generic.luck":
						attribute.set("Amount", new NBTTagInt(intvalue));
						break;
					case "generic.attackSpeed":
						attribute.set("Amount", new NBTTagDouble(doublevalue));
						break;
					case "generic.movementSpeed":
						attribute.set("Amount", new NBTTagDouble(doublevalue));
						break;
					default:
						break;
					}
					// Operation 0 adds Amount directly to the attribute's base value.
					attribute.set("Operation", new NBTTagInt(0));
					int idrand = 894654;
					int idrand2 = 2872;
					// Every modifier written here gets the same fixed UUID pair.
					attribute.set("UUIDLeast", new NBTTagInt(idrand));
					attribute.set("UUIDMost", new NBTTagInt(idrand2));
					// For "all" the Slot tag is left out, so the modifier applies in every slot.
					if (!slot.equalsIgnoreCase("all"))
						attribute.set("Slot", new NBTTagString(slot));
					modifiers.add(attribute);
					if (!soundStop) {
						ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
						soundStop = true;
					}
					switch (key) {
					case "generic.attackDamage":
						player.sendMessage(ChatUtil.colorize(
								"&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dAttackDamage"));
						break;
					case "generic.armor":
						player.sendMessage(
								ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dArmor"));
						break;
					case "generic.maxHealth":
						player.sendMessage(ChatUtil.colorize(
								"&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dMaxHealth"));
						break;
					case "generic.luck":
						player.sendMessage(
								ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dLuck"));
						break;
					case "generic.attackSpeed":
						player.sendMessage(ChatUtil.colorize(
								"&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dAttackSpeed"));
						break;
					case "generic.movementSpeed":
						player.sendMessage(ChatUtil.colorize(
								"&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liAddNbt") + " &dMovementSpeed"));
						break;
					default:
						break;
					}
				}
				// Replaces the whole AttributeModifiers list, so modifiers already on the item are
				// dropped, not merged.
				compound.set("AttributeModifiers", modifiers);
				nmstack.setTag(compound);
				ItemStack itemstack = CraftItemStack.asBukkitCopy(nmstack);
				ItemHelper.setItem(player, itemstack, EquipSlot.MAINHAND);
			}
		}
		return true;
	}
}
