/*
 * Lets a player with the right permission change the item in their main hand through one command
 * with four subcommands chosen by args[0]. Shared checks come first: the sender must be a player,
 * must hold the permission, must hold an item, and must give at least one argument. "NBT"/"tag"
 * works out an equipment slot and passes the work to ItemAttributes. "stats"/"status" passes the
 * whole argument array to ItemStatSetter. "buff(s)" and "ability" build a colorized lore line from
 * Constants markers and formats, write it through ItemLoreUtil and put the item back in the hand.
 * Each failure path sends a message from MessageBundleLoader.messages and plays the blaze death
 * sound, and every path returns true.
 */
package com.miromex.myitems;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * @category Commands
 */
public final class ItemAttributeCommand implements CommandExecutor {


    /**
     Command executed when attribute tags are added.
     */
    @Override
    public final boolean onCommand(final CommandSender sender, final Command command, final String s, final String[] args) {

        //sender and permission checks
        if(!(sender instanceof Player)) {
            // Senders that are not players get the message on standard output rather than through
            // sendMessage, because every later step casts the sender to Player.
            System.out.println(MessageBundleLoader.messages.get("chCo"));
            return true;
        }
        // The permission node itself is read from the message bundle under "permAd", so the node
        // being checked depends on what that map holds.
        if(!sender.hasPermission(MessageBundleLoader.messages.get("permAd"))) {
            // "§c" is Minecraft's red formatting code, used as the prefix for every error line in
            // this method.
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chPe"));
            final Player p = (Player) sender;
            p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }

        // The empty-hand check runs before the subcommand dispatch, so no branch is reached while
        // the hand reports AIR.
        ItemStack hand = ((Player) sender).getInventory().getItemInMainHand();
        if(hand.getType()== Material.AIR) {
            sender.sendMessage("§c" + MessageBundleLoader.messages.get("chEm"));
            final Player p = (Player) sender;
            p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }
        // Only an empty argument array trips this check; anything else goes on to the dispatch on
        // args[0], and an unknown first word reaches the final return with no message.
        if(args.length <= 0) {
            sender.sendMessage("- §c/attributes <att>");
            final Player p = (Player) sender;
            p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            return true;
        }

        final Player player = (Player) sender;
        ItemStack hitem = player.getInventory().getItemInMainHand();
        // The meta is read once here and the buff and ability lore scans below use it; later lore
        // edits go through hitem and are not read back into this variable.
        ItemMeta itemMeta = hitem.getItemMeta();


        //NBT subcommand
        //<editor-fold desc="NBT">
        if(args[0].equalsIgnoreCase("NBT")||args[0].equalsIgnoreCase("tag")) {
            // args[1] is the attribute key handed to ItemAttributes, so a bare "NBT" is rejected.
            if(args.length < 2) {
                sender.sendMessage("- §c"+MessageBundleLoader.messages.get("invNbtK"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }
            Material material = hitem.getType();
            // Slot defaults to "mainhand"; the alias switch has no default case, so an unknown
            // args[2] word such as "ring" also leaves "mainhand".
            String slot = "mainhand";
            if(args.length>2) {
                // Aliases are matched after lowercasing, so "Boots" or "BOOTS" both give "feet"
                // and "secondary" gives "offhand".
                switch(args[2].toLowerCase()) {
                case "chest":
                case "chestplate":
                case "armor":
                case "armour":
                    slot = "chest";
                    break;
                case "head":
                case "helmet":
                    slot = "head";
                    break;
                case "legs":
                case "pants":
                case "leggings":
                    slot = "legs";
                    break;
                case "feet":
                case "boots":
                    slot = "feet";
                    break;
                case "off":
                case "secondary":
                case "offhand":
                    slot = "offhand";
                    break;
                case "primary":
                case "main":
                case "mainhand":
                    slot = "mainhand";
                    break;
                case "all":
                    slot = "all";
                    break;
                }
            } else {
                // With no slot argument the slot comes from the material: each armour piece listed
                // maps to its body slot and ELYTRA maps to "chest". Example: DIAMOND_LEGGINGS
                // gives "legs", while a sword keeps "mainhand".
                switch(material) {
                case LEATHER_CHESTPLATE:
                    slot = "chest";
                    break;
                case LEATHER_HELMET:
                    slot = "head";
                    break;
                case LEATHER_LEGGINGS:
                    slot = "legs";
                    break;
                case LEATHER_BOOTS:
                    slot = "feet";
                    break;
                case CHAINMAIL_CHESTPLATE:
                    slot = "chest";
                    break;
                case CHAINMAIL_HELMET:
                    slot = "head";
                    break;
                case CHAINMAIL_LEGGINGS:
                    slot = "legs";
                    break;
                case CHAINMAIL_BOOTS:
                    slot = "feet";
                    break;
                case GOLD_CHESTPLATE:
                    slot = "chest";
                    break;
                case GOLD_HELMET:
                    slot = "head";
                    break;
                case GOLD_LEGGINGS:
                    slot = "legs";
                    break;
                case GOLD_BOOTS:
                    slot = "feet";
                    break;
                case ELYTRA:
                    slot = "chest";
                    break;
                case IRON_CHESTPLATE:
                    slot = "chest";
                    break;
                case IRON_HELMET:
                    slot = "head";
                    break;
                case IRON_LEGGINGS:
                    slot = "legs";
                    break;
                case IRON_BOOTS:
                    slot = "feet";
                    break;
                case DIAMOND_CHESTPLATE:
                    slot = "chest";
                    break;
                case DIAMOND_HELMET:
                    slot = "head";
                    break;
                case DIAMOND_LEGGINGS:
                    slot = "legs";
                    break;
                case DIAMOND_BOOTS:
                    slot = "feet";
                    break;
                }
            }

            // Attributes are applied only when the Bukkit version string contains "1.9.4"; on any
            // other server the player gets the "invNbtVer" error and the item is left unchanged.
            if(Bukkit.getBukkitVersion().contains("1.9.4")) {
                ItemAttributes.applyAttributes(player, args[1], slot);
            } else {
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invNbtVer"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
            }
        }
        //</editor-fold>

        //Stat subcommand
        //<editor-fold desc="STATS">
        else if(args[0].equalsIgnoreCase("status")||args[0].equalsIgnoreCase("stats")) {

            // Stats needs at least three arguments; how the values after args[0] are read is left
            // to ItemStatSetter.
            if(args.length < 3) {
                sender.sendMessage("- §c/"+MessageBundleLoader.messages.get("comAttSt"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            if(sender instanceof Player) {
                // The hand item is read again just before the call, and the whole args array is
                // passed with the flag set to true.
                hitem = player.getInventory().getItemInMainHand();
                ItemStatSetter.applyStat(player, hitem, args, true);
            }

        }
        //</editor-fold>

        //Buff subcommand
        //<editor-fold desc="BUFFS">
        else if(args[0].equalsIgnoreCase("buffs")||args[0].equalsIgnoreCase("buff")) {
            // Buffs need at least a buff name in args[1] and a grade in args[2]; args[3] (lore
            // line) is optional.
            if(args.length < 3) {
                sender.sendMessage("- §c/"+MessageBundleLoader.messages.get("comAttBf"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            String buff = "";
            // The name is uppercased and several aliases map to one constant: "strength", "damage"
            // and "attack" all give Constants.buffDamage, and "jump", "jumpboost" and "jump_boost"
            // all give buffJump. Any other name is rejected with "invAttBf".
            switch(args[1].toUpperCase()) {
            case "SPEED":
                buff = Constants.buffSpeed;
                break;
            case "STRENGTH":
                buff = Constants.buffDamage;
                break;
            case "DAMAGE":
                buff = Constants.buffDamage;
                break;
            case "ATTACK":
                buff = Constants.buffDamage;
                break;
            case "REGENERATION":
                buff = Constants.buffRegeneration;
                break;
            case "HASTE":
                buff = Constants.buffHaste;
                break;
            case "SATURATION":
                buff = Constants.buffSaturation;
                break;
            case "JUMPBOOST":
                buff = Constants.buffJump;
                break;
            case "JUMP_BOOST":
                buff = Constants.buffJump;
                break;
            case "FIRERESISTANCE":
                buff = Constants.buffFireResistance;
                break;
            case "FIRE_RESIST":
                buff = Constants.buffFireResistance;
                break;
            case "NIGHT_VISION":
                buff = Constants.buffNightVision;
                break;
            case "NIGHTVISION":
                buff = Constants.buffNightVision;
                break;
            case "VISION":
                buff = Constants.buffNightVision;
                break;
            case "ABSORB":
                buff = Constants.buffAbsorption;
                break;
            case "ABSORPTION":
                buff = Constants.buffAbsorption;
                break;
            case "LUCK":
                buff = Constants.buffLuck;
                break;
            case "INVISIBLE":
                buff = Constants.buffInvisibility;
                break;
            case "INVISIBILITY":
                buff = Constants.buffInvisibility;
                break;
            case "WATER_BREATHING":
                buff = Constants.buffWaterBreathing;
                break;
            case "DEFENSE":
                buff = Constants.buffProtection;
                break;
            case "PROTECTION":
                buff = Constants.buffProtection;
                break;
            case "JUMP":
                buff = Constants.buffJump;
                break;
            default:
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invAttBf") + " §d" + args[1]);
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            String tag = "";
            try {
                // The grade is clamped to 1..10 before it becomes a Roman numeral: "0" or "-3"
                // give 1, "15" gives 10, "4" stays 4. A non-integer such as "x" throws
                // NumberFormatException and ends with "invValA".
                if(Integer.valueOf(args[2]) <= 0) {
                    tag = RomanNumerals.toRoman(1);
                } else if(Integer.valueOf(args[2]) > 10) {
                    tag = RomanNumerals.toRoman(10);
                } else {
                    tag = RomanNumerals.toRoman(Integer.valueOf(args[2]));
                }
            } catch(NumberFormatException e) {
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invValA"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            // The buff name and numeral sit between two marker/code pairs. The leading marker,
            // code and buff name is the same prefix the lore scans below search for, so a line for
            // the same buff is found whatever its grade.
            String textBuff = Constants.buffMarker + Constants.buffMarkerCode + buff + " " + tag + Constants.buffMarker + Constants.buffMarkerCode;

            int loreIndex = 1;
            if(args.length > 3) {
                try {
                    int lineNumber = Integer.valueOf(args[3]);
                    if(lineNumber <= 0) {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
                        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                    // clear the line that already holds this buff before writing the chosen line
                    if(itemMeta.hasLore()) {
                        // The scan stops at the first match, so only one earlier line for this
                        // buff is blanked.
                        for(int i = 0; i < itemMeta.getLore().size(); i++) {
                            if(itemMeta.getLore().get(i).contains(Constants.buffMarker + Constants.buffMarkerCode + buff)) {
                                hitem = ItemLoreUtil.setLoreLine(hitem, i + 1, "", false);
                                break;
                            }
                        }
                    }
                    loreIndex = lineNumber;
                } catch(NumberFormatException e) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
                    player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                }
            } else if(itemMeta.hasLore()) {
                // With no line argument the existing line for this buff is reused, or else the
                // buff goes one past the last line. Example: three lore lines with no match give
                // index 4, and a match at i = 1 gives index 2.
                int index = itemMeta.getLore().size() + 1;
                for(int i = 0; i < itemMeta.getLore().size(); i++) {
                    if(itemMeta.getLore().get(i).contains(Constants.buffMarker + Constants.buffMarkerCode + buff)) {
                        index = i + 1;
                        break;
                    }
                }
                loreIndex = index;
            }

            // Each "<buffs>" in the configured buff template is replaced with the marked text,
            // then colour codes are converted by TextUtil.
            String lore = Constants.buffFormat;
            lore = lore.replaceAll("<buffs>", textBuff);
            lore = TextUtil.colorize(lore);

            // setLoreLine returns the updated stack, and it only shows in the player's hand once
            // it is set back on the next step.
            hitem = ItemLoreUtil.setLoreLine(hitem, loreIndex, lore, false);

            player.getInventory().setItemInMainHand(hitem);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
            // The confirmation shows the resolved constant, not the alias typed, along with the
            // clamped Roman grade.
            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liSetAttBf") + " §d" + buff + "§r "
                    + MessageBundleLoader.messages.get("to") + " §7[§c" + MessageBundleLoader.messages.get("grade") + " " + tag + "§7]");
        }
        //</editor-fold>

        //Ability subcommand
        //<editor-fold desc="ABILITY">
        else if(args[0].equalsIgnoreCase("ability")) {
            // Abilities need at least a name, a grade and a chance percentage; args[4] (lore line)
            // is optional.
            if(args.length < 4) {
                sender.sendMessage("- §c/"+MessageBundleLoader.messages.get("comAttAb"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            String ability = "";
            // As with buffs, aliases share a constant, for example "CURSE"/"CURSED" and
            // "WEAK"/"WEAKNESS". Any name not listed ends with "invAttAb".
            switch(args[1].toUpperCase()) {
            case "POISON":
                ability = Constants.abilityPoison;
                break;
            case "FREEZE":
                ability = Constants.abilityFreeze;
                break;
            case "CURSE":
                ability = Constants.abilityCurse;
                break;
            case "CURSED":
                ability = Constants.abilityCurse;
                break;
            case "HUNGRY":
                ability = Constants.abilityHungry;
                break;
            case "ROOTS":
                ability = Constants.abilityRoots;
                break;
            case "LEVITATION":
                ability = Constants.abilityLevitation;
                break;
            case "TIRED":
                ability = Constants.abilityTired;
                break;
            case "CONFUSE":
                ability = Constants.abilityConfuse;
                break;
            case "BLIND":
                ability = Constants.abilityBlind;
                break;
            case "SLOW":
                ability = Constants.abilitySlow;
                break;
            case "WEAK":
                ability = Constants.abilityWeakness;
                break;
            case "WEAKNESS":
                ability = Constants.abilityWeakness;
                break;
            case "LIGHTNING":
                ability = Constants.abilityLightning;
                break;
            case "WITHER":
                ability = Constants.abilityWither;
                break;
            case "VAMPIRISM":
                ability = Constants.abilityVampirism;
                break;
            case "CANNIBALISM":
                ability = Constants.abilityCannibalism;
                break;
            case "BADLUCK":
                ability = Constants.abilityBadLuck;
                break;
            case "HARM":
                ability = Constants.abilityHarm;
                break;
            case "FLAME_WHEEL":
                ability = Constants.abilityFlameWheel;
                break;
            case "AIR_SHOCK":
                ability = Constants.abilityAirShock;
                break;
            default:
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invAttAb") + " §d" + args[1]);
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            String tag = "";
            double chance = 0;
            try {
                // The grade is clamped to 1..10 as in the buff branch.
                if(Integer.valueOf(args[2]) <= 0) {
                    tag = RomanNumerals.toRoman(1);
                } else if(Integer.valueOf(args[2]) > 10) {
                    tag = RomanNumerals.toRoman(10);
                } else {
                    tag = RomanNumerals.toRoman(Integer.valueOf(args[2]));
                }

                // The chance is parsed as a double and clamped to 0..100: "-5" gives 0.0, "150"
                // gives 100.0, "12.5" stays 12.5. A bad grade or chance falls into the same
                // NumberFormatException handler.
                if(Double.valueOf(args[3]) < 0) {
                    chance = 0.0;
                } else if(Double.valueOf(args[3]) > 100) {
                    chance = 100.0;
                } else {
                    chance = Double.valueOf(args[3]);
                }
            } catch(NumberFormatException e) {
                sender.sendMessage("§c" + MessageBundleLoader.messages.get("invValA"));
                player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                return true;
            }

            String textAbility = Constants.abilityMarker + Constants.abilityMarkerCode + ability + " " + tag + Constants.abilityMarker + Constants.abilityMarkerCode;
            // The chance is joined as a double, so an input of "25" is shown as 25.0, and the
            // percent sign sits outside the closing markers.
            String textChance = Constants.chanceMarker + Constants.chanceMarkerCode + chance + Constants.chanceMarker + Constants.chanceMarkerCode + "%";

            int loreIndex = 1;
            // An explicit line in args[4] follows the buff rules: positive integer only, and any
            // older line holding this ability is blanked before the requested line is written.
            if(args.length > 4) {
                try {
                    int lineNumber = Integer.valueOf(args[4]);
                    if(lineNumber <= 0) {
                        sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
                        player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        return true;
                    }
                    // clear the line that already holds this ability before writing the chosen line
                    if(itemMeta.hasLore()) {
                        // Only the first line holding this ability is blanked, because the loop
                        // breaks after it.
                        for(int i = 0; i < itemMeta.getLore().size(); i++) {
                            if(itemMeta.getLore().get(i).contains(Constants.abilityMarker + Constants.abilityMarkerCode + ability)) {
                                hitem = ItemLoreUtil.setLoreLine(hitem, i + 1, "", false);
                                break;
                            }
                        }
                    }
                    loreIndex = lineNumber;
                } catch(NumberFormatException e) {
                    sender.sendMessage("§c" + MessageBundleLoader.messages.get("invLiN"));
                    player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                    return true;
                }
            } else if(itemMeta.hasLore()) {
                // With no line argument the ability's existing line is reused, or it goes one past
                // the last lore line.
                int index = itemMeta.getLore().size() + 1;
                for(int i = 0; i < itemMeta.getLore().size(); i++) {
                    if(itemMeta.getLore().get(i).contains(Constants.abilityMarker + Constants.abilityMarkerCode + ability)) {
                        index = i + 1;
                        break;
                    }
                }
                loreIndex = index;
            }

            // The ability template gets both its "<chance>" and "<ability>" placeholders filled
            // before colour codes are converted.
            String lore = Constants.abilityFormat;
            lore = lore.replaceAll("<chance>", textChance);
            lore = lore.replaceAll("<ability>", textAbility);
            lore = TextUtil.colorize(lore);

            // The written stack replaces the main-hand item, and the orb pickup sound marks
            // success.
            hitem = ItemLoreUtil.setLoreLine(hitem, loreIndex, lore, false);

            player.getInventory().setItemInMainHand(hitem);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
            sender.sendMessage(PluginConfig.prefix + MessageBundleLoader.messages.get("liSetAttAb") + " §d" + ability + "§r "
                    + MessageBundleLoader.messages.get("to") + " §7[§c" + MessageBundleLoader.messages.get("grade") + " " + tag + "§7]");
        }
        //</editor-fold>

        return true;
    }
}
