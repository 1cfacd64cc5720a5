// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Default completion: names of online players that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        if (args.length == 0) return names;
        String last = args[args.length - 1].toLowerCase();
        // Lists every online player; Bukkit's default skips players that a sending player cannot
        // see.
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(last)) names.add(p.getName());
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    @Override public String toString() { return getClass().getName() + "(" + name + ")"; }
}
