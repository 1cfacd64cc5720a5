/*
 * Exercises /myitems detail, about, help, save, load, give, remove, repair and reload, and the
 * message each wrong use gets. Every test starts a Host before it and stops it after, on one
 * folder shared by the class. The item store therefore persists across restarts and across tests.
 * says runs a line and asserts that its output holds the message for a key; m looks keys up in the
 * live message map.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** /myitems (MyItemsCommand2 as registered): each subcommand over the one item store, and its mistakes. */
class MyItemsCommandTest {

	/** One folder for the class: ConfigManager keeps the plug-in of the JVM's first start. */
	@TempDir
	static File dir;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(dir);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	private static String m(String key) {
		return MessageBundleLoader.messages.get(key);
	}

	private String says(String line, String key) {
		String out = host.exec(line);
		// The failure message shows the line and its full output, so a wrong key shows what was
		// printed instead.
		assertTrue(out.contains(m(key)), line + " -> " + out);
		return out;
	}

	@Test
	void detailDescribesTheHeldItem() {
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /setname &6Blade");
		host.exec("Steve /addlore &7Sharp");
		String out = host.exec("Steve /myitems detail");
		// Each detail line is the label, "§7:§r", then the value. 1561 is the diamond sword's full
		// durability.
		assertTrue(out.contains(m("liDisNa") + " §7:§r §6Blade"), out);
		assertTrue(out.contains(m("durability") + " §7:§r 1561"), out);
		assertTrue(out.contains(m("line") + " 1 §7➨ §7Sharp"), out);
		// Alex holds nothing and gets chEm; the console has no item and gets chCo.
		says("Alex /myitems detail", "chEm");
		says("console /myitems detail", "chCo");
	}

	@Test
	void aboutAndHelpPages() {
		String about = host.exec("Steve /myitems about");
		// The about page shows the first author with underscores as spaces.
		assertTrue(about.contains("§2" + host.plugin().getDescription().getAuthors().get(0).replace('_', ' ')), about);
		assertTrue(about.contains("§2" + host.plugin().getDescription().getVersion()), about);
		String page2 = says("Steve /myitems help 2", "helpPlAddFl");
		// Page 2 of 3 holds helpPlAddFl and not helpPlSetNa, which sits on page 1.
		assertTrue(page2.contains("[§72/3") && !page2.contains(m("helpPlSetNa")), page2);
		// An out-of-range page number still prints help, and an unknown subcommand prints the
		// first page.
		says("Steve /myitems help 9", "helpPlHpRep");
		says("Steve /myitems x", "helpPlSetNa");
		says("console /myitems help 2", "hpPerm");
	}

	@Test
	void saveThenLoadAfterRestartWithIdsInAnyCase() {
		// A stack of 5 is saved under the upper-cased ID SWORD1. After the restart it loads from
		// "Sword1" as a single item with its name.
		host.exec("Steve hold DIAMOND_SWORD 5");
		host.exec("Steve /setname &6Blade");
		assertTrue(says("Steve /myitems save sword1", "sucDatSa").contains("§dSWORD1"));
		host.stop();
		// Starting again on the same folder reads the store that stop wrote.
		host = Host.start(dir);
		assertTrue(says("Steve /myitems load Sword1", "sucDatLo").contains("§dSWORD1"));
		ItemStack got = host.player("Steve").getInventory().getItemInMainHand();
		assertEquals(Material.DIAMOND_SWORD, got.getType());
		assertEquals(1, got.getAmount());
		assertEquals("§6Blade", got.getItemMeta().getDisplayName());
		// Each subcommand without its ID answers with its own usage key.
		says("Steve /myitems save", "comDatSa");
		says("Alex /myitems save x", "chEm");
		says("console /myitems save x", "chCo");
		says("Steve /myitems load", "comDatLo");
		says("Steve /myitems load nope", "invItId");
	}

