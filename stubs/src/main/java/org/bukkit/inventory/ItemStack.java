// Stand-in for the Spigot 1.9.4 API: type, amount, durability and meta, with value equality and serialization.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements ConfigurationSerializable {
    private Material type;
    private int amount;
    private short durability;
    private CraftMetaItem meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
    public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; this.durability = damage; }
    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    @Deprecated public int getTypeId() { return type.getId(); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    /**
     * Builds a plain MaterialData on each call, where Spigot keeps the type's own MaterialData
     * subclass.
     */
    public MaterialData getData() { return new MaterialData(type, (byte) durability); }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new CraftMetaItem() : meta.clone(); }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
    /**
     * Always returns true and casts to CraftMetaItem; Spigot returns false when the meta does not
     * fit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || ((CraftMetaItem) itemMeta).isEmpty() ? null : ((CraftMetaItem) itemMeta).clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) meta = new CraftMetaItem();
        meta.addEnchant(ench, level, true);
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || type == stack.type && durability == stack.durability
                && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta)));
    }

    @Override public boolean equals(Object obj) {
        return obj == this || obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
    }

    @Override public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.getId();
        hash = hash * 31 + amount;
        hash = hash * 31 + (durability & 0xffff);
        return hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
    }

    @Override public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", type.name());
        if (durability != 0) result.put("damage", durability);
        if (amount != 1) result.put("amount", amount);
        if (hasItemMeta()) result.put("meta", meta.clone());
        return result;
    }

    /**
     * Ignores the legacy enchantments key that Spigot still reads.
     */
    public static ItemStack deserialize(Map<String, Object> args) {
        Object damage = args.get("damage"), amount = args.get("amount");
        ItemStack result = new ItemStack(Material.getMaterial((String) args.get("type")), amount == null ? 1 : ((Number) amount).intValue(),
                damage == null ? 0 : ((Number) damage).shortValue());
        if (args.get("meta") instanceof ItemMeta) result.setItemMeta((ItemMeta) args.get("meta"));
        return result;
    }

    @Override public String toString() { return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
