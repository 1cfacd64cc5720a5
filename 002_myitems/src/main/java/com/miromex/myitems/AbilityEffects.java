package com.miromex.myitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Static helpers that apply a weapon ability's extra effect on hit and scale its damage by grade.
 */
public final class AbilityEffects {
  /**
   * Only the FIRST phase scales damage, and only for four weapons. For example, LIGHTNING at grade
   * 4 gives damage × 1.6 and FLAME_WHEEL at grade 10 gives damage × 1.5. Every other weapon or
   * phase returns damage unchanged.
   */
  public static double scaleDamage(double damage, AbilityWeapon abilityWeapon, int grade, AbilityPhase phase) {
    if (phase.equals(AbilityPhase.FIRST)) {
      if (abilityWeapon.equals(AbilityWeapon.LIGHTNING)) {
        return damage * (1.0D + grade * 0.15D);
      } else if (abilityWeapon.equals(AbilityWeapon.FLAME_WHEEL)) {
        return damage * (1.0D + grade * 0.05D);
      } else if (abilityWeapon.equals(AbilityWeapon.AIR_SHOCK)) {
        return damage * (1.0D + grade * 0.025D);
      } else if (abilityWeapon.equals(AbilityWeapon.BUBBLE_DEFLECTOR)) {
        return damage * (1.0D + grade * 0.1D);
      } else {
        return damage;
      }
    }
    return damage;
  }

  /**
   * Overload for callers without a cause entity. Only BUBBLE_DEFLECTOR reads cause, so a null
   * cause is fine for every other weapon.
   */
  private static void applyAbility(LivingEntity attacker, LivingEntity victims, double damage, AbilityWeapon abilityWeapon, int grade) {
    applyAbility(null, attacker, victims, damage, abilityWeapon, grade);
  }

  /**
   * Captured once when the class is initialised, so this holds whatever MyItemsPlugin.instance was
   * at that moment.
   */
  static MyItemsPlugin plugin = MyItemsPlugin.instance;

