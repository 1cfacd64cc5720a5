// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
    Location getLocation();
}
