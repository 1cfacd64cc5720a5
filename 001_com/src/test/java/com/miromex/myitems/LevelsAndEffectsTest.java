/*
 * Runs the plug-in inside a Host started in a fresh temporary folder for each test. Lines are
 * typed through exec as players or the console, and the results are read back as lore, positions,
 * cancel reports or potion effects. The tests cover exp from kills and level-ups on held and worn
 * items, the freeze, roots and curse countdowns, the freeze ice, and lore buffs. Each test starts
 * through start() and ends with host.stop(), so no state of the enabled plug-in carries into the
 * next test except static fields.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** Item levels on kills, freeze/root/curse with their countdown and ice, lore buffs. */
class LevelsAndEffectsTest {

	@TempDir
	File dir;

	/** A server loads the plug-in's classes afresh at each enable; here one JVM runs several, so the field that keeps the first instance is set again. */
	private Host start() {
		Host host = Host.start(dir);
		AbilityEffects.plugin = MyItemsPlugin.instance;
		return host;
	}

	private static List<String> lore(Player p, int slot) {
		// Strips every section sign together with the character after it, so "§6Level: 1" compares
		// as "Level: 1". The tests read slot 0 for the held sword and slot 2 for the helmet once
		// it is worn.
		return ItemHelper.getItemInSlot(p, slot).getItemMeta().getLore().stream().map(s -> s.replaceAll("\u00a7.", "")).collect(Collectors.toList());
	}

	private static Map<PotionEffectType, Integer> effects(Player p) {
		// Maps each active effect type to its amplifier, which counts from zero. The assertion
		// below therefore expects one less than the summed grade.
		return p.getActivePotionEffects().stream().collect(Collectors.toMap(PotionEffect::getType, PotionEffect::getAmplifier));
	}

	@Test
	void killsRaiseExpAndAtTheThresholdLevelUpRescalesDamage() {
		Host host = start();
		Player steve = host.player("Steve");
		host.exec("Steve hold DIAMOND_SWORD");
		// Sets level 1 with 160 exp already earned. Level 1 needs 100 + 50*1 + 25*1*1 = 175.
		host.exec("Steve /attributes stats level 1:160");
		host.exec("Steve /attributes stats damage 5");
		host.exec("spawn Z1 ZOMBIE");
		// A zombie kill adds 10, so 160 becomes 170, still short of 175, and damage stays at 5.0.
		host.exec("Steve kill Z1");
		assertEquals(List.of("Level: 1 [170.0/175.0]", "Damage: 5.0"), lore(steve, 0));
		host.exec("spawn Z2 ZOMBIE");
		host.exec("Steve kill Z2");
		// 180 of 175: level 2, the rest carried over, damage times 1.1; level 2 needs 100 + 50*2 + 25*2*2
		assertEquals(List.of("Level: 2 [5.0/300.0]", "Damage: 5.5"), lore(steve, 0));
		host.stop();
	}

	@Test
	void wornArmourLevelsToMaxWithDefenseThenGainsNoMoreExp() {
		Host host = start();
		Player steve = host.player("Steve");
		host.exec("Steve hold DIAMOND_HELMET");
		// Level 9 needs 100 + 450 + 2025 = 2575. A quarter of the 25 for a player kill is 6.25, so
		// 2569 + 6.25 crosses it.
		host.exec("Steve /attributes stats level 9:2569");
		host.exec("Steve /attributes stats defense 4");
		// Right-clicking with the helmet in hand wears it. The kill exp then goes to the armour,
		// and its lore is read from slot 2.
		host.exec("Steve click right");
		host.exec("Steve kill Alex");
		// a player kill gives 25, a quarter of it on armour; max level 10 leaves exp at 0, defense times 1.9/1.8
		assertEquals(List.of("Level: 10 [0.0/3100.0]", "Defense: 4.22"), lore(steve, 2));
		// At max level a second kill adds nothing, so the lore is unchanged.
		host.exec("Steve kill Alex");
		assertEquals(List.of("Level: 10 [0.0/3100.0]", "Defense: 4.22"), lore(steve, 2));
		host.stop();
	}

