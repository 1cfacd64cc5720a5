package com.miromex.myitems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The one item store (also called StorageHolder and ItemDatabase): upper-case ID mapped to
 * { serialized item without meta : serialized meta or null }, kept in database/items.dat.
 */
public final class ItemStorage {
    public static final ItemStorage holder = new ItemStorage();
    public Map<String, Object> storedObjects;

    /** Reads database/name in the data folder; null when it is missing or unreadable. */
    public static Object load(final String name) {
        try {
            final ObjectInputStream stream = new ObjectInputStream(new FileInputStream(new File(MyItemsPlugin.instance.getDataFolder(), "database/" + name)));
            final Object stored = stream.readObject();
            stream.close();
            return stored;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes map to path in the data folder, replacing its contents. A failure is only printed. */
    public static void save(final Map map, final String path) {
        try {
            final ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(new File(MyItemsPlugin.instance.getDataFolder(), path)));
            stream.writeObject(map);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ItemStack deserializeItem(final HashMap entry) {
        final Map.Entry stored = (Map.Entry) entry.entrySet().iterator().next();
        final ItemStack item = ItemStack.deserialize((Map) stored.getKey());
        if (stored.getValue() != null) {
            item.setItemMeta((ItemMeta) ConfigurationSerialization.deserializeObject((Map) stored.getValue(), ConfigurationSerialization.getClassByAlias("ItemMeta")));
        }
        return item;
    }
}
