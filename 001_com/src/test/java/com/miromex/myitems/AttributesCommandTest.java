/*
 * Drives the registered /attributes command in a fresh test host for each test and checks two
 * things. The first is whether the reply contains the coloured bundle message for the case. The
 * second is what the lore and NBT readers then find on the held item. Every test begins with the
 * first player holding a diamond sword. The helpers read the live main-hand stack again on each
 * call, so each assertion sees the item as the last command left it.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** /attributes (AttributesCommand) as registered: what each subcommand writes and what the readers get back. */
class AttributesCommandTest {

	/**
	 * JUnit provides a new temporary directory for every test, so no saved data carries over from
	 * one test to the next.
	 */
	@TempDir
	File dir;
	Host host;

	@BeforeEach
	void start() {
		// The host is started in the temporary directory, and the sword is handed over before any
		// test body runs, so every subcommand has an item to work on.
		host = Host.start(dir);
		host.exec("Steve hold DIAMOND_SWORD");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/**
	 * Runs the command as the first player and returns the host's printed reply.
	 */
	String att(String args) {
		return host.exec("Steve /attributes " + args);
	}

	ItemStack hand() {
		return host.player("Steve").getInventory().getItemInMainHand();
	}

	List<String> lore() {
		return hand().getItemMeta().getLore();
	}

	/**
	 * getTag() gives null on an item that has no tag, so this helper works only after some
	 * modifier list has been written to the item.
	 */
	String nbt() {
		return CraftItemStack.asNMSCopy(hand()).getTag().get("AttributeModifiers").toString();
	}

	/**
	 * The raw text is coloured so that it matches the coloured reply the command sends.
	 */
	static String m(String key) {
		return ChatUtil.colorize(Messages.messages.get(key));
	}

	@Test
	void nbtWritesClampedModifiersForTheSlotAndClearEmptiesThem() {
		// On a plain sword, clear reports invNbtE and creates no tag at all.
		assertTrue(att("NBT clear").contains(m("invNbtE")));
		assertFalse(CraftItemStack.asNMSCopy(hand()).hasTag());
		// A damage of 500 is clamped to 100, while an attack speed of 2 is kept and stored as a
		// double.
		assertTrue(att("nbt attackDamage:500,attackSpeed:2").contains(m("liAddNbt")));
		assertTrue(nbt().contains("generic.attackDamage\",Amount:100,"), nbt());
		assertTrue(nbt().contains("generic.attackSpeed\",Amount:2.0d,"), nbt());
		assertTrue(nbt().contains("Slot:\"mainhand\""));
		// An unknown attribute name is refused with invAtt, and the earlier modifiers stay on the
		// item.
		assertTrue(att("NBT foo:3").contains(m("invAtt")));
		assertTrue(nbt().contains("generic.attackDamage"));
		// Clearing an item that has modifiers leaves an empty list behind, not an item without a
		// tag.
		assertTrue(att("NBT clear").contains(m("sucCleNbt")));
		assertEquals("[]", nbt());
		host.exec("Steve hold IRON_CHESTPLATE");
		att("NBT armor:30");
		// An armour value of 30 is clamped to 20, and the slot follows the item type, here the
		// chest.
		assertTrue(nbt().contains("generic.armor\",Amount:20,") && nbt().contains("Slot:\"chest\""), nbt());
		// a helmet given armour too gets its own modifier UUID, so the two pieces add up
		String chest = nbt().replaceAll(".*?(UUIDLeast:.*?),Slot.*", "$1");
		host.exec("Steve hold IRON_HELMET");
		att("NBT armor:2");
		assertNotEquals(chest, nbt().replaceAll(".*?(UUIDLeast:.*?),Slot.*", "$1"));
	}

	@Test
	void statsAreWrittenWhereTheReadersFindThem() {
		for (String s : new String[] {"damage 5:8", "defense 4", "critical_chance 20", "durability 50", "level 3"}) {
			assertTrue(att("stats " + s).contains(m("liSetAttSt")), s);
		}
		// Each stat is written to a line of its own, giving five lines.
		assertEquals(5, lore().size());
		assertEquals(5.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DAMAGE, StatOption.MIN));
		assertEquals(8.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DAMAGE, StatOption.MAX));
		assertEquals(2, MyItemsUtils.indexOfStat(hand(), LoreStat.DEFENSE));
		assertEquals(4.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DEFENSE, null));
		assertEquals(20.0, LoreStatFormatter.readStatValue(hand(), LoreStat.CRITICAL_CHANCE, null));
		// Setting durability to 50 sets both the current and the maximum value to 50.
		assertEquals(50.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DURABILITY, StatOption.CURRENT));
		assertEquals(50.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DURABILITY, StatOption.MAX));
		assertEquals(3.0, LoreStatFormatter.readStatValue(hand(), LoreStat.LEVEL, null));
		// exp for the next level squares the level: 3*3*25 + 3*50 + 100
		assertTrue(lore().get(4).contains("475.0"), lore().get(4));
	}

	@Test
	void statValuesAreClampedAndAnExistingLineIsReplacedOrMoved() {
		// A critical chance of 500 is clamped to 100.
		att("stats critical_chance 500");
		assertEquals(100.0, LoreStatFormatter.readStatValue(hand(), LoreStat.CRITICAL_CHANCE, null));
		// Subcommand and stat names match in any case. The existing line is replaced, so the lore
		// stays one line long, and a chance of 1 is raised to 5.
		att("STATS Critical_Chance 1");
		assertEquals(1, lore().size());
		assertEquals(5.0, LoreStatFormatter.readStatValue(hand(), LoreStat.CRITICAL_CHANCE, null));
		att("stats level 99");
		assertEquals((double) Constants.maxLevel, LoreStatFormatter.readStatValue(hand(), LoreStat.LEVEL, null));
		// A durability of 0 is raised to a maximum of 1.
		att("stats durability 0");
		assertEquals(1.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DURABILITY, StatOption.MAX));
		// A range written high to low is swapped, so 9:3 reads back as min 3 and max 9.
		att("stats damage 9:3");
		assertEquals(3.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DAMAGE, StatOption.MIN));
		assertEquals(9.0, LoreStatFormatter.readStatValue(hand(), LoreStat.DAMAGE, StatOption.MAX));
		att("stats critical_chance 30 6");
		assertEquals("", lore().get(0));
		assertEquals(6, MyItemsUtils.indexOfStat(hand(), LoreStat.CRITICAL_CHANCE));
		assertEquals(30.0, LoreStatFormatter.readStatValue(hand(), LoreStat.CRITICAL_CHANCE, null));
	}

	@Test
	void buffGradeIsClampedAndItsLineReused() {
		assertTrue(att("buff speed 2").contains(m("liSetAttBf")));
		assertEquals(1, MyItemsUtils.indexOfBuff(hand(), Buff.fromName("speed")));
		assertTrue(lore().get(0).contains(Buff.getName(Buff.fromName("speed")) + " II"));
		// Grade 20 and then grade 0 reuse the same line; grade 0 is raised to I.
		att("BUFF SPEED 20");
		att("buff Speed 0");
		assertEquals(1, lore().size());
		assertTrue(lore().get(0).contains(" I" + Constants.buffKey), lore().get(0));
		// Grade 20 is capped at X.
		att("buff speed 20");
		assertTrue(lore().get(0).contains(" X"));
	}

	@Test
	void abilityGradeAndChanceAreReadBackAndBounded() {
		assertTrue(att("ability poison 2 100").contains(m("liSetAttAb")));
		AbilityWeapon poison = AbilityWeapon.fromName("POISON");
		assertEquals(1, MyItemsUtils.indexOfAbility(hand(), poison));
		assertEquals(2, AbilityLevelReader.getLevel(hand(), poison));
		assertTrue(lore().get(0).contains("100.0"));
		// A grade of 15 is capped at 10 and a chance of 150 at 100.0, and the existing line is
		// reused.
		att("Ability Poison 15 150");
		assertEquals(1, lore().size());
		assertEquals(10, AbilityLevelReader.getLevel(hand(), poison));
		assertTrue(lore().get(0).contains("100.0"));
		att("ability poison x y");
		assertTrue(lore().get(0).contains(" I" + Constants.abilityKey) && lore().get(0).contains("3.0"), lore().get(0));
	}

	@Test
	void powersWriteTheCommandKeyOrProjectileForTheClick() {
		// Takes whichever command key the command store lists first.
		String key = CommandData.commands.keySet().iterator().next();
		// The key is accepted even when given in upper case.
		assertTrue(att("power command right " + key.toUpperCase() + " 3").contains(m("sucPow")));
		// indexOfClickType is 1-based, so subtracting one reads the power line that stands just
		// above the click line.
		String line = lore().get(MyItemsUtils.indexOfClickType(hand(), ClickType.RIGHT) - 1);
		assertTrue(line.contains(CommandData.lores.get(key) + Constants.powerCommandColor), line);
		assertEquals(PowerType.COMMAND, MyItemsUtils.getClickActionFromLore(line));
		// An unknown key is refused with invPowCommand, and the power line stays at index 0.
		assertTrue(att("power command right nosuchkey 3").contains(m("invPowCommand")));
		assertEquals(line, lore().get(0));
		att("power shoot left snowball 2");
		line = lore().get(MyItemsUtils.indexOfClickType(hand(), ClickType.LEFT) - 1);
		assertEquals(PowerType.SHOOT, MyItemsUtils.getClickActionFromLore(line));
		assertTrue(line.contains(ProjectileType.getName(ProjectileType.fromName("snowball"))) && line.contains("2.0"), line);
		att("power shoot left arrow 1 4");
		assertEquals("", lore().get(1));
		assertEquals(4, MyItemsUtils.indexOfClickType(hand(), ClickType.LEFT));
	}

	@Test
	void eachMistakeGivesItsMessageAndChangesNothing() {
		att("power shoot left snowball 2");
		List<String> before = lore();
		// Each pair holds a mistaken command and the bundle key whose text its reply must contain.
		String[][] cases = {{"stats foo 4", "invLoreStats"}, {"buff flying 2", "invBuff"}, {"ability zap 2 10", "invAbiWea"},
				{"power shoot middle snowball 2", "invClick"}, {"power shoot left rock 2 3", "invPowShoot"},
				{"power fly left rock", "invPower"}, {"stats defense x", "invValA"}, {"stats damage 5:", "invValA"},
				{"power shoot left arrow x", "invValA"}, {"buff speed 2 0", "invLiN"}};
		for (String[] c : cases) {
			assertTrue(att(c[0]).contains(m(c[1])), c[0]);
			// The lore must compare equal to the snapshot taken before, which shows that a refused
			// command writes nothing.
			assertEquals(before, lore(), c[0]);
		}
		// A second player with an empty hand gets chEm instead of a change.
		host.exec("Alex hold AIR");
		assertTrue(host.exec("Alex /attributes stats defense 4").contains(m("chEm")));
	}
}
