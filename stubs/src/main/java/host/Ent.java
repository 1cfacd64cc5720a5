// Host side of an entity (not part of the Spigot API): location, velocity, fire ticks and metadata.
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class Ent implements Entity {
    final Host host;
    final String name;
    final EntityType type;
    final UUID id;
    Location loc;
    Vector vel = new Vector();
    int fire;
    boolean dead;
    private final Map<String, MetadataValue> metadata = new HashMap<>();

    Ent(Host host, String name, EntityType type, Location loc, UUID id) {
        this.host = host; this.name = name; this.type = type; this.loc = loc; this.id = id;
    }

    public Location getLocation() { return loc.clone(); }
    public EntityType getType() { return type; }
    public UUID getUniqueId() { return id; }
    public World getWorld() { return loc.getWorld(); }
    public Vector getVelocity() { return vel.clone(); }
    public void setVelocity(Vector velocity) { vel = velocity.clone(); }
    /**
     * Always true; Bukkit returns false for a dead entity or one carrying passengers.
     */
    public boolean teleport(Location location) { loc = location.clone(); return true; }
    public boolean isDead() { return dead; }
    public void setFireTicks(int ticks) { fire = ticks; }
    public String getName() { return name; }
    public void sendMessage(String message) {}
    public boolean hasPermission(String permission) { return isOp(); }
    public boolean isOp() { return false; }
    public void setOp(boolean value) {}
    /**
     * One value per key: another plugin's value replaces it, whereas Bukkit keeps one per plugin.
     */
    public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    public void removeMetadata(String key, Plugin owningPlugin) {
        if (metadata.containsKey(key) && metadata.get(key).getOwningPlugin() == owningPlugin) metadata.remove(key);
    }
    @Override public String toString() { return name; }
}
