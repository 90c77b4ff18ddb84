// Stand-in for WorldGuard's RegionManager: one world's regions by id, ignoring case.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class RegionManager
{

    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region)
    {
        regions.put(region.getId().toLowerCase(), region);
    }

    public boolean hasRegion(String id)
    {
        return regions.containsKey(id.toLowerCase());
    }

    public ProtectedRegion getRegion(String id)
    {
        return regions.get(id.toLowerCase());
    }

    /**
     * The regions that hold the location.
     */
    public ApplicableRegionSet getApplicableRegions(Location loc)
    {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion r : regions.values())
            if (r.contains(loc))
                found.add(r);
        return new ApplicableRegionSet(found);
    }

}
