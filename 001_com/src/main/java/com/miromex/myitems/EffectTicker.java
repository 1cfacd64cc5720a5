/*
 * Holds countdown timers for three effects in shared static maps: frozen and rooted players keyed
 * by Player, and cursed entities keyed by UUID. Other code puts a starting value in a map, and
 * each tickEffects call subtracts 0.5 and drops the entry once it reaches zero or below, so 3.0
 * lasts six calls. While a frozen entry exists, each call also plays a glass-break sound and cloud
 * particles at that player for players nearby.
 */
package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class EffectTicker {
    /**
     * The value is the remaining time in steps of 0.5 per tickEffects call; presence of a key is
     * what marks the player as frozen.
     */
    public static HashMap<Player, Double> frozenPlayers = new HashMap<>();
    public static HashMap<Player, Double> rootedPlayers = new HashMap<>();
    public static HashMap<UUID, Double> cursedEntities = new HashMap<>();

    // Counts every effect timer down by 0.5 and drops the ones that ran out
    public static void tickEffects() {
        if (!frozenPlayers.isEmpty()) {
            // Expired keys are collected and removed only after the loop, because removing from
            // the map while iterating its keySet would throw ConcurrentModificationException;
            // replace only changes a value and is allowed mid-iteration.
            Collection<Player> remListFreeze = new ArrayList<>();
            for (Player playerFreeze : frozenPlayers.keySet()) {
                // Each player that EntityFinder returns for the frozen player's location with 20
                // gets the sound and particles at that spot.
                for (Entity entity : EntityFinder.getNearbyEntities(playerFreeze.getLocation(), 20, EntityType.PLAYER)) {
                    Player nearbyPlayer = (Player) entity;
                    nearbyPlayer.playSound(playerFreeze.getLocation(), Sound.BLOCK_GLASS_BREAK, 1, 1);
                    nearbyPlayer.spawnParticle(Particle.CLOUD, playerFreeze.getLocation(), 10, 0.25, 0.25, 0.25);
                }
                double newcooldown = frozenPlayers.get(playerFreeze) - 0.5;
                frozenPlayers.replace(playerFreeze, newcooldown);
                // A start value that isn't a multiple of 0.5, such as 1.2, goes 0.7, 0.2, -0.3 and
                // is dropped on the third call.
                if (frozenPlayers.get(playerFreeze) <= 0.0) {
                    remListFreeze.add(playerFreeze);
                }
            }
            if (!remListFreeze.isEmpty()) {
                for (Player player : remListFreeze) {
                    frozenPlayers.remove(player);
                }
            }
        }

        if (!rootedPlayers.isEmpty()) {
            Collection<Player> remListRoots = new ArrayList<>();
            for(Player playerRoots : rootedPlayers.keySet()) {
                double newcooldown = rootedPlayers.get(playerRoots) - 0.5;
                rootedPlayers.replace(playerRoots, newcooldown);
                if (rootedPlayers.get(playerRoots) <= 0.0) {
                    remListRoots.add(playerRoots);
                }
            }
            if (!remListRoots.isEmpty()) {
                for (Player player : remListRoots) {
                    rootedPlayers.remove(player);
                }
            }
        }
        if (!cursedEntities.isEmpty()) {
            Collection<UUID> remListCursed = new ArrayList<>();
            for(UUID uuidEntityCursed : cursedEntities.keySet()) {
                double newcooldown = cursedEntities.get(uuidEntityCursed) - 0.5;
                cursedEntities.replace(uuidEntityCursed, newcooldown);
                if (cursedEntities.get(uuidEntityCursed) <= 0.0) {
                    remListCursed.add(uuidEntityCursed);
                }
            }
            if (!remListCursed.isEmpty()) {
                for (UUID uuid : remListCursed) {
                    cursedEntities.remove(uuid);
                }
            }
        }
    }
}
