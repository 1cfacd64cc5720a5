/*
 * Runs the item editing commands and their tab completers as a player would in a fresh test host.
 * Each test checks that the reply contains the bundle text of the expected key and then reads the
 * held item's meta. Lore line numbers in these commands are 1-based, and lines skipped over are
 * filled with empty strings. Tab completion is checked in two ways: through the host's printed
 * help text, and through the list that the command's completer returns.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** The eleven item editing commands and their tab completers, driven as a player would. */
class ItemCommandsTest {

	@TempDir
	File dir;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(dir);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/**
	 * Returns the bundle text without colouring it, and the check uses contains on that plain
	 * text.
	 */
	private static String m(String key) {
		return MessageBundleLoader.messages.get(key);
	}

	/** Runs the command as Steve and tells whether its answer holds the text of that key. */
	private boolean says(String line, String key) {
		// The reply counts as a match when its text contains the bundle text for the key anywhere.
		return host.exec("Steve " + line).contains(m(key));
	}

	private ItemMeta meta() {
		// Reads the meta of the live main-hand item again on each call, so the result reflects the
		// last command.
		return host.player("Steve").getInventory().getItemInMainHand().getItemMeta();
	}

	private List<String> tab(String cmd, String... args) {
		// Calls the registered completer directly and returns its list of suggestions, unlike the
		// host "tab" lines, which return printed text.
		return host.plugin().getCommand(cmd).tabComplete(host.player("Steve"), cmd, args);
	}

	/**
	 * Gives a fresh diamond sword and builds its lore only through /addlore, one call per line.
	 */
	private void holdSwordWithLore(String... lore) {
		host.exec("Steve hold DIAMOND_SWORD");
		for (String line : lore)
			host.exec("Steve /addlore " + line);
	}

	@Test
	void everyCommandRefusesAnEmptyHand() {
		// All eleven commands are refused with chEm when the hand is empty.
		for (String c : new String[] { "setname x", "addlore x", "setlore 1 x", "insertLore 1 x", "removelore 1", "clearlore",
				"addflag HIDE_ENCHANTS", "removeflag HIDE_ENCHANTS", "addenchant 1 sharpness", "removeenchant sharpness", "unbreakable" })
			assertTrue(says("/" + c, "chEm"), c);
		// None of the commands gives the player an item.
		assertEquals(Material.AIR, host.player("Steve").getInventory().getItemInMainHand().getType());
	}

	@Test
	void setNameColoursAndJoinsTheWords() {
		host.exec("Steve hold DIAMOND_SWORD");
		assertTrue(says("/setname", "invNaIn"));
		assertTrue(says("/setname &6Sharp Blade", "sucSetNa"));
		// The & codes are converted to § codes, and the words are joined with single spaces.
		assertEquals("§6Sharp Blade", meta().getDisplayName());
	}

	@Test
	void addLoreAppendsColouredLines() {
		holdSwordWithLore("first line", "&asecond");
		assertEquals(List.of("first line", "§asecond"), meta().getLore());
	}

	@Test
	void setLoreReplacesOrPadsUpToTheLine() {
		holdSwordWithLore("a");
		// Text is required after the line number (comSetL). A number that cannot be read gets
		// invFoN, and a line number of 0 gets invLiP.
		assertTrue(says("/setlore 1", "comSetL"));
		assertTrue(says("/setlore one x", "invFoN"));
		assertTrue(says("/setlore 0 x", "invLiP"));
		host.exec("Steve /setlore 3 &cc");
		assertEquals(List.of("a", "", "§cc"), meta().getLore());
		host.exec("Steve /setlore 1 changed text");
		assertEquals(List.of("changed text", "", "§cc"), meta().getLore());
	}

	@Test
	void insertLoreShiftsLaterLinesDown() {
		holdSwordWithLore("a", "b");
		assertTrue(says("/insertLore 2", "comInsL"));
		assertTrue(says("/insertLore x y", "invFoN"));
		assertTrue(says("/insertLore -1 y", "invLiP"));
		host.exec("Steve /insertLore 2 inserted");
		assertEquals(List.of("a", "inserted", "b"), meta().getLore());
		host.exec("Steve /insertLore 5 far");
		assertEquals(List.of("a", "inserted", "b", "", "far"), meta().getLore());
	}

