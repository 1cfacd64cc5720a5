/*
 * Writes and reads stat lines in item lore. formatLoreLine and formatLoreLineRange fill the
 * configured stat template, with buildStatValue producing the value part wrapped in valueColor
 * markers. readStatValue finds a stat's line through MyItemsUtils.indexOfStat, splits it on
 * valueColor and parses the text after the first marker, giving -1 for a missing or unparsable
 * value. refreshDurability combines both to reset a durability line to its maximum. Reading
 * depends on buildStatValue's layout, so the two have to change together.
 */
package com.miromex.myitems;

import org.bukkit.inventory.ItemStack;

public final class LoreStatFormatter {
    // Stat lore
    public static String formatLoreLine(final LoreStat loreStats, final double value) {
        if (loreStats.equals(LoreStat.LEVEL)) {
            return LoreStatFormatter.formatLoreLineRange(loreStats, value, 0);
        }
        return LoreStatFormatter.formatLoreLineRange(loreStats, value, value);
    }

    public static String formatLoreLineRange(final LoreStat loreStats, final double value1, final double value2) {
        final String statsValue = LoreStatFormatter.buildStatValue(loreStats, value1, value2);
        // The stat name is wrapped in the prefix and format pair on both sides and put in place of
        // <stats>. Both substitutions go through replaceAll, where a '$' or '\' in the replacement
        // text has special meaning.
        final String statsKey = Constants.statKeyPrefix + Constants.statKeyFormat + LoreStat.getName(loreStats) + Constants.statKeyPrefix + Constants.statKeyFormat;
        return ChatUtil.colorize(Constants.statTemplate.replaceAll("<stats>", statsKey).replaceAll("<value>", statsValue));
    }

    // Stat lore
    public static double readStatValue(final ItemStack item, final LoreStat loreStats, final StatOption option) {
        final int line;
        if ((line = MyItemsUtils.indexOfStat(item, loreStats)) == -1) {
            return -1;
        }
        final String loreLine = item.getItemMeta().getLore().get(line - 1);
        // split reads valueColor as a regular expression. parts[1] is the text between the first
        // two markers; for example, marker, "+3.0", range separator, "+5.0", marker yields "+3.0"
        // plus the separator plus "+5.0".
        final String[] parts = loreLine.split(Constants.valueColor);
        if (parts.length < 2) {
            return -1;
        }
        final String textValue = parts[1];
        if (loreStats.equals(LoreStat.DAMAGE)) {
            if (textValue.contains(Constants.rangeSeparator)) {
                final String[] rangeParts = textValue.split(Constants.rangeSeparator);
                // Each bound loses its first plus sign and then its first minus sign before
                // Double.valueOf parses it.
                final String textValueMin = rangeParts[0].replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
                final String textValueMax = rangeParts[1].replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
                double valueMin;
                double valueMax;
                double value;
                try {
                    valueMin = Double.valueOf(textValueMin);
                    valueMax = Double.valueOf(textValueMax);
                    // With bounds 3 and 5 and a random draw of 0.5, the roll is 3 + 2 * 0.5 = 4.
                    // The roll is made even when option then asks for a bound instead.
                    value = valueMin + (valueMax - valueMin) * Math.random();
                }
                catch (NumberFormatException error) {
                    return -1;
                }
                if (option == null) {
                    return value;
                }
                if (!option.equals(StatOption.MIN) && !option.equals(StatOption.CURRENT)) {
                    return valueMax;
                }
                return valueMin;
            }
            else {
                final String cleaned = textValue.replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
                double value;
                try {
                    value = Double.valueOf(cleaned);
                }
                catch (NumberFormatException error) {
                    return -1;
                }
                return value;
            }
        }
        else if (loreStats.equals(LoreStat.DEFENSE)) {
            final String cleaned = textValue.replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
            double value;
            try {
                value = Double.valueOf(cleaned);
            }
            catch (NumberFormatException error) {
                return -1;
            }
            return value;
        }
        else if (loreStats.equals(LoreStat.CRITICAL_CHANCE)) {
            // Critical chance is written with a trailing "%" and critical damage with
            // multiplierSuffix, so these are stripped before the signs.
            final String withoutPercent = textValue.replaceAll("%", "");
            final String cleaned = withoutPercent.replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
            double value;
            try {
                value = Double.valueOf(cleaned);
            }
            catch (NumberFormatException error) {
                return -1;
            }
            return value;
        }
        else if (loreStats.equals(LoreStat.CRITICAL_DAMAGE)) {
            final String withoutSuffix = textValue.replaceAll(Constants.multiplierSuffix, "");
            final String cleaned = withoutSuffix.replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
            double value;
            try {
                value = Double.valueOf(cleaned);
            }
            catch (NumberFormatException error) {
                return -1;
            }
            return value;
        }
        else if (loreStats.equals(LoreStat.DURABILITY)) {
            // A durability value without the separator is treated as unreadable, because the
            // current count is the part before it.
            if (textValue.contains(Constants.durabilityRangeSeparator)) {
                final String[] rangeParts = textValue.split(Constants.durabilityRangeSeparator);
                final String textValueMin = rangeParts[0].replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
                final String textValueMax = rangeParts[1].replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
                int valueMin;
                int valueMax;
                try {
                    // Durability and level are parsed with Integer.valueOf, so text such as "5.0"
                    // lands in the catch and yields -1.
                    valueMin = Integer.valueOf(textValueMin);
                    valueMax = Integer.valueOf(textValueMax);
                }
                catch (NumberFormatException error) {
                    return -1;
                }
                if (option == null) {
                    return valueMin;
                }
                if (!option.equals(StatOption.MIN) && !option.equals(StatOption.CURRENT)) {
                    return valueMax;
                }
                return valueMin;
            }
            else {
                return -1;
            }
        }
        else if (loreStats.equals(LoreStat.LEVEL)) {
            final String cleaned = textValue.replaceFirst(Constants.plusSign, "").replaceFirst(Constants.minusSign, "");
            int value;
            try {
                value = Integer.valueOf(cleaned);
            }
            catch (NumberFormatException error) {
                return -1;
            }
            return value;
        }
        return -1;
    }

