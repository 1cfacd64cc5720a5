/*
 * Replaces combat damage with values built from item lore. For a hit, the attacker is resolved as
 * a projectile's living shooter or the damager itself. The attacker's hands then supply damage,
 * crit chance, crit damage and ability levels, and the victim's four armor pieces supply defense;
 * each usable item also passes through DurabilityHandler.consumeDurability. The total goes through
 * crit, a FIRST ability phase, defense, log scaling, an END phase, multipliers, potion perks and
 * absorption before replacing the event amount. Other damage from a few causes is reduced by the
 * same armor defense. Tuning comes from static Constants fields.
 */
package com.miromex.myitems;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class DamageListener implements Listener {

	/**
	 * Shared by both handlers as a static field, and overwritten by each construction. It names
	 * the plugin whose "instant damage" metadata gets removed.
	 */
	private static MyItemsPlugin plugin;

	public DamageListener(MyItemsPlugin plugin) {
		DamageListener.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGH)
	private static void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if (event.isCancelled())
			return;
		// Per-ability sum of levels over the attacker's hands, each capped at 10. It stays empty
		// when customCombat is off, so the END phase then does nothing.
		HashMap<AbilityWeapon, Integer> abilityList = new HashMap<>();
		LivingEntity attacker;
		if (event.getDamager() instanceof Projectile) {
			final Projectile damager = (Projectile) event.getDamager();
			// Shooters that are not living entities (e.g. dispensers) count as no attacker
			attacker = damager.getShooter() instanceof LivingEntity ? (LivingEntity) damager.getShooter() : null;
		} else if (event.getDamager() instanceof LivingEntity)
			attacker = (LivingEntity) event.getDamager();
		else
			return;
		// Non-living victims leave the event untouched, and so do hits whose attacker is null or
		// fails ItemHelper.isValidEntity.
		if (event.getEntity() instanceof LivingEntity) {
			final LivingEntity victims = (LivingEntity) event.getEntity();
			if (attacker == null)
				return;
			if (victims == null)
				return;
			if (!(ItemHelper.isValidEntity(attacker)))
				return;
			if (!(ItemHelper.isValidEntity(victims)))
				return;
			// A victim tagged "instant damage" takes this one hit at its current total, with no
			// custom stats. The tag is removed, so the next hit is computed normally.
			if (victims.hasMetadata("instant damage")) {
				victims.removeMetadata("instant damage", plugin);
				event.setDamage(event.getDamage());
				return;
			}
			boolean customDamage;
			// Mob attackers take the custom path only with mobCustomDamage set. Otherwise the
			// event amount is left as is.
			if (!(attacker instanceof Player)) {
				if (Constants.mobCustomDamage) {
					customDamage = true;
				} else {
					customDamage = false;
				}
			} else {
				customDamage = true;
			}
			// Starting values: damage 1 before lore is added, defense 0, crit chance 0 percent,
			// and crit multiplier 1.2, which lore bonuses raise.
			double damage = 1;
			double defense = 0;
			double cc = 0;
			double cd = 1.2;
			// Ratio of vanilla's armor-reduced damage to base damage. The ARMOR modifier is
			// negative, so BASE 10 and ARMOR -4 give 0.6; a BASE of 0 has no armor to reduce and
			// gives 1. It must be read before ARMOR and BASE are zeroed below.
			final double vanillaFormula = event.getDamage(DamageModifier.BASE) == 0 ? 1 : (event.getDamage(DamageModifier.BASE)
					+ event.getDamage(DamageModifier.ARMOR)) / event.getDamage(DamageModifier.BASE);
			// With modifyDamage and a positive baseDamageMultiplier, the event total seeds damage:
			// a total of 6 at 0.5 gives 3. Otherwise damage stays 1. Without modifyDamage, custom
			// hits zero vanilla BASE and ARMOR before the amount is set at the end.
			if (Constants.modifyDamage) {
				if (Constants.baseDamageMultiplier > 0)
					damage = event.getDamage() * Constants.baseDamageMultiplier;
			} else if (customDamage) {
				event.setDamage(DamageModifier.ARMOR, 0);
				event.setDamage(DamageModifier.BASE, 0);
			}
			if (customDamage) {
				// Slot numbers: 0 and 1 are the attacker's hands and 2 to 5 the victim's armor
				// pieces. The same numbers pick the slot that clearSlot empties and the br message
				// that is sent.
				final ItemStack mainHand = ItemHelper.getEquipment(attacker, 0);
				final ItemStack offHand = ItemHelper.getEquipment(attacker, 1);
				final ItemStack helmet = ItemHelper.getEquipment(victims, 2);
				final ItemStack chestplate = ItemHelper.getEquipment(victims, 3);
				final ItemStack leggings = ItemHelper.getEquipment(victims, 4);
				final ItemStack boots = ItemHelper.getEquipment(victims, 5);
				// ARMOR is zeroed on every custom hit, including under modifyDamage, where the
				// branch above skipped it.
				event.setDamage(DamageModifier.ARMOR, 0);
				// With customCombat off, no item is read: damage keeps its seed, and only the
				// final multiplier, potion perks, absorption and setDamage apply.
				if (Constants.customCombat) {
					if (ItemChecks.isUsable(mainHand)) {
						// A durability of -1 marks an item with no durability stat, and such an
						// item still adds its stats. A false result from consumeDurability means
						// the item broke: a player hears the sound, gets the message, and loses
						// the slot if removeBrokenItem is set, and the item adds nothing. An item
						// reading 0 that is not reported broken also adds nothing.
						final int durability = (int) LoreStatFormatter.readStatValue(mainHand, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(attacker, mainHand, durability))) {
							if (attacker instanceof Player) {
								final Player player = (Player) attacker;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br0")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(attacker, null, 0);
							}
						} else if (durability > 0 || durability == -1) {
							// Each stat read returns -1 when the stat is missing, and that stat is
							// then skipped.
							final double dSave = LoreStatFormatter.readStatValue(mainHand, LoreStat.DAMAGE, null);
							final double cSave = LoreStatFormatter.readStatValue(mainHand, LoreStat.CRITICAL_CHANCE, null);
							final double cdSave = LoreStatFormatter.readStatValue(mainHand, LoreStat.CRITICAL_DAMAGE, null);
							if (dSave != -1) {
								// Lore damage 10 with loreDamageScale 1 raises the seed of 1 to
								// 11.
								damage = damage + (dSave * Constants.loreDamageScale);
							}
							if (cSave != -1) {
								cc = cc + cSave;
							}
							if (cdSave != -1) {
								cd = cd + cdSave;
							}
							// Levels add across hands and stop at 10. Main hand 7 plus off hand 6
							// gives 13, which is cut to 10; a level already at 10 is left alone.
							for (final AbilityWeapon abilityWeapon : AbilityWeapon.values()) {
								if (!abilityList.containsKey(abilityWeapon)) {
									abilityList.put(abilityWeapon, 0);
								}
								if (abilityList.get(abilityWeapon) < 10) {
									abilityList.put(abilityWeapon,
											abilityList.get(abilityWeapon) + AbilityLevelReader.getLevel(mainHand, abilityWeapon));
									if (abilityList.get(abilityWeapon) > 10) {
										abilityList.put(abilityWeapon, 10);
									}
								}
							}
						}
					}
					if (ItemChecks.isUsable(offHand)) {
						final int durability = (int) LoreStatFormatter.readStatValue(offHand, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(attacker, offHand, durability))) {
							if (attacker instanceof Player) {
								final Player player = (Player) attacker;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br1")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(attacker, null, 1);
							}
						} else if (durability > 0 || durability == -1) {
							final double dSave = LoreStatFormatter.readStatValue(offHand, LoreStat.DAMAGE, null);
							final double cSave = LoreStatFormatter.readStatValue(offHand, LoreStat.CRITICAL_CHANCE, null);
							final double cdSave = LoreStatFormatter.readStatValue(offHand, LoreStat.CRITICAL_DAMAGE, null);
							if (dSave != -1) {
								// Off-hand damage is scaled twice: lore 10, loreDamageScale 1 and
								// offHandDamageScale 0.5 add 5.
								damage = damage + (dSave * Constants.loreDamageScale * Constants.offHandDamageScale);
							}
							if (cSave != -1) {
								cc = cc + cSave;
							}
							if (cdSave != -1) {
								cd = cd + cdSave;
							}
							// Off-hand abilities join the sums only with offHandAbilities set; its
							// crit stats count regardless.
							if (Constants.offHandAbilities) {
								for (final AbilityWeapon abilityWeapon : AbilityWeapon.values()) {
									if (!abilityList.containsKey(abilityWeapon)) {
										abilityList.put(abilityWeapon, 0);
									}
									if (abilityList.get(abilityWeapon) < 10) {
										abilityList.put(abilityWeapon,
												abilityList.get(abilityWeapon) + AbilityLevelReader.getLevel(offHand, abilityWeapon));
										if (abilityList.get(abilityWeapon) > 10) {
											abilityList.put(abilityWeapon, 10);
										}
									}
								}
							}
						}
					}
					// Armor durability is charged to the victim, and a broken piece notifies a
					// player victim. Working pieces add their DEFENSE lore to defense.
					if (ItemChecks.isUsable(helmet)) {
						final int durability = (int) LoreStatFormatter.readStatValue(helmet, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(victims, helmet, durability))) {
							if (victims instanceof Player) {
								final Player player = (Player) victims;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br2")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(victims, null, 2);
							}
						} else if (durability > 0 || durability == -1) {
							final double dSave = LoreStatFormatter.readStatValue(helmet, LoreStat.DEFENSE, null);
							if (dSave != -1) {
								defense = defense + dSave;
							}
						}
					}
					if (ItemChecks.isUsable(chestplate)) {
						final int durability = (int) LoreStatFormatter.readStatValue(chestplate, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(victims, chestplate, durability))) {
							if (victims instanceof Player) {
								final Player player = (Player) victims;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br3")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(victims, null, 3);
							}
						} else if (durability > 0 || durability == -1) {
							final double dSave = LoreStatFormatter.readStatValue(chestplate, LoreStat.DEFENSE, null);
							if (dSave != -1) {
								defense = defense + dSave;
							}
						}
					}
					if (ItemChecks.isUsable(leggings)) {
						final int durability = (int) LoreStatFormatter.readStatValue(leggings, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(victims, leggings, durability))) {
							if (victims instanceof Player) {
								final Player player = (Player) victims;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br4")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(victims, null, 4);
							}
						} else if (durability > 0 || durability == -1) {
							final double dSave = LoreStatFormatter.readStatValue(leggings, LoreStat.DEFENSE, null);
							if (dSave != -1) {
								defense = defense + dSave;
							}
						}
					}
					if (ItemChecks.isUsable(boots)) {
						final int durability = (int) LoreStatFormatter.readStatValue(boots, LoreStat.DURABILITY, StatOption.CURRENT);
						if (!(DurabilityHandler.consumeDurability(victims, boots, durability))) {
							if (victims instanceof Player) {
								final Player player = (Player) victims;
								ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br5")));
								if (Constants.removeBrokenItem)
									ItemHelper.clearSlot(victims, null, 5);
							}
						} else if (durability > 0 || durability == -1) {
							final double dSave = LoreStatFormatter.readStatValue(boots, LoreStat.DEFENSE, null);
							if (dSave != -1) {
								defense = defense + dSave;
							}
						}
					}
					// A main hand with lore meta and a DAMAGE stat but no crit chance gets a
					// default 5 percent. A main hand without lore meta resets cc to 0, which drops
					// any off-hand crit chance too.
					if (Constants.critEnabled) {
						if (ItemChecks.hasLoreMeta(mainHand)) {
							if (MyItemsUtils.hasStat(mainHand, LoreStat.DAMAGE)) {
								if (cc == 0) {
									cc = 5;
								}
							}
						} else
							cc = 0;
						// Math.random() * 100 lies in [0, 100), so cc 25 crits on about a quarter
						// of hits.
						if (Math.random() * 100 <= cc) {
							// Bonus crit damage loses 0.2, with a floor of 1.2. A bonus of 0.5
							// gives cd 1.7, then 1.5, so damage 10 becomes 15. With no bonus, cd
							// stays 1.2.
							if (cd != 1.2) {
								cd = cd - 0.2;
								if (cd < 1.2) {
									cd = 1.2;
								}
							}
							damage = damage * cd;
							// critFeedback "effect" shows particles and plays an explosion sound
							// to players within critEffectRadius of the victim's eyes. "messages"
							// tells the attacker instead, and any other value gives no feedback.
							if (Constants.critFeedback.equalsIgnoreCase("effect")) {
								final Location loc = victims.getEyeLocation();
								ItemHelper.spawnParticle(ParticleType.EXPLOSION_LARGE, loc, 3, 0.1, 0.1, 0.1, 0.5);
								for (final Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.critEffectRadius)) {
									ItemHelper.playSound(player, loc, SoundEffect.EXPLODE, 0.5f, 1);
								}
							} else if (Constants.critFeedback.equalsIgnoreCase("messages"))
								attacker.sendMessage(ChatUtil.colorize(Messages.messages.get("liCrit")));
						}
					}
					// FIRST-phase scaling runs before defense is taken off, in AbilityWeapon
					// declaration order, so each ability scales the result of the one before.
					for (final AbilityWeapon abilityWeapon : AbilityWeapon.values()) {
						if (abilityList.containsKey(abilityWeapon)) {
							if (abilityList.get(abilityWeapon) > 0) {
								damage = AbilityEffects.scaleDamage(damage, abilityWeapon, abilityList.get(abilityWeapon), AbilityPhase.FIRST);
							}
						}
					}
					// Scaled defense is subtracted with a floor of 1. Damage 11 and defense 4 at
					// multiplier 1 give 7; defense 12 gives 1.
					defense = defense * Constants.defenseMultiplier;
					if (damage - defense > 1) {
						damage = damage - defense;
					} else
						damage = 1;
					if (victims instanceof Player) {
						if (Constants.scaleDamagePlayer) {
							// Divides by 1 + log10(1 + defense*10/defenseScale), then multiplies
							// by 10/defenseScale. Defense 9 with defenseScale 10 gives divider 2,
							// so 7 becomes 3.5. With defense 0, only the 10/defenseScale factor is
							// left.
							double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.defenseScale));
							damage = (damage / divider) * 10 / Constants.defenseScale;
						}
					} else {
						// Mob victims take mobDamageMultiplier before the optional log scaling.
						damage = damage * Constants.mobDamageMultiplier;
						if (Constants.scaleDamageMob) {
							double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.defenseScale));
							damage = (damage / divider) * 10 / Constants.defenseScale;
						}
					}
				}
				// All armor calculations should be done by now
				if (customDamage) {
					// END-phase abilities run after defense and scaling. Each one rescales damage,
					// and applyAbility then receives that rescaled amount, so later abilities see
					// the changes of earlier ones.
					for (final AbilityWeapon abilityWeapon : AbilityWeapon.values()) {
						if (abilityList.containsKey(abilityWeapon)) {
							if (abilityList.get(abilityWeapon) > 0) {
								damage = AbilityEffects.scaleDamage(damage, abilityWeapon, abilityList.get(abilityWeapon), AbilityPhase.END);
								AbilityEffects.applyAbility(event.getDamager(), attacker, victims, damage, abilityWeapon, abilityList.get(abilityWeapon));
							}
						}
					}
				}
				// finalDamageMultiplier applies before the potion perks and the vanilla ratio.
				damage = damage * Constants.finalDamageMultiplier;
				// Calculations are done. Check if perks should be applied
				if (Constants.modifyDamage) {
					if (attacker != null) {
						// Only the first INCREASE_DAMAGE effect found counts. Each amplifier step
						// adds a tenth, so amplifier 1 turns 20 into 22 and amplifier 0 changes
						// nothing.
						if (attacker.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
							for (final PotionEffect potion : attacker.getActivePotionEffects()) {
								if (potion.getType().equals(PotionEffectType.INCREASE_DAMAGE)) {
									damage = damage + ((damage * potion.getAmplifier()) / 10.0);
									break;
								}
							}
						}
					}
					if (victims != null) {
						if (victims.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE)) {
							for (final PotionEffect potion : victims.getActivePotionEffects()) {
								if (potion.getType().equals(PotionEffectType.DAMAGE_RESISTANCE)) {
									// Each DAMAGE_RESISTANCE amplifier step takes off a twentieth,
									// so amplifier 2 turns 20 into 18.
									damage = damage - ((damage * potion.getAmplifier()) / 20.0);
									break;
								}
							}
						}
						// When the ABSORPTION modifier is present and negative, it is reset to
						// minus damage times absorptionFactor, clamped to 0.1..1. Factor 0.5 and
						// damage 8 give -4; factor 3 gives -8.
						if (event.isApplicable(DamageModifier.ABSORPTION))
							if (event.getDamage(DamageModifier.ABSORPTION) < 0) {
								if (Constants.absorptionFactor > 1) {
									event.setDamage(DamageModifier.ABSORPTION, -damage);
								} else if (Constants.absorptionFactor < 0.1) {
									event.setDamage(DamageModifier.ABSORPTION, -(damage * 0.1));
								} else {
									event.setDamage(DamageModifier.ABSORPTION, -(damage * Constants.absorptionFactor));
								}
							}
					}
				}
				// Applied only under customCombat: a ratio of 0.6 turns 10 into 6.
				if (Constants.customCombat && Constants.applyVanillaFormula)
					damage = damage * vanillaFormula;
				// Whatever the steps above left in damage becomes the event amount, even when
				// customCombat is off.
				event.setDamage(damage);
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	private static void onEntityDamage(EntityDamageEvent event) {
		if (event.isCancelled())
			return;
		// Sums the DEFENSE lore of the victim's working armor, as the hit handler does.
		double defense = 0;
		if (Constants.customCombat) {
			if (event.getEntity() instanceof LivingEntity) {
				if (ItemHelper.isValidEntity(event.getEntity())) {
					final LivingEntity victims = (LivingEntity) event.getEntity();
					boolean defenseAffect;
					// Only BLOCK_EXPLOSION, CUSTOM, CONTACT, FALLING_BLOCK and THORNS affect
					// defense. Every other cause, listed or not, ENTITY_ATTACK included, leaves
					// the event as is and charges no armor durability.
					if ((event.getCause().equals(DamageCause.SUFFOCATION))) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.BLOCK_EXPLOSION)) {
						defenseAffect = true;
					} else if (event.getCause().equals(DamageCause.CUSTOM)) {
						defenseAffect = true;
					} else if (event.getCause().equals(DamageCause.CONTACT)) {
						defenseAffect = true;
					} else if (event.getCause().equals(DamageCause.FALL)) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.FALLING_BLOCK)) {
						defenseAffect = true;
					} else if (event.getCause().equals(DamageCause.FIRE) || event.getCause().equals(DamageCause.FIRE_TICK)
							|| event.getCause().equals(DamageCause.LAVA)) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.POISON)) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.STARVATION)) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.THORNS)) {
						defenseAffect = true;
					} else if (event.getCause().equals(DamageCause.WITHER)) {
						defenseAffect = false;
					} else if (event.getCause().equals(DamageCause.VOID)) {
						defenseAffect = false;
					} else {
						defenseAffect = false;
					}
					// Armor durability is consumed only for these causes; a broken piece notifies
					// a player victim and adds no defense.
					if (defenseAffect) {
						final ItemStack helmet = ItemHelper.getEquipment(victims, 2);
						final ItemStack chestplate = ItemHelper.getEquipment(victims, 3);
						final ItemStack leggings = ItemHelper.getEquipment(victims, 4);
						final ItemStack boots = ItemHelper.getEquipment(victims, 5);
						if (ItemChecks.isUsable(helmet)) {
							final int durability = (int) LoreStatFormatter.readStatValue(helmet, LoreStat.DURABILITY, StatOption.CURRENT);
							if (!(DurabilityHandler.consumeDurability(victims, helmet, durability))) {
								if (victims instanceof Player) {
									final Player player = (Player) victims;
									ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
									player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br2")));
									if (Constants.removeBrokenItem)
										ItemHelper.clearSlot(victims, null, 2);
								}
							} else if (durability > 0 || durability == -1) {
								final double dSave = LoreStatFormatter.readStatValue(helmet, LoreStat.DEFENSE, null);
								if (dSave != -1) {
									defense = defense + dSave;
								}
							}
						}
						if (ItemChecks.isUsable(chestplate)) {
							final int durability = (int) LoreStatFormatter.readStatValue(chestplate, LoreStat.DURABILITY, StatOption.CURRENT);
							if (!(DurabilityHandler.consumeDurability(victims, chestplate, durability))) {
								if (victims instanceof Player) {
									final Player player = (Player) victims;
									ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
									player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br3")));
									if (Constants.removeBrokenItem)
										ItemHelper.clearSlot(victims, null, 3);
								}
							} else if (durability > 0 || durability == -1) {
								final double dSave = LoreStatFormatter.readStatValue(chestplate, LoreStat.DEFENSE, null);
								if (dSave != -1) {
									defense = defense + dSave;
								}
							}
						}
						if (ItemChecks.isUsable(leggings)) {
							final int durability = (int) LoreStatFormatter.readStatValue(leggings, LoreStat.DURABILITY, StatOption.CURRENT);
							if (!(DurabilityHandler.consumeDurability(victims, leggings, durability))) {
								if (victims instanceof Player) {
									final Player player = (Player) victims;
									ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
									player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br4")));
									if (Constants.removeBrokenItem)
										ItemHelper.clearSlot(victims, null, 4);
								}
							} else if (durability > 0 || durability == -1) {
								final double dSave = LoreStatFormatter.readStatValue(leggings, LoreStat.DEFENSE, null);
								if (dSave != -1) {
									defense = defense + dSave;
								}
							}
						}
						if (ItemChecks.isUsable(boots)) {
							final int durability = (int) LoreStatFormatter.readStatValue(boots, LoreStat.DURABILITY, StatOption.CURRENT);
							if (!(DurabilityHandler.consumeDurability(victims, boots, durability))) {
								if (victims instanceof Player) {
									final Player player = (Player) victims;
									ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
									player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br5")));
									if (Constants.removeBrokenItem)
										ItemHelper.clearSlot(victims, null, 5);
								}
							} else if (durability > 0 || durability == -1) {
								final double dSave = LoreStatFormatter.readStatValue(boots, LoreStat.DEFENSE, null);
								if (dSave != -1) {
									defense = defense + dSave;
								}
							}
						}
						double damage;
						// The incoming amount minus scaled defense, with a floor of 1: 20 minus
						// defense 5 gives 15.
						if (event.getDamage() - defense * Constants.defenseMultiplier >= 1) {
							damage = event.getDamage() - defense * Constants.defenseMultiplier;
						} else
							damage = 1;
						// Same per-victim scaling as the hit path: players get optional log
						// scaling, and mobs take mobDamageMultiplier first.
						if (victims instanceof Player) {
							if (Constants.scaleDamagePlayer) {
								double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.defenseScale));
								damage = (damage / divider) * 10 / Constants.defenseScale;
							}
						} else {
							damage = damage * Constants.mobDamageMultiplier;
							if (Constants.scaleDamageMob) {
								double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.defenseScale));
								damage = (damage / divider) * 10 / Constants.defenseScale;
							}
						}
						// Unlike the hit path, no potion perks, absorption or vanilla ratio apply
						// here.
						damage = damage * Constants.finalDamageMultiplier;
						event.setDamage(damage);
					}
				}
			}
		}
	}
}
