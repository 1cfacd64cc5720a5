/*
 * Handles the item command by branching on its first argument. `detail` prints facts about the
 * held item. `save`, `load`/`give` and `remove` edit the shared `ItemStorage.holder.storedObjects`
 * map, keyed by the upper-cased item name. `repair` resets a held item's durability stat through
 * `ItemStatReader`. `about`, `reload` and `help` print information or reload configuration. Any
 * other first argument is read as a help page number, and no argument shows page 1. Every branch
 * returns true, so Bukkit never prints the command's usage text; players hear an experience orb on
 * success and a blaze death on refusal.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps no fields of its own: texts come from `MessageBundleLoader.messages` and
 * `PluginConfig.prefix`, and stored items live in static state on `ItemStorage`.
 */
public final class MyItemsCommand implements CommandExecutor {

    /**
     * The stored items are handled through raw `Map` and `HashMap` types, hence the `unchecked`
     * and `rawtypes` suppressions.
     */
    @SuppressWarnings({"NullableProblems", "unchecked", "rawtypes"})
    @Override
    public boolean onCommand(final CommandSender sender, Command command, String label, final String[] args) {
        // With no arguments at all, control drops to the final else, which shows help page 1.
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("detail")) {
                // `detail` needs an item in a main hand, so a console only gets the `chCo` text
                // printed to standard output instead of a chat reply.
                if (!(sender instanceof Player)) {
                    System.out.println(MessageBundleLoader.messages.get("chCo"));
                    return true;
                } else if (((Player) sender).getInventory().getItemInMainHand().getType() == Material.AIR) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("chCo"));
                    Player p = (Player) sender;

                    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                } else {
                    // Reached only when the sender is a player holding something other than `AIR`.
                    final Player player = (Player) sender;
                    final ItemStack is = player.getInventory().getItemInMainHand();
                    final ItemMeta im = is.getItemMeta();

                    String display;

                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

                    // When no display name comes back, the enum name of the material is shown
                    // instead, for example `DIAMOND_SWORD`.
                    if (im.getDisplayName() != null) display = im.getDisplayName();
                    else display = is.getType().toString();

                    sender.sendMessage("§b========== §6MyItem Info §b==========");

                    sender.sendMessage("§3" + MessageBundleLoader.messages.get("liDisNa") + " §7:§r " + display);
                    // This is the material's maximum durability, not the wear on this particular
                    // stack.
                    sender.sendMessage("§3" + MessageBundleLoader.messages.get("durability") + " §7:§r " + is.getType().getMaxDurability());
                    sender.sendMessage("§3" + MessageBundleLoader.messages.get("liItId") + " §7:§r " + is.getTypeId());
                    sender.sendMessage("§3" + MessageBundleLoader.messages.get("liItDa") + " §7:§r " + is.getData().getData());
                    sender.sendMessage("§3" + MessageBundleLoader.messages.get("hashCode") + " §7:§r " + is.hashCode());

                    // Prints if the item has any lore
                    if (im.hasLore()) {
                        sender.sendMessage(" ");
                        sender.sendMessage("§3Lores§7:");
                        // Lore is numbered from 1 for the reader, so entry i reads index i - 1; a
                        // two-line lore prints numbers 1 and 2 from indexes 0 and 1.
                        for (int i = 1; i <= im.getLore().size(); i++) {
                            sender.sendMessage("§3- " + MessageBundleLoader.messages.get("line") + " " + i + " §7➨ " + im.getLore().get((i - 1)));
                        }
                    }

                    // Prints if the item has any enchant
                    if (im.hasEnchants()) {
                        sender.sendMessage(" ");
                        sender.sendMessage("§3Enchantments§7:");
                        // Each enchantment is printed with its level, looked up again in the same
                        // enchantment map.
                        for (Enchantment enchant : im.getEnchants().keySet()) {
                            sender.sendMessage("§3- " + enchant + " §7➨ " + im.getEnchants().get(enchant));
                        }
                    }

                    // Prints if the item has any flag
                    if (!im.getItemFlags().isEmpty()) {
                        sender.sendMessage(" ");
                        sender.sendMessage("§3Flags§7:");
                        // Flags are printed through their `toString`, one per line, in the order
                        // the set's array gives.
                        for (Object item : im.getItemFlags().toArray()) {
                            sender.sendMessage("§3- " + item);
                        }
                    }
                    sender.sendMessage("§b===============================");
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("about")) {
                // The about block is framed by two identical header lines, with bare prefix lines
                // as spacers inside.
                sender.sendMessage(TextUtil.colorize(PluginConfig.prefix + "=-=-=-=-=-=-= &6About &r=-=-=-=-=-=-="));
                sender.sendMessage(TextUtil.colorize(String.valueOf(PluginConfig.prefix)));

                // Only the first author in the plugin description is shown, with underscores
                // turned into spaces, so `A_B` prints as `A B`.
                sender.sendMessage(TextUtil.colorize(PluginConfig.prefix + "Author&7: &2" + MyItemsPlugin.instance.getDescription().getAuthors().get(0).replaceAll("_", " ")));
                sender.sendMessage(TextUtil.colorize(PluginConfig.prefix + "Version&7: &2" + "1.5"));

                sender.sendMessage(TextUtil.colorize(String.valueOf(PluginConfig.prefix)));
                sender.sendMessage(TextUtil.colorize(PluginConfig.prefix + "=-=-=-=-=-=-= &6About &r=-=-=-=-=-=-="));
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                // This branch checks the literal node `myitems.admin`, while the other admin
                // branches read their node from the `permAd` message.
                if (!sender.hasPermission("myitems.admin")) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("dontHavePermission"));

                    Player p = (Player) sender;

                    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                } else {
                    // The reply is built after the reload, so it uses whatever prefix the reload
                    // leaves in `PluginConfig.prefix`.
                    ConfigLoader.reloadConfig();
                    sender.sendMessage(PluginConfig.prefix + "Reloaded...");
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("save")) {
                // The permission node itself is taken from the message bundle under `permAd`.
                if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));

                    Player p = (Player) sender;

                    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                } else {
                    // Saving reads the main hand, so only players reach the save logic; a console
                    // with the permission gets no reply but still returns true.
                    if (sender instanceof Player) {
                        final Player player = (Player) sender;
                        // A name for the item is required as the second argument; without one the
                        // player sees the `comDatSa` usage line.
                        if (args.length < 2) {
                            player.sendMessage("- §c/" + MessageBundleLoader.messages.get("comDatSa"));

                            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                            return true;
                        }
                        if (player.getInventory().getItemInMainHand().getType() == Material.AIR) {
                            player.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
                            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                            return true;
                        }
                        // Names are upper-cased before use, so saving as `Sword` and as `SWORD`
                        // write the same key, and `put` replaces any item already stored there.
                        final Map itemHashMap = ItemStorage.holder.storedObjects;
                        // The held stack is copied so that clearing the meta below changes only
                        // the copy and leaves the player's item as it was.
                        final ItemStack item = new ItemStack(player.getInventory().getItemInMainHand());

                        // The item is stored as its serialized form without meta, mapped to its serialized meta
                        final HashMap serialized = new HashMap<>();
                        final Map metaData;
                        // The meta is serialized before it is removed; items without meta store
                        // null in its place.
                        if (item.hasItemMeta()) metaData = item.getItemMeta().serialize();
                        else metaData = null;
                        // With the meta cleared, the base serialization below carries only the
                        // stack's own fields.
                        item.setItemMeta(null);
                        // Each entry is a one-entry map from the base stack map to its meta map;
                        // this is the shape later passed to `ItemStorage.deserializeItem` on load.
                        serialized.put(item.serialize(), metaData);
                        itemHashMap.put(args[1].toUpperCase(), serialized);

                        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucDatSa") + " §d" + args[1].toUpperCase());
                        return true;
                    }
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("load") || args[0].equalsIgnoreCase("give")) {
                // Players may leave out the recipient and receive the item themselves; the console
                // branch further down requires a recipient name.
                if (sender instanceof Player) {
                    final Player player = (Player) sender;
                    if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));

                        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comDatLo"));

                        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                    // A third argument names the recipient; any arguments after it are ignored.
                    if (args.length > 2 ) {
                        // An offline or unknown name stops here with `invPlOff`, before any lookup
                        // of the recipient.
                        if (!PlayerLookup.isPlayerOnline(args[2])) {
                            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invPlOff"));

                            player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                            return true;
                        } else {
                            final Player recipient = PlayerLookup.getPlayer(args[2]);
                            final Map itemHashMap = ItemStorage.holder.storedObjects;
                            // The lookup key is upper-cased exactly as on save, so the stored name
                            // matches in any letter case.
                            if (itemHashMap.containsKey(args[1].toUpperCase())) {
                                final ItemStack item = ItemStorage.deserializeItem((HashMap) itemHashMap.get(args[1].toUpperCase()));

                                recipient.getInventory().addItem(item);
                                recipient.playSound(recipient.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                                // When players name themselves, only the load confirmation is
                                // sent; otherwise both sides are told, and both hear the success
                                // sound.
                                if (!player.equals(recipient)) {
                                    player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucGive") + " " + recipient.getName());
                                    // The recipient's message shows the item name as typed, while
                                    // the other replies show it upper-cased.
                                    recipient.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liGetItem") + " " + args[1]);
                                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                                } else {
                                    player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucDatLo") + " §d" + args[1].toUpperCase());
                                }
                                return true;
                            } else {
                                player.sendMessage("§c" + MessageBundleLoader.messages.get("invItId") + " §d" + args[1].toUpperCase());
                                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                                return true;
                            }
                        }
                    }
                    // Reached with exactly two arguments, so the item goes to the sending player.
                    final Map itemHashMap = ItemStorage.holder.storedObjects;
                    if (itemHashMap.containsKey(args[1].toUpperCase())) {
                        final ItemStack item = ItemStorage.deserializeItem((HashMap) itemHashMap.get(args[1].toUpperCase()));
                        player.getInventory().addItem(item);
                        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                        player.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucDatLo") + " §d" + args[1].toUpperCase());
                        return true;
                    } else {
                        player.sendMessage("§c" + MessageBundleLoader.messages.get("invItId") + " §d" + args[1].toUpperCase());

                        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                } else {
                    // The console branch plays no sounds, since a console has no location to play
                    // them at.
                    if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
                        return true;
                    }
                    // A console has no inventory of its own, so it must name a recipient; with
                    // fewer than three arguments it gets the `comDatLo` usage line.
                    if (args.length < 3) {
                        sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comDatLo"));
                        return true;
                    }
                    if (!PlayerLookup.isPlayerOnline(args[2])) {
                        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invPlOff"));
                        return true;
                    }

                    final Player p = PlayerLookup.getPlayer(args[2]);
                    final Map itemHashMap = ItemStorage.holder.storedObjects;
                    if (itemHashMap.containsKey(args[1].toUpperCase())) {
                        final ItemStack item = ItemStorage.deserializeItem((HashMap) itemHashMap.get(args[1].toUpperCase()));

                        p.getInventory().addItem(item);
                        p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucGive") + " " + p.getName());
                        p.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liGetItem") + " " + args[1].toUpperCase());
                        return true;
                    } else {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("invItId") + " §d" + args[1].toUpperCase());
                        return true;
                    }
                }
            } else if (args[0].equalsIgnoreCase("remove")) {
                if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
                    final Player player = (Player) sender;
                    player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                } else {
                    // The cast is needed here to play the sounds; a console gets no sounds.
                    final Player player = sender instanceof Player ? (Player) sender : null;
                    if (args.length < 2) {
                        sender.sendMessage("- §c/" + MessageBundleLoader.messages.get("comDatRe"));
                        if (player != null) player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                    // `containsKey` is checked first so that a missing name can be reported; the
                    // failure reply shows the name as typed, and the success reply shows it
                    // upper-cased.
                    if (ItemStorage.holder.storedObjects.containsKey(args[1].toUpperCase())) {
                        ItemStorage.holder.storedObjects.remove(args[1].toUpperCase());
                        if (player != null) player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                        sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucDatRe") + " §d" + args[1].toUpperCase());
                        return true;
                    } else {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("invItId") + " §d" + args[1]);
                        if (player != null) player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                }
            } else if (args[0].equalsIgnoreCase("repair")) {
                if (!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
                    final Player player = (Player) sender;

                    player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                }
                else {
                    Player target;

                    // With a second argument, the target is that online player; otherwise it is
                    // the sender, and a console without a name gets `invPlTar`.
                    if (args.length > 1) {
                        // `getPlayer` is called twice: once here to test for null and once more to
                        // fetch the target.
                        if (Bukkit.getServer().getPlayer(args[1]) == null) {
                            if (sender instanceof Player) {
                                sender.sendMessage(ChatColor.RED + MessageBundleLoader.messages.get("invPlOff"));
                                final Player player = (Player) sender;

                                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                                return true;
                            }
                            else {
                                sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invPlOff"));
                                return true;
                            }
                        }
                        else target = Bukkit.getServer().getPlayer(args[1]);
                    }
                    else {
                        if (!(sender instanceof Player)) {
                            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invPlTar"));
                            return true;
                        }
                        else target = (Player) sender;
                    }
                    // For an empty main hand, the target is always told. A player sender who is
                    // not the target, or a console, also gets `invTaDurE`.
                    if (target.getInventory().getItemInMainHand().getType() == Material.AIR) {
                        if (sender instanceof Player) {
                            if (target.equals(sender)) {
                                target.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
                                target.playSound(target.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                            }
                            else {
                                target.playSound(target.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                                target.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
                                sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invTaDurE"));
                            }
                        }
                        else {
                            target.playSound(target.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invTaDurE"));
                        }
                        return true;
                    }
                    else if (!target.getInventory().getItemInMainHand().getItemMeta().hasLore()) {
                        target.sendMessage("§c" + MessageBundleLoader.messages.get("invAbE"));
                        target.playSound(target.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        // The sender gets a second message only when `args[1]` names someone other
                        // than the sender, compared ignoring case.
                        if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invTaAbE"));
                        return true;
                    }
                    // Both reads take slot 0 from `ItemUtils.getPlayerItem` with
                    // `Constants.durabilityKey`. The `opVal` and `opMax` message values choose
                    // which part of the stat is read, and each result is cast to int.
                    int currentDurability = (int) ItemStatReader.getStatValue(ItemUtils.getPlayerItem(target, 0), Constants.durabilityKey,  MessageBundleLoader.messages.get("opVal"));
                    int maxDurability = (int) ItemStatReader.getStatValue(ItemUtils.getPlayerItem(target, 0), Constants.durabilityKey,  MessageBundleLoader.messages.get("opMax"));
                    // Full durability is a current value equal to the max (an item without the
                    // stat reads -100 for both). Any other current value goes on to the repair.
                    if (currentDurability == maxDurability) {
                        target.sendMessage("§c" + MessageBundleLoader.messages.get("invDurE"));
                        target.playSound(target.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("invTaDurE"));
                        return true;
                    }
                    // The maximum read above is passed with the target to
                    // `ItemStatReader.upgradeStat`, which applies the repair.
                    ItemStatReader.upgradeStat(target, maxDurability);
                    target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
                    target.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucReped"));
                    // The sender's confirmation shows the target's name as typed, followed by `'s`
                    // and the `items` text.
                    if (args.length > 1 && !sender.getName().equalsIgnoreCase(args[1])) sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("sucRep") + " " + args[1] + "'s " + MessageBundleLoader.messages.get("items"));
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("help")) {
                // Only players may choose a help page; a console always gets page 1.
                if (sender instanceof Player) {
                    if (args.length > 1) {
                        int page;
                        try {
                            // `Integer.valueOf` throws `NumberFormatException` on text such as
                            // `abc`, which falls back to page 1; any integer, including 0 or a
                            // negative one, goes to `sendHelp` unchanged.
                            page = Integer.valueOf(args[1]);
                        }
                        catch (NumberFormatException e) {
                            page = 1;
                        }
                        MyItemsPlugin.sendHelp(sender, page);
                        return true;
                    }
                    MyItemsPlugin.sendHelp(sender, 1);
                    return true;
                }
                MyItemsPlugin.sendHelp(sender, 1);
                return true;
            }
            else {
                // An unrecognised first argument is read as a page number, so a first argument of
                // `2` shows a player help page 2, and a word shows page 1.
                if (sender instanceof Player) {
                    int page;
                    try {
                        page = Integer.valueOf(args[0]);
                    }
                    catch (NumberFormatException e) {
                        page = 1;
                    }
                    MyItemsPlugin.sendHelp(sender, page);
                    return true;
                }
                MyItemsPlugin.sendHelp(sender, 1);
                return true;
            }
        } else {
            if (sender instanceof Player) {
                MyItemsPlugin.sendHelp(sender, 1);
                return true;
            }
            MyItemsPlugin.sendHelp(sender, 1);
            return true;
        }
    }
}
