/*
 * Applies item abilities during combat. It reads an ability's grade from an equipped item's lore
 * behind a random chance roll, scales hit damage by ability and grade, and applies each ability's
 * effect to the victim. Two sets of entry points exist. In the string-keyed pair, a phase code
 * must match the message key tied to the ability. The AbilityWeapon/AbilityPhase pair scales
 * damage only in AbilityPhase.FIRST, and its applyAbility checks no phase. Effects include graded
 * potion tables, health and food transfers, entries in EffectTicker's frozen, rooted and cursed
 * collections, short-lived ice blocks kept in a protected-block set, and BukkitRunnable timers
 * that draw particles or deal repeated damage.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Every method is static; the only state held by the class is the plugin field, and everything
 * else comes from the arguments or from shared collections in other classes.
 */
public final class AbilityEffects {
	
	// Miscellaneous
	
	public static int getEquipmentAbilityGrade(final LivingEntity entity, final String ability, final String slot) {
		
		// Slot names are matched after upper-casing, so "mainhand" and "MainHand" both pick index
		// 0; the six accepted names map to indices 0 through 5 passed to ItemUtils.getEntityItem.
		ItemStack item;
		switch (slot.toUpperCase()) {
		case "MAINHAND":
			item = ItemUtils.getEntityItem(entity, 0);
			break;
		case "OFFHAND":
			item = ItemUtils.getEntityItem(entity, 1);
			break;
		case "HELMET":
			item = ItemUtils.getEntityItem(entity, 2);
			break;
		case "CHESTPLATE":
			item = ItemUtils.getEntityItem(entity, 3);
			break;
		case "LEGGINGS":
			item = ItemUtils.getEntityItem(entity, 4);
			break;
		case "BOOTS":
			item = ItemUtils.getEntityItem(entity, 5);
			break;
		// Any other slot name yields grade 0 without reading the entity's equipment at all.
		default:
			return 0;
		}
		
		// An item without lore has no ability lines, so the method falls through to return 0.
		if (ItemUtils.hasLore(item)) {
			// Lore lines are tested in order. A line that matches but fails its chance roll does
			// not end the search, so a later matching line still gets its own independent roll.
			for (int i = 0; i < ItemUtils.getLore(item).size(); i++) {
				// All three substrings must be present on the same line; containing the ability
				// text is only a coarse filter, and the exact name comparison happens further
				// down.
				if (ItemUtils.getLore(item).get(i).contains(Constants.LORE_ABILITY_PREFIX) && ItemUtils.getLore(item).get(i).contains(Constants.LORE_CHANCE_PREFIX)
						&& ItemUtils.getLore(item).get(i).contains(ability)) {
					// The ability name and grade follow the ability prefix, the chance follows the chance prefix
					String[] abilityParts = item.getItemMeta().getLore().get(i).split(Constants.LORE_ABILITY_PREFIX);
					// The text after the ability prefix is split on single spaces. With exactly
					// three words the name is the first two, e.g. "Ab Cd IV" gives "Ab Cd"; with
					// any other count the name is the first word alone. The grade is always read
					// from the last word.
					String[] words = abilityParts[1].split(" ");
					String abilityName;
					if (words.length == 3) {
						abilityName = words[0] + " " + words[1];
					} else {
						abilityName = words[0];
					}
					// Characters matching the ABILITY_NAME_STRIP pattern are removed before the
					// name is compared, and the comparison ignores case.
					abilityName = abilityName.replaceAll(Constants.ABILITY_NAME_STRIP, "");
					// A line whose name merely contains the requested ability, such as a longer
					// two-word name, fails this equality and is skipped.
					if (!ability.equalsIgnoreCase(abilityName)) {
						continue;
					}
					String[] chanceParts = item.getItemMeta().getLore().get(i).split(Constants.LORE_CHANCE_PREFIX);
					double chance;
					int grade;
					try {
						// The chance is the text after the chance prefix, with CHANCE_STRIP
						// matches removed, parsed as a percentage. If either the chance or the
						// roman numeral fails to parse, both become 0, so this line can never
						// produce a non-zero grade.
						chance = Double.valueOf(chanceParts[1].replaceAll(Constants.CHANCE_STRIP, ""));
						grade = RomanNumerals.fromRoman(words[words.length - 1]);
					} catch (NumberFormatException exception) {
						chance = 0;
						grade = 0;
					}
					// Math.random()*100 lies in [0, 100), so a chance of 25 passes about one roll
					// in four and any chance of 100 or more always passes.
					if (Math.random()*100 <= chance) {
						return grade;
					}					
				}
			}
		}
		// Reached when no lore line matched, or when every matching line failed its roll.
		return 0;
	}
	
	/**
	 * Only lightning is scaled, and only when code equals the "apSt" message, by 1 + grade*0.15:
	 * 10 damage at grade 4 becomes 10*1.6 = 16. Any other ability, or lightning with a different
	 * code, returns the damage unchanged.
	 */
	public static double scaleDamage(final double damage, final String ability, final int grade, final String code) {
		if (ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
			if (!code.equalsIgnoreCase(MessageBundleLoader.messages.get("apSt"))) {
				return damage;
			}
			double damage2 = damage;
			if (ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
				damage2 *= 1 + grade*0.15;
			} else if (ability.equalsIgnoreCase(Constants.ABILITY_FLAME)) {
				damage2 *= 1 + grade*0.05;
			} else if (ability.equalsIgnoreCase(Constants.ABILITY_PUSHBACK)) {
				damage2 *= 1 + grade*0.025;
			}
			return damage2;
		}
		return damage;
	}
	
	// Ability effects
	