	@Test
	void removeLoreDropsOneLineAndTheEmptyTail() {
		host.exec("Steve hold DIAMOND_SWORD");
		// With no argument the reply is liIn; on an item without lore, any line number gets
		// invLoE.
		assertTrue(says("/removelore", "liIn"));
		assertTrue(says("/removelore 1", "invLoE"));
		holdSwordWithLore("a", "b");
		host.exec("Steve /setlore 4 d");
		// Text, 0 and negative numbers all get invLiN, while a number past the end gets invLoN.
		assertTrue(says("/removelore x", "invLiN"));
		assertTrue(says("/removelore 5", "invLoN"));
		assertTrue(says("/removelore 0", "invLiN"));
		assertTrue(says("/removelore -1", "invLiN"));
		host.exec("Steve /removelore 2");
		assertEquals(List.of("a", "", "d"), meta().getLore());
		host.exec("Steve /removelore 3");
		assertEquals(List.of("a"), meta().getLore());
	}

	@Test
	void clearLoreEmptiesTheLore() {
		host.exec("Steve hold DIAMOND_SWORD");
		// An item with no lore gets invLoE, and after a successful clear the item has no lore at
		// all.
		assertTrue(says("/clearlore", "invLoE"));
		holdSwordWithLore("a", "b");
		assertTrue(says("/clearlore", "sucRemLo"));
		assertFalse(meta().hasLore());
	}

	@Test
	void addFlagTakesAnyCaseAndRefusesUnknownNames() {
		host.exec("Steve hold DIAMOND_SWORD");
		assertTrue(says("/addflag", "invAddF"));
		// An unknown flag name is refused with invIsF and adds nothing.
		assertTrue(says("/addflag HIDE_NOTHING", "invIsF"));
		assertTrue(meta().getItemFlags().isEmpty());
		// Flag names are accepted in any case.
		host.exec("Steve /addflag hide_enchants");
		host.exec("Steve /addflag HIDE_POTION_EFFECTS");
		assertEquals(Set.of(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_POTION_EFFECTS), meta().getItemFlags());
	}

	@Test
	void removeFlagRemovesOnlyAFlagTheItemHas() {
		host.exec("Steve hold DIAMOND_SWORD");
		assertTrue(says("/removeflag", "liRemF"));
		// On an item with no flags the reply is invFlE. On an item with flags, asking for one it
		// lacks gets emptyFlags.
		assertTrue(says("/removeflag HIDE_ENCHANTS", "invFlE"));
		host.exec("Steve /addflag HIDE_ENCHANTS");
		host.exec("Steve /addflag HIDE_DESTROYS");
		assertTrue(says("/removeflag HIDE_ATTRIBUTES", "emptyFlags"));
		host.exec("Steve /removeflag hide_enchants");
		assertEquals(Set.of(ItemFlag.HIDE_DESTROYS), meta().getItemFlags());
	}

	@Test
	void addEnchantClampsTheLevelAndReadsNamesAndIds() {
		host.exec("Steve hold DIAMOND_SWORD");
		assertTrue(says("/addenchant 3", "comAddE"));
		// An enchantment name that cannot be read gets invEnV.
		assertTrue(says("/addenchant 3 sharpest", "invEnV"));
		assertTrue(meta().getEnchants().isEmpty());
		assertTrue(says("/addenchant 3 sharpness", "sucAddE"));
		// Level 0 is raised to 1, and a name made of two words is understood.
		host.exec("Steve /addenchant 0 fire aspect");
		// A level of 100000 is capped at 9999, and the id 17 resolves to DAMAGE_UNDEAD.
		host.exec("Steve /addenchant 100000 17");
		// A level that is not a number becomes 1.
		host.exec("Steve /addenchant x knockback");
		assertEquals(Map.of(Enchantment.DAMAGE_ALL, 3, Enchantment.FIRE_ASPECT, 1, Enchantment.DAMAGE_UNDEAD, 9999,
				Enchantment.KNOCKBACK, 1), meta().getEnchants());
	}

	@Test
	void removeEnchantRemovesOnlyAnEnchantmentTheItemHas() {
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /addenchant 3 sharpness");
		host.exec("Steve /addenchant 1 unbreaking");
		assertTrue(says("/removeenchant", "comRemE"));
		assertTrue(says("/removeenchant sharpest", "invEnV"));
		// An enchantment that the item does not carry gets invEnW, while a name that cannot be
		// read gets invEnV.
		assertTrue(says("/removeenchant looting", "invEnW"));
		// Removal matches names in any case.
		assertTrue(says("/removeenchant Sharpness", "sucRemE"));
		assertEquals(Map.of(Enchantment.DURABILITY, 1), meta().getEnchants());
	}

