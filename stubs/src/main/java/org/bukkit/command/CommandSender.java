// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    String getName();
}
