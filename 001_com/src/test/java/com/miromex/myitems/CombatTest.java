/*
 * Sets up fights and other damage in a fresh test host and reads back the final damage that the
 * host prints for each hit. It also reads the lore durability, the potion effects and the freeze
 * and root maps. Lore stats are written with /attributes before each fight. Several tests assign
 * static switches in Constants, such as critEnabled or modifyDamage, to choose a code path, and
 * those assignments take effect on the next hit.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** Combat from lore: damage, crits, defense, durability per hit and per shot, vanilla wear, on-hit abilities. */
class CombatTest {

	@TempDir
	File dir;
	Host host;

	@BeforeEach
	void start() { host = Host.start(dir); }

	@AfterEach
	void stop() { host.stop(); }

	/** The final damage the host printed for one attack or hurt line. */
	private double damage(String line) {
		// The pattern accepts digits, a decimal point, E and minus, so numbers printed in exponent
		// form are parsed too.
		Matcher m = Pattern.compile("final damage ([\\d.E-]+)").matcher(host.exec(line));
		// Fails with the host command in the message when the host printed no final damage.
		assertTrue(m.find(), line);
		return Double.parseDouble(m.group(1));
	}

	private ItemStack hand(String name) { return host.player(name).getInventory().getItemInMainHand(); }

	/**
	 * Casting to int truncates the stored value; a missing stat would read as -1.
	 */
	private int durability(String name) { return (int) LoreStatFormatter.readStatValue(hand(name), LoreStat.DURABILITY, StatOption.CURRENT); }

	private boolean got(String name, String key) {
		// endsWith is used because a chat prefix comes before the bundle text.
		return host.messages(name).stream().anyMatch(s -> s.endsWith(ChatUtil.colorize(MessageBundleLoader.messages.get(key))));
	}

	@Test
	void swordDealsLoreDamageAndLosesDurabilityPerHit() {
		// With crits switched off, the damage of each hit is fixed.
		Constants.critEnabled = false;
		host.exec("spawn Zed ZOMBIE");
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats damage 10");
		host.exec("Steve /attributes stats durability 20");
		// Lore damage 10 with a base hit of 1 gives a final damage of 11, which leaves the zombie
		// at 9 of its 20 health.
		assertEquals(11, damage("Steve attack Zed 1"), 1e-9);
		assertEquals(9, host.entity("Zed").getHealth(), 1e-9);
		// Each hit costs one point of lore durability, whether the target is a mob or a player.
		assertEquals(19, durability("Steve"));
		damage("Steve attack Alex 1");
		assertEquals(18, durability("Steve"));
	}

	@Test
	void critMultiplierAndDamageRange() {
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats damage 10");
		host.exec("Steve /attributes stats critical_chance 100");
		// A crit chance of 100 makes every hit crit: 11 × 1.2 = 13.2.
		assertEquals(11 * 1.2, damage("Steve attack Alex 1"), 1e-9);
		// lore crit damage 0.5 raises 1.2 to 1.7, and a crit takes 0.2 back: x1.5
		host.exec("Steve /attributes stats critical_damage 0.5");
		assertEquals(11 * 1.5, damage("Steve attack Alex 1"), 1e-9);
		host.exec("Steve hold DIAMOND_SWORD");
		// The range 5:8 gives finals from 6 to 9, one above the lore roll, just as 10 gave 11.
		host.exec("Steve /attributes stats damage 5:8");
		Constants.critEnabled = false;
		java.util.Set<Double> seen = new java.util.HashSet<>();
		for (int i = 0; i < 20; i++) {
			double d = damage("Steve attack Alex 1");
			assertTrue(d >= 6 && d <= 9, "in range: " + d);
			seen.add(d);
		}
		// More than one value across twenty hits shows that damage is rolled within the range.
		assertTrue(seen.size() > 1);
	}

	@Test
	void loreDefenseReducesHitsToAFloorOfOne() {
		host.exec("Alex hold DIAMOND_CHESTPLATE");
		host.exec("Alex /attributes stats defense 5");
		Player alex = host.player("Alex");
		alex.getEquipment().setChestplate(hand("Alex"));
		alex.getInventory().setItemInMainHand(null);
		// A player without defense takes the whole 10. Alex, with lore defense 5, takes 10 − 5 =
		// 5, and a hit of 3 is raised to the floor of 1.
		assertEquals(10, damage("Bob attack Steve 10"), 1e-9);
		assertEquals(5, damage("Bob attack Alex 10"), 1e-9);
		assertEquals(1, damage("Bob attack Alex 3"), 1e-9);
		// mobs take the custom path only with mobs-custom-damage; by default vanilla armour alone acts
		host.exec("spawn Zed ZOMBIE");
		double vanilla = damage("Zed attack Alex 6");
		assertTrue(vanilla > 1 && vanilla < 6);
		Constants.modifyDamage = false;
		// With modifyDamage off, the mob hit equals the vanilla result.
		assertEquals(vanilla, damage("Zed attack Alex 6"), 1e-9);
		Constants.modifyDamage = true;
		Constants.mobCustomDamage = true;
		// With mob custom damage on, a hit of 6 against defense 5 gives 1.
		assertEquals(1, damage("Zed attack Alex 6"), 1e-9);
		// environment: contact and custom damage are reduced by defense, fall is not
		assertTrue(damage("Alex hurt CONTACT 6") <= 1);
		// Custom damage of 20 minus defense 5 gives 15.
		assertEquals(15, damage("Alex hurt CUSTOM 20"), 1e-9);
		assertEquals(6, damage("Alex hurt FALL 6"), 1e-9);
		// a hit of 0 with the vanilla armour ratio on gets the floor, not NaN
		Constants.applyVanillaFormula = true;
		assertEquals(1, damage("Bob attack Steve 0"), 1e-9);
	}

