package com.miromex.myitems;

import org.bukkit.command.CommandSender;

// Part 002's colour names, all TextUtil.colorize of part 001 ("&&" -> "&", "&" -> "§"); the
// sender and the boolean change nothing.
public final class ChatUtil {
	public static String colorize(String text) { return TextUtil.colorize(text); }

	public static String colorize(String text, boolean reverse) { return TextUtil.colorize(text); }

	// null (a key missing from config.yml) stays null
	public static String processCodes(String text, boolean reverse) { return text == null ? null : TextUtil.colorize(text); }

	public static String colorizeMessage(String text) { return TextUtil.colorize(text); }

	public static String translate(CommandSender sender, String text) { return TextUtil.colorize(text); }

	public static String format(CommandSender sender, String text) { return TextUtil.colorize(text); }

	public static String color(String text) { return TextUtil.colorize(text); }

	public static String toLoreKey(String text) { return TextUtil.colorize(text); }
}
