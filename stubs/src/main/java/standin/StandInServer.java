// Stand-in server, since no Bukkit server can be had: it starts WorldGuard's stand-in and a
// permissions provider, loads plugins/*.jar and drives them from typed lines on standard input.
package standin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer
{

    private static final Map<String, String> groups = new HashMap<>();
    private static final Map<String, StandInPlayer> players = new HashMap<>();
    private static final Map<String, JavaPlugin> commands = new HashMap<>();
    private static final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
    private static final CommandSender console = new CommandSender()
    {
        public void sendMessage(String message)
        {
            System.out.println("[console] " + message);
        }

        public boolean hasPermission(String permission)
        {
            // Every permission holds here; Bukkit's console is an operator, which still fails
            // permissions that default to false.
            return true;
        }
    };

    static
    {
        worldGuard.init(null, new File("plugins", "WorldGuard"));
        Bukkit.getServer().getServicesManager().register(Permission.class, new Permission()
        {
            public String getPrimaryGroup(Player player)
            {
                return groups.get(player.getName());
            }
        });
    }

    public static void main(String[] args) throws Exception
    {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
            run(line);
    }

    /**
     * Loads the plug-in whose plugin.yml the loader holds, as a server does, and enables it.
     */
    public static void load(ClassLoader loader) throws Exception
    {
        PluginDescriptionFile desc = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(desc.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(desc, new File("plugins", desc.getName()));
        plugin.onEnable();
        for (String name : desc.getCommands())
            commands.put(name, plugin);
    }

    /**
     * Runs one typed line; README.md lists them.
     */
    public static void run(String line)
    {
        String[] a = line.trim().split("\\s+");
        switch (a[0])
        {
            case "world":
                Bukkit.getServer().createWorld(a[1]);
                break;
            case "region":
                int[] bounds = Arrays.stream(a, 3, 9).mapToInt(Integer::parseInt).toArray();
                regions(a[1]).addRegion(new ProtectedRegion(a[2], bounds));
                break;
            case "member":
                regions(a[1]).getRegion(a[2]).getMembers().add(a[3].toLowerCase());
                break;
            case "flag":
                regions(a[1]).getRegion(a[2]).getFlags().put(new Flag<Object>(a[3]), a[4]);
                break;
            case "group":
                groups.put(a[1], a[2]);
                break;
            case "perm":
                player(a[1]).permissions.add(a[2]);
                break;
            case "place":
            case "break":
            case "bucket":
                act(a);
                break;
            case "cmd":
                CommandSender sender = a[1].equals("console") ? console : player(a[1]);
                JavaPlugin plugin = commands.get(a[2].toLowerCase());
                // Any return from onCommand is dropped; Bukkit sends the command's usage when it
                // returns false.
                if (plugin == null)
                    System.out.println("Unknown command: " + a[2]);
                else
                    plugin.onCommand(sender, new Command(), a[2], Arrays.copyOfRange(a, 3, a.length));
                break;
            default:
                if (!a[0].isEmpty() && !a[0].startsWith("#"))
                    System.out.println("Unknown line: " + line);
        }
    }

    private static RegionManager regions(String world)
    {
        return worldGuard.getRegionManager(Bukkit.getWorld(world));
    }

    private static StandInPlayer player(String name)
    {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    private static void act(String[] a)
    {
        StandInPlayer p = player(a[1]);
        p.world = Bukkit.getWorld(a[2]);
        Block block = new Block(new Location(p.world, Integer.parseInt(a[3]), Integer.parseInt(a[4]),
                Integer.parseInt(a[5])));
        Event e = a[0].equals("place") ? new BlockPlaceEvent(block, p)
                : a[0].equals("break") ? new BlockBreakEvent(block, p) : new PlayerBucketEmptyEvent(block, p);
        Bukkit.getServer().getPluginManager().callEvent(e);
        System.out.println(a[1] + " " + a[0] + " " + a[3] + " " + a[4] + " " + a[5] + ": "
                + (e.isCancelled() ? "cancelled" : "allowed"));
    }

    private static final class StandInPlayer implements Player
    {

        private final String name;
        private final Set<String> permissions = new HashSet<>();
        private World world;

        StandInPlayer(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public World getWorld()
        {
            return world;
        }

        public void sendMessage(String message)
        {
            System.out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission)
        {
            // Only perm lines grant here; a Bukkit player also holds any registered permission
            // whose default applies to it.
            return permissions.contains(permission);
        }

    }

}
