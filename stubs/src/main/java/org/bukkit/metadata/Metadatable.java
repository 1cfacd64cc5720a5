// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface Metadatable {
    void setMetadata(String metadataKey, MetadataValue newMetadataValue);
    boolean hasMetadata(String metadataKey);
    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
