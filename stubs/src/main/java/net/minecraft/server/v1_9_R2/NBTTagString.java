// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

public class NBTTagString extends NBTBase {
    private final String data;

    public NBTTagString(String data) { this.data = data; }

    @Override public String toString() { return "\"" + data.replace("\"", "\\\"") + "\""; }
}
