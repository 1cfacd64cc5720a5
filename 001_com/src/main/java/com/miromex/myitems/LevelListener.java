/*
 * Handles Bukkit events for three jobs: enforcing the effects tracked in EffectTicker's maps,
 * guarding the locations in protectedBlocks, and granting experience to leveled gear when an
 * entity is killed by a player. Frozen and rooted players are keyed by Player and cursed entities
 * by UUID, and a death zeroes their entries. The death handler parses the level line of each held
 * item and armor piece and adds experience. When the requirement is exceeded, it rewrites the lore
 * with the next level and a damage or defense value scaled by the upgrade ratio. Lore is found and
 * parsed with the keys and colors that ConfigLoader.reloadConfig derives, so that method must have
 * run first.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class LevelListener implements Listener {

	@SuppressWarnings("unused")
	private static MyItemsPlugin plugin;
	/**
	 * Holds block locations that players cannot break. An explosion event for a listed block
	 * removes the location instead of cancelling the event. contains and remove compare by
	 * Location equality and scan the whole list.
	 */
	public static Collection<Location> protectedBlocks = new ArrayList<Location>();
	
	public LevelListener(final MyItemsPlugin instance) {
	}
	
	@EventHandler
	private static void onPlayerMove(final PlayerMoveEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (EffectTicker.frozenPlayers.containsKey(event.getPlayer())) {
			Location loc = event.getTo();
			loc.setX(event.getPlayer().getLocation().getX());
			loc.setZ(event.getPlayer().getLocation().getZ());
			event.setTo(loc);
		}
	}
	
	@EventHandler
	private static void onPlayerVelocity(final PlayerVelocityEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (EffectTicker.rootedPlayers.containsKey(event.getPlayer())) {
			if (event.getVelocity().getY() > event.getPlayer().getVelocity().getY()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	private static void onRegainHealth(final EntityRegainHealthEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (EffectTicker.cursedEntities.containsKey(event.getEntity().getUniqueId())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private static void onEntityDeath(final EntityDeathEvent event) {
		
		if (event.getEntityType().equals(EntityType.PLAYER)) {
			
			if (EffectTicker.frozenPlayers.containsKey(event.getEntity())) {
				EffectTicker.frozenPlayers.put((Player) event.getEntity(), 0d);
			}
			
			if (EffectTicker.rootedPlayers.containsKey(event.getEntity())) {
				EffectTicker.rootedPlayers.put((Player) event.getEntity(), 0d);
			}
			
		}
		
		if (EffectTicker.cursedEntities.containsKey(event.getEntity().getUniqueId())) {
			EffectTicker.cursedEntities.put(event.getEntity().getUniqueId(), 0d);
		}
		
		if (event.getEntity().getKiller() == null) {
			return;
		}
		
		// Player kills give expPerPlayer; every other kill gives expPerMob.
		double expGain;
		if (event.getEntity() instanceof Player) {
			expGain = Constants.expPerPlayer;
		} else {
			expGain = Constants.expPerMob;
		}
		final Player player = event.getEntity().getKiller();
		
		double scaleExp;
		
		// Codes 0 and 1 are the held-item slots passed to ItemUtils.getPlayerItem. Code 1's gain
		// is multiplied by scaleOffhand, and code 0 gets the full gain.
		for (int weaponCode = 0; weaponCode < 2; weaponCode++) {
			
			if (weaponCode == 1) {
				scaleExp = Constants.scaleOffhand;
			} else {
				scaleExp = 1d;
			}
			
			final ItemStack weapon = ItemUtils.getPlayerItem(player, weaponCode);
			
			if (ItemStats.hasStat(weapon, "level")) {
				
				double newDamage1; double newDamage2; double calculation; double baseDamage;
				
				// Scans for the first lore line that contains the wrapped level name. Whichever
				// branch then runs ends with a break, so only one level line per item is handled.
				for (int i = 0; i < weapon.getItemMeta().getLore().size(); i++) {
					
					if (weapon.getItemMeta().getLore().get(i).contains(Constants.statKey + Constants.statColor + 
							Constants.statLevel + Constants.statKey)) {
						
						final String loreLevel = weapon.getItemMeta().getLore().get(i);
						// The level line carries the current experience between two colorized
						// &1&0&r markers, and the requirement follows the first colorized &1&1&r
						// marker. These are the same markers the level-up branch below writes.
						// After splitting, stripping expColor and expUpColor leaves plain numbers
						// such as 40.0 and 50.0.
						String[] lores = loreLevel.split(TextUtil.colorize("&1&0&r"));
						String[] upLores = loreLevel.split(TextUtil.colorize("&1&1&r"));
						double exp = Double.valueOf(lores[1].replaceAll(Constants.expColor, ""));
						double up = Double.valueOf(upLores[1].replaceAll(Constants.expUpColor, ""));
						int level = (int) ItemStatReader.getStatValue(weapon, Constants.statLevel, 
								MessageBundleLoader.messages.get("opMai"));
						
						// When the gain fits under the requirement, the new total is written with
						// one decimal. For example, exp 40, gain 10 and offhand scale 0.5 give
						// 45.0, and a total of 45.25 would round via 452.5 to 45.3. An item
						// already at maxLevel keeps its line unchanged.
						if (exp + (expGain * scaleExp) <= up) {
							
							if (level < Constants.maxLevel) {
								ItemLoreUtil.setLoreLine(weapon, i + 1,
										(lores[0] + TextUtil.colorize("&1&0&r") + Constants.expColor 
												+ (Math.round((exp + (expGain * scaleExp)) * 10d) / 10d) 
												+ TextUtil.colorize("&1&0&r") + lores[2]), false);
							}
							
							break;
							
						} else {
							
							ItemMeta meta = weapon.getItemMeta();
							
							// Overflow carries into the next level: exp 48 plus a gain of 10
							// against a requirement of 50 leaves 8. If the next level reaches
							// maxLevel, the carried experience drops to 0.
							double nextExp = exp + (expGain * scaleExp) - up;
							double nextUp = ItemStats.requiredExperience(level + 1);
							
							if (level + 1 >= Constants.maxLevel) {
								nextExp = 0d;
							}
							
							String format; String expFormat;
							
							if (level < Constants.maxLevel) {
								
									// This is the ratio between the stat multiplier after the
									// upgrade and the one before, where the multiplier is 1 +
									// scaleUpgrade*(level-1). With scaleUpgrade 0.1 and level 3
									// the ratio is 1.3/1.2, about 1.083, so damage 12 becomes
									// about 13 before roundToEighth.
									calculation = (1d + (Constants.scaleUpgrade * level)) / 
											(1d + (Constants.scaleUpgrade * (level - 1)));
									
									format = Constants.formatStats;
									expFormat = Constants.formatExp;
									
									// Rebuilds the wrapped level name, the level+1 value and both
									// experience markers in the same shape that the search and
									// splits above expect, so the next kill can parse this line
									// again.
									format = format.replaceAll("<stats>", Constants.statKey + Constants.statColor 
											+ Constants.statLevel + Constants.statKey + Constants.statColor);
									format = format.replaceAll("<value>", Constants.statValueKey 
											+ (level + 1) + Constants.statValueKey);
									
									expFormat = expFormat.replaceAll("<exp>", "&1&0&r" + Constants.expColor 
											+ nextExp + "&1&0&r" + Constants.expColor);
									expFormat = expFormat.replaceAll("<up>", "&1&1&r" + Constants.expUpColor 
											+ nextUp + "&1&1&r" + Constants.expColor);
									
									format = format + " " + expFormat;
									
									format = TextUtil.colorize(format);
									
									// Copies the lore into an index map so the level line and the
									// damage line can be replaced by index before the list is
									// rebuilt and stored back on the item.
									HashMap<Integer, String> mapLore = new HashMap<Integer, String>();
									
									for (int strIndex = 0; strIndex < meta.getLore().size(); strIndex++) {
										mapLore.put(strIndex, meta.getLore().get(strIndex));
									}
									
									mapLore.put(i, format);
									
									int lineDamage; String formatDamage;
									
									if (ItemStats.hasStat(weapon, "damage")) {
										
										lineDamage = ItemStats.findStatLineIndex(weapon, "damage");
										
										// A damage line that contains the colorized range
										// separator holds a min and a max, and the max/min ratio
										// is preserved. For example, min 4 and max 6 with an
										// upgrade ratio of 1.1 become 4.4 and 6.6 before rounding.
										// Each end is prefixed with colorPositive or colorNegative
										// by its sign.
										if (meta.getLore().get(lineDamage).contains(TextUtil.colorize(Constants.colorRange))) {
											
											double oldDamage1; double oldDamage2; double damageScale;
											
											oldDamage1 = ItemStatReader.getStatValue(weapon, Constants.statDamage, "min");
											oldDamage2 = ItemStatReader.getStatValue(weapon, Constants.statDamage, "max");
											
											damageScale = oldDamage2 / oldDamage1;
											
											newDamage1 = ItemStats.roundToEighth(oldDamage1 * calculation, 2);
											newDamage2 = ItemStats.roundToEighth(newDamage1 * damageScale, 2);
											
											formatDamage = Constants.formatStats;
											
											String newFormat = "<value1>" + Constants.colorRange + "<value2>";
											
											if (newDamage1 >= 0) {
												newFormat = newFormat.replaceAll("<value1>", Constants.colorPositive + newDamage1);
											} else {
												newFormat = newFormat.replaceAll("<value1>", Constants.colorNegative + newDamage1);
											}
											
											if (newDamage2 >= 0) {
												newFormat = newFormat.replaceAll("<value2>", Constants.colorPositive + newDamage2);
											} else {
												newFormat = newFormat.replaceAll("<value2>", Constants.colorNegative + newDamage2);
											}
											
											formatDamage = formatDamage.replaceAll("<stats>", Constants.statKey + Constants.statColor 
													+ Constants.statDamage + Constants.statKey + Constants.statColor);
											formatDamage = formatDamage.replaceAll("<value>", Constants.statValueKey 
													+ newFormat + Constants.statValueKey);
											
											formatDamage = TextUtil.colorize(formatDamage);
											
											mapLore.put(lineDamage, formatDamage);
											
										} else {
											
											// A single damage value is scaled by the same upgrade
											// ratio and colored by its sign.
											formatDamage = Constants.formatStats;
											
											String newFormat;
											
											baseDamage = ItemStatReader.getStatValue(weapon, Constants.statDamage, 
													MessageBundleLoader.messages.get("opPri"));
											newDamage1 = ItemStats.roundToEighth(baseDamage * calculation, 2);
											
											if (newDamage1 >= 0) {
												newFormat = Constants.colorPositive + newDamage1;
											} else {
												newFormat = Constants.colorNegative + newDamage1;
											}
											
											formatDamage = formatDamage.replaceAll("<stats>", Constants.statKey + Constants.statColor 
													+ Constants.statDamage + Constants.statKey + Constants.statColor);
											formatDamage = formatDamage.replaceAll("<value>", Constants.statValueKey 
													+ newFormat + Constants.statValueKey);
											
											formatDamage = TextUtil.colorize(formatDamage);
											
											mapLore.put(lineDamage, formatDamage);
											
										}
										
									}
									
									List<String> listLore = new ArrayList<String>();
									
									for (String str : mapLore.values()) {
										listLore.add(str);
									}
									
									meta.setLore(listLore);
									
									weapon.setItemMeta(meta);
									
							}
							
							break;
							
						}
						
					}
					
				}
				
			}
			
		}
		
	    	// Codes 2 to 5 are the four armor slots, and each piece's gain is weighted by
	    	// scaleArmor. Armor follows the same experience and level-up steps as held items, but
	    	// only its defense line is rescaled, and that line is always treated as a single
	    	// value.
	    	for (int armorCode = 2; armorCode < 6; armorCode++) {
	    		
	    		scaleExp = Constants.scaleArmor;
	    		
	    		final ItemStack armor = ItemUtils.getPlayerItem(player, armorCode);
	    		
	    		if (ItemStats.hasStat(armor, "level")) {
	    			
	    			int x; double newDamage1; double calculation; double baseDamage;
	    			
	    			for (x = 0; x < armor.getItemMeta().getLore().size(); x++) {
	    				
	    				if (armor.getItemMeta().getLore().get(x).contains(Constants.statKey + Constants.statColor 
	    						+ Constants.statLevel + Constants.statKey)) {
	    					
	    					final String loreLevel = armor.getItemMeta().getLore().get(x);
	    					String[] lores = loreLevel.split(TextUtil.colorize("&1&0&r"));
	    					String[] upLores = loreLevel.split(TextUtil.colorize("&1&1&r"));
	    					double exp = Double.valueOf(lores[1].replaceAll(Constants.expColor, ""));
	    					double up = Double.valueOf(upLores[1].replaceAll(Constants.expUpColor, ""));
	    					Integer level = (int) ItemStatReader.getStatValue(armor, Constants.statLevel, 
	    							MessageBundleLoader.messages.get("opMai"));
	    					
	    					if (exp + (expGain * scaleExp) <= up) {
	    						
	    						if (level < Constants.maxLevel) {
	    							
	    							ItemLoreUtil.setLoreLine(armor, x + 1,
	    									(lores[0] + TextUtil.colorize("&1&0&r") + Constants.expColor 
	    											+ (Math.round((exp + (expGain * scaleExp)) * 10d) / 10d) 
	    											+ TextUtil.colorize("&1&0&r") + lores[2]), false);
	    							
	    						}
	    						
	    						break;
	    						
	    					} else {
	    						
	    						ItemMeta meta = armor.getItemMeta();
	    						
	    						double nextExp = exp + (expGain * scaleExp) - up;
	    						double nextUp = ItemStats.requiredExperience(level + 1);
	    						
	    						if (level + 1 >= Constants.maxLevel) {
	    							nextExp = 0d;
	    						}
	    						
	    						String format; String expFormat;
	    						
	    						if (level < Constants.maxLevel) {
		    	    					
		    	    					calculation = (1d + (Constants.scaleUpgrade * level)) / 
		    	    							(1d + (Constants.scaleUpgrade * (level - 1)));
		    	    					
		    	    					format = Constants.formatStats;
		    	    					expFormat = Constants.formatExp;
		    	    					
		    	    					format = format.replaceAll("<stats>", Constants.statKey + Constants.statColor 
		    	    							+ Constants.statLevel + Constants.statKey + Constants.statColor);
		    	    					format = format.replaceAll("<value>", Constants.statValueKey 
		    	    							+ (level + 1) + Constants.statValueKey);
		    	    					
		    	    					expFormat = expFormat.replaceAll("<exp>", "&1&0&r" + Constants.expColor 
		    	    							+ nextExp + "&1&0&r" + Constants.expColor);
		    	    					expFormat = expFormat.replaceAll("<up>", "&1&1&r" + Constants.expUpColor 
		    	    							+ nextUp + "&1&1&r" + Constants.expColor);
		    	    					
		    	    					format = format + " " + expFormat;
		    	    					
		    	    					format = TextUtil.colorize(format);
		    	    					
		    	    					HashMap<Integer, String> mapLore = new HashMap<Integer, String>();
		    	    					
		    	    					for (int strIndex = 0; strIndex < meta.getLore().size(); strIndex++) {
		    	    						mapLore.put(strIndex, meta.getLore().get(strIndex));
		    	    					}
		    	    					
		    	    					mapLore.put(x, format);
		    	    					
		    	    					int lineDefense; String formatDefense;
		    	    					
		    	    					if (ItemStats.hasStat(armor, "defense")) {
		    	    					
			    	    					lineDefense = ItemStats.findStatLineIndex(armor, "defense");
			    	    					formatDefense = Constants.formatStats;
			    	    					
		    	    	    				String newFormat;
		    	    						
		    	    						baseDamage = ItemStatReader.getStatValue(armor, Constants.statDefense, 
		    	    								MessageBundleLoader.messages.get("opPri"));
		    	    						newDamage1 = ItemStats.roundToEighth(baseDamage * calculation, 2);
		    	    						
		    	    						if (newDamage1 >= 0) {
		    	    							newFormat = Constants.colorPositive + newDamage1;
		    	    						} else {
		    	    							newFormat = Constants.colorNegative + newDamage1;
		    	    						}
		    	    						
		    	    						formatDefense = formatDefense.replaceAll("<stats>", Constants.statKey + Constants.statColor 
		    	    								+ Constants.statDefense + Constants.statKey + Constants.statColor);
		    	    						formatDefense = formatDefense.replaceAll("<value>", Constants.statValueKey 
		    	    								+ newFormat + Constants.statValueKey);
		    	    						
		    	    						formatDefense = TextUtil.colorize(formatDefense);
		    	    						
		    	    						mapLore.put(lineDefense, formatDefense);
		    	    						
		    	    					}
		    	    					
		    	    					List<String> listLore = new ArrayList<String>();
		    	    					
		    	    					for (String str : mapLore.values()) {
		    	    						listLore.add(str);
		    	    					}
		    	    					
		    	    					meta.setLore(listLore);
		    	    					
		    	    					armor.setItemMeta(meta);
		    	    					
		    						}
	    						
		    					break;
		    							
	    					}
	
	    				}
	    				
	    			}
	    			
	    		}
	    		
	    	}
		
	}
	
	@EventHandler
	private static void onBlockBreak(final BlockBreakEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (protectedBlocks.contains(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private static void onBlockExplode(final BlockExplodeEvent event) {
		if (event.isCancelled()) {
			return;
		}
		if (protectedBlocks.contains(event.getBlock().getLocation())) {
			protectedBlocks.remove(event.getBlock().getLocation());
		}
	}
	
}