  /**
   * Applies the on-hit effect for abilityWeapon. The table-driven effects (POISON, WITHER, SLOW,
   * WEAK, HARM) only act for grades 1 to 10; any other grade still plays their particles and sound
   * but adds no potion. Potion durations are in ticks (20 per second) and amplifiers are
   * zero-based, so amplifier 2 means level III.
   */
  public static void applyAbility(Entity cause, LivingEntity attacker, LivingEntity victims, double damage, AbilityWeapon abilityWeapon, int grade) {
    // Levitation and bad luck are skipped entirely while the flag is off
    if (Config.supportsNewPotionEffects == true || (!abilityWeapon.equals(AbilityWeapon.LEVITATION))) {
    } else {
      return;
    }

    if (Config.supportsNewPotionEffects == true || (!abilityWeapon.equals(AbilityWeapon.BADLUCK))) {
    } else {
      return;
    }


    if (abilityWeapon.equals(AbilityWeapon.POISON)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SLIME, loc, 20, 0.3D, 0.3D, 0.3D, 0.3D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.THORN, 1.0F, 1.0F);
      }
      // These entity types get wither instead of poison
      boolean damageType = true;
      switch (victims.getType()) {
        case ZOMBIE:
          damageType = true;
          break;
        case SKELETON:
          damageType = true;
          break;
        case PIG_ZOMBIE:
          damageType = true;
          break;
        case SPIDER:
          damageType = true;
          break;
        case CAVE_SPIDER:
          damageType = true;
          break;
        case WITHER_SKULL:
          damageType = true;
          break;
        default:
          damageType = false;
      }
      if (damageType == true) {
        // Grade 5, for example, gives 62 ticks of Wither IV (amplifier 3).
        switch (grade) {
          case 1:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 50, 1, true, Constants.showParticles));
            break;
          case 2:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1, true, Constants.showParticles));
            break;
          case 3:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 2, true, Constants.showParticles));
            break;
          case 4:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.showParticles));
            break;
          case 5:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 62, 3, true, Constants.showParticles));
            break;
          case 6:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 75, 3, true, Constants.showParticles));
            break;
          case 7:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 88, 3, true, Constants.showParticles));
            break;
          case 8:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.showParticles));
            break;
          case 9:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 4, true, Constants.showParticles));
            break;
          case 10:
            victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 4, true, Constants.showParticles));
            break;
          default:
            break;
        }
        // Returning here keeps these entity types from also getting poison from the switch below.
        return;
      }

      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 50, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 62, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 75, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 88, 2, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 2, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 60, 3, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 80, 3, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.WITHER)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SUSPENDED_DEPTH, loc, 25, 0.5D, 0.5D, 0.5D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.WITHER_HURT, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 60, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 0, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 0, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 1, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 2, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 90, 3, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 3, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.LIGHTNING)) {
      // This is only the visual strike. The grade's extra damage comes from scaleDamage, not from
      // this call.
      victims.getWorld().strikeLightningEffect(victims.getLocation());
    } else if (abilityWeapon.equals(AbilityWeapon.CANNIBALISM)) {
      if (attacker instanceof Player) {
        Player playerAttacker = (Player) attacker;
        Location loc = victims.getEyeLocation();
        // Food points are twice the grade, so grade 3 gives 6.
        int food = grade << 1;
        for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
          ItemHelper.playSound(player, loc, Sounds.PLAYER_BURP, 0.7F, 1.0F);
        }
        if (victims instanceof Player) {
          Player playerVictims = (Player) victims;
          // Capped at the victim's current food so their level never goes below 0.
          if (playerVictims.getFoodLevel() - food < 0) {
            food = playerVictims.getFoodLevel();
          }
          // The attacker is capped at the full food level of 20. The victim still loses the whole
          // amount even when the attacker's gain is clipped.
          if (playerAttacker.getFoodLevel() + food > 20) {
            playerAttacker.setFoodLevel(20);
          } else {
            playerAttacker.setFoodLevel(playerAttacker.getFoodLevel() + food);
          }
          playerVictims.setFoodLevel(playerVictims.getFoodLevel() - food);

          playerAttacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
          playerVictims.sendMessage(ChatUtil.colorize("&7&l[&c-" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
        } else {
          // Non-player victims give half, so grade 3 gives 3 food. No entity loses food in this
          // branch.
          food /= 2;
          if (playerAttacker.getFoodLevel() + food > 20) {
            playerAttacker.setFoodLevel(20);
          } else {
            playerAttacker.setFoodLevel(playerAttacker.getFoodLevel() + food);
          }
          playerAttacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + food + "&7&l]&r " + Messages.messages.get("liLeFo")));
        }
      }
    } else if (abilityWeapon.equals(AbilityWeapon.VAMPIRISM)) {
      // For example, damage 8 at grade 5 gives a drain of 4. This code never lowers the victim's
      // health; drain only sets how much the attacker heals.
      double drain = damage * grade / 10.0D;
      Location loc = attacker.getLocation();
      // Capped at the victim's remaining health.
      if (victims.getHealth() - drain < 0.0D) {
        drain = victims.getHealth();
      }
      ItemHelper.spawnParticle(ParticleType.HEART, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.WITCH_DRINK, 1.0F, 1.0F);
      }
      if (victims instanceof Player) {
        // Clamped so setHealth never goes past the attacker's max health.
        if (attacker.getHealth() + drain > attacker.getMaxHealth()) {
          drain = attacker.getMaxHealth() - attacker.getHealth();
        }
        attacker.setHealth(attacker.getHealth() + drain);
        attacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
        victims.sendMessage(ChatUtil.colorize("&7&l[&c-" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
      } else {
        // Against non-players the drain is halved and then capped at 3 + grade / 2 in integer
        // math, so grade 5 caps it at 5.
        drain /= 2.0D;
        if (drain > 3 + grade / 2) {
          drain = 3 + grade / 2;
        }
        if (attacker.getHealth() + drain > attacker.getMaxHealth()) {
          drain = attacker.getMaxHealth() - attacker.getHealth();
        }
        attacker.setHealth(attacker.getHealth() + drain);
        if (attacker instanceof Player) {
          attacker.sendMessage(ChatUtil.colorize("&7&l[&a+" + MyItemsUtils.roundTo(drain, 1) + "&7&l]&r " + Messages.messages.get("health")));
        }
      }
    } else if (abilityWeapon.equals(AbilityWeapon.FREEZE)) {
      Location loc = victims.getLocation();
      // Shown duration is grade / 2.0 seconds, so grade 3 displays "1.5". This matches the grade *
      // 10 ticks used for the potion and the ice below.
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtFre") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.CLOUD, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.GLASS_BREAK, 1.0F, 1.0F);
      }
      if (victims.getType().equals(EntityType.PLAYER)) {
        // Players are slowed through DebuffTracker instead of a potion. Non-players get Slowness
        // with amplifier 100 for grade * 10 ticks.
        DebuffTracker.slowedPlayers.put((Player) victims, (double) (grade / 2));
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViFre") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade * 10, 100, true, Constants.showParticles));
      }
      // Snaps the victim to the corner of its block so the ice placed next tick lines up with the
      // feet and head blocks. Yaw and pitch come back as 0.
      victims.teleport(victims.getLocation().getBlock().getLocation());
      (new BukkitRunnable() {
        public final void run() {
          victims.setVelocity(victims.getVelocity().multiply(0));
          Collection<Location> iceLoc = new ArrayList<Location>();
          Location loc = victims.getLocation();
          // Encase the victim's feet and head blocks in ice where they are empty
          for (int i = 0; i < 2; i++) {
            if (i > 0) {
              // The second pass moves up one block to the head position.
              loc.add(0.0D, 1.0D, 0.0D);
            }
            // Only air is replaced. Existing blocks are never overwritten, and only the blocks
            // recorded here get cleared later.
            if (loc.getBlock().getType().equals(Material.AIR)) {
              iceLoc.add(loc.getBlock().getLocation());
              // Registered in ItemListener.protectedBlocks for as long as the ice stands. The
              // cleanup task removes it again.
              ItemListener.protectedBlocks.add(loc.getBlock().getLocation());
              loc.getBlock().setType(Material.PACKED_ICE);
            }
          }

          // Cleanup runs grade * 10 ticks later, which is grade / 2 seconds; grade 4 gives 40
          // ticks.
          Bukkit.getScheduler().scheduleSyncDelayedTask(AbilityEffects.plugin, new Runnable() {
            public final void run() {
              if (!iceLoc.isEmpty())
                for (Location loc : iceLoc) {
                  ItemListener.protectedBlocks.remove(loc.getBlock().getLocation());
                  // A block that is no longer packed ice is left alone, so anything placed there
                  // in the meantime survives.
                  if (loc.getBlock().getType().equals(Material.PACKED_ICE))
                    loc.getBlock().setType(Material.AIR);
                }
            }
          }, grade * 10);
        }
      }).runTaskLater(AbilityEffects.plugin, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.ROOTS)) {
      Location loc = victims.getLocation();
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtRoo") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.SPELL, loc, 10, 0.25D, 0.25D, 0.25D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.GLASS_BREAK, 1.0F, 1.0F);
      }
      if (victims.getType().equals(EntityType.PLAYER)) {
        DebuffTracker.rootedPlayers.put((Player) victims, (double) (grade / 2));
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViRoo") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        // Mobs get Slowness XI plus a downward push every tick for grade * 10 runs. The task stops
        // early if the mob dies.
        victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, grade * 10, 10, true, Constants.showParticles));
        (new BukkitRunnable() {
          private int ticks = 0;

          public final void run() {
            if (victims.isDead()) {
              cancel();
              return;
            }
            this.ticks++;
            victims.setVelocity(victims.getVelocity().setY(-1));
            if (this.ticks == grade * 10) {
              cancel();
            }
          }
        }).runTaskTimer(plugin, 0L, 1L);
      }
    } else if (abilityWeapon.equals(AbilityWeapon.CURSE)) {
      Location loc = victims.getLocation();
      attacker.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liAtCur") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      ItemHelper.spawnParticle(ParticleType.SPELL_WITCH, loc, 25, 0.5D, 0.25D, 0.5D, 0.1D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.ELDER_GUARDIAN_CURSE, 1.0F, 1.0F);
      }
      if (victims.getType().equals(EntityType.PLAYER)) {
        DebuffTracker.cursedPlayers.put(victims.getUniqueId(), grade / 2.0D);
        victims.sendMessage(ChatUtil.colorize("&c" + Messages.messages.get("liViCur") + " " + grade / 2.0D + " " + Messages.messages.get("seconds")));
      } else {
        // Non-player victims go into the same map under their UUID, just without a message.
        DebuffTracker.cursedPlayers.put(victims.getUniqueId(), grade / 2.0D);
      }
    } else if (abilityWeapon.equals(AbilityWeapon.SLOW)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CLOUD, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.CREEPER_PRIMED, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 70, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 90, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 130, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 150, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 160, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 180, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.TIRED)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CRIT, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.COMPARATOR_CLICK, 0.7F, 1.0F);
      }
      // Mining fatigue lasts grade * 20 ticks, which is grade seconds, at level V.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, grade * 20, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.CONFUSE)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.CRIT_MAGIC, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.SLIME_HIT, 0.7F, 1.0F);
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, grade * 10, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.WEAK)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SWEEP_ATTACK, loc, 5, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.ANVIL_BREAK, 0.7F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 20, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 30, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 35, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 45, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 50, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 65, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 75, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 80, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 90, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.BLIND)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SMOKE_LARGE, loc, 25, 0.5D, 0.5D, 0.5D, 0.3D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.CAT_HISS, 0.7F, 1.0F);
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, grade * 10, 4, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.HUNGRY)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SPELL_INSTANT, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.PLAYER_BURP, 0.7F, 1.0F);
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, grade * 10, 0, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.LEVITATION)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.FIREWORKS_SPARK, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.GHAST_WARN, 0.7F, 1.0F);
      }
      // Lasts grade * 20 ticks (grade seconds) at level I.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, grade * 20, 0, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.BADLUCK)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.VILLAGER_ANGRY, loc, 25, 0.5D, 0.5D, 0.5D, 0.5D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.VILLAGER_NO, 0.7F, 1.0F);
      }
      // Amplifier 9 is Bad Luck X.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.UNLUCK, grade * 20, 9, true, Constants.showParticles));
    } else if (abilityWeapon.equals(AbilityWeapon.HARM)) {
      Location loc = victims.getEyeLocation();
      ItemHelper.spawnParticle(ParticleType.SMOKE_LARGE, loc, 30, 0.5D, 0.5D, 0.5D, 0.05D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.ANVIL_BREAK, 1.0F, 1.0F);
      }
      switch (grade) {
        case 1:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 0, true, Constants.showParticles));
          break;
        case 2:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 0, true, Constants.showParticles));
          break;
        case 3:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 1, true, Constants.showParticles));
          break;
        case 4:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 1, true, Constants.showParticles));
          break;
        case 5:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 2, true, Constants.showParticles));
          break;
        case 6:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 2, true, Constants.showParticles));
          break;
        case 7:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 3, true, Constants.showParticles));
          break;
        case 8:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 3, true, Constants.showParticles));
          break;
        case 9:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 10, 4, true, Constants.showParticles));
          break;
        case 10:
          victims.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 15, 4, true, Constants.showParticles));
          break;
        default:
          break;
      }
    } else if (abilityWeapon.equals(AbilityWeapon.FLAME_WHEEL)) {
      Location loc = victims.getLocation();
      List<Player> players = new ArrayList<Player>();
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        players.add(player);
      }
      ItemHelper.spawnParticle(ParticleType.LAVA, loc, 5, 0.2D, 0.05D, 0.2D, 0.1D);
      for (Player player : players) {
        ItemHelper.playSound(player, loc, Sounds.FIRECHARGE_USE, 1.0F, 1.0F);
      }
      // Fire lasts grade * 10 ticks, so grade 4 burns for 2 seconds.
      victims.setFireTicks(grade * 10);
      // Two flame particles spiral upward on opposite sides of the victim
      (new BukkitRunnable() {
        private int ticks = 0;
        private double angle = 0.0D;
        // Both spiral particles start a quarter block above loc. loc was captured once, so the
        // spiral does not follow a moving victim.
        private double height = 0.25D;
        private double offsetX;
        private double offsetY;
        private double offsetZ;

        public final void run() {
          for (int i = 0; i < 3; i++) {
            this.offsetX = 0.8D * Math.sin(this.angle);
            this.offsetY = this.height; this.offsetZ = 0.8D * Math.cos(this.angle);
            // Every add is undone by the matching subtract, so loc returns to the centre before
            // the next step. The second particle uses negated X and Z offsets to sit opposite the
            // first.
            loc.add(this.offsetX, this.offsetY, this.offsetZ);
            ItemHelper.spawnParticle(ParticleType.FLAME, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(this.offsetX, this.offsetY, this.offsetZ);
            loc.add(-this.offsetX, this.offsetY, -this.offsetZ);
            ItemHelper.spawnParticle(ParticleType.FLAME, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(-this.offsetX, this.offsetY, -this.offsetZ);

            // Each step turns π/24 (7.5°). Three steps per run over 12 runs gives 36 steps: 270°
            // in total, with the height rising from 0.25 to 2.0.
            this.angle += 0.1308996938995747D;
            this.height += 0.05D;
          }
          this.ticks++;
          if (this.ticks >= 12) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.AIR_SHOCK)) {
      Location loc = victims.getLocation().add(0.0D, 0.2D, 0.0D);
      List<Player> players = new ArrayList<Player>();
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        players.add(player);
      }
      for (Player player : players) {
        ItemHelper.playSound(player, loc, Sounds.WITHER_SHOOT, 1.0F, 1.0F);
      }
      // The look direction is flattened to horizontal, then given Y = 2 and renormalised. That
      // gives roughly (0.45 horizontal, 0.89 up) before scaling. The multiplier uses integer
      // division: 1 for grades 1 to 4, 2 for 5 to 9 and 3 for grade 10.
      Vector launch = attacker.getLocation().getDirection().setY(0).normalize().setY(2).normalize().multiply(1 + grade / 5);
      victims.setVelocity(launch);
      (new BukkitRunnable() {
        private int ticks = 0;
        private Location center;

        public final void run() {
          if (victims.isDead()) {
            // After death the cloud keeps appearing at the last known position. If the victim died
            // before the first run, there is no position to use, so the task stops.
            if (this.center == null) {
              cancel();
              return;
            }
          } else {
            this.center = victims.getLocation();
          }
          ItemHelper.spawnParticle(ParticleType.CLOUD, this.center, 10, 0.5D, 0.25D, 0.5D, 0.15D);
          this.ticks++;
          if (this.ticks == 12) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.DARK_FLAME)) {
      // The metadata flag stops a second dark flame from stacking on the same victim. It is
      // cleared only when the run count reaches limit, including when the victim has died.
      if (victims.hasMetadata("custom effect darkflame")) {
        return;
      }
      victims.setMetadata("custom effect darkflame", new FixedMetadataValue(plugin, Boolean.valueOf(true)));
      Location loc = victims.getLocation().add(0.0D, 0.2D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.FIRECHARGE_USE, 5.0F, 1.0F);
      }
      (new BukkitRunnable() {
        private int ticks = 0;
        // For example, damage 10 at grade 10 deals 2.5 per hit.
        private double scaledDamage = damage * (0.2D + 0.005D * grade);
        // The task runs every 2 ticks, so grade 10 gives 50 runs (100 ticks). Damage lands on runs
        // 0, 5, ... 45, which is 10 hits, one every 10 ticks.
        private Location center = loc; private int limit = 20 + grade * 3;

        public final void run() {
          // A dead victim takes no more hits, but particles keep showing at the last centre until
          // limit.
          if (!victims.isDead()) {
            this.center = victims.getLocation().add(0.0D, 0.5D, 0.0D);
            // Damage on every fifth run
            if ((this.ticks / 5.0D == (int) (this.ticks / 5.0D))) {
              // The flag is set before damage() so it is already on the entity while that damage
              // is dealt.
              victims.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, Boolean.valueOf(true)));
              victims.damage(this.scaledDamage, attacker);
            }
          }
          ItemHelper.spawnParticle(ParticleType.SPELL_MOB, this.center, 20, 0.25D, 0.5D, 0.25D, 0.0D);
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, this.center, Sounds.FIRE_AMBIENT, 5.0F, 1.0F);
          }
          this.ticks++;
          if (this.ticks == this.limit) {
            victims.removeMetadata("custom effect darkflame", AbilityEffects.plugin);
            cancel();
          }
        }
      }).runTaskTimer(plugin, 2L, 2L);
    } else if (abilityWeapon.equals(AbilityWeapon.VENOM_SPREAD)) {
      Set<LivingEntity> listEntity = new HashSet<LivingEntity>();
      int duration = 40 + grade * 6;
      listEntity.add(attacker);
      listEntity.add(victims);
      // The victim gets Poison III for 40 + grade * 6 ticks, so grade 5 gives 70 ticks. Entities
      // hit by the ring get Poison II for the same duration.
      victims.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 2));
      Location loc = victims.getLocation().add(0.0D, 0.4D, 0.0D);
      ItemHelper.spawnParticle(ParticleType.SLIME, loc, 40, 0.25D, 0.5D, 0.25D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.SLIME_HIT, 5.0F, 1.0F);
      }
      // An expanding ring that poisons everything it reaches except attacker and victim
      (new BukkitRunnable() {
        private int ticks = 0; private int limit = 5;
        private double ringDivisor = 2.0D; private double radius = 0.5D;
        // At grade 10 the ring deals the full incoming damage (factor 1.0).
        private double ringDamage = damage * (0.5D + 0.05D * grade);

        public final void run() {
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, loc, Sounds.GRAVEL_BREAK, 5.0F, 1.0F);
          }
          // The angle step shrinks as the ring grows, from π/2 (5 points) on the first run to π/10
          // (21 points) on the fifth.
          for (double i = 0.0D; i <= 6.283185307179586D; i += 3.141592653589793D / (this.ringDivisor * (1 + this.ticks))) {
            // Offsets are added and then removed, so loc stays at the centre for the damage search
            // and for later runs.
            loc.add(this.radius * Math.sin(i), 0.0D, this.radius * Math.cos(i));
            ItemHelper.spawnParticle(ParticleType.VILLAGER_HAPPY, loc, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            loc.subtract(this.radius * Math.sin(i), 0.0D, this.radius * Math.cos(i));
          }
          // The search radius matches the ring, growing 0.5, 1.0 ... 2.5. listEntity is never
          // added to here, so an entity inside the radius is hit again on each later run.
          for (LivingEntity nearEntity : MyItemsUtils.getNearbyLivingEntities(loc, this.radius)) {
            if (!listEntity.contains(nearEntity)) {
              nearEntity.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, Boolean.valueOf(true)));
              nearEntity.damage(this.ringDamage, attacker);
              nearEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 1));
            }
          }
          this.radius += 0.5D;
          this.ticks++;
          if (this.ticks == this.limit) {
            cancel();
          }
        }
      }).runTaskTimer(plugin, 0L, 1L);
    } else if (abilityWeapon.equals(AbilityWeapon.BUBBLE_DEFLECTOR)) {
      Set<LivingEntity> listEntity = new HashSet<LivingEntity>();
      int duration = 40 + grade * 6;
      listEntity.add(attacker);
      listEntity.add(victims);
      Location loc;
      // For projectile hits the bubble starts at the projectile with its yaw negated. Otherwise it
      // starts at the attacker's eyes.
      if (cause instanceof Projectile) {
        loc = cause.getLocation();
        loc.setYaw(0.0F - loc.getYaw());
      } else {
        loc = attacker.getEyeLocation();
      }
      victims.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duration, 2));
      ItemHelper.spawnParticle(ParticleType.WATER_SPLASH, loc, 40, 0.25D, 0.25D, 0.25D, 0.0D);
      ItemHelper.spawnParticle(ParticleType.WATER_WAKE, loc, 40, 0.25D, 0.25D, 0.25D, 0.0D);
      for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
        ItemHelper.playSound(player, loc, Sounds.GUARDIAN_FLOP, 5.0F, 1.0F);
      }
      // A bubble that travels along the direction and hits everything in its path
      (new BukkitRunnable() {
        private int ticks = 0; private int limit = grade + 10;
        private double radius = 1.0D;
        private double deflectDamage = damage * (0.25D + 0.025D * grade);
        // The direction is fixed at start. loc moves one direction length per tick for grade + 10
        // ticks, so grade 5 travels 15 steps.
        private Vector direction = loc.getDirection();

        public final void run() {
          for (LivingEntity nearEntity : MyItemsUtils.getNearbyLivingEntities(loc, this.radius)) {
            // Attacker and victim are skipped. Any other entity is damaged and poisoned again on
            // every tick it stays within 1 block of the bubble.
            if (!listEntity.contains(nearEntity)) {
              nearEntity.setMetadata("instant damage", new FixedMetadataValue(AbilityEffects.plugin, Boolean.valueOf(true)));
              nearEntity.damage(this.deflectDamage, attacker);
              nearEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 1));
            }
          }
          ItemHelper.spawnParticle(ParticleType.WATER_DROP, loc, 25, 0.2D, 0.2D, 0.2D, 0.0D);
          ItemHelper.spawnParticle(ParticleType.WATER_BUBBLE, loc, 25, 0.2D, 0.2D, 0.2D, 0.0D);
          for (Player player : MyItemsUtils.getNearbyPlayers(loc, Constants.soundRange)) {
            ItemHelper.playSound(player, loc, Sounds.WATER_AMBIENT, 2.0F, 1.0F);
          }
          loc.add(this.direction);
          this.ticks++;
          if (this.ticks == this.limit)
            cancel();
        }
      }).runTaskTimer(plugin, 0L, 1L);
    }
  }
}
