/*
 * Turns clicks into item powers. When a player clicks with a usable item in slot 0, the kind of
 * click (left or right, shifted while sneaking) is looked up in the item's lore. The lore line
 * just above that match names either a command or a projectile and gives a cooldown in seconds.
 * While a cooldown entry exists, the handler refuses with an error sound and the time left;
 * otherwise it runs the command or launches the projectile. Cooldowns live in the shared static
 * maps of Cooldowns, keyed by player and then by command key or projectile type, and hold an
 * expiry time in milliseconds; a delayed task removes each entry when its ticks pass.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description This class manages item power listeners
 */
public final class ItemPowerListener implements Listener {
    /**
     * Used only as the owner of the delayed cooldown-removal tasks.
     */
    private MyItemsPlugin plugin;

    public ItemPowerListener(MyItemsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Listens for click powers
     *
     * @param e Player Interact Event
     */
    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        ItemStack item = ItemHelper.getItemInSlot(player, 0);
        if (!ItemChecks.isUsable(item)) {
            return;
        }

        // Sneaking turns a plain left or right click into its shift variant, and left and right
        // clicks count alike whether they hit air or a block.
        ClickType clickType;
        Action action = e.getAction();
        if (action.equals(Action.LEFT_CLICK_AIR) || action.equals(Action.LEFT_CLICK_BLOCK)) {
            if (player.isSneaking()) {
                clickType = ClickType.SHIFT_LEFT;
            } else {
                clickType = ClickType.LEFT;
            }
        } else if (action.equals(Action.RIGHT_CLICK_AIR) || action.equals(Action.RIGHT_CLICK_BLOCK)) {
            if (player.isSneaking()) {
                clickType = ClickType.SHIFT_RIGHT;
            } else {
                clickType = ClickType.RIGHT;
            }
        } else {
            // Any other action, such as a physical trigger, has no power mapped to it.
            return;
        }

        // A result of -1 means the item's lore has no entry for this kind of click.
        int descIndex = MyItemsUtils.indexOfClickType(item, clickType);
        if (descIndex == -1) {
            return;
        }

        List<String> itemLore = item.getItemMeta().getLore();
        // The power description sits one lore line above the line holding the click type.
        String desc = itemLore.get(descIndex - 1);
        PowerType powerType = null;
        // The command tag is tested first, so a line holding both tags is treated as a command.
        if (desc.contains(Constants.COMMAND_TAG)) {
            powerType = PowerType.COMMAND;
        } else if (desc.contains(Constants.SHOOT_TAG)) {
            powerType = PowerType.SHOOT;
        }
        if (powerType == null) {
            return;
        }

        // Commands
        if (powerType.equals(PowerType.COMMAND)) {
            // String.split reads the tag as a regular expression; part 1 is the text after its
            // first match, and it is stripped before being used as a name.
            String[] descParts = desc.split(Constants.COMMAND_TAG);
            if (descParts.length < 2) {
                return;
            }
            String rawCommandName = descParts[1].replaceAll(Constants.STRIP_REGEX, "");
            // Find the command key whose display name matches the text on the item.
            String commandName = null;
            // Maps each command key to its display name. It finds the key whose name matches the
            // item text, ignoring case; the first hit wins, and commandName stays null when
            // nothing matches.
            for (String key : CommandData.lores.keySet()) {
                if (CommandData.lores.get(key).equalsIgnoreCase(rawCommandName)) {
                    commandName = key;
                    break;
                }
            }

            if (!MyItemsUtils.isCommand(commandName)) {
                return;
            }
            String command = null;
            // Looks up the command string for the key found above, again ignoring case.
            for (String key : CommandData.commands.keySet()) {
                if (key.equalsIgnoreCase(commandName)) {
                    command = CommandData.commands.get(key);
                    break;
                }
            }

            // Do this if the player is in cooldown
            if (Cooldowns.commandCooldowns.containsKey(player)) {
                if (Cooldowns.commandCooldowns.get(player).containsKey(commandName)) {
                    long commandTimeLeft = Cooldowns.commandCooldowns.get(player).get(commandName) - System.currentTimeMillis();
                    if (commandTimeLeft < 0) {
                        commandTimeLeft = 0;
                    }
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liPowClCom") + " &8&l[&9" + commandName + "&8&l]&r "
                            + Messages.messages.get("still") + " &c" + MyItemsUtils.formatTime(commandTimeLeft) + " left"));
                    // Error noise
                    ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                    return;
                }
            } else {
                // Creates the player's inner map so the later put has somewhere to store the
                // expiry.
                Cooldowns.commandCooldowns.put(player, new HashMap<String, Long>());
            }

            // Build the cooldown
            String[] cooldownParts = desc.split(Constants.COOLDOWN_TAG);
            if (cooldownParts.length < 2) {
                return;
            }

            String cooldownStr = cooldownParts[1].replaceAll(Constants.COOLDOWN_STRIP_REGEX, "");
            double cooldown = 0;
            try {
                cooldown = Double.valueOf(cooldownStr);
            } catch (NumberFormatException exc) {
                return;
            }
            // Seconds become server ticks at 20 per second; 2.5 gives 50 ticks and an expiry of
            // now plus 2500 ms. The cast truncates, so 0.04 gives 0 ticks.
            int ticks = (int) (cooldown * 20);
            // Replacement string for <player>
            if (command.contains("<player>")) {
                // Puts the clicking player's name in place of each <player> placeholder in the
                // command text.
                command = command.replaceAll("<player>", player.getName());
            }
            if (!player.performCommand(command)) {
                if (!player.isOp()) {
                    player.setOp(true);
                    try {
                        player.performCommand(command);
                    } finally {
                        player.setOp(false);
                    }
                }
            }