	@Test
	void brokenItemsLoseTheirStats() {
		Constants.critEnabled = false;
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats damage 10");
		host.exec("Steve /attributes stats durability 1");
		// A sword with durability 1 still deals the full 11 on the hit that takes it to 0, and br0
		// is sent.
		assertEquals(11, damage("Steve attack Alex 1"), 1e-9);
		assertEquals(0, durability("Steve"));
		assertTrue(got("Steve", "br0"));
		host.messages("Steve").clear();
		// Once broken, the sword deals only the base 1 and sends br0 again.
		assertEquals(1, damage("Steve attack Alex 1"), 1e-9);
		assertTrue(got("Steve", "br0"));
	}

	@Test
	void bowLosesOnePerShotAndStopsAtZero() {
		host.exec("Steve hold BOW");
		host.exec("Steve /attributes stats durability 3");
		// Each shot that goes through costs one point of durability, and brB is sent only when the
		// count reaches 0.
		assertTrue(host.exec("Steve shoot").contains("shoot: not cancelled"));
		assertEquals(2, durability("Steve"));
		host.exec("Steve shoot");
		assertFalse(got("Steve", "brB"));
		assertTrue(host.exec("Steve shoot").contains("shoot: not cancelled"));
		assertEquals(0, durability("Steve"));
		assertTrue(got("Steve", "brB"));
		// At 0 durability the shot is cancelled, and the count does not go below 0.
		assertTrue(host.exec("Steve shoot").contains("shoot: cancelled"));
		assertEquals(0, durability("Steve"));
	}

	@Test
	void durabilityCountsDownWithAPlusInThePositiveCode() {
		// what code.positive: '&a+' in config.yml sets
		Constants.plusSign = Constants.durabilityPrefix = ChatUtil.colorize("&a+");
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats durability 20");
		host.exec("Steve attack Alex 1");
		// Durability still counts down by one per hit and per shot with that prefix in place.
		assertEquals(19, durability("Steve"));
		host.exec("Steve hold BOW");
		host.exec("Steve /attributes stats durability 3");
		host.exec("Steve shoot");
		assertEquals(2, durability("Steve"));
	}

	@Test
	void vanillaWearCancelledOnUnbreakableAndLoreDurability() {
		host.exec("Steve hold IRON_SWORD");
		host.exec("Steve wear");
		// Vanilla wear raises the iron sword's durability damage to 1.
		assertEquals(1, hand("Steve").getDurability());
		host.exec("Steve /unbreakable");
		assertEquals("wear: cancelled", host.exec("Steve wear").trim());
		host.exec("Steve hold IRON_SWORD");
		host.exec("Steve /attributes stats durability 5");
		// A fresh sword that carries lore durability also has its vanilla wear cancelled, so the
		// vanilla damage stays 0 and the lore keeps 5.
		assertEquals("wear: cancelled", host.exec("Steve wear").trim());
		assertEquals(0, hand("Steve").getDurability());
		assertEquals(5, durability("Steve"));
	}

	@Test
	void poisonAbilityOnHitByChance() {
		host.exec("spawn Zed ZOMBIE");
		host.exec("spawn Moo COW");
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes ability poison 2 100");
		host.exec("Steve attack Moo 1");
		PotionEffect poison = host.entity("Moo").getActivePotionEffects().iterator().next();
		assertEquals(PotionEffectType.POISON, poison.getType());
		// Poison at grade 2 lasts 100 ticks.
		assertEquals(100, poison.getDuration());
		// undead get wither instead of poison
		host.exec("Steve attack Zed 1");
		assertTrue(host.entity("Zed").hasPotionEffect(PotionEffectType.WITHER));
		assertFalse(host.entity("Zed").hasPotionEffect(PotionEffectType.POISON));
		host.exec("Steve hold DIAMOND_SWORD");
		// A chance of 0 never applies the effect, so Alex ends up with no potion effects.
		host.exec("Steve /attributes ability poison 2 0");
		host.exec("Steve attack Alex 1");
		assertTrue(host.player("Alex").getActivePotionEffects().isEmpty());
	}

	@Test
	void oddGradeFreezeAndRootsKeepTheHalfSecond() {
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes ability freeze 1 100");
		host.exec("Steve attack Alex 1");
		// Each grade adds 0.5 seconds: freeze at grade 1 gives 0.5, and roots at grade 3 give 1.5.
		assertEquals(0.5, EffectTicker.frozenPlayers.get(host.player("Alex")));
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes ability roots 3 100");
		host.exec("Steve attack Bob 1");
		assertEquals(1.5, EffectTicker.rootedPlayers.get(host.player("Bob")));
	}

	@Test
	void hitAfterDarkFlameStillGetsLoreDamage() {
		Constants.critEnabled = false;
		host.exec("spawn Pig7 PIG");
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes stats damage 5");
		host.exec("Steve /attributes stats durability 50");
		host.exec("Steve /attributes ability dark_flame 1 100");
		// Dark flame does not change the lore result: lore 5 still gives 6, before and after 60
		// ticks. The two hits take durability from 50 to 48.
		assertEquals(6, damage("Steve attack Pig7 1"), 1e-9);
		host.exec("tick 60");
		assertEquals(6, damage("Steve attack Pig7 1"), 1e-9);
		assertEquals(48, durability("Steve"));
	}
}
