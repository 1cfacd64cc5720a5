// Host (not part of the Spigot API): the stand-in server. It loads the plug-in from plugin.yml, runs console lines
// (see USAGE), fires the game's events at the plug-in and prints what players receive as "[Name] text".
package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftMetaItem;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

public final class Host implements Server, PluginManager, PluginLoader {
    static final String USAGE = "usage: <player> /<command> [args] | console /<command> [args] | <player> tab /<command> [args]"
            + " | <player> hold <MATERIAL> [amount] [mainhand|offhand|head|chest|legs|feet] | <name> show | tick [n] | stop"
            + " | spawn <name> <ENTITY_TYPE> | <a> attack <b> [damage] | <a> hurt <CAUSE> [damage] | <a> kill <b> | <a> shoot"
            + " | <a> wear [amount] | <a> click <left|right> [sneak] | <a> move <dx> <dz> | <a> jump | <a> regain <amount>"
            + " | <a> break <x> <y> <z>";
    static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";
    /** Damage causes whose vanilla damage skips armour. */
    private static final Set<DamageCause> NO_ARMOR = EnumSet.of(DamageCause.FIRE_TICK, DamageCause.SUFFOCATION, DamageCause.DROWNING,
            DamageCause.STARVATION, DamageCause.FALL, DamageCause.VOID, DamageCause.CUSTOM, DamageCause.MAGIC, DamageCause.WITHER,
            DamageCause.POISON, DamageCause.FLY_INTO_WALL, DamageCause.SUICIDE, DamageCause.DRAGON_BREATH);
    /** Armour points of helmet, chestplate, leggings, boots. */
    private static final Map<String, int[]> ARMOR = Map.of("LEATHER", new int[] {1, 3, 2, 1}, "CHAINMAIL", new int[] {2, 5, 4, 1},
            "IRON", new int[] {2, 6, 5, 2}, "GOLD", new int[] {2, 5, 3, 1}, "DIAMOND", new int[] {3, 8, 6, 3});
    private static final List<String> PIECES = List.of("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS");

