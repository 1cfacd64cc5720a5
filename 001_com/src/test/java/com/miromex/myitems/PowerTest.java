/*
 * Checks click powers written by /attributes power: a command power runs its command.yml command,
 * and a shoot power launches its projectile, each followed by its cooldown. One Host serves the
 * whole class, so cooldowns, items and command.yml edits carry between tests. Each test uses its
 * own player so that held items do not clash. NOTHING is the output for a click that no lore line
 * acted on.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/**
 * Powers on click: a power lore line runs its command.yml command or launches its projectile, with a cooldown.
 * One enable for the class: DataLoader keeps the plug-in of the first enable in a static field.
 */
class PowerTest {

	private static final String NOTHING = "click: not cancelled";

	@TempDir
	static File dir;
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start(dir);
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	private static String text(String key) {
		// Turns the message's '&' codes into section codes so it matches what the player receives.
		return TextUtil.colorize(MessageBundleLoader.messages.get(key));
	}

	@Test
	void commandPowerRunsItsCommandThenWaitsForTheCooldown() {
		host.exec("Steve hold DIAMOND_SWORD");
		// the key as the user types it; command.yml spells it "about"
		host.exec("Steve /attributes power command right About 5");
		// The key as typed must still find its display text in CommandData.lores; a failed lookup
		// would put "null" into the line.
		assertFalse(host.player("Steve").getInventory().getItemInMainHand().getItemMeta().getLore().get(0).contains("null"));
		String about = host.exec("Steve /myitems about");
		// The click's output begins with what /myitems about prints, so the power ran that
		// command.
		assertTrue(host.exec("Steve click right").startsWith(about));
		String again = host.exec("Steve click right");
		assertTrue(again.contains(text("liPowClCom")) && again.contains(text("still")));
		assertFalse(again.contains(about));
		// A 5-second cooldown is 100 ticks, so after 101 ticks liRefresh is sent and the power
		// works again.
		assertTrue(host.exec("tick 101").contains(text("liRefresh")));
		assertTrue(host.exec("Steve click right").startsWith(about));
	}

	@Test
	void shootPowerLaunchesItsProjectileOnItsClickOnly() {
		host.exec("Alex hold STONE");
		host.exec("Alex /addlore plain");
		// A lore line that is not a power leaves the click uncancelled.
		assertEquals(NOTHING, host.exec("Alex click left").strip());
		host.exec("Alex /attributes power shoot left snowball 2");
		host.exec("Alex /attributes power shoot shift_right arrow 0");
		assertTrue(host.exec("Alex click left").contains("(launched SNOWBALL)"));
		String again = host.exec("Alex click left");
		assertTrue(again.contains(text("liPowClSho")) && again.contains(text("still")));
		assertFalse(again.contains("launched"));
		// Plain right-click and sneaking left-click match neither line, so nothing fires.
		assertEquals(NOTHING, host.exec("Alex click right").strip());
		assertEquals(NOTHING, host.exec("Alex click left sneak").strip());
		// no cooldown: every click shoots
		assertTrue(host.exec("Alex click right sneak").contains("(launched ARROW)"));
		assertTrue(host.exec("Alex click right sneak").contains("(launched ARROW)"));
		// 2 seconds is 40 ticks, so 41 ticks clear the snowball's cooldown.
		assertTrue(host.exec("tick 41").contains(text("liRefresh")));
		assertTrue(host.exec("Alex click left").contains("(launched SNOWBALL)"));
	}

	@Test
	void commandRunsAsThePlayerRetriesAsOpAndSkipsKeysNoLongerInCommandYml() throws Exception {
		File commands = new File(dir, "plugins/MyItems/command.yml");
		String shipped = Files.readString(commands.toPath());
		// Adds two keys. tag sets the display name to the player's name through <player>. bad has
		// "$1" in its display text and a command nothing handles.
		Files.writeString(commands.toPath(), shipped + "tag:\n  keylore: Tag\n  command: setname <player>\n"
				+ "bad:\n  keylore: Bad $1\n  command: nosuch\n");
		host.exec("Ann /myitems reload");
		Player ann = host.player("Ann");
		host.exec("Ann hold STONE");
		host.exec("Ann /attributes power command right tag 0");
		host.exec("Ann /attributes power command left bad 0");
		// "$1" stays literal in the lore, with no group substitution.
		assertTrue(ann.getInventory().getItemInMainHand().getItemMeta().getLore().toString().contains("Bad $1"));
		host.exec("Ann click right");
		assertEquals("Ann", ann.getInventory().getItemInMainHand().getItemMeta().getDisplayName());
		// nobody handles "nosuch": tried as the player, then once more as op, and op is taken back
		ann.setOp(false);
		// Counts the "Unknown command" replies. Two means one try as the player and one more as
		// op.
		assertEquals(2, host.exec("Ann click left").split("Unknown command", -1).length - 1);
		assertFalse(ann.isOp());
		ann.setOp(true);
		// Restoring the shipped file leaves only "about". Ann's tag line then stays on the item
		// but no longer does anything on click.
		Files.writeString(commands.toPath(), shipped);
		host.exec("Ann /myitems reload");
		assertEquals(Map.of("about", "myitems about"), CommandData.commands);
		assertEquals(NOTHING, host.exec("Ann click right").strip());
	}
}