	@Test
	void unbreakableSetsClearsAndToggles() {
		host.exec("Steve hold DIAMOND_SWORD");
		assertTrue(says("/unbreakable TRUE", "sucAddUnb"));
		assertTrue(meta().spigot().isUnbreakable());
		// With no argument the command toggles, here turning the unbreakable flag off again.
		assertTrue(says("/unbreakable", "sucRemUnb"));
		assertFalse(meta().spigot().isUnbreakable());
		host.exec("Steve /unbreakable");
		assertTrue(meta().spigot().isUnbreakable());
		// Any word other than true, here "yes", sets the flag to false.
		host.exec("Steve /unbreakable yes");
		assertFalse(meta().spigot().isUnbreakable());
	}

	@Test
	void everyEnchantmentTheHelpListsParsesByNameAndById() {
		host.exec("Steve hold DIAMOND_SWORD");
		// Pulls each "[id] NAME" entry out of the printed help that /addenchant shows for its
		// second argument.
		Matcher e = Pattern.compile("\\[§6(\\d+)§7\\]§a ([A-Z ]+)").matcher(host.exec("Steve tab /addenchant 1 "));
		int n = 0;
		for (; e.find(); n++) {
			Enchantment byId = Enchantment.getById(Integer.parseInt(e.group(1)));
			assertNotNull(byId, e.group());
			// Each listed name, its id and the lower-case Bukkit name all resolve to the same
			// enchantment.
			assertEquals(byId, RomanNumerals.parseEnchantment(e.group(2)), e.group());
			assertEquals(byId, RomanNumerals.parseEnchantment(e.group(1)));
			assertEquals(byId, RomanNumerals.parseEnchantment(byId.getName().toLowerCase()));
		}
		// The help lists exactly 27 enchantments.
		assertEquals(27, n);
		// An unknown id and a partial name both resolve to null.
		assertNull(RomanNumerals.parseEnchantment("99"));
		assertNull(RomanNumerals.parseEnchantment("sharp"));
	}

	@Test
	void tabCompletersOfferWhatTheItemAndStoreHold() {
		// With an empty hand, the help for these completers shows bundle messages instead of
		// suggestions.
		assertTrue(host.exec("Steve tab /removeenchant ").contains(m("tabRemE")));
		assertTrue(host.exec("Steve tab /removeflag ").contains(m("invFlE")));
		assertTrue(host.exec("Steve tab /removelore ").contains(m("invLoE")));
		host.exec("Steve hold DIAMOND_SWORD");
		// A sword with no flags is offered six flags to add.
		assertEquals(6, tab("addflag", "").size());
		assertTrue(host.exec("Steve tab /addflag hide_nothing ").contains(m("tabInvF")));
		// With nothing to remove, the removal completers return an empty list.
		assertEquals(List.of(), tab("removeflag", ""));
		assertTrue(host.exec("Steve tab /removeenchant ").contains(m("tabRemE")));
		host.exec("Steve /addflag HIDE_ENCHANTS");
		host.exec("Steve /addenchant 2 looting");
		host.exec("Steve /addlore a");
		host.exec("Steve /addlore b");
		assertEquals(List.of("HIDE_ENCHANTS"), tab("removeflag", ""));
		// Lore lines are offered as 1-based numbers.
		assertEquals(List.of("1", "2"), tab("removelore", ""));
		assertEquals(List.of("LOOT_BONUS_MOBS"), tab("removeenchant", ""));
		assertEquals(List.of("True", "False"), tab("unbreakable", ""));
		assertTrue(host.exec("Steve tab /addenchant ").contains(m("tabAddE")));
		assertEquals(List.of("Stats", "Buffs", "Ability", "NBT"), tab("attributes", ""));
		assertTrue(tab("attributes", "stat", "").contains("CRITICAL_CHANCE"));
		assertEquals(List.of("Detail", "Reload", "About", "Save", "Load", "Remove", "Repair"), tab("myitems", ""));
		// While the item store is empty, the load completer shows erDatE.
		assertTrue(host.exec("Steve tab /myitems load ").contains(m("erDatE")));
		// Adding an entry to the shared static store makes its ID appear in the completion for
		// /myitems remove.
		ItemStorage.holder.storedObjects.put("BLADE", "entry");
		assertTrue(host.exec("Steve tab /myitems remove ").contains("]§r BLADE"));
	}
}
