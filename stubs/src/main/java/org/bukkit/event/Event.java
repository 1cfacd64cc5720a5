// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
