// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    /**
     * Keys keep insertion order here; the game's compound uses an unordered hash map.
     */
    private final Map<String, NBTBase> map = new LinkedHashMap<>();

    public void set(String key, NBTBase value) { map.put(key, value); }
    public NBTBase get(String key) { return map.get(key); }
    public boolean isEmpty() { return map.isEmpty(); }

    @Override public NBTTagCompound clone() {
        NBTTagCompound c = new NBTTagCompound();
        map.forEach((k, v) -> c.map.put(k, v.clone()));
        return c;
    }

    @Override public String toString() {
        StringBuilder s = new StringBuilder("{");
        map.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(k).append(':').append(v));
        return s.append('}').toString();
    }
}
