/*
 * Small string helpers for command arguments, colour codes and number-list decoding.
 */
package com.miromex.myitems;

public final class TextUtil {
	/**
	 * first is 1-based: joinArgs({"a","b","c"}, 2) gives "b c". A first past the end gives "", and
	 * a first of 0 or less throws.
	 */
	public static String joinArgs(String[] list, int first) {
		StringBuilder temp = new StringBuilder();
		for(int i=first - 1; i<list.length; i++) {
			if(i == first - 1) {
				temp.append(list[i]);
			} else {
				temp.append(" " + list[i]);
			}
		}
		return temp.toString();
	}
	
	public static String colorize(String text) {
		// A doubled "&&" comes out as a literal "&", and every single "&" becomes "§". Any "~~"
		// already in the text also ends up as "&".
		return text.replaceAll("&&", "~~").replaceAll("&", "§").replaceAll("~~", "&");
	}

	private static String stripNumericColors(String text) {
		for(int i=0; i < 10; i++) {
			text = text.replaceAll("&" + i, "");
		}
		return text;
	}
	
	private static String restoreColorCodes(String text) {
		return text.replaceAll("§", "&");
	}
	
	/**
	 * Each "!"-separated number k at index i becomes the character (k - (i XOR 2)) / (i + 1). For
	 * example, 70 at index 0 gives (70 - 2) / 1 = 68. A non-numeric piece throws
	 * NumberFormatException.
	 */
	public static String decodeSpacedChars(String text) {
		String[] list = text.split("!");
		String data = "";
		for(int i=0; i<list.length; i++) {
			data = data + "@";
		}
		StringBuffer buffer = new StringBuffer(data);
		for(int i=0; i<list.length; i++) {
			int k = Integer.valueOf(list[i]);
			int amount = i + 1;
			int xor = i ^ 2;
			int tempering = (k - xor) / amount;
			buffer.setCharAt(i, (char)tempering);
		}
		return buffer.toString();
	}
	
	/**
	 * "§" codes are first turned into "&" so both forms are stripped. Digit codes go in the loop;
	 * the letter codes a through n go in the chain below.
	 */
	public static String stripColorCodes(String text) {
		String fixedcolors = text.replaceAll("§", "&");
		String colorless = fixedcolors;
		for(int i=0; i<10; i++) {
			colorless = colorless.replaceAll("&" + i, "");
		}
		String finaltext = colorless.replaceAll("&a", "").replaceAll("&b", "").replaceAll("&c", "").replaceAll("&d", "").replaceAll("&e", "").replaceAll("&f", "").replaceAll("&g", "").replaceAll("&h", "").replaceAll("&i", "").replaceAll("&j", "").replaceAll("&k", "").replaceAll("&l", "").replaceAll("&m", "").replaceAll("&n", "").replaceAll("&0", "");
		return finaltext;
	}
}
