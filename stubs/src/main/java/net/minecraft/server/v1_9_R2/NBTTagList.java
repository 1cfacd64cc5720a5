// Stand-in for NMS 1.9.4 (net.minecraft.server.v1_9_R2).
package net.minecraft.server.v1_9_R2;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> list = new ArrayList<>();

    /**
     * Mixed element types are accepted; the game's list refuses a tag of another type.
     */
    public void add(NBTBase value) { list.add(value); }

    @Override public NBTTagList clone() {
        NBTTagList c = new NBTTagList();
        for (NBTBase v : list) c.list.add(v.clone());
        return c;
    }

    @Override public String toString() { return list.toString().replace(", ", ","); }
}
