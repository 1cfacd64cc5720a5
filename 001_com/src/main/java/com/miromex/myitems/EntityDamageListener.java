/*
 * Reworks combat and environmental damage from lore-based item stats. For an attack,
 * onEntityDamageByEntity resolves the attacker, using the shooter for projectiles, and the victim.
 * It builds damage from the attacker's two held slots, rolls a critical hit, applies ability
 * grades and subtracts the victim's armor-slot defense with optional logarithmic diminishing.
 * Potion, absorption and vanilla-armor adjustments follow before the value is written back.
 * onEntityDamage does only the defense part for a fixed set of causes; both handlers skip
 * cancelled events, read tuning from Constants and wear items through ItemDurabilityUtil.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class EntityDamageListener implements Listener
{
    private static MyItemsPlugin plugin;

    public EntityDamageListener(MyItemsPlugin pl)
    {
    }

    @EventHandler(priority = EventPriority.HIGH)
    private static void onEntityDamageByEntity(EntityDamageByEntityEvent e)
    {
        if(e.isCancelled())
            return;

        Projectile p;
        LivingEntity damager = null;
        LivingEntity entity = null;
        // Grade per ability name, filled only inside the enchant branch; the second ability pass
        // checks containsKey because the map stays empty when that branch is skipped.
        HashMap<String, Integer> abilityList = new HashMap<String, Integer>();

        // A projectile counts as its shooter only when the shooter is a living entity; with any
        // other shooter damager stays null and the method returns below.
        if(e.getDamager() instanceof Projectile)
        {
            p = (Projectile) e.getDamager();
            if(p.getShooter() instanceof LivingEntity)
                damager = (LivingEntity) p.getShooter();
        }
        else if(e.getDamager() instanceof LivingEntity)
            damager = (LivingEntity) e.getDamager();
        else
            return;

        if(e.getEntity() instanceof LivingEntity)
            entity = (LivingEntity) e.getEntity();
        else
            return;

        if(damager == null)
            return;
        if(entity == null)
            return;
        // Both sides must pass ItemStats.isValidEntity; if either fails, the event keeps its
        // vanilla damage.
        if(!ItemStats.isValidEntity(damager))
            return;
        if(!ItemStats.isValidEntity(entity))
            return;

        boolean customDamage = false;
        // Player attackers always take the stat path; other attackers take it only when
        // useCustomDamage is on.
        if((damager instanceof Player) || (Constants.useCustomDamage))
            customDamage = true;

        // Damage is built up from 1 plus item stats, not from the event's damage, unless
        // overrideDamage is on with a positive scale. Without custom damage it starts from the
        // event's damage.
        double damage = customDamage ? 1 : e.getDamage();
        // defense and critChance start at 0 and grow only from lore stats inside the enchant
        // branch; critDamage starts at 1.2, so a crit with no crit-damage stat still multiplies by
        // 1.2.
        double defense = 0;
        double critChance = 0;
        double critDamage = 1.2;

        // The ARMOR modifier is negative, so this is the share of base damage left after vanilla
        // armor. For example, base 10 and armor -4 give (10 - 4) / 10 = 0.6. It must be read
        // before the modifiers are zeroed below. A BASE of 0 has no armor to reduce and gives 1.
        double vanillaFormula = e.getDamage(DamageModifier.BASE) == 0 ? 1 : (e.getDamage(DamageModifier.BASE) + e.getDamage(DamageModifier.ARMOR)) / e.getDamage(DamageModifier.BASE);

        // With override on, a scale of 0 or less keeps the starting damage.
        if(Constants.overrideDamage)
        {
            if(Constants.damageScale > 0)
                damage = e.getDamage() * Constants.damageScale;
        }
        else
        {
            // Reset vanilla armor and base damage
            e.setDamage(EntityDamageEvent.DamageModifier.ARMOR, 0); 
            e.setDamage(EntityDamageEvent.DamageModifier.BASE, 0); 
        }

        // Everything through the defense math runs only on the stat path; otherwise damage stays
        // at the event's value until finalMultiplier.
        if(customDamage)
        {
            // Double-check ARMOR modifier
            e.setDamage(DamageModifier.ARMOR, 0);
            
            // Slots 0 and 1 are read from the attacker and add damage and crit stats; slots 2 to 5
            // are read from the victim and add defense only.
            if(Constants.enchantEnabled)
            {
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(damager, 0)))
                {
                    // A durability of -100 is treated apart throughout: its stats still count. Any
                    // other value of 0 or less keeps the item's stats out.
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 0), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    // When the slot 0 item cannot take wear, the whole hit is cancelled, not just
                    // its stats.
                    if(!ItemDurabilityUtil.damageHeldItem(damager, 0, durability))
                    {
                        ((Player) damager).playSound(damager.getLocation(), Sound.ENTITY_BLAZE_DEATH, 1, 1);
                        damager.sendMessage("§c" + MessageBundleLoader.messages.get("br0"));
                        e.setCancelled(true);
                        return;
                    }
                    else
                    {
                        if((durability > 0) || (durability == -100))
                        {
                            // Slot 0 stats count at full weight: damage is scaled by
                            // damageStatMultiplier, while crit chance and crit damage are added as
                            // read.
                            damage = damage + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 0), Constants.damageStat, MessageBundleLoader.messages.get("opPri")) * Constants.damageStatMultiplier;
                            critChance = critChance + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 0), Constants.critChanceStat, MessageBundleLoader.messages.get("opPri"));
                            critDamage = critDamage + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 0), Constants.critDamageStat, MessageBundleLoader.messages.get("opPri"));
                        }
                    }
                }
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(damager, 1)))
                {
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 1), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    // Unlike slot 0, a worn slot 1 item only sends a warning and the hit goes on.
                    if(!ItemDurabilityUtil.damageHeldItem(damager, 1, durability))
                        damager.sendMessage("§c" + MessageBundleLoader.messages.get("br1"));
                    if((durability > 0) || (durability == -100))
                    {
                        // Slot 1 stats are scaled by secondaryWeight; for example, a damage stat
                        // of 10 with weight 0.5 and multiplier 1 adds 5.
                        damage = damage + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 1), Constants.damageStat, MessageBundleLoader.messages.get("opSec")) * Constants.secondaryWeight * Constants.damageStatMultiplier;
                        critChance = critChance + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 1), Constants.critChanceStat, MessageBundleLoader.messages.get("opSec")) * Constants.secondaryWeight;
                        critDamage = critDamage + ItemStatReader.getStatValue(ItemUtils.getEntityItem(damager, 1), Constants.critDamageStat, MessageBundleLoader.messages.get("opSec")) * Constants.secondaryWeight;
                    }
                }
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 2)))
                {
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 2), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    if(!ItemDurabilityUtil.damageHeldItem(entity, 2, durability))
                        entity.sendMessage("§c" + MessageBundleLoader.messages.get("br2"));
                    if((durability > 0) || (durability == -100))
                        defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 2), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
                }
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 3)))
                {
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 3), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    if(!ItemDurabilityUtil.damageHeldItem(entity, 3, durability))
                        entity.sendMessage("§c" + MessageBundleLoader.messages.get("br3"));
                    if((durability > 0) || (durability == -100))
                        defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 3), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
                }
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 4)))
                {
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 4), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    if(!ItemDurabilityUtil.damageHeldItem(entity, 4, durability))
                        entity.sendMessage("§c" + MessageBundleLoader.messages.get("br4"));
                    if((durability > 0) || (durability == -100))
                        defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 4), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
                }
                // Slot 5 additionally requires the victim's boots to be non-air and to carry lore.
                if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 5)) && entity.getEquipment().getBoots().getType() != Material.AIR && entity.getEquipment().getBoots().getItemMeta().hasLore())
                {
                    int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 5), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                    if(!ItemDurabilityUtil.damageHeldItem(entity, 5, durability))
                        entity.sendMessage("§c" + MessageBundleLoader.messages.get("br5"));
                    if((durability > 0) || (durability == -100))
                        defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 5), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
                }
            }
            // This second enchantEnabled check holds crit, abilities and defense; with it off, a
            // stat-path hit keeps its starting 1, or the override value, times finalMultiplier.
            if(Constants.enchantEnabled)
            {
                // Crit chance is a percentage: a roll of Math.random() * 100 at or below it crits,
                // so 25 crits about one hit in four.
                if(Constants.critEnabled)
                {
                    // A main-hand item with lore and a DAMAGE stat but no crit chance gets a
                    // default of 5; a main hand without lore gets 0, even if slot 1 added chance.
                    if(ItemUtils.hasLore(damager.getEquipment().getItemInMainHand()))
                    {
                        if((ItemStats.hasStat(damager.getEquipment().getItemInMainHand(), "DAMAGE")) && (critChance == 0))
                            critChance = 5;
                    }
                    else
                        critChance = 0;
                    if(((Math.random() * 100)) <= (critChance))
                    {
                        // Any crit-damage stat gives back 0.2 before use, with 1.2 as the floor: a
                        // stat of 0.5 makes 1.7, reduced to 1.5, so 10 damage becomes 15.
                        if(critDamage != 1.2)
                        {
                            critDamage = critDamage - 0.2;
                            if(critDamage < 1.2)
                                critDamage = 1.2;
                        }
                        damage = damage * critDamage;
                        // "effect" plays an explosion sound and particles at the victim's eyes for
                        // players within 20 of the attacker; "messages" tells only the attacker;
                        // any other mode shows nothing.
                        if(Constants.critEffectMode.equalsIgnoreCase("effect"))
                        {
                            Location loc = entity.getEyeLocation();
                            for(Entity player : EntityFinder.getNearbyEntities(damager.getLocation(), 20, EntityType.PLAYER))
                            {
                                if(player instanceof Player)
                                {
                                    ((Player) player).playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1);
                                    ((Player) player).spawnParticle(Particle.EXPLOSION_LARGE, loc, 3, 0.1, 0.1, 0.1, 0.5);
                                }
                            }
                        }
                        else if(Constants.critEffectMode.equalsIgnoreCase("messages"))
                        {
                            damager.sendMessage(TextUtil.colorize("&c&l") + MessageBundleLoader.messages.get("liCrit"));
                        }
                    }
                }
                // Each ability's grade is the sum of its grades under the slMa and slOf slot keys,
                // capped at 10.
                for(String ability : Constants.abilityNames)
                {
                    if(!abilityList.containsKey(ability))
                        abilityList.put(ability, 0);
                    abilityList.put(ability, (abilityList.get(ability)) + AbilityEffects.getEquipmentAbilityGrade(damager, ability, MessageBundleLoader.messages.get("slMa")));
                    abilityList.put(ability, (abilityList.get(ability)) + AbilityEffects.getEquipmentAbilityGrade(damager, ability, MessageBundleLoader.messages.get("slOf")));
                    if(abilityList.get(ability) > 10)
                        abilityList.put(ability, 10);
                }
                for(String ability : Constants.abilityNames)
                {
                    if(abilityList.get(ability) > 0)
                    {
                        // The primary, secondary and tertiary abilities raise damage by 15, 5 or
                        // 2.5 percent per grade, compounding in abilityNames order; a grade 4
                        // primary turns 10 into 16. Each graded ability is then applied with the
                        // damage so far under the apSt key.
                        damage = ((MessageBundleLoader.messages.get("apSt").equalsIgnoreCase(MessageBundleLoader.messages.get("apSt"))) ? (ability.equalsIgnoreCase(Constants.abilityPrimary) ? damage * (1 + (abilityList.get(ability)) * 0.15) : ( ability.equalsIgnoreCase(Constants.abilitySecondary) ? damage * (1 + (abilityList.get(ability)) * 0.05) : (ability.equalsIgnoreCase(Constants.abilityTertiary) ? damage * (1 + (abilityList.get(ability)) * 0.025) : damage) )) : damage);
                        AbilityEffects.applyAbility(damager, entity, damage, ability, abilityList.get(ability), MessageBundleLoader.messages.get("apSt"));
                    }
                }
                // Defense is scaled before the subtraction and the result never drops below 1: 12
                // damage against defense 8 with multiplier 0.5 leaves 8.
                defense = defense * Constants.defenseMultiplier;
                damage = (damage - defense > 1) ? damage - defense : 1;
                if(entity instanceof Player)
                {
                    if(Constants.playerDiminishing)
                    {
                        // The divider is 1 + log10(1 + defense * 10 / diminishingScale), then the
                        // result is rescaled by 10 / diminishingScale. With scale 10 and scaled
                        // defense 9, the divider is 2, so 20 becomes 10.
                        double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.diminishingScale));
                        damage = (damage / divider) * (10) / Constants.diminishingScale;
                    }
                }
                else
                {
                    // Non-player victims get mobDamageMultiplier first, then the same optional
                    // diminishing keyed by mobDiminishing.
                    damage = damage * Constants.mobDamageMultiplier;
                    if(Constants.mobDiminishing)
                    {
                        double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.diminishingScale));
                        damage = (damage / divider) * (10) / Constants.diminishingScale;
                    }
                }
            }
        }
        // finalMultiplier applies on both paths, including when no stats were read.
        damage = damage * Constants.finalMultiplier;
        if(customDamage)
        {
            // Abilities are applied a second time with the post-multiplier damage under the apEn
            // key; only abilities with a grade above 0 take part.
            for(String ability : Constants.abilityNames)
            {
                if(abilityList.containsKey(ability) && abilityList.get(ability) > 0)
                    AbilityEffects.applyAbility(damager, entity, damage, ability, abilityList.get(ability), MessageBundleLoader.messages.get("apEn"));
            }
        }
        // With override on, strength, resistance and absorption are worked in here by hand.
        if(Constants.overrideDamage)
        {
            if(damager != null && damager.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE))
            {
                for(PotionEffect effect : damager.getActivePotionEffects())
                {
                    if(!effect.getType().equals(PotionEffectType.INCREASE_DAMAGE))
                        continue;
                    // Strength adds a tenth of the damage per amplifier level: amplifier 1 on 20
                    // gives 22, and amplifier 0 adds nothing. Only the first matching effect
                    // counts.
                    damage = damage + (damage * effect.getAmplifier()) / 10;
                    break;
                }
            }

            if(entity != null)
            {
                if(entity.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE))
                {
                    for(PotionEffect effect : entity.getActivePotionEffects())
                    {
                        if(!effect.getType().equals(PotionEffectType.DAMAGE_RESISTANCE))
                            continue;
                        // Resistance removes a twentieth per amplifier level: amplifier 2 on 20
                        // gives 18.
                        damage = damage - (damage * effect.getAmplifier()) / 20;
                        break;
                    }
                }
                if(e.isApplicable(DamageModifier.ABSORPTION))
                {
                    // Only a negative absorption modifier is rewritten, with absorptionScale
                    // clamped to 0.1..1: damage 8 with scale 0.5 sets -4, and a scale above 1
                    // absorbs the full 8.
                    if(e.getDamage(DamageModifier.ABSORPTION) < 0)
                    {
                        if(Constants.absorptionScale > 1)
                            e.setDamage(DamageModifier.ABSORPTION, -damage);
                        else if(Constants.absorptionScale < 0.1)
                            e.setDamage(DamageModifier.ABSORPTION, -damage * 0.1);
                        else
                            e.setDamage(DamageModifier.ABSORPTION, -damage * Constants.absorptionScale);
                    }
                }
            }
        }
        
        // "Vanilla ARMOR damage reduction"
        if(Constants.enchantEnabled && Constants.applyVanillaFormula)
        {
            // The armor share measured at the start scales the result last, after all stat and
            // potion changes, so a share of 0.6 turns 15 into 9.
            damage = damage * vanillaFormula;
        }

        e.setDamage(damage);
        
        return;
    }

    @EventHandler(priority = EventPriority.HIGH)
    private static void onEntityDamage(EntityDamageEvent e)
    {
        // Handles only the defense part, and only for living victims that pass isValidEntity while
        // enchantEnabled is on.
        if(e.isCancelled())
            return;
        if(!Constants.enchantEnabled)
            return;

        double damage;
        double defense = 0;
        boolean defenseAffect;
        LivingEntity entity;

        if(e.getEntity() instanceof LivingEntity)
            entity = (LivingEntity) e.getEntity();
        else
            return;
        if(!ItemStats.isValidEntity(entity))
            return;

        // Only BLOCK_EXPLOSION, CUSTOM, CONTACT, FALLING_BLOCK and THORNS let armor-slot defense
        // reduce damage and wear items; every other cause, listed or not, leaves the event
        // untouched.
        if(e.getCause().equals(DamageCause.SUFFOCATION))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.BLOCK_EXPLOSION))
            defenseAffect = true;
        else if(e.getCause().equals(DamageCause.CUSTOM))
            defenseAffect = true;
        else if(e.getCause().equals(DamageCause.CONTACT))
            defenseAffect = true;
        else if(e.getCause().equals(DamageCause.FALL))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.FALLING_BLOCK))
            defenseAffect = true;
        else if(e.getCause().equals(DamageCause.FIRE))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.FIRE_TICK))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.LAVA))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.POISON))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.STARVATION))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.THORNS))
            defenseAffect = true;
        else if(e.getCause().equals(DamageCause.WITHER))
            defenseAffect = false;
        else if(e.getCause().equals(DamageCause.VOID))
            defenseAffect = false;
        else
            defenseAffect = false;

        if(defenseAffect)
        {
            // This is the same per-slot wear and defense reading as the victim side of the attack
            // handler, slots 2 to 5.
            if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 2)))
            {
                int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 2), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                if(!ItemDurabilityUtil.damageHeldItem(entity, 2, durability))
                    entity.sendMessage("§c" + MessageBundleLoader.messages.get("br2"));
                if((durability > 0) || (durability == -100))
                    defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 2), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
            }
            if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 3)))
            {
                int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 3), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                if(!ItemDurabilityUtil.damageHeldItem(entity, 3, durability))
                    entity.sendMessage("§c" + MessageBundleLoader.messages.get("br3"));
                if((durability > 0) || (durability == -100))
                    defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 3), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
            }
            if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 4)))
            {
                int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 4), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                if(!ItemDurabilityUtil.damageHeldItem(entity, 4, durability))
                    entity.sendMessage("§c" + MessageBundleLoader.messages.get("br4"));
                if((durability > 0) || (durability == -100))
                    defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 4), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));
            }
            if(ItemUtils.isLoreItem(ItemUtils.getEntityItem(entity, 5)) && entity.getEquipment().getBoots().getType() != Material.AIR && entity.getEquipment().getBoots().getItemMeta().hasLore())
            {
                int durability = (int) ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 5), Constants.durabilityKey, MessageBundleLoader.messages.get("opVal"));
                if(!ItemDurabilityUtil.damageHeldItem(entity, 5, durability))
                    entity.sendMessage("§c" + MessageBundleLoader.messages.get("br5"));
                if((durability > 0) || (durability == -100))
                    defense = defense + ItemStatReader.getStatValue(ItemUtils.getEntityItem(entity, 5), Constants.defenseStat, MessageBundleLoader.messages.get("opMai"));

            }
            // The event's damage minus scaled defense, never below 1. For example, 20 with
            // defense 5 and multiplier 1 gives 15.
            damage = ((e.getDamage() - defense * Constants.defenseMultiplier) >= 1) ? (e.getDamage() - defense * Constants.defenseMultiplier) : 1;
            // Unlike the attack handler, defense here is the raw sum, because defenseMultiplier
            // only entered the subtraction above, so the divider uses unscaled defense.
            if(entity instanceof Player)
            {
                if(Constants.playerDiminishing)
                {
                    double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.diminishingScale));
                    damage = (damage / divider) * (10) / Constants.diminishingScale;
                }
            }
            else
            {
                damage = damage * Constants.mobDamageMultiplier;
                if(Constants.mobDiminishing)
                {
                    double divider = 1 + Math.log10(1 + ((defense * 10) / Constants.diminishingScale));
                    damage = (damage / divider) * (10) / Constants.diminishingScale;
                }
            }
            // finalMultiplier applies only inside this branch; causes that give no defense keep
            // their damage untouched.
            damage = damage * Constants.finalMultiplier;
            e.setDamage(damage);
        }

        return;
    }
}
