// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

/** Wraps a copy of the Bukkit stack; the tag holds the NBT that the Bukkit meta does not model. */
public final class ItemStack {
    public final org.bukkit.inventory.ItemStack base;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack base, NBTTagCompound tag) { this.base = base; this.tag = tag; }

    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}
