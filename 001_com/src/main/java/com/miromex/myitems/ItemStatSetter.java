package com.miromex.myitems;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/*
 * General class for item stat setting.
 */

public final class ItemStatSetter {

	/**
	 * Senders that are not players get false and no message.
	 */
	public static boolean setStatOnHeldItem(CommandSender sender, String[] args, boolean messages) {

		if (sender instanceof Player) {
			Player player = (Player) sender;
			ItemStack item = player.getInventory().getItemInMainHand();
			return applyStat(player, item, args, messages);
		}
		return false;
	}

	// applies stat to Player's held item
	private static boolean setStatOnPlayerHeldItem(Player player, String[] args, boolean messages) {
		ItemStack item = player.getInventory().getItemInMainHand();
		return applyStat(player, item, args, messages);
	}

	// args: stats, value, line (line is optional)
	public static boolean applyStat(Player player, ItemStack item, String[] args, boolean messages) {

		ItemMeta itemmeta = item.getItemMeta();
		// An empty hand has no meta, so there is no lore to write to.
		if (itemmeta == null) {
			if (messages) {
				player.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
				player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
			}
			return false;
		}
		String statFormat = Constants.statFormat;
		String stats; // STAT name
		String value; // STAT value
		String valueTo = null; // upper bound of a value range

		// translates given STAT name
		String stat = args[1].toUpperCase();
		// Stats must hold one of the Constants fields themselves, since later checks compare them
		// with == rather than by content. Index 1 is the stat name, 2 the value and 3 the optional
		// line; at least three arguments must be present, and index 0 is not read.
		switch (stat) {
			case "ARMOR":
			case "DEF":
			case "PROTECTION":
			case "DEFENSE":
				stats = Constants.DEFENSE_STAT;
				break;
			case "DAMAGE":
			case "DMG":
			case "ATTACK":
				stats = Constants.DAMAGE_STAT;
				break;
			case "DURABILITY":
			case "UNBREAK":
				stats = Constants.DURABILITY_STAT;
				break;
			case "CC":
			case "CRITCHANCE":
			case "CRITICALCHANCE":
			case "CRITICAL_CHANCE":
				stats = Constants.CRIT_CHANCE;
				break;
			case "CD":
			case "CRITDAMAGE":
			case "CRITICALDAMAGE":
			case "CRITICAL_DAMAGE":
				stats = Constants.CRIT_DAMAGE;
				break;
			case "LEVEL":
				stats = Constants.LEVEL_STAT;
				break;
			// if stat name not detected
			default:
				if (messages) {
					player.sendMessage(MessageBundleLoader.messages.get("invAttSt") + " §d" + args[1]);
					player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);					
				}
				return false;
		}

