/*
 * Keeps a use counter in item lore: each use rewrites the current part of the durability line to
 * one less. When a player's count reaches zero, it finds the equipped slot holding the item, may
 * empty it, plays a sound and sends a broken message. checkDurability resolves an item from a code
 * through ItemHelper and hands it to consumeDurability, while bows and non-players pass straight
 * through. The boolean result is false only when the value passed in is already zero or below.
 */
package com.miromex.myitems;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class DurabilityHandler {
    // Fake durability
    private static boolean checkDurability(final LivingEntity livingEntity, final int code, final int currentValue) {
        if (livingEntity instanceof Player) {
            final ItemStack item;
            if ((item = ItemHelper.getItemByCode(livingEntity, code)) == null) {
                return true;
            }
            if (item.getType() == Material.BOW) {
                return true;
            }
            return DurabilityHandler.consumeDurability(livingEntity, item, currentValue);
        }
        return true;
    }
    /**
     * currentValue is the count the caller already read from the lore. The replace matches plus
     * sign, that number and the range separator, so only the part before the separator changes;
     * for example, 10 becomes 9 while the maximum after it stays.
     */
    public static boolean consumeDurability(final LivingEntity livingEntity, final ItemStack item, final int currentValue) {
        // ignore a missing value (-1) and bows
        if (currentValue == -1) {
            return true;
        }
        if (item.getType().equals(Material.BOW)) {
            return true;
        }

        // Zero or below means the item is already broken, so the use is refused and the lore is
        // left untouched.
        if (currentValue <= 0) {
            return false; // broken
        }
        // indexOfStat's result is one-based, so line - 1 is used when reading the lore list, while
        // setLoreLine is given line itself.
        final int line = MyItemsUtils.indexOfStat(item, LoreStat.DURABILITY);
        final int nextValue = currentValue - 1;
        final String plusCurrentValue = ChatUtil.colorize(Constants.plusSign + currentValue + Constants.durabilityRangeSeparator);
        String loreDurability = item.getItemMeta().getLore().get(line - 1);
        loreDurability = loreDurability.replace(plusCurrentValue, ChatUtil.colorize(Constants.plusSign + nextValue + Constants.durabilityRangeSeparator));
        ItemLoreUtil.setLoreLine(item, line, loreDurability, false);
        if (livingEntity instanceof Player) {
            EquipSlot slot = null;
            final Player player = (Player)livingEntity;

            // Break handling runs only on the use that takes the count from 1 to 0, and the slot
            // scan stops at the first slot whose item equals this stack.
            if (nextValue == 0) {
                for (final EquipSlot itemSlot : EquipSlot.getSlots()) {
                    if (!ItemHelper.getItemInSlot(player, itemSlot).equals(item)) {
                        continue;
                    }
                    slot = itemSlot;
                    if (Constants.removeBrokenItem) {
                        ItemHelper.setItemInSlot(player, null, slot);
                    }
                    break;
                }
                // If no slot holds the item, no sound or message is sent, but the lowered lore
                // stays.
                if (slot == null) {
                    return true;
                }

                // Play sound
                ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1, 1);

                // A named item gets a message with its display name; otherwise the message key is
                // chosen by the slot the item was found in.
                if (item.getItemMeta().hasDisplayName()) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liYoI") + " &c&l" + item.getItemMeta().getDisplayName() + "&r is broken!"));
                    return true;
                }

                if (slot.equals(EquipSlot.MAINHAND)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br0")));
                }
                else if (slot.equals(EquipSlot.OFFHAND)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br1")));
                }
                else if (slot.equals(EquipSlot.HELMET)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br2")));
                }
                else if (slot.equals(EquipSlot.CHESTPLATE)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br3")));
                }
                else if (slot.equals(EquipSlot.LEGGINGS)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br4")));
                }
                else if (slot.equals(EquipSlot.BOOTS)) {
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("br5")));
                }
            }
        }
        return true;
    }
}
