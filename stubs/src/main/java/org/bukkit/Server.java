// Stand-in for Bukkit's Server: its managers and its worlds.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server
{

    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new HashMap<>();

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public ServicesManager getServicesManager()
    {
        return servicesManager;
    }

    public World getWorld(String name)
    {
        return worlds.get(name);
    }

    public World createWorld(String name)
    {
        // Takes a bare name, not Bukkit's WorldCreator; an existing name returns that world.
        return worlds.computeIfAbsent(name, World::new);
    }

}
