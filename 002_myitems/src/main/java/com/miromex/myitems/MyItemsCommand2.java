/*
 * Runs one plugin command whose first argument picks an action: show details of the held item,
 * show plugin info, reload settings, save, give, remove or repair items, or show help pages. Saved
 * items live in the shared map ItemStorage.holder.storedObjects under upper-cased names, and
 * saving also writes that map to "database/items.dat". Message texts, and the admin permission
 * node itself, are read from Messages.messages by key, so a reload can change both. Players get a
 * failure or success sound alongside most replies.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds no fields, so each call works only from its arguments and the shared static maps and
 * helpers it reads.
 */
public final class MyItemsCommand2 implements CommandExecutor {

	@Override
	public final boolean onCommand (CommandSender sender, Command command, String label, String[] args) {
		
		// With no arguments at all, control goes to the final else and help page 1 is shown.
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("detail")) {
				// Console senders have no hand to read, so detail is refused for them with the
				// "chCo" message.
				if (! (sender instanceof Player)) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chCo")));
					return true;
				} else {
					Player p = (Player) sender;
					// The empty-hand check comes first so the meta reads below only run on a real
					// item.
					if (ItemHelper.getHeldItem(p, 0).getType() == Material.AIR) {
						sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chEm")));
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						return true;
					}
					ItemStack it = ItemHelper.getHeldItem(p, 0);
					ItemMeta im = it.getItemMeta();
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					
					String displayname = null;
					
					// When the meta has no display name (null), the material's enum name is shown
					// instead, e.g. a plain diamond sword is listed as DIAMOND_SWORD.
					if(im.getDisplayName() != null) {
						displayname = im.getDisplayName();
					} else {
						displayname = it.getType().toString();
					}
					
					sender.sendMessage(ChatUtil.format(sender, "&b========== &6MyItem Info &b=========="));
					sender.sendMessage(ChatUtil.format(sender, "&3"+Messages.messages.get("liDisNa")+" &7:&r "+displayname));
					// This is the material's maximum durability, while the value shown under
					// "liItDa" two lines down is this stack's own damage value.
					sender.sendMessage(ChatUtil.format(sender, "&3"+Messages.messages.get("durability")+" &7:&r "+it.getType().getMaxDurability()));
					sender.sendMessage(ChatUtil.format(sender, "&3"+Messages.messages.get("liItId")+" &7:&r "+it.getTypeId()));
					sender.sendMessage(ChatUtil.format(sender, "&3"+Messages.messages.get("liItDa")+" &7:&r "+it.getDurability()));
					sender.sendMessage(ChatUtil.format(sender, "&3"+Messages.messages.get("hashCode")+" &7:&r "+it.hashCode()));
					if(im.hasLore()) {
						sender.sendMessage(ChatUtil.format(sender, " "));
						sender.sendMessage(ChatUtil.format(sender, "&3Lores&7:"));
						for(int x = 0; x < im.getLore().size(); x++) {
							sender.sendMessage(ChatUtil.format(sender, "&3- "+Messages.messages.get("line")+" "+(x+1)+" &7➨ "+im.getLore().get(x)));
						}
					}
					if(im.hasEnchants()) {		
						sender.sendMessage(ChatUtil.format(sender, " "));
						sender.sendMessage(ChatUtil.format(sender, "&3Enchantments&7:"));
						// Each enchantment is printed with the level stored for it in the meta's
						// enchantment map.
						for(Enchantment e : im.getEnchants().keySet()) {
							sender.sendMessage(ChatUtil.format(sender, "&3- "+e+" &7➨ "+im.getEnchants().get(e)));
						}
					}
					// Flags are listed only when the meta's flag set is not empty, one line per
					// flag.
					if(im.getItemFlags().isEmpty() != true) {
						sender.sendMessage(ChatUtil.format(sender, " "));
						sender.sendMessage(ChatUtil.format(sender, "&3Flags&7:"));
						for(Object o : im.getItemFlags().toArray()) {		
							sender.sendMessage(ChatUtil.format(sender, "&3- "+o));
						}
					}
					sender.sendMessage(ChatUtil.format(sender, "&b==============================="));
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("about")) {
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r =-=-=-=-=-=-= &6About &r=-=-=-=-=-=-=")));
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r ")));
				// The author text is the first entry of PluginConfig.loreLines with underscores
				// turned into spaces, e.g. "A_B" shows as "A B"; the list must hold at least one
				// entry or get(0) throws.
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r Author&7: &2"+PluginConfig.loreLines.get(0).replaceAll("_", " "))));
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r Version&7: &2"+MyItemsUtils.getVersion())));
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r ")));
				sender.sendMessage(ChatUtil.format(sender, ChatUtil.color("&8&l[&aMyItems&8&l]&r =-=-=-=-=-=-= &6About &r=-=-=-=-=-=-=")));
				return true;
			}
			if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission(Messages.messages.get("permAd"))) {
					// saveDefaultConfig writes the bundled config only when no file exists, so a
					// deleted config is recreated before the loaders below read it.
					MyItemsPlugin.instance.saveDefaultConfig();
					ConfigLoader.reloadConfig();
					ConfigManager.reloadConfig();
					DataLoader.loadCommands();
					Messages.loadMessages();
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r Succes reload config"));
					return true;
				}
				sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chPe")));
				if(sender instanceof Player) {
					Player p = (Player) sender;
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
				}
				return true;
				
			}
			// Save checks run in a fixed order: player sender, admin permission, non-empty hand,
			// then a name argument; the first failure replies and stops.
			if (args[0].equalsIgnoreCase("save")) {		
				if (! (sender instanceof Player)) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chCo")));
					return true;
				}
				Player p = (Player) sender;
				if (! sender.hasPermission(Messages.messages.get("permAd"))) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chPe")));
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
					return true;
				}
				if (ItemHelper.getHeldItem(p, 0).getType() == Material.AIR) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chEm")));
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
					return true;
				}
				if (args.length < 2) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("comDatSa")));
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
					return true;
				}
				// Always true here, because the check just above already returned when fewer than
				// two arguments were given.
				if (args.length > 1) {
					// Works on a copy built from the held stack, so changing its amount and
					// stripping its meta leave the player's own item as it was.
					ItemStack clone = new ItemStack(ItemHelper.getHeldItem(p, 0));
					// The amount is forced to 1, so holding 64 of an item still saves a single
					// item.
					clone.setAmount(1);
					// stored as { serialized item without meta : serialized meta }
					Map meta;
					if (clone.hasItemMeta()) {
						meta = clone.getItemMeta().serialize();
					} else {
						meta = null;
					}
					// Meta is cleared before serializing, so the key holds only the base item data
					// and the meta travels separately as the value of a one-entry map.
					clone.setItemMeta(null);
					HashMap entry = new HashMap<>();
					entry.put(clone.serialize(), meta);
					// The name is upper-cased, so "sword" and "SWORD" address the same entry;
					// load, give and remove upper-case it the same way.
					ItemStorage.holder.storedObjects.put(args[1].toUpperCase(), entry);
					ItemStorage.save(ItemStorage.holder.storedObjects, "database/items.dat");
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucDatSa") + " &d" + args[1].toUpperCase()));
					return true;
				}
			}
			// "load" and "give" share one branch: a player may name an optional target and
			// defaults to themselves, while any other sender must name a target.
			if (args[0].equalsIgnoreCase("load") || args[0].equalsIgnoreCase("give")) {
				if (sender instanceof Player) {
	    			Player p = (Player) sender;
	    			Player target = p;
	    			if (! sender.hasPermission(Messages.messages.get("permAd"))) {
	    				sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chPe")));
	    				ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
	    				return true;
					}
					if (args.length < 2) {
						p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("comDatLo")));
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						return true;
					}
					// A third argument replaces the default target only if that player is online;
					// otherwise the command stops with "invPlOff".
					if (args.length > 2) {
						if(! PlayerLookup.isPlayerOnline(args[2])) {
							p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invPlOff")));
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
							return true;
						}
						target = PlayerLookup.getPlayer(args[2]);
					}
					if (! ItemStorage.holder.storedObjects.containsKey(args[1].toUpperCase())) {
						p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invItId") + " &d" + args[1].toUpperCase()));
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						return true;
					}
					// The stored one-entry map is deserialized on every call, so each give builds
					// a fresh stack.
					ItemStack item = ItemStorage.deserializeItem((HashMap) ItemStorage.holder.storedObjects.get(args[1].toUpperCase()));
					target.getInventory().addItem(item);
					ItemHelper.playSound(target, target.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					// Giving to oneself gets a single confirmation, while giving to someone else
					// informs both players and plays a sound for each.
					if(p.equals(target)) {
						p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucDatLo")+" &d" + args[1].toUpperCase()));
					} else {
						sender.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucGive")+" " + target.getName()));
						target.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("liGetItem")+" " + args[1]));
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					}			
					return true;
				}
				// Non-player senders reach this point with no permission check and need both an
				// item name and a target, so fewer than three arguments only prints the "comDatLo"
				// text.
				if(args.length < 3) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("comDatLo")));
					return true;
				} 
				if(! PlayerLookup.isPlayerOnline(args[2])) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invPlOff")));
					return true;
				} 
				Player target = PlayerLookup.getPlayer(args[2]);
				if (ItemStorage.holder.storedObjects.containsKey(args[1].toUpperCase())) {
					ItemStack item = ItemStorage.deserializeItem((HashMap) ItemStorage.holder.storedObjects.get(args[1].toUpperCase()));
					target.getInventory().addItem(item);
					ItemHelper.playSound(target, target.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucGive")+" " + target.getName()));
					target.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("liGetItem")+" " + args[1].toUpperCase()));
					return true;
	    		}				
				sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invItId") + " &d" + args[1].toUpperCase()));
				return true;	
			}
			// Remove needs the admin permission and a name; an unknown name echoes the name as
			// typed rather than upper-cased.
			if (args[0].equalsIgnoreCase("remove")) {
				if (sender.hasPermission(Messages.messages.get("permAd"))) {
					if (args.length < 2) {
						sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("comDatRe")));
						if(sender instanceof Player) {
							Player p = (Player) sender;
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						}
						return true;
					}
					if (! ItemStorage.holder.storedObjects.containsKey(args[1].toUpperCase())) {
						sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invItId") + " &d" + args[1]));
						if(sender instanceof Player) {
							Player p = (Player) sender;
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						}
						return true;
					}
					// The entry is dropped from the in-memory map by its upper-cased name.
					ItemStorage.holder.storedObjects.remove(args[1].toUpperCase());
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucDatRe") + " &d" + args[1].toUpperCase()));
					if(sender instanceof Player) {
						Player p = (Player) sender;
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.EXP_ORB, 1, 1);
					}
					return true;
				}
				sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chPe")));
				if(sender instanceof Player) {
					Player p = (Player) sender;
					ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
				}
				return true;
			}
			// Repair needs the admin permission; the target is the player named in the second
			// argument, or the sender when no name is given.
			if (args[0].equalsIgnoreCase("repair")) {
				if (!(sender.hasPermission(Messages.messages.get("permAd")))) {
					sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("chPe")));
					if(sender instanceof Player) {
						Player p = (Player) sender;
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
					}
					return true;
				}
				Player p;
				if (args.length > 1) {
					// A name that Bukkit cannot resolve to an online player ends the command with
					// "invPlOff".
					if(Bukkit.getServer().getPlayer(args[1]) == null) {		
						sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invPlOff")));
						if(sender instanceof Player) {
							Player player = (Player) sender;
							ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						}
						return true;
					} else {
						p = Bukkit.getServer().getPlayer(args[1]);
					}
				} else  
					if (sender instanceof Player) {
						p = (Player) sender;
					} else {
						sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invPlTar")));
						return true;
					}
					// An empty hand on the target is reported differently to a console sender, to
					// a player repairing themselves, and to a player repairing someone else.
					if (ItemHelper.getHeldItem(p, 0).getType().equals(Material.AIR)) {
						if (! (sender instanceof Player)) {
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
							sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invTaDurE")));
						} else {
							if (p.equals(sender)) {
								p.sendMessage(ChatUtil.color("&c"+Messages.messages.get("chEm")));
								ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
							} else {		
								ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
								p.sendMessage(ChatUtil.color("&c"+Messages.messages.get("chEm")));
								sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invTaDurE")));
							}
						}
						return true;
					}
					ItemStack item = ItemHelper.getHeldItem(p, 0);
					if (ItemChecks.isUsable(item)) {
						// The current durability is read from the item's lore; -1 means no
						// durability value could be read, which is answered with "invDurE".
						int current = (int) LoreStatFormatter.readStatValue(item, LoreStat.DURABILITY, StatOption.CURRENT);
						LoreStatFormatter.readStatValue(item, LoreStat.DURABILITY, StatOption.MAX);
						if (current == -1)  {
							p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invDurE")));
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
							// The sender gets an extra notice only when the second argument names
							// someone other than themselves, compared ignoring case.
							if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) {
								sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invTaDurE")));
							}
						} else {   					    							
							// Only when the durability line is found in the lore and a maximum can
							// be read is that line rebuilt by formatLoreLine from the maximum
							// value; the stack's own damage value is not touched.
							int index = MyItemsUtils.indexOfStat(item, LoreStat.DURABILITY);
							if (index != -1) {
								int max = (int) LoreStatFormatter.readStatValue(item, LoreStat.DURABILITY, StatOption.MAX);
								if (max != -1) {
									ItemLoreUtil.setLoreLine(item, index, LoreStatFormatter.formatLoreLine(LoreStat.DURABILITY, max), false);
								}
							}
							ItemHelper.playSound(p, p.getLocation(), SoundEffect.EXP_ORB, 1, 1);
							p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucReped")));
							// The success text to the sender combines "sucRep", the target name
							// with "'s", and the "items" text.
							if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) {
								sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("sucRep")+ " " + args[1] + "'s " + Messages.messages.get("items")));
							}	
						}
					} else {
						p.sendMessage(ChatUtil.color("&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invDurE")));
						ItemHelper.playSound(p, p.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);
						if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) {
							sender.sendMessage(ChatUtil.format(sender, "&8&l[&aMyItems&8&l]&r "+Messages.messages.get("invTaDurE")));
						}
					}
					return true;
				}
				
				// An explicit "help" takes an optional page number from a player, with non-numeric
				// input falling back to page 1; other senders always get page 1.
				if(args[0].equalsIgnoreCase("help")) {
					if (sender instanceof Player) {
    					int page;
    					if (args.length > 1) {
    						try {
    							page = Integer.valueOf(args[1]);
    						} catch (NumberFormatException e) {
    							page = 1;
    						}
    						MyItemsUtils.showHelp(sender, page);
    						return true;
    					} else {
    						MyItemsUtils.showHelp(sender, 1);
    						return true;
    					}
	    			} else {
	    				MyItemsUtils.showHelp(sender, 1);
	    				return true;
	    			}

				} else {
					// Any other first argument is tried as a page number, so "3" shows page 3 and
					// an unknown word such as "foo" shows page 1; console senders always see page
					// 1.
					if (sender instanceof Player) {
    					int page;
    					try {
    						page = Integer.valueOf(args[0]);
    					} catch (NumberFormatException e) {
    						page = 1;
    					}
    					MyItemsUtils.showHelp(sender, page);
	    			} else {
	    				MyItemsUtils.showHelp(sender, 1);
	    			}
					return true;
				}

			} else {
				// Both branches show page 1, so the sender type makes no difference when no
				// arguments are given.
				if (sender instanceof Player) {
					MyItemsUtils.showHelp(sender, 1);
				} else {
					MyItemsUtils.showHelp(sender, 1);
				}
				return true;
			}
		}
	}
