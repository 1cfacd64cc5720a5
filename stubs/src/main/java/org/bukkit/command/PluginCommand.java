// Stand-in for the Spigot 1.9.4 API: a plugin.yml command with its executor and tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private final String usage, permission, permissionMessage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner, String usage, String permission, String permissionMessage) {
        super(name);
        this.owner = owner; this.usage = usage; this.permission = permission; this.permissionMessage = permissionMessage;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
    public TabCompleter getTabCompleter() { return completer; }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled())
            throw new IllegalStateException("Cannot execute command '" + label + "' in plugin " + owner.getDescription().getFullName() + " - plugin is disabled.");
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(permissionMessage != null ? permissionMessage.replace("<permission>", permission)
                    : "\u00a7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
            return true;
        }
        // Executor errors propagate unwrapped, and a null executor fails; Bukkit wraps errors in
        // CommandException and defaults the executor to the owning plugin.
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && usage != null && !usage.isEmpty()) for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit also asks an executor that is a TabCompleter before the default; this stub does
        // not.
        List<String> result = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return result == null ? super.tabComplete(sender, alias, args) : result;
    }
}
