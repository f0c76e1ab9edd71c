// Stand-in of a Bukkit server (the game's server is not rebuilt here): a console that loads the plugin
// that plugin.yml names, enables it, and hands it the commands that players and the console type.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server, PluginManager {
    private final PrintStream out;
    private final PluginDescriptionFile description;
    public final JavaPlugin plugin;
    private boolean enabled;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("console", message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Loads the plugin with its data folder in pluginsFolder and enables it; messages print to out. */
    public ConsoleServer(Path pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        description = new PluginDescriptionFile(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginsFolder.resolve(description.getName()));
        enabled = true;
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(Path.of("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.handle(line);
        }
        server.disablePlugin(server.plugin);
    }

    /** One line of input: join NAME WORLD X Y Z, op NAME, NAME /COMMAND ARGS... or /COMMAND ARGS... */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            World world = worlds.computeIfAbsent(words[2], name -> () -> name);
            players.computeIfAbsent(words[1], OnlinePlayer::new).location = new Location(world,
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
        } else if (words[0].equals("op")) {
            ops.add(words[1]);
        } else if (words[0].startsWith("/")) {
            dispatch(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatch(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        }
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        String name = label.toLowerCase();
        Map<String, Object> command = description.getCommands().get(name);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!enabled) {
            sender.sendMessage(description.getName() + " is disabled.");
        } else {
            try {
                if (!plugin.onCommand(sender, new Command(name) {}, label, args)) {
                    sender.sendMessage(String.valueOf(command.get("usage")));
                }
            } catch (RuntimeException e) {
                plugin.getLogger().log(Level.SEVERE, "Unhandled exception executing /" + label, e);
                sender.sendMessage("An internal error occurred");
            }
        }
    }

    /** One line a message; colour codes are left out, as on a plain console. */
    private void print(String name, String message) {
        out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** No events fire on this console, so a listener is only accepted. */
    public void registerEvents(Listener listener, Plugin plugin) {
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled && plugin == this.plugin) {
            enabled = false;
            this.plugin.onDisable();
        }
    }

    private class OnlinePlayer implements Player {
        private final String name;
        private Location location;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return location;
        }

        public World getWorld() {
            return location.getWorld();
        }

        /** Moves the player when the location's world exists. */
        public boolean teleport(Location to) {
            if (!worlds.containsValue(to.getWorld())) {
                return false;
            }
            location = to;
            return true;
        }

        public void sendMessage(String message) {
            print(name, message);
        }

        /** Every permission here is an operator's, as plugin.yml declares worldreport.op (default: op). */
        public boolean hasPermission(String permission) {
            return ops.contains(name);
        }
    }
}