    private record Registered(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private final Logger logger = Logger.getAnonymousLogger();
    private final HostWorld world = new HostWorld(this);
    private final Scheduler scheduler = new Scheduler(logger);
    private final Map<String, HostPlayer> players = new LinkedHashMap<>();
    private final Map<String, Mob> mobs = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final ByteArrayOutputStream line = new ByteArrayOutputStream(), all = new ByteArrayOutputStream();
    private final PrintStream original = System.out;
    private final boolean echo;
    private JavaPlugin plugin;
    boolean stopped;

    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print(message); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String name) { return true; }
        public boolean isOp() { return true; }
        public void setOp(boolean value) {}
    };

    private Host(boolean echo) {
        this.echo = echo;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { write(new byte[] {(byte) b}, 0, 1); }
            @Override public void write(byte[] b, int off, int len) {
                synchronized (all) {
                    line.write(b, off, len);
                    all.write(b, off, len);
                    if (Host.this.echo) original.write(b, off, len);
                }
            }
            @Override public void flush() { original.flush(); }
        }, true, StandardCharsets.UTF_8));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                System.out.println("[" + r.getLevel() + "] " + new SimpleFormatter().formatMessage(r) + (r.getThrown() == null ? "" : ": " + r.getThrown()));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /** Starts the plug-in whose plugin.yml the context class loader finds; data folder is workDir/plugins/<name>. */
    public static Host start(File workDir) { return start(workDir, Thread.currentThread().getContextClassLoader()); }

    public static Host start(File workDir, ClassLoader loader) { return start(workDir, loader, false); }

    /** With echo, everything printed also goes to the real standard output (the console). */
    public static Host start(File workDir, ClassLoader loader, boolean echo) {
        Host host = new Host(echo);
        Bukkit.setServer(host);
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml not found");
            description = new PluginDescriptionFile(in);
            host.plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            host.plugin.init(host, host, description, new File(workDir, "plugins/" + description.getName()), loader);
        } catch (Exception e) {
            System.setOut(host.original);
            throw new IllegalStateException("Cannot load the plug-in: " + e, e);
        }
        host.logger.info("[" + description.getName() + "] Enabling " + description.getFullName());
        try {
            // Only onEnable runs here, through setEnabled; the server calls onLoad before enabling
            // a plug-in, but this stub never calls it.
            host.plugin.setEnabled(true);
        } catch (Throwable t) {
            host.logger.log(Level.SEVERE, "Error occurred while enabling " + description.getFullName() + " (Is it up to date?)", t);
            t.printStackTrace();
        }
        return host;
    }

    /** Disables the plug-in, cancels its tasks and gives System.out back. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        logger.info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        disablePlugin(plugin);
        System.setOut(original);
    }

    /** Runs one console line and returns what it printed. */
    public String exec(String text) {
        synchronized (all) { line.reset(); }
        try {
            run(text.stripLeading());
        } catch (ArrayIndexOutOfBoundsException e) {
            print(USAGE);
        } catch (RuntimeException e) {
            print("error: " + e.getMessage());
        }
        synchronized (all) { return line.toString(StandardCharsets.UTF_8); }
    }

    /** Everything printed since the start. */
    public String output() { synchronized (all) { return all.toString(StandardCharsets.UTF_8); } }

    /** The player of that name (created online, operator, on first mention). */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), k -> {
            // Players start at x equal to how many exist already, y 64, z 0, so no two share a
            // spot; the game starts them at the world spawn.
            HostPlayer p = new HostPlayer(this, name, new Location(world, players.size(), 64, 0));
            world.entities.add(p);
            return p;
        });
    }

    /** The messages that player received so far. */
    public List<String> messages(String name) { return ((HostPlayer) player(name)).messages; }

    /** The spawned mob of that name, else the player. */
    public LivingEntity entity(String name) { return mob(name); }

    public JavaPlugin plugin() { return plugin; }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Scheduled tasks run only when tick is called; nothing advances on its own as on a
            // server running 20 ticks a second.
            scheduler.tick();
            for (Entity e : world.getEntities()) {
                if (e instanceof Mob m) {
                    // Effects only count down, one tick each, and go at duration 0; none acts, so
                    // no healing, poison damage or speed change comes from them.
                    m.effects.replaceAll((t, p) -> new PotionEffect(t, p.getDuration() - 1, p.getAmplifier(), p.isAmbient(), p.hasParticles()));
                    m.effects.values().removeIf(p -> p.getDuration() <= 0);
                    m.fire = Math.max(0, m.fire - 1);
                    // Velocity is dropped each tick: entities are never moved by it, nor by
                    // gravity.
                    m.vel = new Vector();
                }
            }
        }
    }

    private Mob mob(String name) { Mob m = mobs.get(name.toLowerCase()); return m != null ? m : (Mob) player(name); }

    private HostPlayer human(String name) {
        if (mobs.containsKey(name.toLowerCase())) throw new IllegalArgumentException(name + " is not a player");
        return (HostPlayer) player(name);
    }

    void print(String s) { System.out.println(s); }

    static String xyz(Location l) { return l.getX() + " " + l.getY() + " " + l.getZ(); }

    private static String state(Cancellable e) { return e.isCancelled() ? "cancelled" : "not cancelled"; }

    private void run(String text) {
        if (text.isBlank() || text.startsWith("#")) return;
        String[] w = text.trim().split("\\s+");
        String rest = text.substring(text.indexOf('/') + 1);
        switch (w[0]) {
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "stop" -> stop();
            case "spawn" -> {
                // No CreatureSpawnEvent is fired, as the game does when a mob spawns.
                Mob m = new Mob(this, w[1], EntityType.valueOf(w[2].toUpperCase()), new Location(world, mobs.size(), 64, 1), UUID.randomUUID());
                mobs.put(w[1].toLowerCase(), m);
                world.entities.add(m);
                print("spawned " + m.type + " " + m.name);
            }
            case "console" -> {
                if (!w[1].startsWith("/")) throw new ArrayIndexOutOfBoundsException();
                command(console, rest);
            }
            default -> {
                if (w[1].startsWith("/")) command(human(w[0]), rest);
                else verb(w, rest);
            }
        }
    }

    private void verb(String[] w, String rest) {
        String name = w[0];
        switch (w[1]) {
            case "tab" -> {
                if (!w[2].startsWith("/")) throw new ArrayIndexOutOfBoundsException();
                String[] args = rest.split(" ", -1);
                PluginCommand c = plugin.getCommand(args[0]);
                print("tab: " + (c == null ? List.of() : c.tabComplete(human(name), args[0].toLowerCase(), Arrays.copyOfRange(args, 1, args.length))));
            }
            case "hold" -> {
                Material m = Material.valueOf(w[2].toUpperCase());
                int amount = w.length > 3 && w[3].matches("\\d+") ? Integer.parseInt(w[3]) : 1;
                String slot = w.length > 3 && !w[w.length - 1].matches("\\d+") ? w[w.length - 1].toLowerCase() : "mainhand";
                human(name).inv.set(slot, m == Material.AIR ? null : new ItemStack(m, amount));
                print(name + " holds " + m + " x" + amount + " (" + slot + ")");
            }
            case "show" -> show(mob(name));
            case "attack" -> damage("attack", mob(name), mob(w[2]), DamageCause.ENTITY_ATTACK, w.length > 3 ? Double.parseDouble(w[3]) : 1);
            case "hurt" -> damage("hurt", null, mob(name), DamageCause.valueOf(w[2].toUpperCase()), w.length > 3 ? Double.parseDouble(w[3]) : 1);
            case "kill" -> {
                Mob b = mob(w[2]);
                b.health = 0;
                die(b, mob(name));
            }
            case "shoot" -> {
                Mob a = mob(name);
                // Fired with no projectile and force 1; the game passes the arrow entity, but here
                // the arrow is launched after the event, so getProjectile is null.
                EntityShootBowEvent e = new EntityShootBowEvent(a, a.inv.slots[0], null, 1);
                callEvent(e);
                print("shoot: " + state(e));
                if (!e.isCancelled()) a.launchProjectile(Arrow.class);
            }
            case "wear" -> {
                HostPlayer p = human(name);
                ItemStack item = p.inv.slots[0];
                if (item == null) throw new IllegalArgumentException(name + " holds nothing");
                PlayerItemDamageEvent e = new PlayerItemDamageEvent(p, item, w.length > 2 ? Integer.parseInt(w[2]) : 1);
                callEvent(e);
                if (e.isCancelled()) { print("wear: cancelled"); return; }
                item.setDurability((short) (item.getDurability() + e.getDamage()));
                print("wear: durability " + item.getDurability() + "/" + item.getType().getMaxDurability());
                if (item.getType().getMaxDurability() > 0 && item.getDurability() > item.getType().getMaxDurability()) {
                    // No PlayerItemBreakEvent is fired, unlike the game when a tool breaks.
                    p.inv.slots[0] = null;
                    print("wear: " + item.getType() + " broke");
                }
            }
            case "click" -> {
                HostPlayer p = human(name);
                Action action = switch (w[2].toLowerCase()) {
                    case "left" -> Action.LEFT_CLICK_AIR;
                    case "right" -> Action.RIGHT_CLICK_AIR;
                    default -> throw new ArrayIndexOutOfBoundsException();
                };
                p.sneaking = w.length > 3 && w[3].equalsIgnoreCase("sneak");
                PlayerInteractEvent e = new PlayerInteractEvent(p, action);
                callEvent(e);
                print("click: " + state(e));
                // As in the game, a right click with a piece of armour in hand puts it on when that slot is empty.
                int piece = p.inv.slots[0] == null ? -1 : PIECES.indexOf(p.inv.slots[0].getType().name().replaceAll(".*_", ""));
                if (!e.isCancelled() && action == Action.RIGHT_CLICK_AIR && piece >= 0 && p.inv.slots[piece + 2] == null) {
                    p.inv.slots[piece + 2] = p.inv.slots[0];
                    p.inv.slots[0] = null;
                    print(name + " wears " + p.inv.slots[piece + 2].getType() + " (" + Inv.SLOTS.get(piece + 2) + ")");
                }
            }
            case "move" -> {
                HostPlayer p = human(name);
                PlayerMoveEvent e = new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(Double.parseDouble(w[2]), 0, Double.parseDouble(w[3])));
                callEvent(e);
                if (!e.isCancelled()) p.loc = e.getTo().clone();
                print("move: " + state(e) + ", location " + xyz(p.loc));
            }
            case "jump" -> print("jump: " + (human(name).velocity(new Vector(0, 0.42, 0)) ? "not cancelled" : "cancelled"));
            case "regain" -> {
                Mob m = mob(name);
                EntityRegainHealthEvent e = new EntityRegainHealthEvent(m, Double.parseDouble(w[2]), EntityRegainHealthEvent.RegainReason.REGEN);
                callEvent(e);
                if (!e.isCancelled()) m.health = Math.min(m.getMaxHealth(), m.health + e.getAmount());
                print("regain: " + state(e) + ", health " + m.health);
            }
            case "break" -> {
                Block b = world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                BlockBreakEvent e = new BlockBreakEvent(b, human(name));
                callEvent(e);
                if (!e.isCancelled()) b.setType(Material.AIR);
                print("break: " + state(e) + ", block " + b.getType());
            }
            default -> print(USAGE);
        }
    }

    private void show(Mob e) {
        print(e.name + ": health " + e.health + "/" + e.getMaxHealth() + ", location " + xyz(e.loc));
        print("  effects: " + (e.effects.isEmpty() ? "none" : e.effects.values().stream().map(Object::toString).collect(Collectors.joining(", "))));
        if (e.fire > 0) print("  fire ticks: " + e.fire);
        for (int i = 0; i < e.inv.slots.length; i++) {
            ItemStack item = e.inv.slots[i];
            if (item == null) continue;
            print("  " + (i < 6 ? Inv.SLOTS.get(i) : "slot " + (i - 5)) + ": " + item.getType() + " x" + item.getAmount()
                    + ", durability " + item.getDurability() + "/" + item.getType().getMaxDurability());
            if (!item.hasItemMeta()) continue;
            CraftMetaItem m = (CraftMetaItem) item.getItemMeta();
            if (m.hasDisplayName()) print("    name: " + m.getDisplayName());
            if (m.hasLore()) for (String s : m.getLore()) print("    lore: " + s);
            m.getEnchants().forEach((k, v) -> print("    enchant: " + k.getName() + " " + v));
            if (!m.getItemFlags().isEmpty()) print("    flags: " + m.getItemFlags().stream().map(Enum::name).collect(Collectors.joining(", ")));
            if (m.spigot().isUnbreakable()) print("    unbreakable: true");
            if (m.getTag() != null && m.getTag().get("AttributeModifiers") != null) print("    attributes: " + m.getTag().get("AttributeModifiers"));
        }
    }

    /** Vanilla damage after armour (1.9 formula), for the ARMOR modifier. */
    private static double armored(Mob b, double damage) {
        double points = 0, toughness = 0;
        for (int i = 2; i < 6; i++) {
            String[] n = b.inv.slots[i] == null ? new String[0] : b.inv.slots[i].getType().name().split("_");
            if (n.length != 2 || !ARMOR.containsKey(n[0]) || !PIECES.contains(n[1])) continue;
            points += ARMOR.get(n[0])[PIECES.indexOf(n[1])];
            if (n[0].equals("DIAMOND")) toughness += 2;
        }
        // Armour enchantments and damage to the armour are left out; the game counts Protection
        // enchantments and wears the pieces down on each hit.
        return damage * (1 - Math.min(20, Math.max(points / 5, points - damage / (2 + toughness / 4))) / 25);
    }

    /** Fires the damage event (by entity when there is a damager) and applies its final damage unless cancelled. */
    void damage(String verb, Entity damager, Mob b, DamageCause cause, double amount) {
        Map<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);
        Map<DamageModifier, Function<Double, Double>> functions = new EnumMap<>(DamageModifier.class);
        // Every modifier but BASE and ARMOR stays zero: blocking, resistance, enchantment
        // protection, absorption and the others the game applies are left out.
        for (DamageModifier m : DamageModifier.values()) { modifiers.put(m, 0.0); functions.put(m, d -> -0.0); }
        if (!NO_ARMOR.contains(cause)) functions.put(DamageModifier.ARMOR, d -> armored(b, d) - d);
        modifiers.put(DamageModifier.BASE, amount);
        modifiers.put(DamageModifier.ARMOR, functions.get(DamageModifier.ARMOR).apply(amount));
        EntityDamageEvent e = damager == null ? new EntityDamageEvent(b, cause, modifiers, functions)
                : new EntityDamageByEntityEvent(damager, b, cause, modifiers, functions);
        callEvent(e);
        if (e.isCancelled()) { print(verb + ": cancelled"); return; }
        // No hurt cooldown: the game gives a hit entity no-damage ticks during which a second hit
        // counts only above the first; here each hit counts in full.
        if (!b.dead) b.health = Math.max(0, b.health - Math.max(0, e.getFinalDamage()));
        print(verb + ": final damage " + e.getFinalDamage() + ", " + b.name + " health " + b.health);
        if (b.health == 0) die(b, damager);
    }

    /** Death: EntityDeathEvent with the killer; a mob leaves the world, a player respawns (keeping the inventory). */
    void die(Mob b, Entity killer) {
        if (b.dead) return;
        b.health = 0;
        b.dead = true;
        if (killer instanceof Player) b.killer = (Player) killer;
        // Dropped experience is fixed (0 for a player, 5 for any mob) and drops are always empty;
        // the game takes both from the entity's kind and the player's items.
        EntityDeathEvent e = new EntityDeathEvent(b, new ArrayList<>(), b instanceof Player ? 0 : 5);
        callEvent(e);
        print(b.name + " died (exp " + e.getDroppedExp() + (e.getDrops().isEmpty() ? "" : ", drops " + e.getDrops()) + ")");
        // The player comes back at once where it died, keeping its items, with no
        // PlayerRespawnEvent; the game drops the inventory unless keepInventory is set and fires
        // that event on respawn.
        if (b instanceof HostPlayer) {
            b.health = b.getMaxHealth();
            b.dead = false;
            b.effects.clear();
            b.fire = 0;
        } else {
            world.entities.remove(b);
            mobs.remove(b.name.toLowerCase());
        }
    }

    <T extends Projectile> T launch(Mob shooter, Class<? extends T> type) {
        EntityType t;
        try {
            // From the simple class name: SmallFireball gives SMALL_FIREBALL; LargeFireball, the
            // game's FIREBALL, has no such constant and gives UNKNOWN.
            t = EntityType.valueOf(type.getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
        } catch (IllegalArgumentException e) {
            t = EntityType.UNKNOWN;
        }
        Shot shot = new Shot(this, t, shooter);
        T projectile = proxy(type, shot);
        // No ProjectileLaunchEvent is fired, and the projectile never moves or hits anything: it
        // only joins the world's entity list.
        world.entities.add(projectile);
        print("[" + shooter.name + "] (launched " + t + ")");
        return projectile;
    }

    /** An entity of the given interface type, backed by base. */
    @SuppressWarnings("unchecked")
    <X> X proxy(Class<X> type, Ent base) {
        return (X) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            if (m.getName().equals("equals") && m.getParameterCount() == 1) return self == args[0];
            if (m.getName().equals("hashCode") && m.getParameterCount() == 0) return System.identityHashCode(self);
            try {
                // A method declared only on the requested interface and not on base, such as one
                // of Arrow's own, makes invoke throw IllegalArgumentException.
                return m.invoke(base, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    private static final class Shot extends Ent implements Projectile {
        private ProjectileSource shooter;

        Shot(Host host, EntityType type, Mob shooter) {
            super(host, type.name().toLowerCase(), type, shooter.getEyeLocation(), UUID.randomUUID());
            this.shooter = shooter;
            vel = shooter.getLocation().getDirection();
        }

        public ProjectileSource getShooter() { return shooter; }
    }

    private void command(CommandSender sender, String text) {
        try {
            perform(sender, text);
        } catch (RuntimeException e) {
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, e.getMessage(), e.getCause() != null ? e.getCause() : e);
            e.printStackTrace();
        }
    }

    /** Runs a command line (without the slash) as sender; false, with Bukkit's message, when no command takes it. */
    boolean perform(CommandSender sender, String text) {
        String[] args = text.split(" ");
        PluginCommand c = args.length == 0 ? null : plugin.getCommand(args[0]);
        if (c == null) {
            sender.sendMessage(UNKNOWN);
            return false;
        }
        try {
            c.execute(sender, args[0].toLowerCase(), Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable t) {
            throw new RuntimeException("Unhandled exception executing command '" + text + "' in plugin " + plugin.getDescription().getFullName(), t);
        }
        return true;
    }

    // PluginManager: handlers are @EventHandler methods (any access, static or not), called in priority order.
    public void registerEvents(Listener listener, Plugin owner) {
        // Bukkit throws IllegalPluginAccessException here; this stub throws IllegalStateException.
        if (!owner.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getDeclaredMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getMethods()));
        for (Method m : methods) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Registered(owner, listener, m, h.priority(), h.ignoreCancelled()));
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    public void callEvent(Event event) {
        for (Registered h : new ArrayList<>(handlers)) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(Modifier.isStatic(h.method().getModifiers()) ? null : h.listener(), event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getDescription().getFullName(), e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // PluginLoader
    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        try {
            ((JavaPlugin) p).setEnabled(false);
            // Listeners stay registered, where Bukkit unregisters them; callEvent skips them only
            // because the plug-in is no longer enabled.
            scheduler.cancelTasks(p);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
        }
    }

    // Server
    public String getVersion() { return "git-Spigot-stand-in (MC: 1.9.4)"; }
    public String getBukkitVersion() { return "1.9.4-R0.1-SNAPSHOT"; }
    public String getIp() { return ""; }
    /**
     * Every player ever named in this run counts as online; none ever leaves.
     */
    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }
    /**
     * Only players created in this run; Bukkit also lists every player who joined before, from
     * saved player data.
     */
    public OfflinePlayer[] getOfflinePlayers() { return players.values().toArray(new OfflinePlayer[0]); }
    public List<World> getWorlds() { return List.of(world); }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Logger getLogger() { return logger; }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (HostPlayer p : players.values()) if (p.id.equals(id)) return p;
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return id; }
            public boolean isOnline() { return false; }
            public Player getPlayer() { return null; }
            public boolean isOp() { return false; }
            public void setOp(boolean value) {}
        };
    }

    /** Exact name (any case), else the closest name starting with it, as Bukkit does; null if none. */
    public Player getPlayer(String name) {
        HostPlayer found = players.get(name.toLowerCase());
        if (found != null) return found;
        for (HostPlayer p : players.values())
            if (p.name.toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.name.length() < found.name.length())) found = p;
        return found;
    }

    public int broadcastMessage(String message) {
        for (HostPlayer p : players.values()) p.sendMessage(message);
        print(message);
        return players.size();
    }
}
