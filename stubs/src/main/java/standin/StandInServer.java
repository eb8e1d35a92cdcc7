// Stand-in for the Paper server (stubs/): no Minecraft server or client runs here. It loads the
// plugin jars in ./plugins/, and its console, read from standard input, plays the players' part.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike a Paper server, this one has no game clock: scheduled tasks advance only when a console
 * line is handled or tick is called, never 20 times a second on their own.
 */
public class StandInServer implements Server {
    private static final String USAGE = "Commands: join|quit|op <player>, perm <player> <node>, <player>|console /<command>, "
            + "tab <player> <line>, move <player> <x> <y> <z>, sneak <player> on|off, hit <player> <entity>, "
            + "interact <player> <entity> [off], click <player> <raw slot> [type], close|inv <player>, "
            + "sign <player> <line>[|<line>...], entities, world load|unload <name>, tick [n], stop";
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final File folder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Thread primaryThread = Thread.currentThread();
    private final Map<String, World> knownWorlds = new HashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginLoader> loaders = new LinkedHashMap<>();
    private boolean stopped;

    /** The thread that makes the server is its server thread. The world "world" exists at start. */
    public StandInServer(File folder) throws IOException {
        this.folder = folder;
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord logRecord) {
                String level = logRecord.getLevel() == Level.SEVERE ? "ERROR" : logRecord.getLevel().getName();
                System.out.println("[" + level + "] " + logRecord.getMessage());
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        Bukkit.setServer(this);
        MojangStandIn.startUnlessSet();
        loadWorld("world");
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        server.enablePlugins();
        server.tick(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !server.stopped && (line = in.readLine()) != null; ) {
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * A plugin jar, or a folder of classes, with plugin.yml naming the plugin, its main class and the
     * plugins it names under depend and softdepend. Its main class is made when the plugins are enabled.
     */
    public void loadPlugin(File file) throws IOException {
        // Only name, main, depend and softdepend are read from plugin.yml; Paper also reads keys
        // such as loadbefore and api-version, and checks that name and main are given.
        PluginLoader loader = new PluginLoader(file.toURI().toURL());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        for (String key : List.of("depend", "softdepend")) {
            loader.depends.addAll((List<String>) description.getOrDefault(key, List.of()));
        }
        loader.name = (String) description.get("name");
        loader.main = (String) description.get("main");
        loaders.put(loader.name, loader);
    }

    /** Enables each loaded plugin after the loaded plugins it names, or the first left where they name each other. */
    public void enablePlugins() throws ReflectiveOperationException {
        List<PluginLoader> left = new ArrayList<>(loaders.values());
        while (!left.isEmpty()) {
            // A depend that is not loaded at all counts as met here, so the plugin is still
            // enabled, and a cycle is broken by taking the first left; Paper refuses to enable a
            // plugin whose hard dependency is missing or circular.
            PluginLoader next = left.stream()
                    .filter(loader -> loader.depends.stream().noneMatch(depend -> left.stream().anyMatch(o -> o.name.equals(depend))))
                    .findFirst().orElse(left.get(0));
            left.remove(next);
            // Each plugin is constructed right before its own onEnable, and this stub's JavaPlugin
            // has no onLoad; Paper constructs every plugin and calls onLoad on each before
            // enabling any.
            JavaPlugin plugin = (JavaPlugin) Class.forName(next.main, true, next).getDeclaredConstructor().newInstance();
            plugin.init(this, next.name, new File(folder, "plugins/" + next.name));
            plugins.add(plugin);
            logger.info("Enabling " + plugin.getName());
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                error(e);
            }
        }
    }

    /** Loads a plugin's classes, and those it doesn't hold from the plugins it names under depend or softdepend. */
    private final class PluginLoader extends URLClassLoader {
        private final List<String> depends = new ArrayList<>();
        private String name;
        private String main;

        private PluginLoader(URL url) {
            super(new URL[]{url}, StandInServer.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            try {
                return ownClass(className);
            } catch (ClassNotFoundException e) {
                for (String depend : depends) {
                    PluginLoader other = loaders.get(depend);
                    try {
                        if (other != null) {
                            return other.ownClass(className);
                        }
                    } catch (ClassNotFoundException notThere) {
                        // Not one of that plugin's classes.
                    }
                }
                throw e;
            }
        }

        private Class<?> ownClass(String className) throws ClassNotFoundException {
            Class<?> loaded = findLoadedClass(className);
            return loaded != null ? loaded : super.findClass(className);
        }
    }

    /** Disables the plugins in reverse order and drops their listeners and tasks. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            logger.info("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                error(e);
            }
            HandlerList.unregisterAll(plugin);
            scheduler.cancelTasks(plugin);
        }
    }

    /**
     * Only the exception's class and message are logged, never its stack trace, which Paper's log
     * would include.
     */
    private void error(Throwable e) {
        logger.log(Level.SEVERE, e.getClass().getName() + ": " + e.getMessage());
    }

    /** Handles one console line, then runs one tick. */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        String[] head = line.stripLeading().split(" ", 3);
        try {
            if (head.length > 1 && head[1].startsWith("/")) {
                command(head[0], line.stripLeading().substring(head[0].length() + 2).stripTrailing());
            } else {
                switch (words[0]) {
                    case "join" -> join(words[1]);
                    case "quit" -> quit(words[1]);
                    case "op" -> op(words[1]);
                    case "perm" -> perm(words[1], words[2]);
                    case "tab" -> System.out.println("[tab] " + String.join(", ", tab(head[1], head[2])));
                    case "move" -> move(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    case "sneak" -> sneak(words[1], words[2].equals("on"));
                    case "hit" -> printEvent(hit(words[1], words[2]));
                    case "interact" -> printEvent(interact(words[1], words[2], words.length > 3 && words[3].equals("off")));
                    case "click" -> printEvent(click(words[1], Integer.parseInt(words[2]),
                            words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT));
                    case "close" -> close(words[1]);
                    case "inv" -> inv(words[1]).forEach(System.out::println);
                    case "sign" -> sign(words[1], head.length > 2 ? head[2].split("\\|", -1) : new String[0]);
                    case "entities" -> entities().forEach(System.out::println);
                    case "world" -> {
                        if (words[1].equals("load")) loadWorld(words[2]);
                        else if (words[1].equals("unload")) unloadWorld(words[2]);
                        else System.out.println(USAGE);
                    }
                    case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    case "stop" -> stop();
                    default -> System.out.println(USAGE);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            System.out.println(USAGE);
        } catch (RuntimeException e) {
            error(e);
        }
        tick(1);
    }

    private static void printEvent(boolean cancelled) {
        System.out.println(cancelled ? "[event] cancelled" : "[event] not cancelled");
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** "console" is the console; any other name is an online player. */
    private CommandSender sender(String name) {
        return name.equals("console") ? console : player(name);
    }

    /** The player joins at world 0 64 0. */
    public Player join(String name) {
        // A second join under a name already online replaces the entry without a quit event, where
        // Paper would disconnect the earlier session.
        Player player = new Player(name, new Location(getWorld("world"), 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        player.closeInventory(InventoryCloseEvent.Reason.DISCONNECT);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(name);
    }

    public void op(String name) {
        player(name).setOp(true);
    }

    public void perm(String name, String node) {
        player(name).grantPermission(node);
    }

    public void sneak(String name, boolean sneaking) {
        player(name).setSneaking(sneaking);
    }

    /** Runs a command line (without the slash) as the player, or as the console for "console". */
    public void command(String senderName, String line) {
        CommandSender sender = sender(senderName);
        String[] words = line.split(" ");
        Command command = commandMap.getKnownCommands().get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown or incomplete command: /" + line);
            return;
        }
        try {
            command.getBasicCommand().execute(() -> sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            error(e);
        }
    }

    /** The suggestions for a command line; a trailing space gives an empty last argument. */
    public List<String> tab(String senderName, String line) {
        CommandSender sender = sender(senderName);
        String[] words = line.split(" ", -1);
        Command command = commandMap.getKnownCommands().get(words[0].toLowerCase(Locale.ROOT));
        try {
            return command == null ? List.of()
                    : new ArrayList<>(command.getBasicCommand().suggest(() -> sender, Arrays.copyOfRange(words, 1, words.length)));
        } catch (RuntimeException e) {
            error(e);
            return List.of();
        }
    }

    /** PlayerMoveEvent from where the player stands to there. */
    public void move(String name, double x, double y, double z) {
        Player player = player(name);
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        // As on a real server, the player already stands at "to" while the event runs.
        player.teleport(to);
        pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
    }

    /** An entity of a loaded world, by its UUID or its custom name. */
    private Entity entity(String idOrName) {
        return worlds.values().stream().flatMap(world -> world.getEntities().stream())
                .filter(entity -> entity.getUniqueId().toString().equals(idOrName)
                        || entity.customName() != null && PLAIN.serialize(entity.customName()).equals(idOrName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No entity " + idOrName));
    }

    /** @return whether the damage event was cancelled */
    public boolean hit(String name, String entity) {
        return fire(new EntityDamageByEntityEvent(player(name), entity(entity)));
    }

    /** @return whether the interact event was cancelled */
    public boolean interact(String name, String entity, boolean offHand) {
        return fire(new PlayerInteractAtEntityEvent(player(name), entity(entity), offHand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
    }

    /** @return whether the click event on the player's open view was cancelled */
    public boolean click(String name, int rawSlot, ClickType type) {
        InventoryView view = player(name).getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(name + " has no inventory open");
        }
        // Only the event is fired: a click that is not cancelled moves no items, unlike on Paper.
        return fire(new InventoryClickEvent(view, rawSlot, type));
    }

    private <E extends org.bukkit.event.Event & Cancellable> boolean fire(E event) {
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    public void close(String name) {
        player(name).closeInventory(InventoryCloseEvent.Reason.PLAYER);
    }

    public void sign(String name, String... lines) {
        player(name).finishSignEditor(lines);
    }

    /** The open top inventory: its title and size, then each non-empty slot. */
    public List<String> inv(String name) {
        InventoryView view = player(name).getOpenInventory();
        if (view == null) {
            return List.of("[inv] " + name + " has no inventory open");
        }
        Inventory top = view.getTopInventory();
        List<String> lines = new ArrayList<>(List.of("[inv] \"" + view.getTitle() + "\" size " + top.getSize()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("[inv] " + slot + ": " + item.getType() + " x" + item.getAmount()
                    + " \"" + (meta == null || meta.displayName() == null ? "" : PLAIN.serialize(meta.displayName())) + "\"");
            if (meta != null && meta.lore() != null) {
                meta.lore().forEach(lore -> line.append(" | ").append(PLAIN.serialize(lore)));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** One line per entity of the loaded worlds. */
    public List<String> entities() {
        List<String> lines = new ArrayList<>();
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                Location at = entity.getLocation();
                String line = entity.getUniqueId() + " " + entity.getType() + " \""
                        + (entity.customName() == null ? "" : PLAIN.serialize(entity.customName())) + "\" " + world.getName()
                        + " " + at.getX() + " " + at.getY() + " " + at.getZ() + " yaw=" + at.getYaw() + " pitch=" + at.getPitch();
                if (entity instanceof Mannequin mannequin) {
                    Component description = mannequin.getDescription();
                    String textures = mannequin.getProfile().properties().stream()
                            .filter(property -> property.getName().equals("textures")).map(property -> property.getValue())
                            .filter(value -> value != null).findFirst().orElse("");
                    line += " description=\"" + (description == null ? "" : PLAIN.serialize(description))
                            + "\" textures=" + textures.substring(0, Math.min(16, textures.length()));
                }
                lines.add(line);
            }
        }
        return lines;
    }

    /** Fires WorldLoadEvent; a world seen before is loaded again as the same world. */
    public World loadWorld(String name) {
        // The same World object is returned again after an unload, where Paper makes a new World
        // object for a world loaded again.
        World world = knownWorlds.computeIfAbsent(name, World::new);
        if (worlds.putIfAbsent(name, world) == null) {
            pluginManager.callEvent(new WorldLoadEvent(world));
        }
        return world;
    }

    /** Fires WorldUnloadEvent; then the world and its entities are gone. */
    public void unloadWorld(String name) {
        World world = worlds.get(name);
        if (world == null) {
            throw new IllegalArgumentException("No world " + name + " is loaded");
        }
        // This stub's WorldUnloadEvent is not cancellable and nothing is checked first, so the
        // main world or one with players can be unloaded; Paper keeps the world when the event is
        // cancelled, and refuses to unload the main world or one with players in it.
        pluginManager.callEvent(new WorldUnloadEvent(world));
        world.getEntities().forEach(Entity::remove);
        worlds.remove(name);
    }

    @Override public Logger getLogger() { return logger; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public CommandMap getCommandMap() { return commandMap; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }
    /**
     * Lookup is by exact name; Paper's getWorld ignores case.
     */
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(players.values()); }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
