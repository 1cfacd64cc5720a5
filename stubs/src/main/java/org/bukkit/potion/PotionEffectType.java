// Stand-in for the Spigot 1.9.4 API: the 1.9 potion effect types.
package org.bukkit.potion;

public class PotionEffectType {
    /**
     * Bukkit's PotionEffectType compares types by id in equals and hashCode; this stub keeps
     * Object identity, so only the same constant instance is equal.
     */
    public static final PotionEffectType SPEED = t(1, "SPEED"), SLOW = t(2, "SLOW"), FAST_DIGGING = t(3, "FAST_DIGGING"),
            SLOW_DIGGING = t(4, "SLOW_DIGGING"), INCREASE_DAMAGE = t(5, "INCREASE_DAMAGE"), HEAL = t(6, "HEAL"), HARM = t(7, "HARM"),
            JUMP = t(8, "JUMP"), CONFUSION = t(9, "CONFUSION"), REGENERATION = t(10, "REGENERATION"),
            DAMAGE_RESISTANCE = t(11, "DAMAGE_RESISTANCE"), FIRE_RESISTANCE = t(12, "FIRE_RESISTANCE"),
            WATER_BREATHING = t(13, "WATER_BREATHING"), INVISIBILITY = t(14, "INVISIBILITY"), BLINDNESS = t(15, "BLINDNESS"),
            NIGHT_VISION = t(16, "NIGHT_VISION"), HUNGER = t(17, "HUNGER"), WEAKNESS = t(18, "WEAKNESS"), POISON = t(19, "POISON"),
            WITHER = t(20, "WITHER"), HEALTH_BOOST = t(21, "HEALTH_BOOST"), ABSORPTION = t(22, "ABSORPTION"),
            SATURATION = t(23, "SATURATION"), GLOWING = t(24, "GLOWING"), LEVITATION = t(25, "LEVITATION"), LUCK = t(26, "LUCK"),
            UNLUCK = t(27, "UNLUCK");

    private final int id;
    private final String name;

    protected PotionEffectType(int id, String name) { this.id = id; this.name = name; }

    private static PotionEffectType t(int id, String name) { return new PotionEffectType(id, name); }

    public String getName() { return name; }

    @Override public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
