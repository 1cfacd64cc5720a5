/*
 * Starts and stops the plugin. onEnable loads strings, messages and config, then restores the
 * stored-item map from database/items.dat and starts Metrics. It copies plugin description values
 * into PluginConfig, schedules three repeating tasks and binds listeners, command executors and
 * tab completers. onDisable serializes the same map back to that file and then calls
 * LocationClearer.clearBlocks. sendHelp prints paged help for players and a single full listing
 * for every other sender.
 */
package com.miromex.myitems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MyItemsPlugin extends JavaPlugin
{
    /**
     * Assigned at the start of onEnable and used by this class for the data folder, description
     * and scheduler. It is null until the plugin enables.
     */
    public static MyItemsPlugin instance;
    
    /**
     * The instance is set first because the rest of this method reads it. The loader calls also
     * run before the later lookups in MessageBundleLoader.messages and RuntimeStore.stringCache.
     */
    public final void onEnable() {
        MyItemsPlugin.instance = this;
        DataStringLoader.initDataStrings();
        // saveDefaultConfig writes config.yml from the jar only when no such file exists, so an
        // edited config is kept.
        saveDefaultConfig();
        MessageBundleLoader.loadMessages();
        ConfigLoader.reloadConfig();
        MyItemsMain.licensed = true;
        ConfigManager.reloadConfig();
        DataLoader.loadCommands();
        // A failed mkdirs is only printed to standard output with the plugin name, and enabling
        // carries on.
        if (!MyItemsPlugin.instance.getDataFolder().exists() && !MyItemsPlugin.instance.getDataFolder().mkdirs()) {
            System.out.println("§c" + MessageBundleLoader.messages.get("erDir") + ": §a" + MyItemsPlugin.instance.getDescription().getName());
        }
        final File datafolder = new File(MyItemsPlugin.instance.getDataFolder(), "database");
        datafolder.mkdirs();
        // A null result from ItemStorage.load is replaced by an empty HashMap, so storedObjects is
        // non-null from here until onDisable saves it.
        if ((ItemStorage.holder.storedObjects = (Map) ItemStorage.load("items.dat")) == null) {
            ItemStorage.holder.storedObjects = new HashMap<>();
        }
        // If Metrics cannot start, only a failure line is logged and the plugin still enables.
        try {
            final Metrics metrics = new Metrics(this);
            metrics.start();
            System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + MessageBundleLoader.messages.get("metSu"));
        }
        catch (IOException e) {
            System.out.println("\u001b[30;1m[\u001b[32mMyItems\u001b[30;1m]\u001b[0m " + MessageBundleLoader.messages.get("metFa"));
        }
        // The prefix is built here, after the loaders above, and every success message of the
        // item-editing commands starts with it.
        PluginConfig.prefix = TextUtil.colorize(RuntimeStore.stringCache.get("datPf"));
        // These four fields take the description's name, version, website and author list, in that
        // order.
        PluginConfig.errorColor = MyItemsPlugin.instance.getDescription().getName().toString();
        PluginConfig.languageCode = MyItemsPlugin.instance.getDescription().getVersion().toString();
        PluginConfig.versionTag = MyItemsPlugin.instance.getDescription().getWebsite().toString();
        PluginConfig.loreLines = MyItemsPlugin.instance.getDescription().getAuthors();
        MyItemsMain.loadConfigAndVerify();
        // Delays and periods are in server ticks, 20 per second at normal speed. This task starts
        // after 100 ticks (about 5 seconds) and then calls EffectTicker.tickEffects every 10
        // ticks, twice a second, on the main thread.
        Bukkit.getScheduler().runTaskTimer(MyItemsPlugin.instance, new Runnable() {
            @Override
            public final void run() {
                EffectTicker.tickEffects();
            }
        }, 100L, 10L);
        // Every 864000 ticks, which is 12 hours at 20 ticks per second, each online non-operator
        // receives every line of RuntimeStore.listCache after the prefix. Operators, and an empty
        // cache, produce no messages.
        Bukkit.getScheduler().runTaskTimer(MyItemsPlugin.instance, new Runnable() {
            @Override
            public final void run() {
                if (!RuntimeStore.listCache.isEmpty()) {
                    for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
                        if (!p.isOp()) {
                            for (final String str : RuntimeStore.listCache) {
                                p.sendMessage(PluginConfig.prefix + str);
                            }
                        }
                    }
                }
            }
        }, 100L, 864000L);
        // This task shares the 100-tick start delay, but its period comes from
        // Constants.loreBuffTaskPeriod.
        Bukkit.getScheduler().runTaskTimer(MyItemsPlugin.instance, new Runnable() {
            @Override
            public final void run() {
                LoreBuffApplier.applyLoreBuffs();
            }
        }, 100L, Constants.loreBuffTaskPeriod);
        // Each listener gets this plugin and is registered with it as owner, so Bukkit drops their
        // handlers when the plugin disables.
        this.getServer().getPluginManager().registerEvents(new DamageListener(this), this);
        this.getServer().getPluginManager().registerEvents(new ItemDurabilityListener(this), this);
        this.getServer().getPluginManager().registerEvents(new BowShootListener(this), this);
        this.getServer().getPluginManager().registerEvents(new ItemListener(this), this);
        this.getServer().getPluginManager().registerEvents(new ItemPowerListener(this), this);
        // getCommand returns null for a name the plugin does not declare in plugin.yml, so each
        // name bound here needs a matching entry there.
        this.getCommand("setname").setExecutor(new SetNameCommand());
        this.getCommand("addlore").setExecutor(new AddLoreCommand());
        this.getCommand("setlore").setExecutor(new SetLoreCommand());
        this.getCommand("insertLore").setExecutor(new InsertLoreCommand());
        this.getCommand("removelore").setExecutor(new RemoveLoreCommand());
        this.getCommand("clearlore").setExecutor(new ClearLoreCommand());
        this.getCommand("addflag").setExecutor(new AddFlagCommand());
        this.getCommand("removeflag").setExecutor(new RemoveFlagCommand());
        this.getCommand("addenchant").setExecutor(new AddEnchantCommand());
        this.getCommand("removeenchant").setExecutor(new RemoveEnchantCommand());
        this.getCommand("unbreakable").setExecutor(new UnbreakableCommand());
        this.getCommand("attributes").setExecutor(new AttributesCommand());
        this.getCommand("myitems").setExecutor(new MyItemsCommand2());
        // Eight of the thirteen commands get a tab completer. setname, addlore, setlore,
        // insertLore and clearlore have none set here.
        this.getCommand("addflag").setTabCompleter(new ItemFlagAddTabCompleter());
        this.getCommand("removeflag").setTabCompleter(new ItemFlagTabCompleter());
        this.getCommand("removelore").setTabCompleter(new LoreLineTabCompleter());
        this.getCommand("addenchant").setTabCompleter(new EnchantHelpTabCompleter());
        this.getCommand("removeenchant").setTabCompleter(new EnchantRemoveTabCompleter());
        this.getCommand("myitems").setTabCompleter(new DataTabCompleter());
        this.getCommand("attributes").setTabCompleter(new AttributeTabCompleter());
        this.getCommand("unbreakable").setTabCompleter(new BooleanTabCompleter());
    }
    
    /**
     * Writes ItemStorage.holder.storedObjects with Java serialization to database/items.dat, the
     * file onEnable loads. LocationClearer.clearBlocks runs on every path, including the early
     * return when the file cannot be created.
     */
    public final void onDisable() {
        final Map storedObjects = ItemStorage.holder.storedObjects;
        final File file = new File(MyItemsPlugin.instance.getDataFolder(), "database/" + "items.dat");
        try {
            // If the file cannot be created, the save is skipped entirely and any earlier
            // items.dat on disk stays as it was.
            if (!file.exists()) {
                file.createNewFile();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LocationClearer.clearBlocks();
            return;
        }
        // FileOutputStream truncates an existing items.dat, so the map written here replaces the
        // file's whole previous contents.
        try (final ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(file))) {
            // Every key and value must be Serializable. Otherwise writeObject throws, the stream is
            // still closed, and the error is only printed.
            stream.writeObject(storedObjects);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        LocationClearer.clearBlocks();
    }
    
    /**
     * Players get one of three help pages plus the orb sound. Any other sender gets one full
     * listing of commands and notes, and page is ignored for them.
     */
    public static void sendHelp(final CommandSender sender, int page) {
        if (sender instanceof Player) {
            // Out-of-range pages are clamped rather than refused: 0 or -5 shows page 1, and 7
            // shows page 3.
            if (page <= 0) {
                page = 1;
            }
            else if (page > 3) {
                page = 3;
            }
            // The header shows the clamped value, so a request for page 9 reads 3/3.
            sender.sendMessage("§3" + MyItemsPlugin.instance.getName() + " (V.1.5" + ") Help: §8[§7" + page + "/3§7]");
            if (page == 1) {
                sender.sendMessage("- §9/setName <name> §7➨ §b" + MessageBundleLoader.messages.get("helpPlSetNa"));
                sender.sendMessage("- §9/addLore <name> §7➨ §b" + MessageBundleLoader.messages.get("helpPlAddLo"));
                sender.sendMessage("- §9/removeLore <line> §7➨ §b" + MessageBundleLoader.messages.get("helpPlRemLo"));
                sender.sendMessage("- §9/setLore <line> <lore> §7➨ §b" + MessageBundleLoader.messages.get("helpPlSetLo"));
                sender.sendMessage("- §9/insertLore <line> <lore> §7➨ §b" + MessageBundleLoader.messages.get("helpPlInsLo"));
                sender.sendMessage("- §9/clearLore §7➨ §b" + MessageBundleLoader.messages.get("helpPlCleLo"));
            }
            else if (page == 2) {
                sender.sendMessage("- §9/addFlag <flag> §7➨ §b" + MessageBundleLoader.messages.get("helpPlAddFl"));
                sender.sendMessage("- §9/removeFlag <flag> §7➨ §b" + MessageBundleLoader.messages.get("helpPlRemFl"));
                sender.sendMessage("- §9/addEnchant <enchantment> §7➨ §b" + MessageBundleLoader.messages.get("helpPlAddEn"));
                sender.sendMessage("- §9/removeEnchant <enchantment> §7➨ §b" + MessageBundleLoader.messages.get("helpPlRemEn"));
                sender.sendMessage("- §9/attributes §7➨ §b" + MessageBundleLoader.messages.get("helpPlAtt"));
            }
            else {
                sender.sendMessage("- §9/myItems help <page> §7➨ §b" + MessageBundleLoader.messages.get("helpPlHp"));
                sender.sendMessage("- §9/myItems detail §7➨ §b" + MessageBundleLoader.messages.get("helpPlHpDet"));
                sender.sendMessage("- §9/myItems save <NameID> §7➨ §b" + MessageBundleLoader.messages.get("helpPlHpSav"));
                sender.sendMessage("- §9/myItems load <NameID> §7➨ §b" + MessageBundleLoader.messages.get("helpPlHpLoa"));
                sender.sendMessage("- §9/myItems remove <NameID> §7➨ §b" + MessageBundleLoader.messages.get("helpPlHpRem"));
                sender.sendMessage("- §9/myItems repair [<player>] §7➨ §b" + MessageBundleLoader.messages.get("helpPlHpRep"));
            }
            if (sender instanceof Player) {
                final Player player = (Player) sender;
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
            }
            return;
        }
        // Reached only by non-player senders such as the console. Each line carries the prefix,
        // and the command usages come from the hp message keys.
        sender.sendMessage(PluginConfig.prefix + "=-=-=-=-=-=-=-=-=-=  About this plugin =-=-=-=-=-=-=-=-=-=-=");
        sender.sendMessage(PluginConfig.prefix + "- Author : Jordan Sample");
        sender.sendMessage(PluginConfig.prefix + "- Version : 1.5");
        sender.sendMessage(PluginConfig.prefix + "=-=-=-=-=-=-=-=-=-=-=-= Command List =-=-=-=-=-=-=-=-=-=-=-=");
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpSetNa"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpAddLo"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpRemLo"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpSetLo"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpInsLo"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpCleLo"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpAddFl"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpRemFl"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpAddEn"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpRemEn"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpUnb"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpMyIt"));
        sender.sendMessage(PluginConfig.prefix + "- /" + MessageBundleLoader.messages.get("hpAtt"));
        sender.sendMessage(PluginConfig.prefix + "=-=-=-=-=-=-=-=-=-=-=-=-= Notes =-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        sender.sendMessage(PluginConfig.prefix + "- " + MessageBundleLoader.messages.get("hpOn"));
        sender.sendMessage(PluginConfig.prefix + "- " + MessageBundleLoader.messages.get("hpPerm"));
    }
}
