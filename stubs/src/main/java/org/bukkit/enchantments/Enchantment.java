// Stand-in for the Spigot 1.9.4 API: the 1.9 enchantments with their ids, names and max levels.
package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment implements Serializable {
    private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = e(0, "PROTECTION_ENVIRONMENTAL", 4), PROTECTION_FIRE = e(1, "PROTECTION_FIRE", 4),
            PROTECTION_FALL = e(2, "PROTECTION_FALL", 4), PROTECTION_EXPLOSIONS = e(3, "PROTECTION_EXPLOSIONS", 4),
            PROTECTION_PROJECTILE = e(4, "PROTECTION_PROJECTILE", 4), OXYGEN = e(5, "OXYGEN", 3), WATER_WORKER = e(6, "WATER_WORKER", 1),
            THORNS = e(7, "THORNS", 3), DEPTH_STRIDER = e(8, "DEPTH_STRIDER", 3), FROST_WALKER = e(9, "FROST_WALKER", 2),
            DAMAGE_ALL = e(16, "DAMAGE_ALL", 5), DAMAGE_UNDEAD = e(17, "DAMAGE_UNDEAD", 5), DAMAGE_ARTHROPODS = e(18, "DAMAGE_ARTHROPODS", 5),
            KNOCKBACK = e(19, "KNOCKBACK", 2), FIRE_ASPECT = e(20, "FIRE_ASPECT", 2), LOOT_BONUS_MOBS = e(21, "LOOT_BONUS_MOBS", 3),
            DIG_SPEED = e(32, "DIG_SPEED", 5), SILK_TOUCH = e(33, "SILK_TOUCH", 1), DURABILITY = e(34, "DURABILITY", 3),
            LOOT_BONUS_BLOCKS = e(35, "LOOT_BONUS_BLOCKS", 3), ARROW_DAMAGE = e(48, "ARROW_DAMAGE", 5), ARROW_KNOCKBACK = e(49, "ARROW_KNOCKBACK", 2),
            ARROW_FIRE = e(50, "ARROW_FIRE", 1), ARROW_INFINITE = e(51, "ARROW_INFINITE", 1), LUCK = e(61, "LUCK", 3), LURE = e(62, "LURE", 3),
            MENDING = e(70, "MENDING", 1);

    private final int id, maxLevel;
    private final String name;

    /**
     * Instances compare by identity here; Bukkit's Enchantment compares by id, so a separately
     * built instance with a known id equals the constant.
     */
    protected Enchantment(int id, String name, int maxLevel) { this.id = id; this.name = name; this.maxLevel = maxLevel; }

    private static Enchantment e(int id, String name, int maxLevel) {
        Enchantment e = new Enchantment(id, name, maxLevel);
        BY_ID.put(id, e);
        BY_NAME.put(name, e);
        return e;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }

    public static Enchantment getById(int id) { return BY_ID.get(id); }
    public static Enchantment getByName(String name) { return BY_NAME.get(name); }

    private Object readResolve() { return getById(id); }

    @Override public String toString() { return "Enchantment[" + id + ", " + name + "]"; }
}
