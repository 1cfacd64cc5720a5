// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final Function<Double, Double> ZERO = d -> -0.0;
    private final Map<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);
    private final Map<DamageModifier, Function<? super Double, Double>> functions = new EnumMap<>(DamageModifier.class);
    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        this(damagee, cause, new EnumMap<>(Map.of(DamageModifier.BASE, damage)), new EnumMap<>(Map.of(DamageModifier.BASE, ZERO)));
    }

    /**
     * Unlike Spigot, which throws IllegalArgumentException when BASE is missing, a key or value is
     * null, or the function keys differ from the modifier keys, this stub accepts any maps.
     */
    public EntityDamageEvent(Entity damagee, DamageCause cause, Map<DamageModifier, Double> modifiers,
            Map<DamageModifier, ? extends Function<? super Double, Double>> modifierFunctions) {
        super(damagee);
        this.cause = cause;
        this.modifiers.putAll(modifiers);
        this.functions.putAll(modifierFunctions);
    }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public DamageCause getCause() { return cause; }
    public boolean isApplicable(DamageModifier type) { return modifiers.containsKey(type); }
    public double getDamage(DamageModifier type) { Double d = modifiers.get(type); return d == null ? 0 : d; }
    public double getDamage() { return getDamage(DamageModifier.BASE); }

    public double getFinalDamage() {
        double sum = 0;
        for (double d : modifiers.values()) sum += d;
        return sum;
    }

    public void setDamage(DamageModifier type, double damage) {
        if (!modifiers.containsKey(type)) throw new UnsupportedOperationException(type + " is not applicable to " + getEntity());
        modifiers.put(type, damage);
    }

    /** Sets BASE and rescales the other modifiers by their vanilla functions, as the real API does. */
    public void setDamage(double damage) {
        double remaining = damage, oldRemaining = getDamage(DamageModifier.BASE);
        for (DamageModifier modifier : DamageModifier.values()) {
            if (!isApplicable(modifier)) continue;
            // A missing function falls back to ZERO here, which leaves that modifier unchanged;
            // Spigot's constructor rules out a missing one.
            Function<? super Double, Double> function = functions.getOrDefault(modifier, ZERO);
            double newVanilla = function.apply(remaining), oldVanilla = function.apply(oldRemaining);
            double difference = oldVanilla - newVanilla, old = getDamage(modifier);
            setDamage(modifier, old > 0 ? Math.max(0, old - difference) : Math.min(0, old - difference));
            remaining += newVanilla;
            oldRemaining += oldVanilla;
        }
        setDamage(DamageModifier.BASE, damage);
    }

    public enum DamageModifier { BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA, DROWNING, BLOCK_EXPLOSION,
        ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC, WITHER, FALLING_BLOCK, THORNS, DRAGON_BREATH,
        CUSTOM, FLY_INTO_WALL
    }
}