            // Only put cooldown if there's any
            if (ticks > 0) {
                // With zero ticks nothing is recorded, so the power can be used again straight
                // away.
                Cooldowns.commandCooldowns.get(player).put(commandName, (long) (System.currentTimeMillis() + (cooldown * 1000)));
                // Final copies let the anonymous task capture the player and the key.
                final Player finalPlayer = player;
                final String finalCommandName = commandName;
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Do this if the player is still online for the cooldown to finish
                        if (finalPlayer.isOnline()) {
                            // Success noise
                            ItemHelper.playSound(finalPlayer, finalPlayer.getLocation(), SoundEffect.WOOD_BUTTON_CLICK_ON, 1.0F, 1.0F);
                            finalPlayer.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liPowClCom") + "  &8&l[&9"
                                    + finalCommandName + "&8&l]&r " + Messages.messages.get("liRefresh")));
                        }
                        // The entry is removed whether or not the player is still online, which
                        // ends the cooldown.
                        Cooldowns.commandCooldowns.get(finalPlayer).remove(finalCommandName);
                    }
                }.runTaskLater(plugin, ticks);
            }
        }

        // Projectiles
        else if (powerType.equals(PowerType.SHOOT)) {
            // Same parsing as for commands, with the text after the first shoot tag naming the
            // projectile.
            String[] shootParts = desc.split(Constants.SHOOT_TAG);
            if (shootParts.length < 2) {
                return;
            }
            String rawProjectileName = shootParts[1].replaceAll(Constants.STRIP_REGEX, "");
            // A name that matches no projectile type yields null and ends the click.
            ProjectileType projectileType = ProjectileType.fromName(rawProjectileName);
            if (projectileType == null) {
                return;
            }

            // Do this if the player is in cooldown
            if (Cooldowns.projectileCooldowns.containsKey(player)) {
                if (Cooldowns.projectileCooldowns.get(player).containsKey(projectileType)) {
                    long projectileTimeLeft = Cooldowns.projectileCooldowns.get(player).get(projectileType) - System.currentTimeMillis();
                    if (projectileTimeLeft < 0) {
                        projectileTimeLeft = 0;
                    }
                    player.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liPowClSho") + " &8&l[&9" + projectileType.toString() + "&8&l]&r "
                            + Messages.messages.get("still") + " &c" + MyItemsUtils.formatTime(projectileTimeLeft) + " left"));
                    // Error noise
                    ItemHelper.playSound(player, player.getLocation(), SoundEffect.BLAZE_DEATH, 1.0F, 1.0F);
                    return;
                }
            } else {
                Cooldowns.projectileCooldowns.put(player, new HashMap<ProjectileType, Long>());
            }

            // Build the cooldown
            String[] cooldownParts = desc.split(Constants.COOLDOWN_TAG);
            if (cooldownParts.length < 2) {
                return;
            }

            String cooldownStr = cooldownParts[1].replaceAll(Constants.COOLDOWN_STRIP_REGEX, "");
            double cooldown = 0;
            try {
                cooldown = Double.valueOf(cooldownStr);
            } catch (NumberFormatException exc) {
                return;
            }
            int ticks = (int) (cooldown * 20);
            if (ticks > 0) {
                // The cooldown is recorded before the projectile is launched; zero ticks again
                // leave no entry.
                Cooldowns.projectileCooldowns.get(player).put(projectileType, (long) (System.currentTimeMillis() + (cooldown * 1000)));
                final Player finalPlayer = player;
                final ProjectileType finalProjectileType = projectileType;
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Do this if the player is still online for the cooldown to finish
                        if (finalPlayer.isOnline()) {
                            // Success noise
                            ItemHelper.playSound(finalPlayer, finalPlayer.getLocation(), SoundEffect.WOOD_BUTTON_CLICK_ON, 1.0F, 1.0F);
                            // Announces to the player, if still online, that this projectile power
                            // is ready again.
                            finalPlayer.sendMessage(ChatUtil.colorize("&8&l[&aMyItems&8&l]&r " + Messages.messages.get("liPowClSho") + "  &8&l[&9"
                                    + finalProjectileType.toString() + "&8&l]&r " + Messages.messages.get("liRefresh")));
                        }
                        Cooldowns.projectileCooldowns.get(finalPlayer).remove(finalProjectileType);
                    }
                }.runTaskLater(plugin, ticks);
            }

            // ACTUAL PROJECTILE POWER
            if (projectileType.equals(ProjectileType.ARROW)) {
                Arrow arrow = player.launchProjectile(Arrow.class);
                arrow.setVelocity(player.getLocation().getDirection().multiply(3.0));
            } else if (projectileType.equals(ProjectileType.SNOWBALL)) {
                Snowball snowball = player.launchProjectile(Snowball.class);
                snowball.setVelocity(player.getLocation().getDirection().multiply(3.0));
            } else if (projectileType.equals(ProjectileType.WITHER_SKULL)) {
                WitherSkull skull = player.launchProjectile(WitherSkull.class);
                skull.setVelocity(player.getLocation().getDirection().multiply(3.0));
            } else if (projectileType.equals(ProjectileType.SMALL_FIREBALL)) {
                SmallFireball fireball = player.launchProjectile(SmallFireball.class);
                fireball.setVelocity(player.getLocation().getDirection().multiply(3.0));
            } else if (projectileType.equals(ProjectileType.LARGE_FIREBALL)) {
                Fireball fireball = player.launchProjectile(Fireball.class);
                fireball.setVelocity(player.getLocation().getDirection().multiply(3.0));
            }
        }
    }
}
