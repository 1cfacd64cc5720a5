// Stand-in for CraftBukkit 1.9.4 (v1_9_R2): copies between Bukkit and NMS stacks, carrying the NBT tag.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import net.minecraft.server.v1_9_R2.NBTTagCompound;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {}

    /** A stack with meta has a tag (as in the game, where name/lore live in it); the tag holds the extra NBT. */
    public static net.minecraft.server.v1_9_R2.ItemStack asNMSCopy(ItemStack original) {
        ItemStack copy = new ItemStack(original);
        CraftMetaItem meta = copy.hasItemMeta() ? (CraftMetaItem) copy.getItemMeta() : null;
        NBTTagCompound tag = meta == null ? null : meta.tag != null ? meta.tag : new NBTTagCompound();
        return new net.minecraft.server.v1_9_R2.ItemStack(copy, tag);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_9_R2.ItemStack original) {
        ItemStack copy = new ItemStack(original.base);
        CraftMetaItem meta = (CraftMetaItem) copy.getItemMeta();
        if (meta == null) return copy;
        NBTTagCompound tag = original.getTag();
        meta.tag = tag == null || tag.isEmpty() ? null : tag.clone();
        copy.setItemMeta(meta);
        return copy;
    }
}