		// validates values from given arguments
		try {
			// For example "5:10" gives ["5","10"]. Only the first two parts are ever read, so
			// "1:2:3" acts as "1:2".
			String[] valuelist = args[2].split(":"); // value1:value2

			// VALIDATES DURABILITY VALUE
			if (stats == Constants.DURABILITY_STAT) {
				// The Double check accepts "2.5", but Integer.valueOf then throws and lands in the
				// invalid value branch, so durability must be a whole number.
				if (Double.valueOf(valuelist[0]) >= 0) {
					value = Constants.POSITIVE_PREFIX + Integer.valueOf(valuelist[0]).toString();
				} else {
					value = Constants.NEGATIVE_PREFIX + Integer.valueOf(valuelist[0]).toString();
				}
			}

			// VALIDATES CRIT_CHANCE VALUE
			else if (stats == Constants.CRIT_CHANCE) {
				if (Double.valueOf(valuelist[0]) >= 0) {
					// Values above 100 are capped, e.g. "150" becomes 100.0; negatives are kept as
					// given.
					if (Double.valueOf(valuelist[0]) > 100.00) {
						value = Constants.POSITIVE_PREFIX + "100.0";
					} else {
						value = Constants.POSITIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
					}					
				} else {
					value = Constants.NEGATIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
				}
			}

			// VALIDATES LEVEL VALUE
			else if (stats == Constants.LEVEL_STAT) {
				// Zero passes through as 0 and only negatives become 1.
				if (Double.valueOf(valuelist[0]) >= 0) {
					value = Constants.POSITIVE_PREFIX + Integer.valueOf(valuelist[0]).toString();
				} else {
					value = Constants.POSITIVE_PREFIX + "1";
				}
			}

			// VALIDATES OTHER VALUES
			else {
				if (Double.valueOf(valuelist[0]) >= 0) {
					value = Constants.POSITIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
				} else {
					value = Constants.NEGATIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
				}
			}

			// review if args[2] contains second value
			if (valuelist.length > 1) {

				// second value allowed only for damage and durability
				if (stats == Constants.DAMAGE_STAT || stats == Constants.DURABILITY_STAT) {

					// arg2: 5:10 (equal values keep the single value)
					if (!valuelist[0].equalsIgnoreCase(valuelist[1])) {
						// The lower number always ends up in value and the higher in valueTo, e.g.
						// "10:5" gives 5.0 and 10.0. Equal strings such as "5:5" leave valueTo
						// null, but "5:5.0" differs as text and yields two equal values.
						if (stats != Constants.DURABILITY_STAT) {
							// if value1 smaller than 2
							if (Double.valueOf(valuelist[0]) < Double.valueOf(valuelist[1])) {
								if (Double.valueOf(valuelist[1]) >= 0) {
									valueTo = Constants.POSITIVE_PREFIX + Double.valueOf(valuelist[1]).toString();			
								} else {
									valueTo = Constants.NEGATIVE_PREFIX + Double.valueOf(valuelist[1]).toString();			
								}
							} else {
								// swap places

								// value1 save
								if (Double.valueOf(valuelist[0]) >= 0) {
									valueTo = Constants.POSITIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
								} else {
									valueTo = Constants.NEGATIVE_PREFIX + Double.valueOf(valuelist[0]).toString();
								}

								// swap values
								if (Double.valueOf(valuelist[1]) >= 0) {
									value = Constants.POSITIVE_PREFIX + Double.valueOf(valuelist[1]).toString();
								} else {
									value = Constants.NEGATIVE_PREFIX + Double.valueOf(valuelist[1]).toString();
								}
							}

						}
						// durability values are integers
						else {
						// if value1 smaller than 2
							if (Double.valueOf(valuelist[0]) < Double.valueOf(valuelist[1])) {
								if (Double.valueOf(valuelist[1]) >= 0) {
									valueTo = Constants.POSITIVE_PREFIX + Integer.valueOf(valuelist[1]).toString();			
								} else {
									valueTo = Constants.NEGATIVE_PREFIX + Integer.valueOf(valuelist[1]).toString();			
								}
							} else {
								// swap places

								// save value1 to value2
								if (Double.valueOf(valuelist[0]) >= 0) {
									valueTo = Constants.POSITIVE_PREFIX + Integer.valueOf(valuelist[0]).toString();
								} else {
									valueTo = Constants.NEGATIVE_PREFIX + Integer.valueOf(valuelist[0]).toString();
								}
			
								// move value2 to value1
								if (Double.valueOf(valuelist[1]) >= 0) {
									value = Constants.POSITIVE_PREFIX + Integer.valueOf(valuelist[1]).toString();
								} else {
									value = Constants.NEGATIVE_PREFIX + Integer.valueOf(valuelist[1]).toString();
								}
							}
						}
					}

				}
				// second value given for a stat that does not allow a range
				else {
					// A range on any stat other than damage or durability rejects the whole
					// command.
					if (messages) {
						player.sendMessage("§c" + MessageBundleLoader.messages.get("invAttStV"));
						player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);						
					}
					return false;
				}						
			}

		} catch (NumberFormatException n) {
			if (messages) {
				player.sendMessage("§c" + MessageBundleLoader.messages.get("invValA"));
				player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);					
			}
			return false;
		}

		/*
		 * Build the stat lore line
		 */

		// Set marked stat name in stats template
		statFormat = statFormat.replaceAll("<stats>", Constants.STAT_DELIM + Constants.STAT_MARK + stats + Constants.STAT_DELIM + Constants.STAT_MARK);

		// LINE SETTER
		int line = 1;

		if (args.length > 3) {

			try {
				int requestedLine = Integer.valueOf(args[3]);
				// if line is not positive throw error message
				if (requestedLine <= 0) {
					if (messages) {
						player.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
						player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);						
					}
					return false;

				}

				line = requestedLine;

				// if item HasLore
				if (itemmeta.hasLore()) {

					// marker of this stat in the lore
					String statMarker = Constants.STAT_DELIM + Constants.STAT_MARK + stats + Constants.STAT_DELIM;

					// cycle through all Lore Lines
					for (int i = 0; i < itemmeta.getLore().size(); i++) {

						// if contains stat
						if (itemmeta.getLore().get(i).contains(statMarker)) {

							// clear the existing stat line (leave empty)
							line = requestedLine;
							// An existing line for the same stat is blanked rather than removed,
							// so the lore keeps its size and the new line goes to the requested
							// index. Only the first match is cleared.
							item = ItemLoreUtil.setLoreLine(item, i + 1, "", false);
							break;
						}
					}
				}

			} catch (NumberFormatException n) {
				if (messages) {
					player.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
					player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);					
				}
				return false;
			}

		} else {
			// if item HasLore
			if (itemmeta.hasLore()) {

				// set to number of Lines + 1 = New SIZE
				line = itemmeta.getLore().size() + 1;


				// marker of this stat in the lore
				String statMarker = Constants.STAT_DELIM + Constants.STAT_MARK + stats + Constants.STAT_DELIM;

				// cycle through all Lore Lines
				for (int i = 0; i < itemmeta.getLore().size(); i++) {

					// if contains stat
					if (itemmeta.getLore().get(i).contains(statMarker)) {

						// overwrite the existing stat line; lore lines count from 1
						line = i + 1;
						// Only the first line carrying the marker is reused; without a match the
						// stat is appended as a new last line.
						break;
					}

				}
			}
		}

		// Change all STAT lines level to desired format
		if (stats == Constants.DURABILITY_STAT) {
			// single value
			if (valueTo == null) {				
				// Durability is always written as a range; a single value is repeated, e.g. 5
				// becomes 5, separator, 5.
				value = Constants.VALUE_OPEN + value + Constants.RANGE_SEP + value + Constants.VALUE_OPEN;
			} else {				
				value = Constants.VALUE_OPEN + value + Constants.RANGE_SEP + valueTo + Constants.VALUE_OPEN;
			}
		} else if (stats == Constants.CRIT_CHANCE) {
			// single value
			value = Constants.VALUE_OPEN + value + "%" + Constants.VALUE_OPEN;	
		} else if (stats == Constants.CRIT_DAMAGE) {
			// single value
			value = Constants.VALUE_OPEN + value + Constants.SUFFIX + Constants.VALUE_OPEN;
		}
		else {
			if (valueTo == null) {				
				value = Constants.VALUE_OPEN + value + Constants.VALUE_OPEN;
			} else if (value.equalsIgnoreCase(valueTo)) {
				value = Constants.VALUE_OPEN + value + Constants.VALUE_OPEN;
			} else {
				value = Constants.VALUE_OPEN + value + Constants.ARROW_SEP + valueTo + Constants.VALUE_OPEN;
			}			
		}

		// Add value to format
		statFormat = statFormat.replaceAll("<value>", value);

		// LEVEL STAT set exp code
		if (stats.equalsIgnoreCase(Constants.LEVEL_STAT)) {

			// generate exp string
			String expFormat = Constants.EXP_FORMAT_TEMPLATE;

			int level;
			try {
				// This parses the raw argument, not the formatted value, so "-3" and "0" both fall
				// back to level 1 here, even though the lore shows 0 for "0".
				level = Integer.valueOf(args[2]);
			} catch (NumberFormatException e) {
				level = 1;
			}
			if (level <= 0) {
				level = 1;
			}

			// replaceAll reads its first argument as a regex and treats $ and \ in the replacement
			// as special, so the inserted text must not contain them. The current experience
			// always starts at 0.0.
			expFormat = expFormat.replaceAll("<exp>", "&1&0&r" + Constants.COLOR_CODE + 0.0 + "&1&0&r" + Constants.COLOR_CODE);
			expFormat = expFormat.replaceAll("<up>", "&1&1&r" + Constants.LEVEL_COLOR + ItemStats.requiredExperience(level) + "&1&1&r" + Constants.COLOR_CODE);

			// append the experience part to the stat line
			statFormat += " " + expFormat;
		}

		// apply stat format
		statFormat = TextUtil.colorize(statFormat);
		ItemLoreUtil.setLoreLine(item, line, statFormat, false);

		//	colorizer
		value = TextUtil.colorize(value);

		// Value apply message
		if (messages) {
			player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
			player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liSetAttSt") + " §d" + stats + "§r " + MessageBundleLoader.messages.get("to") + " §7[" + value + "§7]");
		}
		return true;
	}

}
