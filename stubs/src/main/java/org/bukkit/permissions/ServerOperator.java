// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.permissions;

public interface ServerOperator {
    boolean isOp();
    void setOp(boolean value);
}
