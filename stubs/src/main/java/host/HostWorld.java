// Host side of the one world (not part of the Spigot API): its entities and blocks (AIR until set).
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;

final class HostWorld implements World {
    private final Host host;
    final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    HostWorld(Host host) { this.host = host; }

    /**
     * Fixed name, whereas on a server a world's name is the one it was created or loaded with.
     */
    public String getName() { return "world"; }
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity) living.add((LivingEntity) e);
        return living;
    }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block() {
            private Material type = Material.AIR;
            public Material getType() { return type; }
            public void setType(Material t) { type = t; }
            public Location getLocation() { return new Location(HostWorld.this, x, y, z); }
            @Override public String toString() { return "Block{" + x + "," + y + "," + z + "=" + type + "}"; }
        });
    }

    public LightningStrike strikeLightningEffect(Location l) {
        host.print("(lightning at " + Host.xyz(l) + ")");
        return host.proxy(LightningStrike.class, new Ent(host, "lightning", EntityType.LIGHTNING, l.clone(), UUID.randomUUID()));
    }

    /**
     * Empty: no particles are shown or recorded, whereas Bukkit sends them to players nearby.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}

    @Override public String toString() { return "CraftWorld{name=world}"; }
}
