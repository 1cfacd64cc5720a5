// Host side of a living entity (not part of the Spigot API): health, potion effects, equipment, killer.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class Mob extends Ent implements LivingEntity {
    double health = 20;
    Player killer;
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final Inv inv = new Inv();

    Mob(Host host, String name, EntityType type, Location loc, UUID id) { super(host, name, type, loc, id); }

    /**
     * An eye height of 1.62 is used for every mob type, whereas the server adds each entity's own
     * eye height.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** A mob's equipment deals in copies, as CraftEntityEquipment does; AIR for an empty slot. */
    public EntityEquipment getEquipment() {
        return new EntityEquipment() {
            private ItemStack get(int slot) { return inv.slots[slot] == null ? new ItemStack(Material.AIR) : new ItemStack(inv.slots[slot]); }
            private void set(int slot, ItemStack item) { inv.slots[slot] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item); }
            public ItemStack getItemInMainHand() { return get(0); }
            public void setItemInMainHand(ItemStack item) { set(0, item); }
            public ItemStack getItemInOffHand() { return get(1); }
            public void setItemInOffHand(ItemStack item) { set(1, item); }
            public ItemStack getHelmet() { return get(2); }
            public void setHelmet(ItemStack item) { set(2, item); }
            public ItemStack getChestplate() { return get(3); }
            public void setChestplate(ItemStack item) { set(3, item); }
            public ItemStack getLeggings() { return get(4); }
            public void setLeggings(ItemStack item) { set(4, item); }
            public ItemStack getBoots() { return get(5); }
            public void setBoots(ItemStack item) { set(5, item); }
        };
    }

    /** As in 1.9, an effect of a type already active is not replaced. */
    public boolean addPotionEffect(PotionEffect effect) {
        if (effects.containsKey(effect.getType())) return false;
        effects.put(effect.getType(), effect);
        return true;
    }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    public Player getKiller() { return killer; }

    public double getHealth() { return health; }
    /**
     * Fixed at 20 for every type, whereas on a server the maximum comes from the entity's
     * max-health attribute and differs by type.
     */
    public double getMaxHealth() { return 20; }
    public void setHealth(double value) {
        if (value < 0 || value > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + value + ")");
        health = value;
        if (value == 0) host.die(this, null);
    }
    /** As on the server: the damage event (ENTITY_ATTACK by the source) fires, and its final damage is applied. */
    public void damage(double amount, Entity source) {
        if (dead) return;
        host.damage("damage", source, this, source == null ? DamageCause.CUSTOM : DamageCause.ENTITY_ATTACK, amount);
    }

    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) { return host.launch(this, projectile); }
}
