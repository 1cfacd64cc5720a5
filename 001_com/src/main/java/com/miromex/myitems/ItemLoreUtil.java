/*
 * Edits an item's lore as a list of strings addressed by 1-based line numbers: set a line, insert
 * one, append one or remove one. Each method builds a new list, writes it to the ItemMeta, and
 * sets that meta on the same ItemStack, which it also returns. trimLoreTail drops trailing empty
 * lines. Insert and remove always call it, set calls it only when fix is true, and append never
 * does.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemLoreUtil {
	/**
	 * When the target line lies past the current lore, the list grows to newline and gaps are
	 * padded with empty strings. For example, newline 5 on a 2-line lore gives the two old lines,
	 * two empty lines, then newlore.
	 */
	public static ItemStack setLoreLine(ItemStack itemStack, int newline, String newlore, boolean fix) {
		int maxline = newline;
		ItemStack item = itemStack;
		ItemMeta itemmeta;

		if ((itemmeta = itemStack.getItemMeta()).hasLore() && maxline < itemmeta.getLore().size()) {
			maxline = itemmeta.getLore().size();
		}
		List<String> lores = new ArrayList<String>();
		for (int i = 0; i < maxline; i++) {
			if (i == newline - 1) {
				lores.add(newlore);
			} else {
				if (itemmeta.hasLore()) {
					if (i < itemmeta.getLore().size())
						lores.add(itemmeta.getLore().get(i));
					else
						lores.add("");
				} else
					lores.add("");
			}
		}

		itemmeta.setLore(lores);
		if (fix)
			itemmeta = trimLoreTail(itemmeta);
		item.setItemMeta(itemmeta);
		return item;
	}

	public static ItemStack insertLoreLine(ItemStack itemStack, int newline, String newlore, boolean fix) {
		int maxline = newline;
		ItemStack item = itemStack;
		ItemMeta itemmeta;

		if ((itemmeta = itemStack.getItemMeta()).hasLore()) {
			if (maxline < itemmeta.getLore().size()) {
				maxline = itemmeta.getLore().size();
			}
			// One extra slot makes room for the shifted line. Lines before newline - 1 keep their
			// index, and lines after it take the lore entry one index earlier, so lore [a, b] with
			// newline 1 becomes [new, a, b].
			++maxline;
		}
		List<String> lores = new ArrayList<String>();
		for (int i = 0; i < maxline; i++) {
			if (i == newline - 1) {
				lores.add(newlore);
			} else {
				if (itemmeta.hasLore()) {
					if (i <= itemmeta.getLore().size()) {
						if (i < newline - 1) {
							if (i < itemmeta.getLore().size())
								lores.add(itemmeta.getLore().get(i));
							else
								lores.add("");
						} else {
							if (i < itemmeta.getLore().size() + 1)
								lores.add(itemmeta.getLore().get(i - 1));
							else
								lores.add("");
						}
					} else
						lores.add("");
				} else
					lores.add("");
			}
		}

		itemmeta.setLore(lores);
		itemmeta = trimLoreTail(itemmeta);
		item.setItemMeta(itemmeta);
		return item;
	}

	public static ItemStack appendLoreLine(ItemStack itemStack, String newlore) {
		ItemStack item = itemStack;
		ItemMeta itemmeta = itemStack.getItemMeta();

		int newline = 1;
		// newline ends one past the lore size, so the loop copies every existing line and puts
		// newlore last; lore [a, b] becomes [a, b, newlore].
		if (itemmeta.hasLore())
			newline += itemmeta.getLore().size();

		List<String> lores = new ArrayList<String>();
		if (itemmeta.hasLore()) {
			for (int i = 0; i < newline; i++) {
				if (i != newline - 1)
					lores.add(i, itemmeta.getLore().get(i));
				else
					lores.add(i, newlore);
			}
		} else {
			lores.add(newlore);
		}
		itemmeta.setLore(lores);

		item.setItemMeta(itemmeta);
		return item;
	}

	public static ItemStack removeLoreLine(ItemStack itemStack, int removeline, boolean fix) {
		ItemStack item = itemStack;
		ItemMeta itemmeta = itemStack.getItemMeta();

		List<String> lores = new ArrayList<String>();
		for (Object s : itemStack.getItemMeta().getLore()) {
			lores.add(s.toString());
		}
		// removeline is 1-based and must lie in 1..size, since List.remove throws outside that
		// range; the item is expected to already have lore.
		lores.remove(removeline - 1);

		itemmeta.setLore(lores);
		itemmeta = trimLoreTail(itemmeta);
		item.setItemMeta(itemmeta);
		return item;
	}

	private static ItemMeta trimLoreTail(ItemMeta meta) {
		if (!meta.hasLore()) {
			return meta;
		}

		ItemMeta itemmeta = meta;

		// lastLore ends as the index of the last non-empty line, or -1 when every line is empty,
		// which clears the lore to an empty list. For example, lore [a, "", b, "", ""] keeps [a,
		// "", b].
		int lastLore = -1;
		List<String> lores = new ArrayList<String>();
		for (int i = 0; i < itemmeta.getLore().size(); i++) {
			lores.add(itemmeta.getLore().get(i));
			if (!itemmeta.getLore().get(i).equalsIgnoreCase("")) {
				lastLore = i;
			}
		}

		lores.clear();
		for (int i = 0; i <= lastLore; i++) {
			lores.add(itemmeta.getLore().get(i));
		}

		itemmeta.setLore(lores);
		return itemmeta;
	}
}
