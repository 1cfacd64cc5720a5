// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class NBTTagDouble extends NBTBase {
    private final double data;

    public NBTTagDouble(double data) { this.data = data; }

    @Override public String toString() { return data + "d"; }
}
