/*
 * Holds one player's break state: the regions touched in the current cooldown window and the time
 * that window began. The region list's capacity comes from the player's primary group through
 * Config, falling back to the default count.
 */
package ru.TorviVel.WGDonate;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PlayerData
{

    private Player player;
    private String name;

    private FixedSizeList<WorldRegion> regions;
    /**
     * -1 means the time was never set; records loaded from storage or created by the listener
     * overwrite it.
     */
    private long lastBreak = -1;

    public PlayerData(Player player)
    {
        this.name = player.getName();
        this.player = player;
        // For example, primary group premium with premium: 3 gives a capacity of 3, and a group
        // absent from the config gets the default max count.
        regions = new FixedSizeList<WorldRegion>(Config.getGroups()
                .getOrDefault(WGDonatePlugin.getPlayerGroup(player),
                        Config.getDefaultCount()));
    }

    public FixedSizeList<WorldRegion> getBreakRegions()
    {
        return regions;
    }

    public long getLastBreakTime()
    {
        return lastBreak;
    }

    public void setLastBreakTime(long l)
    {
        lastBreak = l;
    }

    public Player getPlayer()
    {
        return player;
    }

    public String getPlayerName()
    {
        // Normalised so it matches the keys DataStorage uses.
        return DataStorage.getClearName(name);
    }

    public void setListSize(int s)
    {
        regions.setFixedSize(s);
    }

    public String toString()
    {
        return Objects.toStringHelper(this).addValue(name).toString();
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public List<String> getBreakRegionsStringList()
    {
        List<String> list = new ArrayList<>();
        for (WorldRegion wr : getBreakRegions())
            list.add(wr.toString());
        return list;
    }

}
