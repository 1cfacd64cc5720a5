// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class NBTTagInt extends NBTBase {
    private final int data;

    public NBTTagInt(int data) { this.data = data; }

    @Override public String toString() { return String.valueOf(data); }
}