	@Test
	void freezePinsMovesUntilTheCountdownRunsOutOrTheVictimDies() {
		Host host = start();
		Player alex = host.player("Alex");
		host.exec("Steve hold DIAMOND_SWORD");
		// Grade 4 with chance 100: the roll of Math.random() * 100 <= 100 always passes, so every
		// hit freezes.
		host.exec("Steve /attributes ability freeze 4 100");
		host.exec("Steve attack Alex");
		// The victim is told the freeze length, 2.0 seconds for grade 4.
		assertTrue(host.messages("Alex").stream().anyMatch(m -> m.contains(MessageBundleLoader.messages.get("liViFre") + " 2.0")));
		double x = alex.getLocation().getX();
		host.exec("Alex move 3 0");
		// 120 ticks is still inside the countdown, so the move leaves x where it was.
		host.exec("tick 120");
		host.exec("Alex move 3 0");
		assertEquals(x, alex.getLocation().getX());
		// 2.0 seconds: the fourth countdown step (every 10 ticks from tick 100) reaches zero
		host.exec("tick 10");
		host.exec("Alex move 3 0");
		assertEquals(x + 3, alex.getLocation().getX());
		host.exec("Steve attack Alex");
		// The second attack freezes again, and the kill ends the freeze. Only 10 ticks pass before
		// the move succeeds, far less than the 2.0 seconds a new freeze runs.
		host.exec("Steve kill Alex");
		host.exec("tick 10");
		host.exec("Alex move 3 0");
		assertEquals(x + 6, alex.getLocation().getX());
		host.stop();
	}

	@Test
	void rootsStopJumpsAndCurseStopsHealingUntilTheCountdownRunsOut() {
		Host host = start();
		host.exec("Steve hold DIAMOND_SWORD");
		// Both abilities are at chance 100. They are applied to a player (Alex) and to a zombie
		// (Zed) to show that curse blocks healing on both.
		host.exec("Steve /attributes ability roots 4 100");
		host.exec("Steve /attributes ability curse 4 100");
		host.exec("spawn Zed ZOMBIE");
		host.exec("Steve attack Alex");
		host.exec("Steve attack Zed");
		// At tick 120 the countdown is still running; the extra 10 ticks below end it, as with
		// freeze.
		host.exec("tick 120");
		assertTrue(host.exec("Alex jump").contains("jump: cancelled"));
		assertTrue(host.exec("Alex regain 2").contains("regain: cancelled"));
		assertTrue(host.exec("Zed regain 1").contains("regain: cancelled"));
		host.exec("tick 10");
		assertTrue(host.exec("Alex jump").contains("jump: not cancelled"));
		assertTrue(host.exec("Alex regain 2").contains("regain: not cancelled, health 20.0"));
		assertTrue(host.exec("Zed regain 1").contains("regain: not cancelled"));
		host.stop();
	}

	@Test
	void freezeIceCannotBeBrokenAndIsAirAfterDisable() {
		Host host = start();
		Location at = host.player("Alex").getLocation();
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes ability freeze 10 100");
		host.exec("Steve attack Alex");
		// One tick lets the ice blocks be placed around the victim.
		host.exec("tick 1");
		// Checks the block at the victim's feet and the one above it. Breaking either is cancelled
		// and reports PACKED_ICE.
		for (int y = 0; y < 2; y++) {
			String line = "Steve break " + at.getBlockX() + " " + (at.getBlockY() + y) + " " + at.getBlockZ();
			assertTrue(host.exec(line).contains("break: cancelled, block PACKED_ICE"));
		}
		// Stopping the host disables the plug-in. The blocks are read afterwards through the
		// Location's world, and both must be AIR again.
		host.stop();
		assertEquals(Material.AIR, at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).getType());
		assertEquals(Material.AIR, at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() + 1, at.getBlockZ()).getType());
	}

	@Test
	void loreBuffGradesSumAcrossSlotsWithHasteCappedAndStopWithoutTheLore() {
		Host host = start();
		Player steve = host.player("Steve");
		host.exec("Steve hold DIAMOND_HELMET");
		host.exec("Steve /attributes buff speed 2");
		host.exec("Steve /attributes buff haste 3");
		host.exec("Steve click right");
		host.exec("Steve hold DIAMOND_SWORD");
		host.exec("Steve /attributes buff speed 1");
		host.exec("Steve /attributes buff haste 3");
		// Buffs are applied on a 100-tick cycle, so none show after 99 ticks and both show after
		// the 100th.
		host.exec("tick 99");
		assertTrue(effects(steve).isEmpty());
		host.exec("tick 1");
		assertEquals(Map.of(PotionEffectType.SPEED, 2, PotionEffectType.FAST_DIGGING, 3), effects(steve));
		// /clearlore drops the sword's buff lines and "hold AIR head" empties the helmet slot.
		// With neither lore present over 340 more ticks, the effects are gone.
		host.exec("Steve /clearlore");
		host.exec("Steve hold AIR head");
		host.exec("tick 340");
		assertTrue(effects(steve).isEmpty());
		host.stop();
	}
}
