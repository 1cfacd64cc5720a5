/*
 * Turns buff lines found in the lore of items at six positions of each online player into potion
 * effects, and is meant to be called repeatedly. applyLoreBuffs walks the online players, reads
 * those items through ItemUtils, sums the level of every buff name from Constants across them,
 * caps the totals and applies one effect per buff. Three static counters keyed by player make
 * night vision, invisibility and saturation reapply only on some calls. That counter state
 * persists between calls and is pruned to online players at the start of each call.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class LoreBuffApplier
{
	/**
	 * Per-player call counter for night vision, cycling from 0 to 10; the effect is applied only
	 * on calls where the counter is 0, which is once every 11 calls.
	 */
	private static HashMap<Player, Integer> nightVisionTicks = new HashMap<Player, Integer>();
	/**
	 * Same kind of cycle for invisibility, but from 0 to 4, so it is reapplied once every 5 calls.
	 */
	private static HashMap<Player, Integer> invisibilityTicks = new HashMap<Player, Integer>();
	/**
	 * Same cycle for saturation, from 0 to 10, reapplied once every 11 calls.
	 */
	private static HashMap<Player, Integer> saturationTicks = new HashMap<Player, Integer>();
	
	/**
	 * Rebuilds each online player's summed buff levels from scratch on every call; nothing from
	 * earlier calls survives except the three cycle counters.
	 */
	public static void applyLoreBuffs()
	{
		// Scratch map of buff name to summed level, reused for each player and emptied at the end
		// of that player's pass.
		final HashMap<String, Integer> qualifiedBuffs = new HashMap<String, Integer>();
		// Dropping players who are no longer online keeps the counter maps from holding departed
		// Player objects; a player removed here starts again at 0 and gets the effect on the next
		// call where they have the buff.
		nightVisionTicks.keySet().retainAll(Bukkit.getServer().getOnlinePlayers());
		invisibilityTicks.keySet().retainAll(Bukkit.getServer().getOnlinePlayers());
		saturationTicks.keySet().retainAll(Bukkit.getServer().getOnlinePlayers());
		for (final Player player : Bukkit.getServer().getOnlinePlayers())
		{
			// A quick check on the string form of the whole lore list skips items with no lore, or
			// with no separator anywhere, before any per-line parsing.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 2)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 2)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 2));
				// For each known buff name, only the first lore line that names it and contains
				// the separator counts, because of the break statements. One item therefore adds a
				// buff at most once, while different items add up.
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							// String.split treats the separator as a regular expression. The level
							// is the last space-separated word of the text after the first
							// separator, converted by RomanNumerals.fromRoman.
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							// Levels accumulate across items: a buff already found at level 2 on
							// an earlier item and at 3 on this one is stored as 5.
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			// Same parsing for position 3; the order of positions does not matter because the
			// levels are only summed.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 3)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 3)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 3));
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			// Same parsing for position 4.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 4)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 4)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 4));
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			// Same parsing for position 5.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 5)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 5)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 5));
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			// Same parsing for position 0.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 0)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 0)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 0));
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						/* Qualifying buff parsing */
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			// Same parsing for position 1, the last of the six positions scanned.
			if (ItemUtils.hasLore(ItemUtils.getPlayerItem(player, 1)) && ItemUtils.getLore(ItemUtils.getPlayerItem(player, 1)).toString().contains(Constants.buffSeparator))
			{
				final List<String> lores = ItemUtils.getLore(ItemUtils.getPlayerItem(player, 1));
				for (final String key : Constants.buffNames)
				{
					for (int i = 0; i < lores.size(); i++)
					{
						/* Qualifying buff parsing */
						if (lores.get(i).contains(key) && lores.get(i).contains(Constants.buffSeparator))
						{
							final String[] loreSplit = lores.get(i).split(Constants.buffSeparator);
							final String[] words = loreSplit[1].split(" ");
							final int lastWord = words.length - 1;
							if (qualifiedBuffs.containsKey(key))
							{
								final int currentValue = qualifiedBuffs.get(key);
								qualifiedBuffs.put(key, currentValue + RomanNumerals.fromRoman(words[lastWord]).intValue());
								break;
							}
							qualifiedBuffs.put(key, RomanNumerals.fromRoman(words[lastWord]));
							break;
						}
					}
				}
			}
			if (!qualifiedBuffs.isEmpty())
			{
				// Replacing the value of an existing key while iterating its keySet is not a
				// structural change, so the caps below do not break the iteration.
				for (final String key : qualifiedBuffs.keySet())
				{
					// Haste is capped at 4 and every other buff at 10 before the level is used.
					// The amplifier is the level minus 1, because potion amplifiers count from 0:
					// a summed strength of 12 becomes 10 and is applied as amplifier 9, marked
					// ambient.
					if (key.equals(Constants.buffHaste))
					{
						if (qualifiedBuffs.get(key) > 4)
							qualifiedBuffs.put(key, 4);
					}
					else if (qualifiedBuffs.get(key) > 10)
						qualifiedBuffs.put(key, 10);
					
					/* Apply the qualifying effects */
					if (key.equals(Constants.buffStrength))
						player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffResistance))
						player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffNightVision))
					{
						// The counter starts at 0 the first time it is seen, so the effect applies
						// at once; it then counts 1 to 10 on the next ten calls and wraps to 0 on
						// the call after. It does not change on calls where the player lacks the
						// buff, so if the buff comes back, counting resumes from the stored value.
						if (nightVisionTicks.containsKey(player))
						{	
							if (nightVisionTicks.get(player) < 10)
								nightVisionTicks.replace(player, nightVisionTicks.get(player) + 1); /* Advance the cycle; the effect is reapplied when it wraps to 0 */
							else
								nightVisionTicks.replace(player, 0);
						}
						else
							nightVisionTicks.put(player, 0);
						// Duration is buffDuration multiplied by the level, so a level 3 night
						// vision lasts three times as long as the plain effects.
						if (nightVisionTicks.get(player) == 0)
							player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Constants.buffDuration * qualifiedBuffs.get(key), qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					}
					else if (key.equals(Constants.buffJump))
						player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffAbsorption))
						player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffFireResistance))
						player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffInvisibility))
					{
						// Cycles 0 to 4, so invisibility is applied on the first call and then on
						// every fifth call.
						if (invisibilityTicks.containsKey(player))
						{	
							if (invisibilityTicks.get(player) < 4)
								invisibilityTicks.replace(player, invisibilityTicks.get(player) + 1); /* Advance the cycle; the effect is reapplied when it wraps to 0 */
							else
								invisibilityTicks.replace(player, 0);
						}
						else
							invisibilityTicks.put(player, 0);
						// Duration is buffDuration times the level, divided by 2.5 and rounded;
						// with a buffDuration of 100 and level 2 that is round(200 / 2.5) = 80.
						if (invisibilityTicks.get(player) == 0)
							player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, (int) Math.round(Constants.buffDuration * qualifiedBuffs.get(key) / 2.5), qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					}
					else if (key.equals(Constants.buffLuck))
						player.addPotionEffect(new PotionEffect(PotionEffectType.LUCK, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffRegeneration))
						player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffSaturation))
					{
						// Same 11-call cycle as night vision.
						if (saturationTicks.containsKey(player))
						{	
							if (saturationTicks.get(player) < 10)
								saturationTicks.replace(player, saturationTicks.get(player) + 1); /* Advance the cycle; the effect is reapplied when it wraps to 0 */
							else
								saturationTicks.replace(player, 0);
						}
						else
							saturationTicks.put(player, 0);
						// Integer division: with a buffDuration of 100 and level 2, 200 / 3 gives
						// a duration of 66.
						if (saturationTicks.get(player) == 0)
							player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, Constants.buffDuration * qualifiedBuffs.get(key) / 3, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					}
					else if (key.equals(Constants.buffSpeed))
						player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffWaterBreathing))
						player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
					else if (key.equals(Constants.buffHaste))
						player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, Constants.buffDuration, qualifiedBuffs.get(key) - 1, true, Constants.showParticles));
				}
			}
			// Clearing here stops one player's levels from carrying over into the next player's
			// totals.
			qualifiedBuffs.clear();
		}
	}
}
