// Stand-in for the Spigot 1.9.4 API: rebuilds an ItemStack or ItemMeta from its serialized map.
package org.bukkit.configuration.serialization;

import java.util.Map;

import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSerialization {
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        // Only these types resolve; Bukkit looks the alias up among all registered classes.
        switch (alias) {
            case "ItemMeta": return CraftMetaItem.class;
            case "ItemStack": case "org.bukkit.inventory.ItemStack": return ItemStack.class;
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        return clazz == CraftMetaItem.class ? CraftMetaItem.deserialize(args) : clazz == ItemStack.class ? ItemStack.deserialize((Map<String, Object>) args) : null;
    }
}
