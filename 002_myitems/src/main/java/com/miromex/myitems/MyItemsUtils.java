/*
 * Static helpers for the plugin's commands and item handling. They print the help text, find
 * tagged lines in an item's lore, derive level experience, round and clamp numbers, find nearby
 * players and entities, read the server version, resolve command names and aliases, and format
 * durations. Lore lookups build a key from a ConfigStrings marker and prefix plus the name of a
 * stat, buff, ability or click type, pass it through ChatUtil.toLoreKey, and match it as a
 * substring. The has... forms search the string form of the whole lore list, while the indexOf...
 * forms scan line by line and return a 1-based position or -1. Command lookups read the shared
 * maps in CommandData.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class MyItemsUtils
{

	/**
	 * Non-player senders get the whole command list in one block, built from localized message
	 * keys. Players get one of three pages, followed by a sound at their location. The page is
	 * clamped, so 0 or less shows page 1 and anything above 3 shows page 3.
	 */
	public static void showHelp(final CommandSender sender, int page) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r =-=-=-=-=-=-=-=-=-=  About this plugin =-=-=-=-=-=-=-=-=-=-="));
			sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r - Author : Alex Sample"));
			sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r - Version : 2.2"));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r =-=-=-=-=-=-=-=-=-=-=-= Command List =-=-=-=-=-=-=-=-=-=-=-="));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpSetNa")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpAddLo")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpRemLo")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpSetLo")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpInsLo")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpCleLo")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpAddFl")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpRemFl")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpAddEn")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpRemEn")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpUnb")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpMyIt")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - /" + Messages.messages.get("hpAtt")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r =-=-=-=-=-=-=-=-=-=-=-=-= Notes =-=-=-=-=-=-=-=-=-=-=-=-=-=-="));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - " + Messages.messages.get("hpOn")));
			sender.sendMessage(ChatUtil.format(sender,
					"&8&l[&aMyItems&8&l]&r - " + Messages.messages.get("hpPerm")));
		}
		else {
			final Player player = (Player) sender;
			if (page <= 0) {
				page = 1;
			}
			else if (page > 3) {
				page = 3;
			}
			// The fixed total of 3 in the header matches both the clamp above and the three
			// branches below.
			sender.sendMessage(ChatUtil.format(sender, "&3" + MyItemsPlugin.instance.getName() + " (V."
					+ getVersion() + ") Help: &8[&7" + page + "/3&7]"));
			if (page == 1) {
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/setName <name> &7\u27a8 &b" + Messages.messages.get("helpPlSetNa")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/addLore <name> &7\u27a8 &b" + Messages.messages.get("helpPlAddLo")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/removeLore <line> &7\u27a8 &b" + Messages.messages.get("helpPlRemLo")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/setLore <line> <lore> &7\u27a8 &b" + Messages.messages.get("helpPlSetLo")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/insertLore <line> <lore> &7\u27a8 &b" + Messages.messages.get("helpPlInsLo")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/clearLore &7\u27a8 &b" + Messages.messages.get("helpPlCleLo")));
			}
			else if (page == 2) {
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/addFlag <flag> &7\u27a8 &b" + Messages.messages.get("helpPlAddFl")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/removeFlag <flag> &7\u27a8 &b" + Messages.messages.get("helpPlRemFl")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/addEnchant <enchantment> &7\u27a8 &b" + Messages.messages.get("helpPlAddEn")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/removeEnchant <enchantment> &7\u27a8 &b" + Messages.messages.get("helpPlRemEn")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/attributes &7\u27a8 &b" + Messages.messages.get("helpPlAtt")));
			}
			else {
				// Reached only for page 3, the one value left after clamping.
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems help <page> &7\u27a8 &b" + Messages.messages.get("helpPlHp")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems detail &7\u27a8 &b" + Messages.messages.get("helpPlHpDet")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems save <NameID> &7\u27a8 &b" + Messages.messages.get("helpPlHpSav")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems load <NameID> &7\u27a8 &b" + Messages.messages.get("helpPlHpLoa")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems remove <NameID> &7\u27a8 &b" + Messages.messages.get("helpPlHpRem")));
				sender.sendMessage(ChatUtil.format(sender,
						"- &9/myItems repair [<player>] &7\u27a8 &b" + Messages.messages.get("helpPlHpRep")));
			}
			ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0f, 1.0f);
		}
	}

	/**
	 * Turns the stat name into a LoreStat with fromName, then checks the item that
	 * ItemHelper.getHeldItem returns for argument 0.
	 */
	private static boolean hasStatNameInHand(final Player player, final String lorestats) {
		final ItemStack ih = ItemHelper.getHeldItem(player, 0);
		return hasStat(ih, LoreStat.fromName(lorestats));
	}

	private static boolean hasStatInHand(final Player player, final LoreStat lorestats) {
		final ItemStack ih = ItemHelper.getHeldItem(player, 0);
		return hasStat(ih, lorestats);
	}

	private static boolean hasStatNamed(final ItemStack ih, final String lorestats) {
		return hasStat(ih, LoreStat.fromName(lorestats));
	}

	/**
	 * Searches the string form of the lore list, so the key is found anywhere in any line. Returns
	 * false when the item has no lore or when LoreStat.getName gives null for the stat.
	 */
	public static boolean hasStat(final ItemStack ih, final LoreStat loreStats) {
		if (!ItemChecks.hasLore(ih)) {
			return false;
		}
		final String lores = ItemChecks.getLore(ih).toString();
		final String stats = LoreStat.getName(loreStats);
		final String loreStatAdded = ChatUtil.toLoreKey(ConfigStrings.statMarker + ConfigStrings.statPrefix
				+ stats + ConfigStrings.statMarker);
		if (stats == null) {
			return false;
		}
		if (lores.contains(loreStatAdded)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the 1-based position of the first lore line that contains the stat key, so callers
	 * subtract 1 before indexing the lore list. Returns -1 when there is no lore, the stat has no
	 * name, or no line matches.
	 */
	public static int indexOfStat(final ItemStack ih, final LoreStat loreStats) {
		if (!ItemChecks.hasLore(ih)) {
			return -1;
		}
		final String stats = LoreStat.getName(loreStats);
		final String loreStatAdded = ChatUtil.toLoreKey(ConfigStrings.statMarker + ConfigStrings.statPrefix
				+ stats + ConfigStrings.statMarker);
		if (stats == null) {
			return -1;
		}
		final List<String> lores = ih.getItemMeta().getLore();
		for (int i = 0; i < lores.size(); ++i) {
			if (lores.get(i).contains(loreStatAdded)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Follows the same pattern as hasStat, except the buff key has no closing marker after the
	 * name.
	 */
	private static boolean hasBuff(final ItemStack ih, final Buff buff) {
		if (!ItemChecks.hasLore(ih)) {
			return false;
		}
		final String buffs = ItemChecks.getLore(ih).toString();
		final String buffName = Buff.getName(buff);
		final String loreBuffAdded = ChatUtil.toLoreKey(ConfigStrings.buffMarker + ConfigStrings.buffPrefix + buffName);
		if (buffName == null) {
			return false;
		}
		if (buffs.contains(loreBuffAdded)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a 1-based position like indexOfStat, or -1 when the buff is absent.
	 */
	public static int indexOfBuff(final ItemStack ih, final Buff buff) {
		if (!ItemChecks.hasLore(ih)) {
			return -1;
		}

		final String buffName = Buff.getName(buff);
		final String loreBuffAdded = ChatUtil.toLoreKey(ConfigStrings.buffMarker + ConfigStrings.buffPrefix + buffName);
		if (buffName == null) {
			return -1;
		}
		final List<String> buffs = ih.getItemMeta().getLore();
		for (int i = 0; i < buffs.size(); ++i) {
			if (buffs.get(i).contains(loreBuffAdded)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Ability keys are abilityMarker and abilityPrefix followed by the name, with no closing
	 * marker.
	 */
	private static boolean hasAbility(final ItemStack ih, final AbilityWeapon abilityWeapon) {
		if (!ItemChecks.hasLore(ih)) {
			return false;
		}
		final String abilities = ItemChecks.getLore(ih).toString();
		final String ability = AbilityWeapon.getName(abilityWeapon);
		final String loreAbilityAdded = ChatUtil.toLoreKey(ConfigStrings.abilityMarker
				+ ConfigStrings.abilityPrefix + ability);
		if (ability == null) {
			return false;
		}
		if (abilities.contains(loreAbilityAdded)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a 1-based line position, or -1 when there is no lore, no name or no matching line.
	 */
	public static int indexOfAbility(final ItemStack ih, final AbilityWeapon abilityWeapon) {
		if (!ItemChecks.hasLore(ih)) {
			return -1;
		}
		final String ability = AbilityWeapon.getName(abilityWeapon);
		final String loreAbilityAdded = ChatUtil.toLoreKey(ConfigStrings.abilityMarker
				+ ConfigStrings.abilityPrefix + ability);
		if (ability == null) {
			return -1;
		}
		final List<String> abilities = ih.getItemMeta().getLore();
		for (int i = 0; i < ih.getItemMeta().getLore().size(); ++i) {
			if (abilities.get(i).contains(loreAbilityAdded)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Converts the 1-based index back to a list position. The command tag is tested before the
	 * shoot tag, so a line carrying both yields COMMAND, and a line with neither yields null.
	 */
	private static PowerType getClickAction(final ItemStack ih, final ClickType click) {
		final int index = indexOfClickType(ih, click);
		if (index == -1) {
			return null;
		}
		final String line = ih.getItemMeta().getLore().get(index - 1);
		if (line.contains(ConfigStrings.commandTag)) {
			return PowerType.COMMAND;
		}
		if (line.contains(ConfigStrings.shootTag)) {
			return PowerType.SHOOT;
		}
		return null;
	}

	/**
	 * Uses the same tag order as getClickAction, but on a single lore line the caller already has.
	 */
	public static PowerType getClickActionFromLore(final String lore) {
		if (lore.contains(ConfigStrings.commandTag)) {
			return PowerType.COMMAND;
		}
		if (lore.contains(ConfigStrings.shootTag)) {
			return PowerType.SHOOT;
		}
		return null;
	}

	private static boolean hasClickType(final ItemStack ih, final ClickType click) {
		if (!ItemChecks.hasLore(ih)) {
			return false;
		}
		final String clickTypes = ItemChecks.getLore(ih).toString();
		final String clickType = ClickType.getName(click);
		final String loreClickTypeAdded = ChatUtil.toLoreKey(ConfigStrings.clickMarker
				+ ConfigStrings.clickPrefix + clickType);
		if (clickType == null) {
			return false;
		}
		if (clickTypes.contains(loreClickTypeAdded)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a 1-based position of the click-type line, which getClickAction turns back into a
	 * list index.
	 */
	public static int indexOfClickType(final ItemStack ih, final ClickType click) {
		if (!ItemChecks.hasLore(ih)) {
			return -1;
		}
		final String clickType = ClickType.getName(click);
		final String loreClickTypeAdded = ChatUtil.toLoreKey(ConfigStrings.clickMarker
				+ ConfigStrings.clickPrefix + clickType);
		if (clickType == null) {
			return -1;
		}
		final List<String> clicks = ih.getItemMeta().getLore();
		for (int i = 0; i < ih.getItemMeta().getLore().size(); ++i) {
			if (clicks.get(i).contains(loreClickTypeAdded)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Reads experience only when the item carries the LEVEL stat. The joined lore text is split on
	 * the colorized marker, and the part after its first occurrence is stripped with the
	 * levelFilter regex and parsed. An unparsable remainder gives 0.0.
	 */
	private static double getExpFromLore(final ItemStack ih) {
		if (!ItemChecks.hasLore(ih)) {
			return 0.0;
		}
		if (!hasStat(ih, LoreStat.LEVEL)) {
			return 0.0;
		}
		double expRes = 0.0;
		try {
			final String lore = ih.getItemMeta().getLore().toString();
			final String out = "&1&0&r";
			final String[] split = lore.split(ChatUtil.colorize(out, false));
			final String firstClean = split[1];
			final String finale = firstClean.replaceAll(ConfigStrings.levelFilter, "");
			expRes = Double.valueOf(finale);
		}
		catch (NumberFormatException e) {
			return expRes;
		}
		return expRes;
	}

	/**
	 * Computes the curve 25·L² + 50·L + 100, treating a null or non-positive level as 1. For
	 * example, level 1 gives 175 and level 3 gives 225 + 150 + 100 = 475.
	 */
	public static double getExpForLevel(Integer level) {
		if (level == null) {
			level = 1;
		}
		else if (level <= 0) {
			level = 1;
		}
		return (level * level) * 25 + level * 50 + 100;
	}

	/**
	 * Rounds half up at round decimal places: it scales by 10^round, truncates, and adds 1 when
	 * the dropped fraction is 0.5 or more. A negative round scales down instead, rounding to tens,
	 * hundreds and so on. Example: roundTo(3.14159, 2) scales to 314.159 and truncates to 314;
	 * since 314.159 < 314.5 it returns 3.14.
	 */
	public static double roundTo(final double value, final int round) {
		double power_of_ten = 1.0D;

		for (int i = 0; i < (round < 0 ? -round : round); ++i) {
			if (round < 0) {
				power_of_ten /= 10.0D;
			}
			else {
				power_of_ten *= 10.0D;
			}
		}
		final double tmp = value * power_of_ten;
		final int tmp_int = (int) tmp;

		if (tmp < tmp_int + 0.5D) {
			return tmp_int / power_of_ten;
		}
		return (tmp_int + 1) / power_of_ten;
	}

	/**
	 * Builds the same scale factor that roundTo uses, for example 100.0 for round 2, 0.1 for round
	 * -1 and 1.0 for round 0.
	 */
	private static double powerOfTen(final double value, final int round) {
		double power_of_ten = 1.0D;

		for (int i = 0; i < (round < 0 ? -round : round); ++i) {
			if (round < 0) {
				power_of_ten /= 10.0D;
			}
			else {
				power_of_ten *= 10.0D;
			}
		}
		return power_of_ten;
	}

	/**
	 * The world check comes before distance because Bukkit's Location.distance throws for
	 * locations in different worlds. The distance bound is inclusive.
	 */
	public static List<Player> getNearbyPlayers(final Location location, final int distance) {
		final List<Player> playerList = new ArrayList<Player>();
		for (final Player player : Bukkit.getOnlinePlayers()) {
			if (player.getWorld().equals(location.getWorld())) {
				if (player.getLocation().distance(location) <= distance) {
					playerList.add(player);
				}
			}
		}
		return playerList;
	}

	/**
	 * Only entities in loc's own world are scanned, so distance is never measured across worlds.
	 * ItemHelper.isValidTarget filters each entity before the inclusive range check.
	 */
	public static List<LivingEntity> getNearbyLivingEntities(final Location loc, final double range) {
		final List<LivingEntity> list = new ArrayList<LivingEntity>();
		for (final LivingEntity entity : loc.getWorld().getLivingEntities()) {
			if (ItemHelper.isValidTarget(entity) && loc.distance(entity.getLocation()) <= range) {
				list.add(entity);
			}
		}
		return list;
	}

	public static final String getVersion() {
		return "2.2";
	}

	/**
	 * Takes the last space-separated token of Bukkit.getVersion() and drops the closing
	 * parenthesis, so a string ending in "(MC: 1.10.2)" gives "1.10.2".
	 */
	public static String getBukkitVersion() {
		final String[] version = Bukkit.getVersion().split(" ");
		final String current = version[version.length - 1];
		return current.replace(")", "");
	}

	/**
	 * Keeps the major and minor parts: "1.10.2" becomes "1 10 2", splits into three parts, and
	 * yields "1.10".
	 */
	private static String getServerVersion() {
		final String[] version = getBukkitVersion().replace(".", " ").split(" ");
		return version[0] + "." + version[1];
	}

	/**
	 * Derives major.minor the same way as getServerVersion and matches it as an exact string, so
	 * "1.9" and "1.10" pass while "1.11" or "1.1" do not.
	 */
	public static boolean isVersion19Or110() {
		final String[] version = getBukkitVersion().replace(".", " ").split(" ");
		final String serverVersion = version[0] + "." + version[1];
		switch (serverVersion) {
		case "1.9":
			return true;
		case "1.10":
			return true;
		default:
			return false;
		}
	}

	/**
	 * Limits a grade to the range 1 through 10.
	 */
	public static int clampGrade(int grade) {
		if (grade <= 0) {
			grade = 1;
		}
		else if (grade > 10) {
			grade = 10;
		}
		return grade;
	}

	/**
	 * Limits a percentage chance to the range 0 through 100.
	 */
	public static double clampChance(double chance) {
		if (chance < 0.0D) {
			chance = 0.0D;
		}
		else if (chance > 100.0D) {
			chance = 100.0D;
		}
		return chance;
	}

	/**
	 * Divides by 5 and compares the quotient with its truncated int. For example, 15 gives 3.0 ==
	 * 3 and returns true, while 12 gives 2.4 against 2 and returns false.
	 */
	public static boolean isMultipleOfFive(final double value, final double under) {
		final double t = value / 5.0D;
		final int i = (int) t;
		if (t == i) {
			return true;
		}

		return false;
	}

	/**
	 * Matches the argument against the keys of CommandData.commands, ignoring case.
	 */
	public static boolean isCommand(final String string) {
		for (final String key : CommandData.commands.keySet()) {
			if (key.equalsIgnoreCase(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the key with the casing stored in the map, or null when nothing matches.
	 */
	public static String getCommandName(final String string) {
		for (final String key : CommandData.commands.keySet()) {
			if (key.equalsIgnoreCase(string)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Looks up in reverse: it compares the map's values, not its keys, and returns the first key
	 * in iteration order whose value matches, ignoring case.
	 */
	private static String findCommandKey(final String string) {
		for (final String key : CommandData.commands.keySet()) {
			if (CommandData.commands.get(key).equalsIgnoreCase(string)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Looks up in reverse over the values of CommandData.lores and returns the first matching key,
	 * or null.
	 */
	public static String findKeyByAlias(final String string) {
		for (final String key : CommandData.lores.keySet()) {
			if (CommandData.lores.get(key).equalsIgnoreCase(string)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Returns the value stored under the key that matches ignoring case, or null.
	 */
	public static String getAlias(final String string) {
		for (final String key : CommandData.commands.keySet()) {
			if (key.equalsIgnoreCase(string)) {
				return CommandData.commands.get(key);
			}
		}
		return null;
	}

	/**
	 * Looks up CommandData.lores forward by key, ignoring case.
	 */
	private static String getDescriptionByAlias(final String string) {
		for (final String key : CommandData.lores.keySet()) {
			if (key.equalsIgnoreCase(string)) {
				return CommandData.lores.get(key);
			}
		}
		return null;
	}

	/**
	 * Runs the command as the player; if that fails and the player
	 * is not an operator, runs it again with temporary operator status.
	 * @param player the player running the command
	 * @param string the command line
	 */
	public static void performAsOp(final Player player, final String string) {
		// Operator status is granted only when the first attempt fails and the player is not
		// already an operator. The finally block removes it even if the second performCommand
		// throws.
		if (!player.performCommand(string) && !player.isOp()) {
			player.setOp(true);
			try {
				player.performCommand(string);
			}
			finally {
				player.setOp(false);
			}
		}
	}

	/**
	 * Splits the milliseconds into whole hours, whole minutes and a remainder of seconds rounded
	 * to two places, leaving out leading zero units. For example, 75500 ms is 75.5 s, which gives
	 * hours 0, minutes 1 and seconds 15.5, so the result is "1 minutes 15.5 seconds".
	 */
	public static String formatTime(final long milis) {
		final double milisc = milis;
		double seconds;
		String time;
		final int hours = (int) ((milisc / 1000) / 3600);
		final int minutes = (int) (((milisc / 1000) - (hours * 3600)) / 60);
		seconds = milisc / 1000 - (hours * 3600) - (minutes * 60);
		seconds = roundTo(seconds, 2);
		if (hours > 0) {
			time = hours + " hours" + " " + minutes + " minutes" + " " + seconds
					+ " seconds"; // 2 hours 20 minutes 30.0 seconds
		}
		else {
			if (minutes > 0) {
				time = minutes + " minutes" + " " + seconds + " seconds"; // 20 minutes 30.0 seconds
			}
			else {
				time = seconds + " seconds"; // 30.0 seconds
			}
		}
		return time;
	}
}
