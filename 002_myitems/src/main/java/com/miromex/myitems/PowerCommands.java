/*
 * Builds the colorized lore line that describes an item's click power from the shared
 * powerCommandTemplate, filling <click>, <type> and <cooldown>. keyPowerCommand takes the type
 * text for a command key from CommandData.lores, while projectilePowerCommand uses the
 * projectile's name with its own color.
 */
package com.miromex.myitems;

public final class PowerCommands {
    // Command lore
    public static String keyPowerCommand(final ClickType click, final String keyCommand, double cooldown) {
        final String powerCommand = Constants.powerCommandTemplate;
        final String commandLore = CommandData.lores.get(keyCommand);
        cooldown = MyItemsUtils.roundTo(cooldown, 1);

        // <type> is replaced literally with replace, while <click> and <cooldown> go through
        // replaceAll. A key with no entry in CommandData.lores puts the text "null" into the line.
        return ChatUtil.colorize(powerCommand.replaceAll("<click>", Constants.clickColor + Constants.clickReset + ClickType.getName(click) + Constants.clickColor + Constants.clickReset).replace("<type>", Constants.typeColor + Constants.typeReset + commandLore + Constants.typeColor + Constants.typeReset).replaceAll("<cooldown>", Constants.cooldownColor + Constants.cooldownReset + cooldown + Constants.cooldownColor + Constants.cooldownReset));
    }

    public static String projectilePowerCommand(final ClickType click, final ProjectileType projectile, double cooldown) {
        final String powerShoot = Constants.powerCommandTemplate;
        cooldown = MyItemsUtils.roundTo(cooldown, 1);

        return ChatUtil.colorize(powerShoot.replaceAll("<click>", Constants.clickColor + Constants.clickReset + ClickType.getName(click) + Constants.clickColor + Constants.clickReset).replaceAll("<type>", Constants.projectileColor + Constants.typeReset + ProjectileType.getName(projectile) + Constants.projectileColor + Constants.typeReset).replaceAll("<cooldown>", Constants.cooldownColor + Constants.cooldownReset + cooldown + Constants.cooldownColor + Constants.cooldownReset));
    }
}