	@Test
	void giveFromPlayerAndConsoleTellsBoth() {
		host.exec("Steve hold IRON_SWORD");
		host.exec("Steve /myitems save gift");
		host.player("Alex");
		host.player("Bob");
		String out = says("Steve /myitems give gift Alex", "sucGive");
		// The giver's output names the receiver in brackets and includes the receiver's liGetItem
		// notice.
		assertTrue(out.contains("[Alex] ") && out.contains(m("liGetItem")), out);
		assertEquals(Material.IRON_SWORD, host.player("Alex").getInventory().getItemInMainHand().getType());
		out = says("console /myitems give GIFT Bob", "sucGive");
		assertTrue(out.contains("[Bob] ") && out.contains(m("liGetItem")), out);
		assertEquals(Material.IRON_SWORD, host.player("Bob").getInventory().getItemInMainHand().getType());
		says("Steve /myitems give gift Nobody", "invPlOff");
		// From the console, give needs a player name, and without one it answers with the load
		// usage.
		says("console /myitems give gift", "comDatLo");
		says("console /myitems give gift Nobody", "invPlOff");
		says("console /myitems give nope Bob", "invItId");
	}

	@Test
	void removeForgetsTheId() {
		host.exec("Steve hold STICK");
		host.exec("Steve /myitems save stick1");
		// The ID matches in any case. Once removed, both load and a second remove report invItId.
		assertTrue(says("Steve /myitems remove Stick1", "sucDatRe").contains("§dSTICK1"));
		says("Steve /myitems load stick1", "invItId");
		says("console /myitems remove stick1", "invItId");
		says("Steve /myitems remove", "comDatRe");
	}

	@Test
	void repairWritesTheDurabilityLineBackToItsMax() {
		host.exec("Steve hold DIAMOND_SWORD");
		// Current 20 of max 50; repair writes the current value back up to 50.
		host.exec("Steve /attributes stats durability 20:50");
		says("Steve /myitems repair", "sucReped");
		ItemStack held = host.player("Steve").getInventory().getItemInMainHand();
		assertEquals(50, (int) LoreStatFormatter.readStatValue(held, LoreStat.DURABILITY, StatOption.CURRENT));
		host.exec("Steve /attributes stats durability 7:30");
		String out = says("console /myitems repair Steve", "sucRep");
		assertTrue(out.contains("[Steve] ") && out.contains(m("sucReped")), out);
		held = host.player("Steve").getInventory().getItemInMainHand();
		assertEquals(30, (int) LoreStatFormatter.readStatValue(held, LoreStat.DURABILITY, StatOption.CURRENT));
		// The console must name a target, and that target must be online.
		says("console /myitems repair", "invPlTar");
		says("console /myitems repair Nobody", "invPlOff");
		says("Alex /myitems repair", "chEm");
		host.exec("Alex hold STICK");
		// A stick has no durability line: invDurE when repairing your own item, invTaDurE when
		// repairing another player's.
		says("Alex /myitems repair", "invDurE");
		says("Steve /myitems repair Alex", "invTaDurE");
	}

	@Test
	void reloadSetsTheEditedConfigUnderEveryNameAndRereadsTheMessages() throws Exception {
		File config = new File(dir, "plugins/MyItems/config.yml");
		// Edits config.yml on disk: max level becomes 4, the speed buff's name becomes Quick, and
		// the buff line format loses its colour prefix.
		Files.writeString(config.toPath(), Files.readString(config.toPath())
				.replaceFirst("(?m)^(\\s*max-level:).*$", "$1 4").replaceFirst("(?m)^(\\s*speed:).*$", "$1 Quick")
				.replace("buffs: '&d<buffs>'", "buffs: '<buffs>'"));
		String text = m("chPe");
		// A stale value and a false licence flag show that reload rereads the messages but leaves
		// licensed as it was.
		MessageBundleLoader.messages.put("chPe", "stale");
		MyItemsMain.licensed = false;
		host.exec("Steve /myitems reload");
		assertFalse(MyItemsMain.licensed);
		assertEquals(text, m("chPe"));
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats level 8");
		// Level 8 is written as 4, the new maximum.
		assertEquals(4.0, LoreStatFormatter.readStatValue(host.player("Steve").getInventory().getItemInMainHand(), LoreStat.LEVEL, null));
		host.exec("Steve hold DIAMOND_HELMET");
		// The buff is written under the new name Quick and is still found and applied on the next
		// 100-tick cycle.
		host.exec("Steve /attributes buff speed 1");
		host.exec("Steve click right");
		host.exec("tick 100");
		assertTrue(host.player("Steve").hasPotionEffect(PotionEffectType.SPEED));
	}

	@Test
	void adminCommandsNeedThePermission() {
		// With op taken away, Bob lacks the permission, and each admin subcommand answers chPe.
		host.player("Bob").setOp(false);
		for (String sub : new String[] {"reload", "save x", "load x", "remove x", "repair"}) {
			says("Bob /myitems " + sub, "chPe");
		}
	}
}
