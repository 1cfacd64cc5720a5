/*
 * Writes power, ability, buff and stat lines into the lore of the item that ItemHelper.getItem
 * returns for the player at index 0, or applies attribute data to that item. The sender must be a
 * player holding the permission read from Messages and a non-air item, and the first argument then
 * picks one of five branches. The four lore branches share one shape: check the names, parse the
 * numbers, choose a 1-based lore line, build a colorized line and write it with
 * ItemLoreUtil.setLoreLine, then confirm with a sound and a message. Each failure sends a Messages
 * text with a BLAZE_DEATH sound and stops.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Has no fields, so each call works only from the sender, the held item and the arguments.
 */
public final class AttributesCommand implements CommandExecutor {
    /**
     * Every path returns true, which tells Bukkit the command was handled, so the usage text from
     * the command's registration never appears and all feedback comes from the messages sent here.
     * The checks run in a fixed order: player, permission, non-air item, at least one argument,
     * then the subcommand.
     */
    public final boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-player senders are turned away first, because every later step needs a Player for
        // the held item, the location and the sounds.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("chCo")));
            return true;
        } else {
            Player player = (Player) sender;
            // The permission node is itself a string taken from Messages.messages under "permAd",
            // not a constant written into this class.
            if (!sender.hasPermission(Messages.messages.get("permAd"))) {
                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("chPe")));
                // Each error pairs its message with a BLAZE_DEATH sound at the player's location,
                // and each success plays EXP_ORB instead; this pairing repeats throughout the
                // method.
                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                return true;
            } else if (ItemHelper.getItem(player, 0).getType() == Material.AIR) {
                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("chEm")));
                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                return true;
            } else if (args.length <= 0) {
                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("comAtt")));
                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                return true;
            } else {
                // item and meta are read once, before any lore is written, so each later hasLore
                // and getLore call goes to this single meta object taken at the start.
                ItemStack item = ItemHelper.getItem(player, 0);
                ItemMeta meta = item.getItemMeta();
                // The negated alias checks nest, so the handlers sit in the else branches below in
                // reverse order: the NBT/tag handler is the outermost else near the end, followed
                // inward by stats, buffs and ability, with power at the centre. Every alias match
                // ignores case.
                if (!args[0].equalsIgnoreCase("NBT") && !args[0].equalsIgnoreCase("tag")) {
                    if (!args[0].equalsIgnoreCase("status") && !args[0].equalsIgnoreCase("stats")) {
                        if (!args[0].equalsIgnoreCase("buffs") && !args[0].equalsIgnoreCase("buff")) {
                            if (!args[0].equalsIgnoreCase("ability") && !args[0].equalsIgnoreCase("abilityweapon")) {
                                // Expected form is power <power type> <click type> <target>
                                // [cooldown] [line], where the target is a command name for
                                // COMMAND or a projectile name for SHOOT.
                                if (args[0].equalsIgnoreCase("power") || args[0].equalsIgnoreCase("powers")) {
                                    // cooldownValue stays 0.0 when no cooldown argument is given,
                                    // and that 0.0 is what both the lore and the confirmation then
                                    // show.
                                    double cooldownValue = 0.0;
                                    String lore;
                                    int lineNumber;
                                    int oldSlot;
                                    // Four arguments are the minimum because args[1] to args[3]
                                    // are all read before either optional one.
                                    if (args.length < 4) {
                                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("comPow")));
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                        return true;
                                    } else if (PowerType.fromName(args[1]) == null) {
                                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invPower")));
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                        return true;
                                    } else if (ClickType.fromName(args[2]) == null) {
                                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invClick")));
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                        return true;
                                    } else {
                                        // fromName runs a second time here; both lookups were
                                        // shown to be non-null just above.
                                        PowerType clickAction = PowerType.fromName(args[1]);
                                        ClickType clickType = ClickType.fromName(args[2]);
                                        // The cooldown is the optional args[4]; text that
                                        // Double.valueOf rejects, such as "2s", stops the command
                                        // before anything is written.
                                        if (args.length > 4) {
                                            try {
                                                cooldownValue = Double.valueOf(args[4]);
                                            } catch (NumberFormatException e) {
                                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invValA")));
                                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                                return true;
                                            }
                                        }

                                        int givenLine;
                                        // An explicit line comes from args[5]. Because arguments
                                        // are positional, a line can only be given after a
                                        // cooldown.
                                        if (args.length > 5) {
                                            try {
                                                givenLine = Integer.valueOf(args[5]);
                                            } catch (NumberFormatException e) {
                                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invValA")));
                                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                                return true;
                                            }

                                            // Lore lines are 1-based here, so 0 and negative
                                            // numbers are refused; a number past the end of the
                                            // current lore goes to setLoreLine unchanged.
                                            if (givenLine <= 0) {
                                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invLiN")));
                                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                                return true;
                                            }

                                            lineNumber = givenLine;
                                        } else if (meta.hasLore()) {
                                            lineNumber = MyItemsUtils.indexOfClickType(item, clickType);
                                            if (lineNumber == -1) {
                                                lineNumber = meta.getLore().size() + 1;
                                            }
                                        } else {
                                            lineNumber = 1;
                                        }

                                        // A COMMAND target must pass isCommand. Its display text
                                        // comes from CommandData.lores, keyed by the name
                                        // that getCommandName returns.
                                        if (clickAction.equals(PowerType.COMMAND)) {
                                            if (!MyItemsUtils.isCommand(args[3])) {
                                                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invPowCommand") + " &c" + args[3]));
                                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                                return true;
                                            }

                                            String command = MyItemsUtils.getCommandName(args[3]);
                                            // Each value is wrapped in its color and style codes
                                            // on both sides, so the text after the placeholder
                                            // keeps that formatting. replaceAll reads '$' and '\'
                                            // in replacement text as special, so the command.yml
                                            // text goes in with replace; the names and codes
                                            // spliced in by replaceAll must not contain them.
                                            lore = ChatUtil.colorize(Constants.forPo.replaceAll("<click>", Constants.clickColor + Constants.powerClickColor + ClickType.getName(clickType) + Constants.clickColor + Constants.powerClickColor).replace("<type>", Constants.powerCommandColor + Constants.powerTypeColor + CommandData.lores.get(command) + Constants.powerCommandColor + Constants.powerTypeColor).replaceAll("<cooldown>", Constants.cooldownColor + Constants.powerCooldownColor + MyItemsUtils.roundTo(cooldownValue, 1) + Constants.cooldownColor + Constants.powerCooldownColor));
                                        } else {
                                            // Only COMMAND and SHOOT build a lore line; any other
                                            // power type ends the command here with no message, no
                                            // sound and no change to the item.
                                            if (!clickAction.equals(PowerType.SHOOT)) {
                                                return true;
                                            }

                                            // The projectile name is checked the same way as the
                                            // command name, and the rejected text is echoed after
                                            // the message.
                                            if (ProjectileType.fromName(args[3]) == null) {
                                                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invPowShoot") + " &c" + args[3]));
                                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                                return true;
                                            }

                                            ProjectileType projectile = ProjectileType.fromName(args[3]);
                                            // Uses the same template and wrapping as the COMMAND
                                            // line, but puts the projectile's getName into <type>
                                            // and uses powerProjectileColor where the command line
                                            // uses powerCommandColor.
                                            lore = ChatUtil.colorize(Constants.forPo.replaceAll("<click>", Constants.clickColor + Constants.powerClickColor + ClickType.getName(clickType) + Constants.clickColor + Constants.powerClickColor).replaceAll("<type>", Constants.powerProjectileColor + Constants.powerTypeColor + ProjectileType.getName(projectile) + Constants.powerProjectileColor + Constants.powerTypeColor).replaceAll("<cooldown>", Constants.cooldownColor + Constants.powerCooldownColor + MyItemsUtils.roundTo(cooldownValue, 1) + Constants.cooldownColor + Constants.powerCooldownColor));
                                        }

                                        // The old line is cleared only when args[5] set the line.
                                        // If this click type already sits on a different line,
                                        // that line is set to "" so the item does not show the
                                        // click type twice. Without args[5], lineNumber already
                                        // equals the existing index, so there is nothing to move.
                                        if (args.length > 5 && meta.hasLore() && (oldSlot = MyItemsUtils.indexOfClickType(item, clickType)) != -1 && oldSlot != lineNumber) {
                                            // The item that setLoreLine returns is kept in item,
                                            // which the write below then receives.
                                            item = ItemLoreUtil.setLoreLine(item, oldSlot, "", false);
                                        }
                                        // The write goes to lineNumber whether that number was
                                        // given, reused or appended, and in every case it counts
                                        // from 1.
                                        ItemLoreUtil.setLoreLine(item, lineNumber, lore, false);
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
                                        // The confirmation prints clickAction in its string form
                                        // and args[3] exactly as typed, not the resolved command
                                        // or projectile name. The cooldown goes through the same
                                        // roundTo call as the lore, so the two values match.
                                        player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("sucPow") + " &7&l[&2" + clickAction + "&7&l] &r" + Messages.messages.get("to") + " &7&l[&9" + args[3] + "&7&l] &r" + Messages.messages.get("with") + " &7&l[&c" + MyItemsUtils.roundTo(cooldownValue, 1) + " " + Messages.messages.get("seconds") + "&7&l] &r" + Messages.messages.get("cooldown")));
                                        return true;
                                    }
                                } else {
                                    // An args[0] that matches none of the aliases ends here with
                                    // no message.
                                    return true;
                                }
                            } else if (args.length < 4) {
                                // Ability form is ability <ability> <grade> <chance> [line], so
                                // fewer than four arguments stops here.
                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("comAttBf")));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            } else if (AbilityWeapon.fromName(args[1]) == null) {
                                // An unknown ability name is echoed after the invAbiWea text.
                                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invAbiWea") + " &c" + args[1]));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            } else {
                                AbilityWeapon ability = AbilityWeapon.fromName(args[1]);
                                // A grade that cannot be parsed falls back to 1 instead of
                                // failing. The grade passes through clampGrade before it becomes a
                                // Roman numeral, both in the lore and in the confirmation.
                                int grade;
                                try {
                                    grade = Integer.valueOf(args[2]);
                                } catch (NumberFormatException e) {
                                    grade = 1;
                                }

                                // A chance that cannot be parsed falls back to 3.0, and the lore
                                // clamps it to the range 0 to 100: "150" shows as 100.0, "-5" as
                                // 0.0 and "x" as 3.0.
                                double chance;
                                int lineNumber;
                                try {
                                    chance = Double.valueOf(args[3]);
                                } catch (NumberFormatException e) {
                                    chance = 3.0;
                                }

                                // For abilities the optional line is args[4]; it is checked the
                                // same way as in the power branch.
                                if (args.length > 4) {
                                    try {
                                        lineNumber = Integer.valueOf(args[4]);
                                    } catch (NumberFormatException e) {
                                        sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invValA")));
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                        return true;
                                    }

                                    if (lineNumber <= 0) {
                                        sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invLiN")));
                                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                        return true;
                                    }

                                    int oldSlot;
                                    // When the explicit line differs from the line where this
                                    // ability already appears, the old line is blanked first so
                                    // the ability is listed only once. In this branch the check
                                    // sits inside the explicit-line case itself.
                                    if (meta.hasLore() && (oldSlot = MyItemsUtils.indexOfAbility(item, ability)) != -1 && oldSlot != lineNumber) {
                                        item = ItemLoreUtil.setLoreLine(item, oldSlot, "", false);
                                    }
                                } else if (meta.hasLore()) {
                                    lineNumber = MyItemsUtils.indexOfAbility(item, ability);
                                    if (lineNumber == -1) {
                                        lineNumber = meta.getLore().size() + 1;
                                    }
                                } else {
                                    lineNumber = 1;
                                }

                                // The chance is clamped with nested conditionals and followed by a
                                // percent sign. It is used nowhere else in this branch, so the
                                // clamp governs everything the item shows.
                                String lore = ChatUtil.colorize(Constants.forAb.replaceAll("<ability>", Constants.abilityKey + Constants.abilityColor + AbilityWeapon.getName(ability) + " " + RomanNumerals.toRoman(MyItemsUtils.clampGrade(grade)) + Constants.abilityKey + Constants.abilityColor).replaceAll("<chance>", Constants.abilityPercentKey + Constants.abilityPercentColor + (chance < 0.0 ? 0.0 : (chance > 100.0 ? 100.0 : chance)) + Constants.abilityPercentKey + Constants.abilityPercentColor + "%"));
                                ItemLoreUtil.setLoreLine(item, lineNumber, lore, false);
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
                                // The confirmation names the ability and its clamped grade but not
                                // the chance.
                                player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liSetAttAb") + " &d" + AbilityWeapon.getName(ability) + " &r" + Messages.messages.get("to") + " " + Messages.messages.get("grade") + " &7&l[&c&l" + RomanNumerals.toRoman(MyItemsUtils.clampGrade(grade)) + "&7&l]"));
                                return true;
                            }
                        } else if (args.length < 3) {
                            // Buff form is buffs <buff> <grade> [line], so three arguments are the
                            // minimum.
                            sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("comAttBf")));
                            ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                            return true;
                        } else if (Buff.fromName(args[1]) == null) {
                            sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invBuff") + " &c" + args[1]));
                            ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                            return true;
                        } else {
                            Buff buff = Buff.fromName(args[1]);
                            // Grade handling matches the ability branch: text that cannot be
                            // parsed becomes 1, and clampGrade runs before the numeral is shown.
                            int grade;
                            try {
                                grade = Integer.valueOf(args[2]);
                            } catch (NumberFormatException e) {
                                grade = 1;
                            }

                            int lineNumber;
                            // For buffs the optional line is args[3].
                            if (args.length > 3) {
                                try {
                                    lineNumber = Integer.valueOf(args[3]);
                                } catch (NumberFormatException e) {
                                    sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invValA")));
                                    ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                    return true;
                                }

                                if (lineNumber <= 0) {
                                    sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invLiN")));
                                    ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                    return true;
                                }

                                int oldSlot;
                                // When an explicit line moves the buff, its old line is blanked so
                                // the buff is not listed twice.
                                if (meta.hasLore() && (oldSlot = MyItemsUtils.indexOfBuff(item, buff)) != -1 && oldSlot != lineNumber) {
                                    item = ItemLoreUtil.setLoreLine(item, oldSlot, "", false);
                                }
                            } else if (meta.hasLore()) {
                                lineNumber = MyItemsUtils.indexOfBuff(item, buff);
                                if (lineNumber == -1) {
                                    lineNumber = meta.getLore().size() + 1;
                                }
                            } else {
                                lineNumber = 1;
                            }

                            // The buff template has a single <buffs> placeholder, filled with the
                            // buff name and the Roman numeral of the clamped grade.
                            String lore = ChatUtil.colorize(Constants.forBf.replaceAll("<buffs>", Constants.buffKey + Constants.buffsColor + Buff.getName(buff) + " " + RomanNumerals.toRoman(MyItemsUtils.clampGrade(grade)) + Constants.buffKey + Constants.buffsColor));
                            ItemLoreUtil.setLoreLine(item, lineNumber, lore, false);
                            ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
                            player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liSetAttBf") + " &d" + Buff.getName(buff) + " &r" + Messages.messages.get("to") + " " + Messages.messages.get("grade") + " &8&l[&c&l" + RomanNumerals.toRoman(MyItemsUtils.clampGrade(grade)) + "&8&l]"));
                            return true;
                        }
                    } else if (args.length < 3) {
                        // Stat form is stats <stat> <value or min:max> [line].
                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("comAttSt")));
                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                        return true;
                    } else if (LoreStat.fromName(args[1]) == null) {
                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invLoreStats") + " &c" + args[1]));
                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                        return true;
                    } else {
                        // The second argument is read either as a min:max range or as a single
                        // value, which gives the two bounds passed to LoreStatFormatter.
                        LoreStat loreStats = LoreStat.fromName(args[1]);
                        double min;
                        double max;
                        // A colon selects a range, so "5:10" gives min 5 and max 10. The order of
                        // the bounds is not checked, so "10:5" reaches the formatter as min 10 and
                        // max 5.
                        if (args[2].contains(":")) {
                            String[] bounds = args[2].split(":");

                            // split drops trailing empty pieces, so "5:" yields one piece and
                            // bounds[1] throws ArrayIndexOutOfBoundsException, while ":5" yields
                            // an empty first piece that Double.valueOf rejects. Both cases end
                            // with invValA.
                            try {
                                min = Double.valueOf(bounds[0]);
                                max = Double.valueOf(bounds[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invValA")));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            }
                        } else {
                            try {
                                min = Double.valueOf(args[2]);
                                // With a single value, LEVEL sets max to 0.0, while every other
                                // stat sets max equal to min, so "7" gives the range 7 to 7.
                                if (loreStats.equals(LoreStat.LEVEL)) {
                                    max = 0.0;
                                } else {
                                    max = min;
                                }
                            } catch (NumberFormatException e) {
                                sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invValA")));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            }
                        }

                        int lineNumber;
                        // For stats the optional line is args[3], checked the same way as in the
                        // other branches.
                        if (args.length > 3) {
                            try {
                                lineNumber = Integer.valueOf(args[3]);
                            } catch (NumberFormatException e) {
                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invValA")));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            }

                            if (lineNumber <= 0) {
                                sender.sendMessage(ChatUtil.translate(sender, Messages.messages.get("invLiN")));
                                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                                return true;
                            }

                            int oldSlot;
                            // When an explicit line moves the stat, its previous line is blanked
                            // so the stat appears once.
                            if (meta.hasLore() && (oldSlot = MyItemsUtils.indexOfStat(item, loreStats)) != -1 && oldSlot != lineNumber) {
                                item = ItemLoreUtil.setLoreLine(item, oldSlot, "", false);
                            }
                        } else if (meta.hasLore()) {
                            lineNumber = MyItemsUtils.indexOfStat(item, loreStats);
                            if (lineNumber == -1) {
                                lineNumber = meta.getLore().size() + 1;
                            }
                        } else {
                            lineNumber = 1;
                        }

                        // The stat line comes from LoreStatFormatter and both bounds, not from a
                        // Constants template.
                        String lore = LoreStatFormatter.formatLoreLineRange(loreStats, min, max);
                        ItemLoreUtil.setLoreLine(item, lineNumber, lore, false);
                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.EXP_ORB, 1.0F, 1.0F);
                        // buildStatValue gets the same bounds as the lore line, so the
                        // confirmation shows the same value range.
                        player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liSetAttSt") + " &d" + LoreStat.getName(loreStats) + " &r" + Messages.messages.get("to") + " &8&l[" + LoreStatFormatter.buildStatValue(loreStats, min, max) + "&8&l]"));
                        return true;
                    }
                } else if (args.length < 2) {
                    // NBT form is nbt <attribute> [slot]; args[1] goes to ItemAttributes
                    // unchanged.
                    sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invNbtK")));
                    ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                    return true;
                } else {
                    // The held material matters only when no slot argument is given.
                    Material material = item.getType();
                    String slot;
                    if (args.length > 2) {
                        // Resolve the attribute slot from the given alias
                        byte slotCase = -1;
                        // The argument is lowercased before each comparison. A case sets slotCase
                        // only when equals confirms the exact alias, so any other text, including
                        // text with the same hash value, leaves slotCase at -1.
                        switch(args[2].toLowerCase().hashCode()) {
                            case 3343801:
                                if (args[2].toLowerCase().equals("main")) {
                                    slotCase = 0;
                                }
                                break;
                            case 96673:
                                if (args[2].toLowerCase().equals("all")) {
                                    slotCase = 1;
                                }
                                break;
                            case -817598092:
                                if (args[2].toLowerCase().equals("secondary")) {
                                    slotCase = 2;
                                }
                                break;
                            case 109935:
                                if (args[2].toLowerCase().equals("off")) {
                                    slotCase = 3;
                                }
                                break;
                            case -1548738978:
                                if (args[2].toLowerCase().equals("offhand")) {
                                    slotCase = 4;
                                }
                                break;
                            case -1409300624:
                                if (args[2].toLowerCase().equals("armour")) {
                                    slotCase = 5;
                                }
                                break;
                            case 93086015:
                                if (args[2].toLowerCase().equals("armor")) {
                                    slotCase = 6;
                                }
                                break;
                            case -1220934547:
                                if (args[2].toLowerCase().equals("helmet")) {
                                    slotCase = 7;
                                }
                                break;
                            case 3198432:
                                if (args[2].toLowerCase().equals("head")) {
                                    slotCase = 8;
                                }
                                break;
                            case 94627585:
                                if (args[2].toLowerCase().equals("chest")) {
                                    slotCase = 9;
                                }
                                break;
                            case 1069952181:
                                if (args[2].toLowerCase().equals("chestplate")) {
                                    slotCase = 10;
                                }
                                break;
                            case 3317797:
                                if (args[2].toLowerCase().equals("legs")) {
                                    slotCase = 11;
                                }
                                break;
                            case 1735676010:
                                if (args[2].toLowerCase().equals("leggings")) {
                                    slotCase = 12;
                                }
                                break;
                            case 3138990:
                                if (args[2].toLowerCase().equals("feet")) {
                                    slotCase = 13;
                                }
                                break;
                            case 106433500:
                                if (args[2].toLowerCase().equals("pants")) {
                                    slotCase = 14;
                                }
                                break;
                            case 93922241:
                                if (args[2].toLowerCase().equals("boots")) {
                                    slotCase = 15;
                                }
                                break;
                            case -314765822:
                                if (args[2].toLowerCase().equals("primary")) {
                                    slotCase = 16;
                                }
                                break;
                            case -7847512:
                                if (args[2].toLowerCase().equals("mainhand")) {
                                    slotCase = 17;
                                }
                        }

                        // The aliases map to seven slot names: main, primary and mainhand give
                        // "mainhand"; secondary, off and offhand give "offhand"; armour, armor,
                        // chest and chestplate give "chest"; helmet and head give "head"; legs,
                        // leggings and pants give "legs"; feet and boots give "feet"; all stays
                        // "all".
                        switch(slotCase) {
                            case 0:
                            case 16:
                            case 17:
                                slot = "mainhand";
                                break;
                            case 1:
                                slot = "all";
                                break;
                            case 2:
                            case 3:
                            case 4:
                                slot = "offhand";
                                break;
                            case 5:
                            case 6:
                            case 9:
                            case 10:
                                slot = "chest";
                                break;
                            case 7:
                            case 8:
                                slot = "head";
                                break;
                            case 11:
                            case 12:
                            case 14:
                                slot = "legs";
                                break;
                            case 13:
                            case 15:
                                slot = "feet";
                                break;
                            // An alias that is not recognised (slotCase -1) becomes "mainhand"
                            // instead of being refused.
                            default:
                                slot = "mainhand";
                        }
                    } else {
                        // Default slot follows the armor piece held
                        switch(material) {
                            case LEATHER_HELMET:
                            case CHAINMAIL_HELMET:
                            case IRON_HELMET:
                            case DIAMOND_HELMET:
                            case GOLD_HELMET:
                                slot = "head";
                                break;
                            case LEATHER_CHESTPLATE:
                            case CHAINMAIL_CHESTPLATE:
                            case IRON_CHESTPLATE:
                            case DIAMOND_CHESTPLATE:
                            case GOLD_CHESTPLATE:
                                slot = "chest";
                                break;
                            case LEATHER_LEGGINGS:
                            case CHAINMAIL_LEGGINGS:
                            case IRON_LEGGINGS:
                            case DIAMOND_LEGGINGS:
                            case GOLD_LEGGINGS:
                                slot = "legs";
                                break;
                            case LEATHER_BOOTS:
                            case CHAINMAIL_BOOTS:
                            case IRON_BOOTS:
                            case DIAMOND_BOOTS:
                            case GOLD_BOOTS:
                                slot = "feet";
                                break;
                            default:
                                slot = "mainhand";
                        }
                    }

                    // Attributes are applied only when getBukkitVersion equals "1.9.4", ignoring
                    // case. Any other reported version gets the invNbtVer message and leaves the
                    // item unchanged. On success this method plays no sound and sends no message
                    // of its own.
                    if (MyItemsUtils.getBukkitVersion().equalsIgnoreCase("1.9.4")) {
                        ItemAttributes.applyAttributes(player, args[1], slot);
                        return true;
                    } else {
                        sender.sendMessage(ChatUtil.translate(sender, "&8&l[&aMyItems&8&l]&r " + Messages.messages.get("invNbtVer")));
                        ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                        return true;
                    }
                }
            }
        }
    }
}
