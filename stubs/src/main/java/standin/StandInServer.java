// Stand-in for a Bukkit server: enables the plug-in jars given, then plays console lines.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
    private final File pluginsFolder;
    private final PrintStream console;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<Consumer<PlayerInteractEvent>, Plugin> handlers = new LinkedHashMap<>();

    public StandInServer(File pluginsFolder, PrintStream console) {
        this.pluginsFolder = pluginsFolder;
        this.console = console;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        for (String jar : args) {
            server.load(new File(jar));
        }
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.command(in.nextLine());
        }
    }

    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        // Reads plugin.yml through a class loader, so a classes directory works as well as a jar;
        // Bukkit loads only jar files.
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        // Enables at once with no enabled flag or dependency ordering, unlike Bukkit's plugin
        // manager.
        plugin.onEnable();
    }

    public void command(String line) {
        String[] word = line.split(" ");
        if (word[0].equals("join")) {
            players.put(word[1], new StandInPlayer(word[1], word[2], word.length > 3));
        } else if (word[0].equals("perm")) {
            players.get(word[1]).permissions.add(word[2]);
        } else if (word[0].equals("click")) {
            StandInPlayer player = players.get(word[1]);
            player.item = new ItemStack(Material.valueOf(word[2]));
            int x = Integer.parseInt(word[4]), y = Integer.parseInt(word[5]), z = Integer.parseInt(word[6]);
            PlayerInteractEvent event = new PlayerInteractEvent(player, Action.valueOf(word[3]), new Block() {
                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }

                public int getZ() {
                    return z;
                }
            });
            handlers.keySet().forEach(handler -> handler.accept(event));
            console.println(event.isCancelled() ? "Click cancelled" : "Click not cancelled");
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console::println;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            // Only PlayerInteractEvent handlers are kept; Bukkit registers annotated methods for
            // any single Event parameter.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerInteractEvent.class) {
                method.setAccessible(true);
                handlers.put(event -> {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }, plugin);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        // Runs even for a plug-in already disabled; Bukkit's disablePlugin acts only on an enabled
        // plug-in and also cancels its tasks.
        plugin.onDisable();
        handlers.values().removeIf(plugin::equals);
        // Bukkit logs "Disabling" with the plug-in's full name instead; LogWorldTest matches this
        // exact line.
        console.println("Disabled " + plugin.getDescription().getName());
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final String world;
        private final boolean op;
        private final Collection<String> permissions = new HashSet<>();
        private ItemStack item = new ItemStack(Material.AIR);

        StandInPlayer(String name, String world, boolean op) {
            this.name = name;
            this.world = world;
            this.op = op;
        }

        public String getName() {
            return name;
        }

        public World getWorld() {
            return () -> world;
        }

        public boolean isOp() {
            return op;
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            console.println("[to " + name + "] " + message);
        }

        public ItemStack getItemInHand() {
            return item;
        }
    }
}
