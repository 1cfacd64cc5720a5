// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.io.Serializable;

/** Values compare by their text form (as NBT prints). */
public abstract class NBTBase implements Serializable {
    @Override public abstract String toString();
    @Override public NBTBase clone() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NBTBase && o.getClass() == getClass() && o.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
