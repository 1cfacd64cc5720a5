package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public final class AbilityEffects {
	
	// Miscellaneous
	
	public static int getEquipmentAbilityGrade(final LivingEntity entity, final String ability, final String slot) {
		
		ItemStack item;
		// The slot name is case-insensitive. The six names map to item indexes 0 to 5 in this
		// order.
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
		default:
			return 0;
		}
		
		if (ItemUtils.hasLore2(item)) {
			for (int i = 0; i < ItemUtils.getLore2(item).size(); i++) {
				if (ItemUtils.getLore2(item).get(i).contains(Constants.LORE_ABILITY_PREFIX) && ItemUtils.getLore2(item).get(i).contains(Constants.LORE_CHANCE_PREFIX)
						&& ItemUtils.getLore2(item).get(i).contains(ability)) {
					// The ability name and grade follow the ability prefix, the chance follows the chance prefix
					String[] line = item.getItemMeta().getLore().get(i).split(Constants.LORE_ABILITY_PREFIX);
					// With three tokens the name is two words and the grade is the last token, so
					// "Foo Bar III" gives name "Foo Bar" and grade token "III". Otherwise the name
					// is the first token alone.
					String[] line2 = line[1].split(" ");
					String line3;
					if (line2.length == 3) {
						line3 = line2[0] + " " + line2[1];
					} else {
						line3 = line2[0];
					}
					// Formatting matched by ABILITY_NAME_STRIP is removed before the name is
					// compared.
					line3 = line3.replaceAll(Constants.ABILITY_NAME_STRIP, "");
					// The earlier contains test is a substring match; this exact, case-insensitive
					// comparison skips lines where the ability only appears inside a longer name,
					// and scanning goes on.
					if (!ability.equalsIgnoreCase(line3)) {
						continue;
					}
					String[] line4 = item.getItemMeta().getLore().get(i).split(Constants.LORE_CHANCE_PREFIX);
					double chance;
					int grade;
					// A parse failure sets chance and grade to 0, so such a line can never yield a
					// non-zero grade.
					try {
						chance = Double.valueOf(line4[1].replaceAll(Constants.CHANCE_STRIP, ""));
						grade = RomanNumerals.fromRoman(line2[line2.length - 1]);
					} catch (NumberFormatException exception) {
						chance = 0;
						grade = 0;
					}
					// Math.random()*100 falls in [0, 100), so a chance of 25 passes about a
					// quarter of the time, and 100 or more always passes. A failed roll keeps
					// scanning later lore lines.
					if (Math.random()*100 <= chance) {
						return grade;
					}					
				}
			}
		}
		return 0;
	}
	
	public static double scaleDamage(final double damage, final String ability, final int grade, final String code) {
		if (ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
			if (!code.equalsIgnoreCase(MessageBundleLoader.messages.get("apSt"))) {
				return damage;
			}
			double damage2 = damage;
			if (ability.equalsIgnoreCase(Constants.ABILITY_LIGHTNING)) {
				// Damage is scaled only for Lightning, and only when code matches "apSt". Grade 4
				// gives a factor of 1.6, so 10 damage becomes 16.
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
			// The sound and particles are sent only to players within 20 blocks of the attacker.
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(loc, Sound.ENCHANT_THORNS_HIT, 1, 1);
					((Player) entity).spawnParticle(Particle.SLIME, loc, 20, 0.3, 0.3, 0.3, 0.3);
				}
			}
			
			// The listed entity types get Wither instead of Poison.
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
			
			if (isUndead) {
				// Durations are in ticks (20 per second) and the amplifier counts from 0, so
				// amplifier 1 is level II. A grade outside 1 to 10 applies nothing.
				switch (grade) {
				case 1:
					victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 50, 1, true, Constants.SHOW_EFFECT_PARTICLES));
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
			// Only the visual strike; the extra damage for this ability comes from scaleDamage.
			victims.getWorld().strikeLightningEffect(victims.getLocation());
		}
		
		// Hunger
		else if (ability.equalsIgnoreCase(Constants.ABILITY_HUNGER)) {
			
		}
		
		// Vampiric
		else if (ability.equalsIgnoreCase(Constants.ABILITY_VAMPIRIC)) {
			
			// Heal amount is a tenth of the damage per grade, capped at the victim's current
			// health: damage 8 at grade 3 gives 2.4.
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
				// Clamp so the attacker's health never goes above its max health. This branch
				// changes only the attacker's health; the victim only gets the message.
				if (attacker.getHealth()+hp > attacker.getMaxHealth()) {
					attacker.setHealth(attacker.getMaxHealth());
				} else {
					attacker.setHealth(attacker.getHealth()+hp);
				}
				if (attacker instanceof Player) {
					attacker.sendMessage("\u00a77\u00a7l[\u00a7a+" + Math.round(hp) + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("health"));
				}
				victims.sendMessage("\u00a77\u00a7l[\u00a7c-" + Math.round(hp) + "\u00a77\u00a7l]\u00a7r " + MessageBundleLoader.messages.get("health"));
			} else {
				// Non-player victims give half, capped at grade/2 with integer division. Damage 8
				// at grade 3 gives 1.2, then capped to 1; grade 1 caps at 0, so nothing is healed.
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
			// The message shows grade/2.0 seconds, so grade 3 reads 1.5.
			attacker.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liAtFre") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(victims.getEyeLocation(), Sound.BLOCK_GLASS_BREAK, 1, 1);
					((Player) entity).spawnParticle(Particle.CLOUD, victims.getLocation(), 10, 0.25, 0.25, 0.25);
				}
			}
			
			if (victims.getType().equals(EntityType.PLAYER)) {
				// The stored duration uses integer division, so grade 3 stores 1.0, while the
				// message shows grade/2.0, which is 1.5.
				EffectTicker.frozenPlayers.put((Player) victims, (double) (grade/2));
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViFre") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				// Non-players get Slowness with amplifier 100 for grade*10 ticks, e.g. 40 ticks (2
				// s) at grade 4.
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade*10, 100, true, Constants.SHOW_EFFECT_PARTICLES));
			}
			
			// Moves the victim to its block's corner coordinates, so the ice placed next tick
			// lines up with the blocks it occupies.
			victims.teleport(victims.getLocation().getBlock().getLocation());
			
			// Runs one tick after the teleport. It stops the victim's motion, then encases feet
			// and head.
			new BukkitRunnable() {
				@Override
				public void run() {
					
					victims.setVelocity(victims.getVelocity().multiply(0));
					
					final Collection<Location> iceLoc = new ArrayList<>();
					final Location loc = victims.getLocation();
					// loc is moved in place: pass 0 checks the feet block, pass 1 the block above
					// it.
					for (int i = 0; i < 2; i++) {
						if (i > 0) {
							loc.add(0, 1, 0);
						}
						// Only air is replaced, so ice never overwrites an existing block, and
						// only replaced blocks are recorded for removal.
						if (loc.getBlock().getType().equals(Material.AIR)) {
							iceLoc.add(loc.getBlock().getLocation());
							LevelListener.protectedBlocks.add(loc.getBlock().getLocation());
							loc.getBlock().setType(Material.PACKED_ICE);
						}
					}
					
					// After grade*10 ticks each recorded block leaves protectedBlocks. It is reset
					// to air only if it is still packed ice, so a block changed meanwhile is kept.
					Bukkit.getScheduler().scheduleSyncDelayedTask(MyItemsPlugin.instance, new Runnable() {
						@Override
						public void run() {
							if (!iceLoc.isEmpty()) {
								for (final Location loc : iceLoc) {
									LevelListener.protectedBlocks.remove(loc.getBlock().getLocation());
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
			attacker.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liAtRoo") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			// Particles
			for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
				if (entity instanceof Player) {
					((Player) entity).playSound(victims.getEyeLocation(), Sound.BLOCK_GRASS_BREAK, 1, 1);
					((Player) entity).spawnParticle(Particle.SPELL, victims.getLocation(), 10, 0.25, 0.25, 0.25);
				}
			}
			
			if (victims.getType().equals(EntityType.PLAYER)) {
				EffectTicker.rootedPlayers.put((Player) victims, (double) (grade/2));
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViRoo") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				// Non-players are slowed and also pushed down every tick for grade*10 ticks. The
				// task stops early once the victim is dead.
				victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade*10, 10, true, Constants.SHOW_EFFECT_PARTICLES));
				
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
			
			if (victims.getType().equals(EntityType.PLAYER)) {
				// Curse stores grade/2.0 seconds for players and non-players alike; only players
				// get the message.
				EffectTicker.cursedEntities.put(victims.getUniqueId(), (double) (grade/2.0));
				victims.sendMessage(TextUtil.colorize("&c" + MessageBundleLoader.messages.get("liViCur") + " " + grade/2.0 + " " + MessageBundleLoader.messages.get("seconds")));
			} else {
				EffectTicker.cursedEntities.put(victims.getUniqueId(), (double) (grade/2.0));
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
			
			// grade*20 ticks is the grade in seconds.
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
			
			// Amplifier 9 is level X.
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
			
			// The amplifier rises every two grades: grades 1 and 2 use 0, grades 9 and 10 use 4.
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
			// The viewers within 25 blocks of the victim are collected once, so the whole spiral
			// is shown only to them.
			List<Player> players = new ArrayList<Player>();
			for (final Entity entity : EntityFinder.getNearbyEntities(loc, 25, EntityType.PLAYER)) {
				players.add((Player) entity);
			}
			
			for (final Player player : players) {
				player.playSound(loc, Sound.ITEM_FIRECHARGE_USE, 1, 1);
				player.spawnParticle(Particle.LAVA, loc, 5, 0.2, 0.05, 0.2, 0.1);
			}
			
			// Burns for grade*10 ticks: grade 5 gives 50 ticks, 2.5 seconds.
			victims.setFireTicks(grade*10);
			
			// Two rising flame spirals on opposite sides of the victim
			new BukkitRunnable() {
				
				private int t = 0;
				private double angle = 0;
				private double height = 0.25;
				private double x, y, z;
				
				@Override
				public void run() {
					// Three steps per tick for 12 ticks make 36 steps of pi/24 radians (7.5
					// degrees), so the two points travel 270 degrees at radius 0.8. They rise 0.05
					// per step, from 0.25 to 2.0 above the victim.
					for (int i = 0; i < 3; i++) {
						x = 0.8*Math.sin(angle);
						y = height;
						z = 0.8*Math.cos(angle);
						// Location.add changes loc itself, so each add is undone by the matching
						// subtract to keep loc on the victim.
						loc.add(x, y, z);
						for (final Player player : players) {
							player.spawnParticle(Particle.FLAME, loc, 1, 0.0, 0.0, 0.0, 0.0);
						}
						loc.subtract(x, y, z);
						// Second point is the mirror image through the victim's position.
						loc.add(-x, y, -z);
						for (final Player player : players) {
							player.spawnParticle(Particle.FLAME, loc, 1, 0.0, 0.0, 0.0, 0.0);
						}
						loc.subtract(-x, y, -z);
						angle += 0.1308996938995747;
						height += 0.05;
					}
					
					t++;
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
			loc.add(0, 0.2, 0);
			List<Player> players = new ArrayList<Player>();
			for (final Entity entity : EntityFinder.getNearbyEntities(loc, 25, EntityType.PLAYER)) {
				players.add((Player) entity);
			}
			
			for (final Player player : players) {
				player.playSound(loc, Sound.ENTITY_WITHER_SHOOT, 1, 1);
			}
			
			// Knockback follows the attacker's horizontal facing. With a facing of (1, 0, 0),
			// setting Y to 2 and normalizing gives about (0.447, 0.894, 0).
			Vector vector = attacker.getLocation().getDirection().setY(0).normalize();
			// 1+grade/4 uses integer division: grades 1 to 3 give 1, grades 4 to 7 give 2, grades
			// 8 to 10 give 3.
			vector = vector.setY(2).normalize().multiply(1+grade/4);
			victims.setVelocity(vector);
			
			new BukkitRunnable() {
				
				private int t = 0;
				private Location lastLocation;
				
				@Override
				public void run() {
					// Clouds follow the victim for 12 ticks. After death they stay at the last
					// known place, and the task stops at once if the victim is dead before the
					// first run.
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
			// An unknown ability ends here without reaching the player-only section.
			return;
		}
		
		// Player entity abilities
		
		if (attacker instanceof Player) {
			
			// Hunger
			if (ability.equalsIgnoreCase(Constants.ABILITY_HUNGER)) {
				
				// Grade 3 moves 6 food points.
				int fd = grade*2;
				
				// Particles
				for (final Entity entity : EntityFinder.getNearbyEntities(attacker.getLocation(), 20, EntityType.PLAYER)) {
					if (entity instanceof Player) {
						((Player) entity).playSound(attacker.getEyeLocation(), Sound.ENTITY_PLAYER_BURP, 0.7f, 1);
					}
				}
				
				if (victims instanceof Player) {
					// Capped at the victim's food level, so a victim with 4 food loses 4 and the
					// attacker gains 4. The attacker is capped at 20.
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
					// Non-player victims give half, which equals the grade, and lose nothing.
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
}
