// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    private final ItemStack bow;
    private boolean cancelled;

    /**
     * Discards projectile and force, which Spigot keeps for getters.
     */
    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, Entity projectile, float force) {
        super(shooter);
        this.bow = bow;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public ItemStack getBow() { return bow; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
