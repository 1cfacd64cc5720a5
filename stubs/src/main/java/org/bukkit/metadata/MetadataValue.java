// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();
}
