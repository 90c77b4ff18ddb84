// Stand-in for WorldGuard's ProtectedRegion: a cuboid, bounds included, with members and flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

public class ProtectedRegion
{

    private final String id;
    private final int[] bounds;
    private final Set<String> members = new HashSet<>();
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    /**
     * Bounds are two corners: x1 y1 z1 x2 y2 z2.
     */
    public ProtectedRegion(String id, int... bounds)
    {
        this.id = id;
        this.bounds = bounds;
    }

    public String getId()
    {
        return id;
    }

    public boolean contains(Location l)
    {
        return in(l.getBlockX(), 0) && in(l.getBlockY(), 1) && in(l.getBlockZ(), 2);
    }

    private boolean in(int v, int axis)
    {
        int a = bounds[axis];
        int b = bounds[axis + 3];
        return Math.min(a, b) <= v && v <= Math.max(a, b);
    }

    /**
     * Member names, lowercased.
     */
    public Set<String> getMembers()
    {
        return members;
    }

    /**
     * Only the member set counts here; WorldGuard's isMember also counts the region's owners.
     */
    public boolean isMember(LocalPlayer player)
    {
        return members.contains(player.getName().toLowerCase());
    }

    public Map<Flag<?>, Object> getFlags()
    {
        return flags;
    }

}
