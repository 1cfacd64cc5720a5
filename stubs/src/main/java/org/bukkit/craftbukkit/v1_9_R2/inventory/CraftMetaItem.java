// Stand-in for CraftBukkit 1.9.4 (v1_9_R2) item meta: name, lore, enchants, flags, unbreakable and the extra NBT tag.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta, Serializable {
    private String displayName;
    private ArrayList<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    /** NBT the meta does not model (e.g. AttributeModifiers); carried by asNMSCopy/asBukkitCopy. */
    NBTTagCompound tag;

    public boolean isEmpty() {
        // An empty name or empty lore list still counts as content here; CraftBukkit tests
        // hasDisplayName and hasLore instead.
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable && tag == null;
    }

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) {
        if (lore == null) { this.lore = null; return; }
        this.lore = new ArrayList<>();
        for (String line : lore) this.lore.add(line == null ? "" : line);
    }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
    public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }
    public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }
    public void addItemFlags(ItemFlag... itemFlags) { Collections.addAll(flags, itemFlags); }
    public void removeItemFlags(ItemFlag... itemFlags) { for (ItemFlag f : itemFlags) flags.remove(f); }
    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }

    public Spigot spigot() {
        return new Spigot() {
            @Override public void setUnbreakable(boolean value) { unbreakable = value; }
            @Override public boolean isUnbreakable() { return unbreakable; }
        };
    }

    /** The extra NBT tag (read by the host's "show"). */
    public NBTTagCompound getTag() { return tag; }

    @Override public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            if (lore != null) c.lore = new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.flags = EnumSet.copyOf(flags);
            if (tag != null) c.tag = tag.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override public Map<String, Object> serialize() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("meta-type", "UNSPECIFIC");
        if (hasDisplayName()) map.put("display-name", displayName);
        if (hasLore()) map.put("lore", new ArrayList<>(lore));
        if (hasEnchants()) {
            HashMap<String, Integer> e = new HashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) {
            HashSet<String> f = new HashSet<>();
            for (ItemFlag flag : flags) f.add(flag.name());
            map.put("ItemFlags", f);
        }
        if (unbreakable) map.put("Unbreakable", true);
        // Stores a clone of the compound itself; CraftBukkit writes Base64 text of the compressed
        // NBT under this key.
        if (tag != null) map.put("internal", tag.clone());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static CraftMetaItem deserialize(Map<String, ?> map) {
        CraftMetaItem m = new CraftMetaItem();
        m.displayName = (String) map.get("display-name");
        if (map.get("lore") != null) m.setLore((List<String>) map.get("lore"));
        // An unknown enchantment name adds a null key here; CraftBukkit skips it.
        if (map.get("enchants") != null)
            ((Map<String, Number>) map.get("enchants")).forEach((k, v) -> m.enchants.put(Enchantment.getByName(k), v.intValue()));
        // An unknown flag name throws here; CraftBukkit ignores it.
        if (map.get("ItemFlags") != null) for (Object f : (Iterable<?>) map.get("ItemFlags")) m.flags.add(ItemFlag.valueOf(f.toString()));
        m.unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
        // Only a compound object is read back; CraftBukkit decodes the Base64 string.
        if (map.get("internal") instanceof NBTTagCompound) m.tag = ((NBTTagCompound) map.get("internal")).clone();
        return m;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CraftMetaItem)) return false;
        CraftMetaItem m = (CraftMetaItem) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && unbreakable == m.unbreakable && Objects.equals(tag, m.tag);
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore, enchants, flags, unbreakable, tag); }

    @Override public String toString() { return "UNSPECIFIC_META:" + serialize(); }
}