	public static void applyAbility(final LivingEntity attacker, final LivingEntity victims, final double damage, final String ability, final int grade, final String type) {
		
		// Poison, wither and lightning are tied to the "apSt" message and every other ability to
		// "apEn". The ability runs only if type equals its key ignoring case, so a call with one
		// key never triggers abilities tied to the other.
		String code = "";
		if (ability.equalsIgnoreCase(Constants.ABILITY_POISON) || ability.equalsIgnoreCase(Constants.ABILITY_WITHER) || ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
			code = MessageBundleLoader.messages.get("apSt");
		} else {
			code = MessageBundleLoader.messages.get("apEn");
		}
		if (!type.equalsIgnoreCase(code)) {
			return;
		}
		
		// Entity abilities
		
		// Poison
		if (ability.equalsIgnoreCase(Constants.ABILITY_POISON)) {
			
			// Poison particles
			Location loc = victims.getEyeLocation();
			// Sound and particles are sent separately to each player within 20 of the attacker,
			// but are placed at the victim's eyes; the instanceof check guards the cast on what
			// EntityFinder returns.
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENCHANT_THORNS_HIT, 1, 1);
					((Player) entity).spawnParticle(Particle.SLIME, loc, 20, 0.3, 0.3, 0.3, 0.3);
				}
			}
			
			// The listed entity types get Wither instead of Poison. The flag starts true and only
			// the default branch clears it.
			boolean isUndead = true;
			switch (victims.getType()) {
			case ZOMBIE:
			case PIG_ZOMBIE:
			case SKELETON:
			case CAVE_SPIDER:
			case SPIDER:
			case WITHER_SKULL:
				break;
			default:
				isUndead = false;
			}
			
			// Durations are in ticks and amplifiers count from 0 for level I, so grade 5 gives
			// Wither IV for 62 ticks. A grade outside 1 to 10 matches no case and adds no effect.
			if (isUndead) {
				switch (grade) {
				case 1:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 50, 1, true, Constants.SHOW_EFFECT_PARTICLES));
					// Each case returns at once, which skips the attacker-player section at the
					// end of the method; that section acts only for hunger.
					return;
				case 2:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 3:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 4:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 5:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 62, 3, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 6:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 3, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 7:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 88, 3, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 8:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 9:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 4, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 10:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 4, true, Constants.SHOW_EFFECT_PARTICLES));
				}
			} else {
				// Other victims get Poison on the same duration ladder, with amplifiers one lower
				// than the Wither table; grade 3, for instance, gives Poison II for 75 ticks.
				switch (grade) {
				case 1:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 50, 0, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 2:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 3:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 1, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 4:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 5:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 62, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 6:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 7:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 88, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 8:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 2, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 9:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 60, 3, true, Constants.SHOW_EFFECT_PARTICLES));
					return;
				case 10:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 80, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				}
			}
		}
		
		// Wither
		else if (ability.equalsIgnoreCase(Constants.ABILITY_WITHER)) {
			// Particles
			Location loc = victims.getEyeLocation();
			// Sound and particles again reach only players near the attacker, placed at the
			// victim's eyes.
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_WITHER_HURT, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.SUSPENDED_DEPTH, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			switch (grade) {
			case 1:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 2:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 3:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 4:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 5:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 6:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 7:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 8:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 9:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 10:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.SHOW_EFFECT_PARTICLES));
			}
		}
		
		// Lightning
		else if (ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
			// strikeLightningEffect is only the visual bolt and deals no damage. Lightning's
			// damage bonus is handled separately by scaleDamage.
			victims.getWorld().strikeLightningEffect(victims.getLocation());
		}
		
		// Hunger
		else if (ability.equalsIgnoreCase(Constants.ABILITY_HUNGER)) {
			
		}
		
		// Vampiric
		else if (ability.equalsIgnoreCase(Constants.ABILITY_VAMPIRIC)) {
			
			// The stolen amount is damage*grade/10 in health points; an 8-damage hit at grade 5
			// gives 4. It is then lowered to the victim's current health, so it never exceeds what
			// the victim had.
			double hp = damage * grade/10;
			if (victims.getHealth()-hp < 0) {
				hp = victims.getHealth();
			}
			
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(attacker.getEyeLocation(), Sound.ENTITY_WITCH_DRINK, 1, 1);
					((Player) entity).spawnParticle(Particle.HEART, attacker.getLocation(), 10, 0.25, 0.25, 0.25);
				}
			}
			
			// Steal hp
			if (victims instanceof Player) {
				// The attacker's new health is capped at its max health, while the message below
				// still shows hp itself, rounded to a whole number.
				if (attacker.getHealth()+hp > attacker.getMaxHealth()) {
					attacker.setHealth(attacker.getMaxHealth());
				} else {
					attacker.setHealth(attacker.getHealth()+hp);
				}
				if (attacker instanceof Player) {
					attacker.sendMessage("\u00a77\u00a7l[\u00a7a+" + Math.round(hp) + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("health"));
				}
				// Only the attacker's health is set in this branch; the victim is sent a message
				// carrying the same amount.
				victims.sendMessage("\u00a77\u00a7l[\u00a7c-" + Math.round(hp) + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("health"));
			} else {
				// Against a non-player the amount is halved and then capped at grade/2, which is
				// integer division. Grade 5 caps at 2, and grade 1 caps at 0, so a grade-1 hit on
				// a mob heals nothing.
				hp = hp/2;
				if (hp > grade/2) {
					hp = grade/2;
				}
				
				if (attacker.getHealth()+hp > attacker.getMaxHealth()) {
					attacker.setHealth(attacker.getMaxHealth());
				} else {
					attacker.setHealth(attacker.getHealth()+hp);
				}
				if (attacker instanceof Player) {
					attacker.sendMessage("\u00a77\u00a7l[\u00a7a+" + Math.round(hp) + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("health"));
				}
			}
		}
		
		// Freeze
		else if (ability.equalsIgnoreCase(Constants.ABILITY_FREEZE)) {
			// grade/2.0 is the length in seconds reported to both sides; grade 3 reads 1.5. The
			// mob slowdown below lasts grade*10 ticks, the same span at the game's 20 ticks per
			// second.
			attacker.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liAtFre") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(victims.getEyeLocation(), Sound.BLOCK_GLASS_BREAK, 1, 1);
					((Player) entity).spawnParticle(Particle.CLOUD, victims.getLocation(), 10, 0.25, 0.25, 0.25);
				}
			}
			
			// Player victims get no potion here; they are handed to EffectTicker.frozenPlayers
			// with their seconds. Other entities get Slowness with amplifier 100 for grade*10
			// ticks.
			if (victims.getType().equals(EntityType.PLAYER)) {
				EffectTicker.frozenPlayers.put((Player) victims, grade/2.0);
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViFre") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade*10, 100, true, Constants.SHOW_EFFECT_PARTICLES));
			}
			
			// Snaps the victim to the corner of the block it stands in, which has whole-number
			// coordinates.
			victims.teleport(victims.getLocation().getBlock().getLocation());
			
			// Runs once, one tick after the teleport. It zeroes the victim's velocity, places the
			// ice, and schedules the ice's removal.
			new BukkitRunnable() {
				@Override
				public void run() {
					
					victims.setVelocity(victims.getVelocity().multiply(0));
					
					// Only blocks that were air are recorded and turned to ice, so the removal
					// task never touches blocks that were solid before the freeze.
					final Collection<Location> iceLoc = new ArrayList<>();
					final Location loc = victims.getLocation();
					// The first pass checks the feet block. The second moves the location copy up
					// one and checks the head block.
					for (int i = 0; i < 2; i++) {
						if (i > 0) {
							loc.add(0, 1, 0);
						}
						if (loc.getBlock().getType().equals(Material.AIR)) {
							iceLoc.add(loc.getBlock().getLocation());
							// Each ice block sits in LevelListener.protectedBlocks until the
							// removal task takes it out again.
							LevelListener.protectedBlocks.add(loc.getBlock().getLocation());
							loc.getBlock().setType(Material.PACKED_ICE);
						}
					}
					
					// Removal runs grade*10 ticks after the ice is placed, for example 30 ticks at
					// grade 3.
					Bukkit.getScheduler().scheduleSyncDelayedTask(MyItemsPlugin.instance, new Runnable() {
						@Override
						public void run() {
							if (!iceLoc.isEmpty()) {
								for (final Location loc : iceLoc) {
									LevelListener.protectedBlocks.remove(loc.getBlock().getLocation());
									// The protected entry is always removed, but the block is
									// reset to air only if it is still packed ice, so anything put
									// there in the meantime stays.
									if (loc.getBlock().getType().equals(Material.PACKED_ICE)) {
										loc.getBlock().setType(Material.AIR);
									}
								}
							}
						}
					}, grade*10);
				}
			}.runTaskLater(MyItemsPlugin.instance, 1);
		}
		
		// Root
		else if (ability.equalsIgnoreCase(Constants.ABILITY_ROOT)) {
			// Rooted players go into EffectTicker.rootedPlayers for grade/2.0 seconds. Other
			// entities get Slowness with amplifier 10 plus a downward-push timer.
			attacker.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liAtRoo") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(victims.getEyeLocation(), Sound.BLOCK_GRASS_BREAK, 1, 1);
					((Player) entity).spawnParticle(Particle.SPELL, victims.getLocation(), 10, 0.25, 0.25, 0.25);
				}
			}
			
			if (victims.getType().equals(EntityType.PLAYER)) {
				EffectTicker.rootedPlayers.put((Player) victims, grade/2.0);
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViRoo") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade*10, 10, true, Constants.SHOW_EFFECT_PARTICLES));
				
				// Runs every tick starting now, setting the vertical velocity to -1 each time. It
				// stops after grade*10 runs or once the victim is dead. The stop test is an exact
				// match, so it needs a positive grade to end on its own.
				new BukkitRunnable() {
					int t = 0;
					@Override
					public void run() {
						if (victims.isDead()) {
							cancel();
							return;
						}
						t++;
						victims.setVelocity(victims.getVelocity().setY(-1));
						if (t == grade*10) {
							cancel();
						}
					}
				}.runTaskTimer(MyItemsPlugin.instance, 0, 1);
			}
		}
		
		// Curse
		else if (ability.equalsIgnoreCase(Constants.ABILITY_CURSE)) {
			attacker.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liAtCur") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(victims.getEyeLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1, 1);
					((Player) entity).spawnParticle(Particle.SPELL_WITCH, victims.getLocation(), 25, 0.5, 0.25, 0.5);
				}
			}
			
			// Players and non-players alike are stored by UUID in EffectTicker.cursedEntities for
			// grade/2.0 seconds; only players also get a message.
			if (victims.getType().equals(EntityType.PLAYER)) {
				EffectTicker.cursedEntities.put(victims.getUniqueId(), grade/2.0);
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViCur") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				EffectTicker.cursedEntities.put(victims.getUniqueId(), grade/2.0);
			}
		}
		
		// Slowness
		else if (ability.equalsIgnoreCase(Constants.ABILITY_SLOWNESS)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_CREEPER_PRIMED, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.CLOUD, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			switch (grade) {
			case 1:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 2:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 3:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 70, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 4:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 90, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 5:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 6:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 7:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 130, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 8:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 150, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 9:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 160, 4, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 10:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 180, 4, true, Constants.SHOW_EFFECT_PARTICLES));
			}
		}
		
		// Dig slow
		else if (ability.equalsIgnoreCase(Constants.ABILITY_FATIGUE)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.BLOCK_COMPARATOR_CLICK, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.CRIT, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// Mining Fatigue is always level V; only its duration grows, by 20 ticks per grade, so
			// grade 3 lasts 60 ticks.
			victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, grade*20, 4, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Nausea
		else if (ability.equalsIgnoreCase(Constants.ABILITY_NAUSEA)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.BLOCK_SLIME_HIT, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.CRIT_MAGIC, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// Nausea is always level V, lasting grade*10 ticks, for example 50 ticks at grade 5.
			victims.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, grade*10, 4, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Weakness
		else if (ability.equalsIgnoreCase(Constants.ABILITY_WEAKNESS)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.BLOCK_ANVIL_BREAK, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.SWEEP_ATTACK, loc, 5, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// Weakness uses the same amplifier steps as slowness with shorter times, from 20 ticks
			// at grade 1 to 90 ticks at grade 10.
			switch (grade) {
			case 1:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 20, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 2:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 30, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 3:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 35, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 4:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 45, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 5:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 50, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 6:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 7:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 65, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 8:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 75, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 9:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 80, 4, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 10:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 90, 4, true, Constants.SHOW_EFFECT_PARTICLES));
			}
		}
		
		// Blindness
		else if (ability.equalsIgnoreCase(Constants.ABILITY_BLINDNESS)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_CAT_HISS, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.SMOKE_LARGE, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// Blindness is fixed at level V, with grade*10 ticks of duration.
			victims.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, grade*10, 4, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Starvation
		else if (ability.equalsIgnoreCase(Constants.ABILITY_STARVATION)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_PLAYER_BURP, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.SPELL_INSTANT, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// The Hunger potion stays at level I; only its duration, grade*10 ticks, depends on
			// grade.
			victims.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, grade*10, 0, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Levitation
		else if (ability.equalsIgnoreCase(Constants.ABILITY_LEVITATION)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_GHAST_WARN, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.FIREWORKS_SPARK, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			victims.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, grade*20, 0, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Unluck
		else if (ability.equalsIgnoreCase(Constants.ABILITY_UNLUCK)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENTITY_VILLAGER_NO, 0.7f, 1);
					((Player) entity).spawnParticle(Particle.VILLAGER_ANGRY, loc, 25, 0.5, 0.5, 0.5, 0.5);
				}
			}
			
			// Unluck is applied at amplifier 9, level X, for grade*20 ticks.
			victims.addPotionEffect(new PotionEffect(PotionEffectType.UNLUCK, grade*20, 9, true, Constants.SHOW_EFFECT_PARTICLES));
		}
		
		// Instant Damage
		else if (ability.equalsIgnoreCase(Constants.ABILITY_HARM)) {
			// Particles
			Location loc = victims.getEyeLocation();
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.BLOCK_ANVIL_BREAK, 1, 1);
					((Player) entity).spawnParticle(Particle.SMOKE_LARGE, loc, 30, 0.5, 0.5, 0.5, 0.05);
				}
			}
			
			switch (grade) {
			case 1:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 20, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 2:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 30, 0, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 3:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 20, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 4:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 30, 1, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 5:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 20, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 6:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 30, 2, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 7:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 20, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 8:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 30, 3, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 9:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 20, 4, true, Constants.SHOW_EFFECT_PARTICLES));
				return;
			case 10:
				victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 30, 4, true, Constants.SHOW_EFFECT_PARTICLES));
			}
		}
		
		// Flame
		else if (ability.equalsIgnoreCase(Constants.ABILITY_FLAME)) {
			// Particles
			Location loc = victims.getLocation();
			// Players within 25 of the victim are gathered once. That same list gets the sound,
			// the lava burst and every frame of the spiral, so players who arrive later see none
			// of it.
			List<Player> players = new ArrayList<Player>();
			for (final Entity entity : EntityFinder.getNearbyEntities(loc, 25, EntityType.PLAYER)) {
				players.add((Player) entity);
			}
			
			for (final Player player : players) {
				player.playSound(loc, Sound.ITEM_FIRECHARGE_USE, 1, 1);
				player.spawnParticle(Particle.LAVA, loc, 5, 0.2, 0.05, 0.2, 0.1);
			}
			
			// Sets the victim burning for grade*10 ticks, replacing whatever fire time it had.
			victims.setFireTicks(grade*10);
			
			// Two rising flame spirals on opposite sides of the victim
			new BukkitRunnable() {
				
				private int t = 0;
				private double angle = 0;
				private double height = 0.25;
				private double x, y, z;
				
				@Override
				public void run() {
					// Three steps per run over twelve runs give 36 points per spiral on a circle
					// of radius 0.8. Height starts at 0.25 and rises 0.05 per step, reaching 2.0
					// on the last step.
					for (int i = 0; i < 3; i++) {
						x = 0.8*Math.sin(angle);
						y = height;
						z = 0.8*Math.cos(angle);
						// loc is moved to each point and moved back right after, so it stays at
						// the victim's position at the moment of the hit; the spiral does not
						// follow a moving victim.
						loc.add(x, y, z);
						for (final Player player : players) {
							player.spawnParticle(Particle.FLAME, loc, 1, 0.0, 0.0, 0.0, 0.0);
						}
						loc.subtract(x, y, z);
						// The second point negates x and z, mirroring the first through the centre
						// so the two flames stay on opposite sides.
						loc.add(-x, y, -z);
						for (final Player player : players) {
							player.spawnParticle(Particle.FLAME, loc, 1, 0.0, 0.0, 0.0, 0.0);
						}
						loc.subtract(-x, y, -z);
						angle += 0.1308996938995747;
						height += 0.05;
					}
					
					t++;
					// Ends on the twelfth run, after the last three steps have been drawn.
					if (t >= 12) {
						cancel();
						return;
					}
				}
				
			}.runTaskTimer(MyItemsPlugin.instance, 0, 1);			
		}
		
		// Pushback
		else if (ability.equalsIgnoreCase(Constants.ABILITY_PUSHBACK)) {
			Location loc = victims.getLocation();
			// Raises the sound and particle origin 0.2 above the victim's feet; this loc is a
			// copy, so the victim is not moved.
			loc.add(0, 0.2, 0);
			List<Player> players = new ArrayList<Player>();
			for (final Entity entity : EntityFinder.getNearbyEntities(loc, 25, EntityType.PLAYER)) {
				players.add((Player) entity);
			}
			
			for (final Player player : players) {
				player.playSound(loc, Sound.ENTITY_WITHER_SHOOT, 1, 1);
			}
			
			// The attacker's facing is flattened to horizontal and normalized, then given a y of 2
			// and normalized again. The launch is therefore mostly upward, about 0.89 up and 0.45
			// along the facing. Its length is 1 + grade/4 with integer division: 1 for grades 1-3,
			// 2 for 4-7 and 3 for 8-10.
			Vector vector = attacker.getLocation().getDirection().setY(0).normalize();
			vector = vector.setY(2).normalize().multiply(1+grade/4);
			victims.setVelocity(vector);
			
			// Draws a cloud trail for 12 runs, one per tick. lastLocation follows the living
			// victim; after death the trail stays at the last known spot, and if the victim is
			// already dead on the first run the task ends at once.
			new BukkitRunnable() {
				
				private int t = 0;
				private Location lastLocation;
				
				@Override
				public void run() {
					if (victims.isDead()) {
						if (lastLocation == null) {
							cancel();
							return;
						}
					} else {
						lastLocation = victims.getLocation();
					}
					
					for (final Player player : players) {
						player.spawnParticle(Particle.CLOUD, lastLocation, 10, 0.5, 0.25, 0.5, 0.15);
					}
					
					t++;
					if (t == 12) {
						cancel();
						return;
					}
				}
				
			}.runTaskTimer(MyItemsPlugin.instance, 0, 1);
		}
				
		else {
			// Abilities without a branch above end here. Hunger, whose branch above is empty, is
			// the case that continues into the attacker-player section below.
			return;
		}
		
		// Player entity abilities
		
		if (attacker instanceof Player) {
			
			// Hunger
			if (ability.equalsIgnoreCase(Constants.ABILITY_HUNGER)) {
				
				// The food moved is grade*2 points, for example 6 at grade 3. This section acts
				// only for hunger, and only when the attacker is a player.
				int fd = grade*2;
				
				// Particles
				for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
					if (entity instanceof Player) {
						((Player) entity).playSound(attacker.getEyeLocation(), Sound.ENTITY_PLAYER_BURP, 0.7f, 1);
					}
				}
				
				if (victims instanceof Player) {
					// Against a player the amount is first lowered to the victim's food level, so
					// that level never drops below 0. The attacker's gain is capped at 20, but the
					// victim still loses the full clamped amount, and both messages show it.
					if (((Player) victims).getFoodLevel()-fd < 0) {
						fd = ((Player) victims).getFoodLevel();
					}
					if (((Player) attacker).getFoodLevel()+fd > 20) {
						((Player) attacker).setFoodLevel(20);
					} else {
						((Player) attacker).setFoodLevel(((Player) attacker).getFoodLevel()+fd);
					}
					
					((Player) victims).setFoodLevel(((Player) victims).getFoodLevel()-fd);
					if (attacker instanceof Player) {
						attacker.sendMessage("\u00a77\u00a7l[\u00a7a+" + fd + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("liLeFo"));
					}
					victims.sendMessage("\u00a77\u00a7l[\u00a7c-" + fd + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("liLeFo"));
				} else {
					// Against a non-player nothing is taken from the victim and the attacker gains
					// half, by integer division: grade 3 gives 6/2 = 3 and grade 1 gives 1.
					fd = fd/2;
					
					if (((Player) attacker).getFoodLevel()+fd > 20) {
						((Player) attacker).setFoodLevel(20);
					} else {
						((Player) attacker).setFoodLevel(((Player) attacker).getFoodLevel()+fd);
					}
					if (attacker instanceof Player) {
						attacker.sendMessage("\u00a77\u00a7l[\u00a7a+" + fd + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("liLeFo"));
					}	
				}
			}
		}
	}

  /**
   * Scales only in AbilityPhase.FIRST, by 1 + grade times a per-weapon rate: 0.15 for LIGHTNING,
   * 0.05 for FLAME_WHEEL, 0.025 for AIR_SHOCK and 0.1 for BUBBLE_DEFLECTOR. For example, 12 damage
   * with BUBBLE_DEFLECTOR at grade 5 gives 12*1.5 = 18. Any other weapon or phase keeps the input.
   */
  public static double scaleDamage(double damage, AbilityWeapon abilityWeapon, int grade, AbilityPhase phase) {
    if (phase.equals(AbilityPhase.FIRST)) {
      if (abilityWeapon.equals(AbilityWeapon.LIGHTNING)) {
        return damage * (1.0D + grade * 0.15D);
      } else if (abilityWeapon.equals(AbilityWeapon.FLAME_WHEEL)) {
        return damage * (1.0D + grade * 0.05D);
      } else if (abilityWeapon.equals(AbilityWeapon.AIR_SHOCK)) {
        return damage * (1.0D + grade * 0.025D);
      } else if (abilityWeapon.equals(AbilityWeapon.BUBBLE_DEFLECTOR)) {
        return damage * (1.0D + grade * 0.1D);
      } else {
        return damage;
      }
    }
    return damage;
  }

  /**
   * Forwards with a null cause. BUBBLE_DEFLECTOR is the only branch that reads cause, and with
   * null it starts its bubble at the attacker's eyes.
   */
  private static void applyAbility(LivingEntity attacker, LivingEntity victims, double damage, AbilityWeapon abilityWeapon, int grade) {
    applyAbility(null, attacker, victims, damage, abilityWeapon, grade);
  }

  /**
   * Assigned once when the class is initialized, so it holds whatever MyItemsPlugin.instance was
   * at that moment. The schedulers and metadata calls below use this copy.
   */
  static MyItemsPlugin plugin = MyItemsPlugin.instance;

  /**
   * Picks one effect branch by abilityWeapon. Grade tables cover grades 1 to 10, and a weapon with
   * no branch passes through without effect.
   */
  public static void applyAbility(Entity cause, LivingEntity attacker, LivingEntity victims, double damage, AbilityWeapon abilityWeapon, int grade) {
    // Levitation and bad luck are skipped entirely while the flag is off
    if (Config.supportsNewPotionEffects == true || (!abilityWeapon.equals(AbilityWeapon.LEVITATION))) {
    } else {
      return;
    }

    if (Config.supportsNewPotionEffects == true || (!abilityWeapon.equals(AbilityWeapon.BADLUCK))) {
    } else {
      return;
    }


    // Two styles of feedback are used below: particles through ItemHelper once at the victim, and
    // sounds played separately to each player within Constants.soundRange.
    if (abilityWeapon.equals(AbilityWeapon.POISON)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SLIME, loc, 20, 0.3D, 0.3D, 0.3D, 0.3D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.THORN, 1.0F, 1.0F);
      }
      // These entity types get wither instead of poison
      boolean isUndead = true;
      // Every listed type sets the flag true and any other type sets it false; the listed types
      // get Wither instead of Poison.
      switch (victims.getType()) {
        case ZOMBIE:
          isUndead = true;
          break;
        case SKELETON:
          isUndead = true;
          break;
        case PIG_ZOMBIE:
          isUndead = true;
          break;
        case SPIDER:
          isUndead = true;
          break;
        case CAVE_SPIDER:
          isUndead = true;
          break;
        case WITHER_SKULL:
          isUndead = true;
          break;
        default:
          isUndead = false;
      }
      if (isUndead) {
        switch (grade) {
          case 1:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 50, 1, true, Constants.showParticles));
            break;
          case 2:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1, true, Constants.showParticles));
            break;
          case 3:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 2, true, Constants.showParticles));
            break;
          case 4:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.showParticles));
            break;
          case 5:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 62, 3, true, Constants.showParticles));
            break;
          case 6:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 3, true, Constants.showParticles));
            break;
          case 7:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 88, 3, true, Constants.showParticles));
            break;
          case 8:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.showParticles));
            break;
          case 9:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 4, true, Constants.showParticles));
            break;
          case 10:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 4, true, Constants.showParticles));
            break;
          default:
            break;
        }
        // Returning here keeps an undead victim from also receiving the Poison table below.
        return;
      }

      // Poison amplifiers sit one below the Wither table above for the same grade, with identical
      // durations.
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 50, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 62, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 88, 2, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 2, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 60, 3, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 80, 3, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.WITHER)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SUSPENDED_DEPTH, loc, 25, 0.5D, 0.5D, 0.5D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.WITHER_HURT, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 0, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 0, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 1, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 3, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.LIGHTNING)) {
      // Only the visual bolt; the damage bonus for LIGHTNING comes from scaleDamage.
      victims.getWorld().strikeLightningEffect(victims.getLocation());
    } else if (abilityWeapon.equals(AbilityWeapon.CANNIBALISM)) {
      // Cannibalism moves food levels, so it needs a player attacker; any other attacker gets
      // nothing, not even the sound.
      if (attacker instanceof Player) {
        Player playerAttacker = (Player) attacker;
        Location loc = victims.getEyeLocation();
        // grade*2 food points, for example 8 at grade 4.
        int food = grade * 2;
        for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
          ItemHelper.playSound(player, loc, SoundEffect.PLAYER_BURP, 0.7F, 1.0F);
        }
        if (victims instanceof Player) {
          Player playerVictims = (Player) victims;
          // Lowered to the victim's food level so it cannot go negative. The attacker is capped at
          // 20, while the victim loses the full clamped amount.
          if (playerVictims.getFoodLevel() - food < 0) {
            food = playerVictims.getFoodLevel();
          }
          if (playerAttacker.getFoodLevel() + food > 20) {
            playerAttacker.setFoodLevel(20);
          } else {
            playerAttacker.setFoodLevel(playerAttacker.getFoodLevel() + food);
          }
          playerVictims.setFoodLevel(playerVictims.getFoodLevel() - food);

          playerAttacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
          playerVictims.sendMessage(ChatUtil.colorize("&7&l[&c-" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
        } else {
          // A non-player victim gives half, by integer division, and loses nothing itself; grade 1
          // yields 1.
          food /= 2;
          if (playerAttacker.getFoodLevel() + food > 20) {
            playerAttacker.setFoodLevel(20);
          } else {
            playerAttacker.setFoodLevel(playerAttacker.getFoodLevel() + food);
          }
          playerAttacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
        }
      }
    } else if (abilityWeapon.equals(AbilityWeapon.VAMPIRISM)) {
      // The 10.0 divisor keeps fractions, so 7 damage at grade 3 gives 2.1. It is then lowered to
      // the victim's current health.
      double drain = damage * grade / 10.0D;
      Location loc = attacker.getLocation();
      if (victims.getHealth() - drain < 0.0D) {
        drain = victims.getHealth();
      }
      ItemHelper.spawnParticle(ParticleType.HEART, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.WITCH_DRINK, 1.0F, 1.0F);
      }
      if (victims instanceof Player) {
        if (attacker.getHealth() + drain > attacker.getMaxHealth()) {
          // drain itself is lowered to the attacker's missing health, so the messages show exactly
          // what was healed, rounded to one decimal; an attacker at full health heals and reports
          // 0.
          drain = attacker.getMaxHealth() - attacker.getHealth();
        }
        attacker.setHealth(attacker.getHealth() + drain);
        attacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
        victims.sendMessage(ChatUtil.colorize("&7&l[&c-" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
      } else {
        // Halved, then capped at 3 + grade/2 with integer division. Damage 20 at grade 5 gives
        // 20*5/10 = 10, halved to 5, and the cap of 3 + 2 = 5 leaves 5.
        drain /= 2.0D;
        if (drain > 3 + grade / 2) {
          drain = 3 + grade / 2;
        }
        if (attacker.getHealth() + drain > attacker.getMaxHealth()) {
          drain = attacker.getMaxHealth() - attacker.getHealth();
        }
        attacker.setHealth(attacker.getHealth() + drain);
        if (attacker instanceof Player) {
          attacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
        }
      }
    } else if (abilityWeapon.equals(AbilityWeapon.FREEZE)) {
      Location loc = victims.getLocation();
      // grade/2.0 seconds is reported to the attacker, for example 2.5 at grade 5.
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtFre") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.CLOUD, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.GLASS_BREAK, 1.0F, 1.0F);
      }
      if (victims.getType().equals(EntityType.PLAYER)) {
        // Players are slowed through EffectTicker instead of a potion. Non-players get Slowness
        // with amplifier 100 for grade * 10 ticks.
        EffectTicker.frozenPlayers.put((Player) victims, grade / 2.0D);
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViFre") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade * 10, 100, true, Constants.showParticles));
      }
      // Snaps the victim to the whole-number corner of its block before the ice is placed one tick
      // later.
      victims.teleport(victims.getLocation().getBlock().getLocation());
      (new BukkitRunnable() {
        public final void run() {
          // Clears all momentum so the victim stays on the snapped spot.
          victims.setVelocity(victims.getVelocity().multiply(0));
          Collection<Location> iceLoc = new ArrayList<Location>();
          Location loc = victims.getLocation();
          // Encase the victim's feet and head blocks in ice where they are empty
          for (int i = 0; i < 2; i++) {
            if (i > 0) {
              loc.add(0.0D, 1.0D, 0.0D);
            }
            // Only air becomes ice. Each ice block is recorded for removal and listed in
            // ItemListener.protectedBlocks while it exists.
            if (loc.getBlock().getType().equals(Material.AIR)) {
              iceLoc.add(loc.getBlock().getLocation());
              ItemListener.protectedBlocks.add(loc.getBlock().getLocation());
              loc.getBlock().setType(Material.PACKED_ICE);
            }
          }

          // Runs grade*10 ticks after placement. It always drops the protected entry, but turns
          // the block back to air only if it is still packed ice.
          Bukkit.getScheduler().scheduleSyncDelayedTask(AbilityEffects.plugin, new Runnable() {
            public final void run() {
              if (!iceLoc.isEmpty())
                for (Location loc : iceLoc) {
                  ItemListener.protectedBlocks.remove(loc.getBlock().getLocation());
                  if (loc.getBlock().getType().equals(Material.PACKED_ICE))
                    loc.getBlock().setType(Material.AIR);
                }
            }
          }, grade * 10);
        }
      }).runTaskLater(AbilityEffects.plugin, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.ROOTS)) {
      Location loc = victims.getLocation();
      // Roots report grade/2.0 seconds to the attacker, for example 3.0 at grade 6.
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtRoo") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.SPELL, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.GLASS_BREAK, 1.0F, 1.0F);
      }
      // Players are handed to EffectTicker.rootedPlayers. Other entities get Slowness with
      // amplifier 10 for grade*10 ticks plus the downward timer.
      if (victims.getType().equals(EntityType.PLAYER)) {
        EffectTicker.rootedPlayers.put((Player) victims, grade / 2.0D);
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViRoo") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade * 10, 10, true, Constants.showParticles));
        (new BukkitRunnable() {
          // Counts runs of a timer that fires every tick, pushing the victim down until ticks
          // reaches grade*10 exactly or the victim dies.
          private int ticks = 0;

          public final void run() {
            if (victims.isDead()) {
              cancel();
              return;
            }
            this.ticks++;
            victims.setVelocity(victims.getVelocity().setY(-1));
            if (this.ticks == grade * 10) {
              cancel();
            }
          }
        }).runTaskTimer(plugin, 0L, 1L);
      }
    } else if (abilityWeapon.equals(AbilityWeapon.CURSE)) {
      Location loc = victims.getLocation();
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtCur") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.SPELL_WITCH, loc, 25, 0.5D, 0.25D, 0.5D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.ELDER_GUARDIAN_CURSE, 1.0F, 1.0F);
      }
      // Both players and other entities are stored by UUID for grade/2.0 seconds; only players are
      // told.
      if (victims.getType().equals(EntityType.PLAYER)) {
        EffectTicker.cursedEntities.put(victims.getUniqueId(), grade / 2.0D);
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViCur") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        EffectTicker.cursedEntities.put(victims.getUniqueId(), grade / 2.0D);
      }
    } else if (abilityWeapon.equals(AbilityWeapon.SLOW)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CLOUD, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.CREEPER_PRIMED, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 70, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 90, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 130, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 150, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 160, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 180, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.TIRED)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CRIT, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.COMPARATOR_CLICK, 0.7F, 1.0F);
      }
      // Mining Fatigue V for grade*20 ticks.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, grade * 20, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.CONFUSE)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CRIT_MAGIC, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.SLIME_HIT, 0.7F, 1.0F);
      }
      // Nausea V for grade*10 ticks.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, grade * 10, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.WEAK)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SWEEP_ATTACK, loc, 5, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.ANVIL_BREAK, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 20, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 30, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 35, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 45, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 50, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 65, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 75, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 80, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 90, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.BLIND)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SMOKE_LARGE, loc, 25, 0.5D, 0.5D, 0.5D, 0.3D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.CAT_HISS, 0.7F, 1.0F);
      }
      // Blindness V for grade*10 ticks.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, grade * 10, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.HUNGRY)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SPELL_INSTANT, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.PLAYER_BURP, 0.7F, 1.0F);
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, grade * 10, 0, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.LEVITATION)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.FIREWORKS_SPARK, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.GHAST_WARN, 0.7F, 1.0F);
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, grade * 20, 0, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.BADLUCK)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.VILLAGER_ANGRY, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.VILLAGER_NO, 0.7F, 1.0F);
      }
      // Unluck at amplifier 9 for grade*20 ticks; reached only when supportsNewPotionEffects is
      // true.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.UNLUCK, grade * 20, 9, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.HARM)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SMOKE_LARGE, loc, 30, 0.5D, 0.5D, 0.5D, 0.05D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.ANVIL_BREAK, 1.0F, 1.0F);
      }
      // Harm acts at once and its amplifier rises one level every two grades; the durations here
      // alternate between 10 and 15.
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.FLAME_WHEEL)) {
      // loc is the victim's position at the hit and is reused by the spiral, which therefore stays
      // put if the victim moves.
      Location loc = victims.getLocation();
      List<Player> players = new ArrayList<Player>();
      // The gathered players receive only the sound; particles go through ItemHelper.
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        players.add(player);
      }
      ItemHelper.spawnParticle(ParticleType.LAVA, loc, 5, 0.2D, 0.05D, 0.2D, 0.1D);
      for (Player player : players) {
        ItemHelper.playSound(player, loc, SoundEffect.FIRECHARGE_USE, 1.0F, 1.0F);
      }
      // Sets the victim burning for grade*10 ticks, replacing any previous fire time.
      victims.setFireTicks(grade * 10);
      // Two flame particles spiral upward on opposite sides of the victim
      (new BukkitRunnable() {
        private int ticks = 0;
        private double angle = 0.0D;
        private double height = 0.25D;
        private double offsetX;
        private double offsetY;
        private double offsetZ;

        // Each run draws three steps of two mirrored flames on a radius-0.8 circle. The height
        // starts at 0.25 and rises 0.05 per step, and over 12 runs that gives 36 points per side,
        // ending at 2.0.
        public final void run() {
          for (int i = 0; i < 3; i++) {
            this.offsetX = 0.8D * Math.sin(this.angle);
            this.offsetY = this.height; this.offsetZ = 0.8D * Math.cos(this.angle);
            // Shifted out to the point and back again at once, so loc returns to the centre before
            // the mirrored point is drawn.
            loc.add(this.offsetX, this.offsetY, this.offsetZ);
            ItemHelper.spawnParticle(ParticleType.FLAME, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(this.offsetX, this.offsetY, this.offsetZ);
            loc.add(-this.offsetX, this.offsetY, -this.offsetZ);
            ItemHelper.spawnParticle(ParticleType.FLAME, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(-this.offsetX, this.offsetY, -this.offsetZ);

            this.angle += 0.1308996938995747D;
            this.height += 0.05D;
          }
          this.ticks++;
          // The twelfth run cancels the timer after drawing its three steps.
          if (this.ticks >= 12) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.AIR_SHOCK)) {
      // getLocation gives a copy, so raising it 0.2 does not move the victim.
      Location loc = victims.getLocation().add(0.0D, 0.2D, 0.0D);
      List<Player> players = new ArrayList<Player>();
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        players.add(player);
      }
      for (Player player : players) {
        ItemHelper.playSound(player, loc, SoundEffect.WITHER_SHOOT, 1.0F, 1.0F);
      }
      // The facing is flattened, given a y of 2 and normalized, so the push is mostly upward. Its
      // length is 1 + grade/5 with integer division: 1 for grades 1-4, 2 for 5-9 and 3 for 10.
      Vector launch = attacker.getLocation().getDirection().setY(0).normalize().setY(2).normalize().multiply(1 + grade / 5);
      victims.setVelocity(launch);
      (new BukkitRunnable() {
        private int ticks = 0;
        private Location center;

        // Runs once per tick for 12 runs. center follows the living victim, and after death it
        // stays where the victim last was; if the victim is dead before any position is recorded,
        // the task ends at once.
        public final void run() {
          if (victims.isDead()) {
            if (this.center == null) {
              cancel();
              return;
            }
          } else {
            this.center = victims.getLocation();
          }
          ItemHelper.spawnParticle(ParticleType.CLOUD, this.center, 10, 0.5D, 0.25D, 0.5D, 0.15D);
          this.ticks++;
          if (this.ticks == 12) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.DARK_FLAME)) {
      // The metadata flag stops a second dark flame from starting while one is running. It is
      // cleared only when the timer reaches its limit, which happens whether or not the victim
      // died.
      if (victims.hasMetadata("custom effect darkflame")) {
        return;
      }
      victims.setMetadata("custom effect darkflame", new FixedMetadataValue(plugin, true));
      Location loc = victims.getLocation().add(0.0D, 0.2D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.FIRECHARGE_USE, 5.0F, 1.0F);
      }
      (new BukkitRunnable() {
        private int ticks = 0;
        // Each hit deals damage*(0.2 + 0.005*grade); 10 damage at grade 4 gives 2.2 per hit. limit
        // is 20 + grade*3 runs, or 32 at grade 4.
        private double scaledDamage = damage * (0.2D + 0.005D * grade);
        private Location center = loc; private int limit = 20 + grade * 3;

        // Runs every 2 ticks after a 2-tick delay, so grade 4's 32 runs span 64 ticks.
        public final void run() {
          if (!victims.isDead()) {
            this.center = victims.getLocation().add(0.0D, 0.5D, 0.0D);
            // Damage on every fifth run
            if ((this.ticks / 5.0D == (int) (this.ticks / 5.0D))) {
              // ticks counts from 0, so hits land on runs 0, 5, 10 and so on, and 32 runs give 7
              // hits. The "instant damage" metadata is set just before each damage call, which
              // names the attacker as the source.
              victims.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, true));
              victims.damage(this.scaledDamage, attacker);
            }
          }
          // Particles keep showing at the last centre after the victim dies. Sounds go to players
          // near the starting point but are placed at the current centre.
          ItemHelper.spawnParticle(ParticleType.SPELL_MOB, this.center, 20, 0.25D, 0.5D, 0.25D, 0.0D);
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, this.center, SoundEffect.FIRE_AMBIENT, 5.0F, 1.0F);
          }
          this.ticks++;
          if (this.ticks == this.limit) {
            victims.removeMetadata("custom effect darkflame", AbilityEffects.plugin);
            cancel();
          }
        }
      }).runTaskTimer(plugin, 2L, 2L);
    } else if (abilityWeapon.equals(AbilityWeapon.VENOM_SPREAD)) {
      // Only attacker and victim are in the exclusion set and nothing is ever added, so an entity
      // caught on several runs of the ring is hit on each one.
      Set<LivingEntity> listEntity = new HashSet<LivingEntity>();
      // Poison duration in ticks for both the victim and the ring, for example 70 at grade 5.
      int duration = 40 + grade * 6;
      listEntity.add(attacker);
      listEntity.add(victims);
      // The victim itself gets Poison III at once, using the three-argument constructor without
      // the particle flag passed elsewhere.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 2));
      Location loc = victims.getLocation().add(0.0D, 0.4D, 0.0D);
      ItemHelper.spawnParticle(ParticleType.SLIME, loc, 40, 0.25D, 0.5D, 0.25D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.SLIME_HIT, 5.0F, 1.0F);
      }
      // An expanding ring that poisons everything it reaches except attacker and victim
      (new BukkitRunnable() {
        // Five runs, one per tick. The radius is 0.5 on the first run and grows 0.5 per run, to
        // 2.5 on the fifth.
        private int ticks = 0; private int limit = 5;
        private double ringDivisor = 2.0D; private double radius = 0.5D;
        private double ringDamage = damage * (0.5D + 0.05D * grade);

        public final void run() {
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, loc, SoundEffect.GRAVEL_BREAK, 5.0F, 1.0F);
          }
          // Walks one full turn around loc, with a step of half a turn divided by ringDivisor*(1 +
          // ticks): a quarter turn on the first run and a twentieth on the fifth, so wider rings
          // get more particles. loc is shifted out and back for each point.
          for (double i = 0.0D; i <= 6.283185307179586D; i += 3.141592653589793D / (this.ringDivisor * (1 + this.ticks))) {
            loc.add(this.radius * Math.sin(i), 0.0D, this.radius * Math.cos(i));
            ItemHelper.spawnParticle(ParticleType.VILLAGER_HAPPY, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(this.radius * Math.sin(i), 0.0D, this.radius * Math.cos(i));
          }
          // Every living entity within the current radius, other than attacker and victim, takes
          // damage*(0.5 + 0.05*grade) and Poison II; 10 damage at grade 4 gives 7.
          for (LivingEntity nearEntity : MyItemsUtils.getNearbyLivingEntities(loc, this.radius)) {
            if (!listEntity.contains(nearEntity)) {
              nearEntity.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, true));
              nearEntity.damage(this.ringDamage, attacker);
              nearEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 1));
            }
          }
          this.radius += 0.5D;
          this.ticks++;
          if (this.ticks == this.limit) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.BUBBLE_DEFLECTOR)) {
      Set<LivingEntity> listEntity = new HashSet<LivingEntity>();
      int duration = 40 + grade * 6;
      listEntity.add(attacker);
      listEntity.add(victims);
      Location loc;
      // A projectile cause starts the bubble at the projectile, with its yaw negated; otherwise it
      // starts at the attacker's eyes. This must happen before the runnable is built, because its
      // direction field is read from loc at construction.
      if (cause instanceof Projectile) {
        loc = cause.getLocation();
        loc.setYaw(0.0F - loc.getYaw());
      } else {
        loc = attacker.getEyeLocation();
      }
      // The victim itself gets Slowness III for the shared duration, 40 + grade*6 ticks.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duration, 2));
      ItemHelper.spawnParticle(ParticleType.WATER_SPLASH, loc, 40, 0.25D, 0.25D, 0.25D, 0.0D);
      ItemHelper.spawnParticle(ParticleType.WATER_WAKE, loc, 40, 0.25D, 0.25D, 0.25D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, SoundEffect.GUARDIAN_FLOP, 5.0F, 1.0F);
      }
      // A bubble that travels along the direction and hits everything in its path
      (new BukkitRunnable() {
        // Runs grade + 10 times, one per tick, for example 15 runs at grade 5.
        private int ticks = 0; private int limit = grade + 10;
        private double radius = 1.0D;
        // Per-hit damage; 10 damage at grade 4 gives 10*0.35 = 3.5.
        private double deflectDamage = damage * (0.25D + 0.025D * grade);
        // Captured once as a unit vector, so loc advances one block per tick in a straight line,
        // 15 blocks at grade 5.
        private Vector direction = loc.getDirection();

        public final void run() {
          // Everything within 1 block of the bubble, except attacker and victim, takes
          // deflectDamage and Poison II. The exclusion set never grows, so a target the bubble
          // stays near can be hit on several runs.
          for (LivingEntity nearEntity : MyItemsUtils.getNearbyLivingEntities(loc, this.radius)) {
            if (!listEntity.contains(nearEntity)) {
              nearEntity.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, true));
              nearEntity.damage(this.deflectDamage, attacker);
              nearEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 1));
            }
          }
          ItemHelper.spawnParticle(ParticleType.WATER_DROP, loc, 25, 0.2D, 0.2D, 0.2D, 0.0D);
          ItemHelper.spawnParticle(ParticleType.WATER_BUBBLE, loc, 25, 0.2D, 0.2D, 0.2D, 0.0D);
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, loc, SoundEffect.WATER_AMBIENT, 2.0F, 1.0F);
          }
          // The move comes after the hit check, so the first run hits around the starting point.
          loc.add(this.direction);
          this.ticks++;
          if (this.ticks == this.limit)
            cancel();
        }
      }).runTaskTimer(plugin, 0L, 1L);
    }
  }
}