    /**
     * Restores full durability: it reads the upper bound with StatOption.MAX and rewrites the line
     * as max against max, so 3 of 20 becomes 20 and 20. Nothing changes if the line is missing or
     * its value can't be read.
     */
    public static void refreshDurability(final ItemStack item) {
        final int line;
        if ((line = MyItemsUtils.indexOfStat(item, LoreStat.DURABILITY)) == -1) {
            return;
        }
        final int maxDurability;
        if ((maxDurability = (int)LoreStatFormatter.readStatValue(item, LoreStat.DURABILITY, StatOption.MAX)) == -1) {
            return;
        }
        final String newDurability = LoreStatFormatter.formatLoreLine(LoreStat.DURABILITY, maxDurability);
        ItemLoreUtil.setLoreLine(item, line, newDurability, false);
    }

    /**
     * Values are clamped first: both durability values to at least 1, a level to between 1 and
     * Constants.maxLevel, and critical chance to between 5 and 100. The level's exp value and
     * every other stat keep what is passed.
     */
    public static String buildStatValue(final LoreStat loreStat, double value1, double value2) {
        // clamp value
        if (loreStat.equals(LoreStat.DURABILITY)) {
            if (value1 < 1) {
                value1 = 1;
            }
            if (value2 < 1) {
                value2 = 1;
            }
        }
        else if (loreStat.equals(LoreStat.LEVEL)) {
            if (value1 < 1) {
                value1 = 1;
            }
            else if (value1 > Constants.maxLevel) {
                value1 = Constants.maxLevel;
            }
        }
        else if (loreStat.equals(LoreStat.CRITICAL_CHANCE)) {
            if (value1 < 5) {
                value1 = 5;
            }
            else if (value1 > 100) {
                value1 = 100;
            }
        }

        // Value with sign
        String textValue1;
        String textValue2;
        if (loreStat.equals(LoreStat.DURABILITY)) { // durability must be integers
            // The int cast drops decimals, so a durability of 12.9 prints as "+12".
            textValue1 = (value1 < 0) ? (Constants.minusSign + (int)value1) : (Constants.plusSign + (int)value1);
            textValue2 = (value2 < 0) ? (Constants.minusSign + (int)value2) : (Constants.plusSign + (int)value2);
        }
        else if (loreStat.equals(LoreStat.LEVEL)) { // levels must be integers
            textValue1 = (value1 < 0) ? (Constants.minusSign + (int)value1) : (Constants.plusSign + (int)value1);
            // The exp value gets no sign and keeps its double text, so 0 prints as "0.0", and any
            // negative value prints as "0".
            textValue2 = (value2 < 0) ? "0" : String.valueOf(value2);
        }
        else {
            // Other stats keep the double text, so 4 prints as "+4.0".
            textValue1 = (value1 < 0) ? (Constants.minusSign + value1) : (Constants.plusSign + value1);
            textValue2 = (value2 < 0) ? (Constants.minusSign + value2) : (Constants.plusSign + value2);
        }

        String statsValue;
        // Damage puts the smaller bound first in whichever order it arrives, and equal bounds give
        // one number; readStatValue's separator check tells these two shapes apart.
        if (loreStat.equals(LoreStat.DAMAGE)) {
            if (value1 == value2) {
                statsValue = Constants.valueColor + textValue1 + Constants.valueColor + Constants.lineReset;
            }
            else if (value2 > value1) {
                statsValue = Constants.valueColor + textValue1 + Constants.rangeSeparator + textValue2 + Constants.valueColor + Constants.lineReset;
            }
            else {
                statsValue = Constants.valueColor + textValue2 + Constants.rangeSeparator + textValue1 + Constants.valueColor + Constants.lineReset;
            }
        }
        else if (loreStat.equals(LoreStat.DEFENSE)) {
            statsValue = Constants.valueColor + textValue1 + Constants.valueColor + Constants.lineReset;
        }
        else if (loreStat.equals(LoreStat.CRITICAL_CHANCE)) {
            statsValue = Constants.valueColor + textValue1 + "%" + Constants.valueColor + Constants.lineReset;
        }
        else if (loreStat.equals(LoreStat.CRITICAL_DAMAGE)) {
            statsValue = Constants.valueColor + textValue1 + Constants.multiplierSuffix + Constants.valueColor + Constants.lineReset;
        }
        else if (loreStat.equals(LoreStat.DURABILITY)) {
            // Durability also puts the smaller value first, so a partly used item shows current
            // before max. Equal values still print both sides, which readStatValue needs because
            // it rejects a durability text without the separator.
            if (value2 > value1) {
                statsValue = Constants.valueColor + textValue1 + Constants.durabilityRangeSeparator + textValue2 + Constants.valueColor + Constants.lineReset;
            }
            else {
                statsValue = Constants.valueColor + textValue2 + Constants.durabilityRangeSeparator + textValue1 + Constants.valueColor + Constants.lineReset;
            }
        }
        else if (loreStat.equals(LoreStat.LEVEL)) {
            String levelText = Constants.levelTemplate;
            levelText = levelText.replaceAll("<exp>", Constants.expValueColor + Constants.formatReset + textValue2 + Constants.expValueColor + Constants.formatReset);
            Integer level = (int) value1;
            if (level == null) {
                level = 1;
            }
            else if (level <= 0) {
                level = 1;
            }
            // Experience for the next level is 25·L² + 50·L + 100, so level 3 gives 225 + 150 +
            // 100 = 475. The result is a double, so it prints as "475.0".
            final double expForNextLevel = (level * level) * 25 + (level * 50) + 100;
            levelText = levelText.replaceAll("<up>", Constants.upColor + Constants.upLabel + expForNextLevel + Constants.upColor + Constants.formatReset);

            // The level number sits between the value markers so readStatValue can read it back,
            // and the exp and next-level text follow after lineReset.
            statsValue = Constants.valueColor + textValue1 + Constants.valueColor + Constants.lineReset + " " + levelText;
        }
        else {
            statsValue = Constants.valueColor + textValue1 + Constants.valueColor + Constants.lineReset;
        }
        return statsValue;
    }
}
