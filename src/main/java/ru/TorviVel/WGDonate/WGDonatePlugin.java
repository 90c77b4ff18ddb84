/*
 * Plugin entry point: it loads config and storage, connects to Vault's permission service and
 * registers the listener, in that order so the listener finds loaded data. The command either
 * reloads both files or marks an existing WorldGuard region as admin-protected, adding it to
 * Config and saving it. getPlayerGroup exposes the player's primary group, which sets the region
 * limits.
 */
package ru.TorviVel.WGDonate;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WGDonatePlugin extends JavaPlugin
{

    private static Permission perms;

    public void onEnable()
    {
        Config.load(this);
        DataStorage.load(this);

        setupPerms();

        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
    }

    private void setupPerms()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        // Without a registered Vault permission provider, perms stays null.
        if (permissionProvider != null)
        {
            perms = permissionProvider.getProvider();
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args)
    {
        // Senders without wgdonate.admin, or without arguments, only see the plugin name and its
        // first listed author.
        if (args.length == 0 || !sender.hasPermission("wgdonate.admin"))
        {
            sender.sendMessage(ChatColor.GOLD + getDescription().getFullName()
                    + " by " + ChatColor.DARK_PURPLE + getDescription().getAuthors().get(0));
            return true;
        }
        String sub = args[0];
        // Reload re-reads both files, and DataStorage.load discards the cached player records.
        if (sub.equalsIgnoreCase("reload"))
        {
            Config.load(this);
            DataStorage.load(this);
            PlayerListener.sendMessage(sender, "Configuration was reloaded");
            return true;
        }
        // Any other first argument is a region id, and with no world argument the player's own
        // world is used; for example, spawn world_nether protects region spawn in world_nether.
        if (args.length == 1 && !(sender instanceof Player))
        {
            PlayerListener.sendMessage(sender, "Non-player senders must specify the world of region");
            return true;
        }
        World w;
        if (args.length == 1)
            w = ((Player) sender).getWorld();
        else
            w = Bukkit.getWorld(args[1]);
        if (w == null)
        {
            PlayerListener.sendMessage(sender, "World not found!");
            return true;
        }
        WorldGuardPlugin wg = getPlugin(WorldGuardPlugin.class);
        RegionManager rm = wg.getRegionManager(w);
        // Only regions that WorldGuard already knows in the chosen world can be protected.
        if (rm == null || !rm.hasRegion(sub))
        {
            PlayerListener.sendMessage(sender, "Region not found!");
            return true;
        }
        WorldRegion wr = new WorldRegion(sub, w.getName());
        Config.getProtectedRegions().add(wr);
        // Written right away so the region stays protected after a restart.
        Config.saveRegions();
        PlayerListener.sendMessage(sender, sub + " was protected!");
        return true;
    }

    public static String getPlayerGroup(Player player)
    {
        return perms.getPrimaryGroup(player);
    }

}
