/*
 * Cancels block placing, bucket emptying and block breaking inside WorldGuard regions according to
 * two rules. All three handlers run the same chain. They skip locations with no region or with a
 * region carrying an ignored flag. They deny the action in admin-protected regions the player does
 * not belong to, then apply the per-player region limit through heCant. heCant both checks and
 * records, updating the player's stored region list and cooldown timestamp through DataStorage.
 * Each denial can be bypassed by its own permission.
 */
package ru.TorviVel.WGDonate;

import com.google.common.collect.Iterables;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;

public class PlayerListener implements Listener
{

    /**
     * HIGHEST priority with ignoreCancelled lets other plugins decide first, and a placement that
     * is already cancelled is never counted against the limit.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e)
    {
        Location loc = e.getBlock().getLocation();
        Player p = e.getPlayer();
        // Order matters: heCant assumes a non-empty region list, which this check guarantees.
        if(isClear(loc)) return;
        // Any region at the spot that holds a listed flag, such as build under the default
        // ignore-flags, exempts the spot from both checks.
        if(hasFlaggedRegions(loc)) return;
        if (isProtectedArea(p, loc)
                && !p.hasPermission("wgdonate.ignore.protection"))
        {
            sendMessage(p, "Извини, но ты не можешь ставить блоки в этом месте.");
            e.setCancelled(true);
            // Returning here skips heCant, so a denied attempt does not use up a region slot.
            return;
        }
        if (heCant(p, loc)
                && !p.hasPermission("wgdonate.ignore.cooldown"))
        {
            sendMessage(p, "Ты превысили лимит регионов, которые ты можешь менять!");
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBucketEmpty(PlayerBucketEmptyEvent e)
    {
        // The clicked block, not the block the liquid lands in, is the location that gets checked.
        Location loc = e.getBlockClicked().getLocation();
        Player p = e.getPlayer();
        if(isClear(loc)) return;
        if(hasFlaggedRegions(loc)) return;
        if (isProtectedArea(p, loc)
                && !p.hasPermission("wgdonate.ignore.protection"))
        {
            sendMessage(p, "Извини, но ты не можешь что-то лить в этом месте.");
            e.setCancelled(true);
            return;
        }
        if (heCant(p, loc)
                && !p.hasPermission("wgdonate.ignore.cooldown"))
        {
            sendMessage(p, "Ты превысили лимит регионов, которые ты можешь менять!");
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e)
    {
        Location loc = e.getBlock().getLocation();
        Player p = e.getPlayer();
        if(isClear(loc)) return;
        if(hasFlaggedRegions(loc)) return;
        if (isProtectedArea(p, loc)
                && !p.hasPermission("wgdonate.ignore.protection"))
        {
            sendMessage(p, "Извини, но ты не можешь ломать блоки в этом месте.");
            e.setCancelled(true);
            return;
        }
        if (heCant(p, loc)
                && !p.hasPermission("wgdonate.ignore.cooldown"))
        {
            sendMessage(p, "Ты превысили лимит регионов, которые ты можешь менять!");
            e.setCancelled(true);
        }
    }
    
    /**
     * Matches on flag names only; the flag's value is not examined, so any set value counts.
     */
    private boolean hasFlaggedRegions(Location loc)
    {
        List<ProtectedRegion> list = WGUtils.getRegionsInLoc(loc);
        for(ProtectedRegion pr : list)
        {
            for(Map.Entry<Flag<?>,Object> ent : pr.getFlags().entrySet())
            {
                String fname = ent.getKey().getName();
                if(Config.getIgnoreFlags().contains(fname))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the action must be blocked, and it records as well as checks. Membership
     * in any region here allows the action without touching stored data; otherwise the first
     * region at the location is the one that gets remembered.
     */
    private boolean heCant(Player p, Location loc)
    {
        List<ProtectedRegion> list = WGUtils.getRegionsInLoc(loc);
        for (ProtectedRegion reg : list)
            if (WGUtils.isOwnerOrMember(reg, p))
                return false;
        PlayerData pd = DataStorage.getPlayerData(p);
        ProtectedRegion firstReg = Iterables.getFirst(list, null);
        WorldRegion wrapFirst = WorldRegion.wrap(firstReg,p.getWorld());
        // With no stored record, a new window starts now and holds this region.
        if (pd == null)
        {
            pd = new PlayerData(p);
            pd.setLastBreakTime(System.currentTimeMillis());
            pd.getBreakRegions().add(wrapFirst);
            DataStorage.saveData(pd);
            return false;
        } else if (pd.getLastBreakTime() + Config.getBreakTime()
                < System.currentTimeMillis())
        {
            pd.getBreakRegions().clear();
            pd.getBreakRegions().add(wrapFirst);
            pd.setLastBreakTime(System.currentTimeMillis());
            DataStorage.saveData(pd);
            return false;
        }
        // Regions are compared by their region|world strings, since WorldRegion defines no equals
        // of its own.
        for (ProtectedRegion pr : list)
        {
            WorldRegion wrapped = WorldRegion.wrap(pr, p.getWorld());
            if (pd.getBreakRegionsStringList().contains(wrapped.toString()))
                return false;
        }

        // A free slot records the region and allows the action. With a limit of 2 and one region
        // stored, a second region gets in, but a third distinct region returns true.
        if (pd.getBreakRegions().size() < pd.getBreakRegions().getFixedSize())
        {
            pd.getBreakRegions().add(wrapFirst);
            DataStorage.saveData(pd);
            return false;
        }
        return true;

    }

    /**
     * True only when at least one admin-protected region covers the spot and the player is a
     * member of none of them.
     */
    private boolean isProtectedArea(Player p, Location loc)
    {
        List<WorldRegion> wrs = WGUtils.getProtectedRegions(loc);
        if (wrs.isEmpty())
            return false;
        for (WorldRegion wr : wrs)
        {
            if (WGUtils.isOwnerOrMember(wr.getRegion(), p))
                return false;
        }
        return true;
    }

    /**
     * Players get the configured prefix and the console gets the bare text.
     */
    public static void sendMessage(CommandSender sender, String string)
    {
        if (sender instanceof Player)
            sender.sendMessage(Config.getPrefix() + string);
        else
            sender.sendMessage(string);
    }

    private boolean isClear(Location loc)
    {
        return WGUtils.getRegionsInLoc(loc).isEmpty();
    }

}
