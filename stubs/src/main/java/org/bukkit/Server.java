// Stand-in for the Paper server (stubs/), not the real server: it loads one plug-in and plays its console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in that plugin.yml names into plugins/NAME under the server's folder, and carries
 * out console lines (see README): players join, quit, type commands, die and click; ticks pass.
 * Everything a player or the console would see is printed as a plain line.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Set<UUID> operators = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }
    };
    private Map<?, ?> permissions = Map.of();
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Here setServer simply replaces the server, which a restart with a new Server relies on;
        // in Bukkit a second call throws.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar stand-in-server-1.0-server.jar PLUGIN.jar [SERVER_FOLDER]");
            System.exit(2);
        }
        Server server = new Server(new File(args.length > 1 ? args[1] : "run"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.handle(line);
                }
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.stop();
    }

    /** Reads plugin.yml through the loader, creates the main class it names and enables it. */
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = String.valueOf(description.get("name"));
        if (description.get("permissions") instanceof Map<?, ?> declared) {
            permissions = declared;
        }
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        }
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public void stop() {
        // Stopping here only calls onDisable, whereas Bukkit also cancels the plug-in's scheduled
        // tasks and unregisters its listeners.
        plugin.onDisable();
    }

    /** Carries out one console line. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        String command = line.substring(line.indexOf('/') + 1);
        switch (words[0]) {
            case "join" -> {
                Player player = players.computeIfAbsent(words[1].toLowerCase(), key -> new Player(this, words[1], new Location(world, 0, 64, 0)));
                online.put(player.getUniqueId(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                Player player = online(words[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player));
                online.remove(player.getUniqueId());
            }
            case "op" -> operators.add(online(words[1]).getUniqueId());
            case "tp" -> online(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "die" -> pluginManager.callEvent(new PlayerDeathEvent(online(words[1])));
            case "click" -> online(words[1]).click(Integer.parseInt(words[2]));
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
            }
            case "tab" -> {
                String[] parts = command.split(" ", -1);
                List<String> completions = commands.containsKey(parts[0]) ? commands.get(parts[0]).tabComplete(sender(words[1]), parts[0], Arrays.copyOfRange(parts, 1, parts.length)) : List.of();
                print("[" + words[1] + " tab] " + String.join(", ", completions));
            }
            default -> {
                String[] parts = command.trim().split(" +");
                CommandSender sender = sender(words[0]);
                if (!commands.containsKey(parts[0])) {
                    sender.sendMessage(Component.text("Unknown command: " + parts[0]));
                } else {
                    commands.get(parts[0]).execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                }
            }
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : online(name);
    }

    /** Prints a line as a player or the console would read it, colour codes dropped. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Operators have every permission; anyone else has a plugin.yml permission whose default is true. */
    public boolean hasPermission(Player player, String permission) {
        // Here an operator gets every permission and other players only those whose default is
        // true. In Bukkit a default of false is withheld even from operators, and a not op default
        // goes to players who are not operators.
        return operators.contains(player.getUniqueId())
                || permissions.get(permission) instanceof Map<?, ?> declared && Boolean.TRUE.equals(declared.get("default"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Player getPlayer(UUID uniqueId) {
        return online.get(uniqueId);
    }

    /** Online players only, by name in any case. */
    public Player getPlayer(String name) {
        // Only a full name matches here, whereas Bukkit's getPlayer(String) also accepts the start
        // of an online player's name.
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }
}
