/*
 * Names a WorldGuard region by id and world name, and converts it to and from the region|world
 * string form used in config.yml and storage.yml. The live World or region is looked up on each
 * call rather than stored.
 */
package ru.TorviVel.WGDonate;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldRegion
{

    private String world;
    private String region;

    public WorldRegion(String region, String world)
    {
        this.world = world;
        this.region = region;
    }

    public World getWorld()
    {
        return Bukkit.getWorld(getWorldName());
    }

    public String getWorldName()
    {
        return world;
    }

    public String getRegionId()
    {
        return region;
    }

    public ProtectedRegion getRegion()
    {
        return JavaPlugin.getPlugin(WorldGuardPlugin.class).getRegionManager(getWorld()).getRegion(region);
    }
    
    public String toString()
    {
        return getRegionId() + "|" + getWorldName();
    }

    public static WorldRegion get(String s)
    {
        // The pipe is quoted because split takes a regex in which | alone means alternation. For
        // example, spawn|world gives region spawn and world world, and any text after a second
        // pipe is ignored.
        if(!s.contains("|"))
            throw new IllegalArgumentException("Not a WorldRegion format");
        return new WorldRegion(s.split(Pattern.quote("|"))[0], s.split(Pattern.quote("|"))[1]);
    }

    public static WorldRegion wrap(ProtectedRegion pr, World w)
    {
        return new WorldRegion(pr.getId(), w.getName());
    }

}
