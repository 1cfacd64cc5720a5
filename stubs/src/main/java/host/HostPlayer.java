// Host side of a player (not part of the Spigot API): online operator; messages and sounds are printed as "[Name] ...".
package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

final class HostPlayer extends Mob implements Player {
    final List<String> messages = new ArrayList<>();
    boolean op = true, sneaking;
    int food = 20;

    HostPlayer(Host host, String name, Location loc) {
        super(host, name, EntityType.PLAYER, loc, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public PlayerInventory getInventory() { return inv; }
    /** A player's equipment is the inventory itself, as in CraftBukkit. */
    @Override public EntityEquipment getEquipment() { return inv; }
    @Override public void sendMessage(String message) { messages.add(message); host.print("[" + name + "] " + message); }
    /**
     * Only prints the sound's name; the location, volume and pitch are ignored, whereas Bukkit
     * plays the sound to this player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { host.print("[" + name + "] (sound " + sound + ")"); }
    /**
     * Empty, unlike Bukkit, where the particles are sent to this player's client; nothing is
     * printed or recorded here.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {}
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
    public int getFoodLevel() { return food; }
    public void setFoodLevel(int value) { food = value; }
    public boolean isSneaking() { return sneaking; }
    public boolean performCommand(String command) { return host.perform(this, command); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    public boolean isOnline() { return true; }
    public Player getPlayer() { return this; }
    @Override public void setVelocity(Vector velocity) { velocity(velocity); }

    /** Fires PlayerVelocityEvent; the velocity is taken unless cancelled. */
    boolean velocity(Vector velocity) {
        PlayerVelocityEvent event = new PlayerVelocityEvent(this, velocity.clone());
        host.callEvent(event);
        if (!event.isCancelled()) vel = event.getVelocity().clone();
        return !event.isCancelled();
    }
}
