/*
 * Helpers that connect WorldGuard and the plugin: they list the regions at a location, narrow
 * those to the ones Config lists as protected, and check a player's membership. A failure during
 * the region lookup is printed and yields whatever was collected, often an empty list, which
 * callers read as no regions.
 */
package ru.TorviVel.WGDonate;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class WGUtils
{

    private static WorldGuardPlugin wg = JavaPlugin.getPlugin(WorldGuardPlugin.class);

    public static void main(String[] args)
    {
        System.out.println(StringUtils.join(new String[]
        {
            "kok", "i", "kek"
        }, ", "));
    }

    /**
     * The returned list is always a new mutable list, never null.
     */
    public static List<ProtectedRegion> getRegionsInLoc(Location l)
    {
        List<ProtectedRegion> regs = new ArrayList<>();
        try
        {
            RegionManager rm = wg.getRegionManager(l.getWorld());
            if (rm == null)
                return regs;
            // looked up reflectively so it works across WorldGuard versions
            Method getApR = rm.getClass().getMethod("getApplicableRegions",
                    l.getClass());
            Object aprs = getApR.invoke(rm, l);
            // The result is walked through its iterator method, which is also found reflectively.
            Iterator<ProtectedRegion> it = (Iterator<ProtectedRegion>) aprs.getClass().getMethod("iterator").invoke(aprs);
            while (it.hasNext())
                regs.add(it.next());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return regs;
    }

    /**
     * For each region at the location, the first configured entry whose world and region id match,
     * ignoring case, is added; entry Spawn|World matches region spawn in world. An entry is added
     * once per matching region, and the stored Config objects are returned, not copies.
     */
    public static List<WorldRegion> getProtectedRegions(Location l)
    {
        List<WorldRegion> wrs = new ArrayList<>();
        List<ProtectedRegion> regs = getRegionsInLoc(l);
        for (ProtectedRegion pr : regs)
        {
            for (WorldRegion wr : Config.getProtectedRegions())
                if (l.getWorld().getName().equalsIgnoreCase(wr.getWorldName())
                        && pr.getId().equalsIgnoreCase(wr.getRegionId()))
                {
                    wrs.add(wr);
                    break;
                }
        }
        return wrs;
    }

    public static boolean isOwnerOrMember(ProtectedRegion pr, Player p)
    {
        // Uses WorldGuard's member check after wrapping the Bukkit player as a WorldGuard player.
        return pr.isMember(new BukkitPlayer(wg, p));
    }

}
