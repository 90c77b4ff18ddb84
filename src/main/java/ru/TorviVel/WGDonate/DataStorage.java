/*
 * Keeps per-player break records in storage.yml, keyed by the lower-cased name with dots turned
 * into spaces, and holds an in-memory map of loaded records. getPlayerData returns null for a
 * player with no section, which callers treat as a first visit. saveData writes a record to the
 * file and caches it. load must run before any lookup.
 */
package ru.TorviVel.WGDonate;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DataStorage
{

    private static ConcurrentHashMap<String, PlayerData> players = new ConcurrentHashMap<>();
    private static YamlConfiguration storage;
    private static File fconf;

    /**
     * Creates an empty storage.yml if it is absent, so the first saveData has a file to write to.
     */
    public static void load(WGDonatePlugin pl)
    {
        players.clear();
        fconf = new File(pl.getDataFolder(), "storage.yml");
        if (!fconf.exists())
            try
            {
                fconf.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        storage = YamlConfiguration.loadConfiguration(fconf);        
    }

    public static PlayerData getPlayerData(Player p)
    {
        // loadPlayer is the default argument, so it is evaluated on every call and reads the
        // player's section from storage.yml even when a cached record exists.
        return players.getOrDefault(getClearName(p.getName()), loadPlayer(p));
    }

    private static PlayerData loadPlayer(Player player)
    {
        String name = getClearName(player.getName());
        ConfigurationSection cs = storage.getConfigurationSection(name);
        if (cs == null)
            return null;
        PlayerData pd = new PlayerData(player);
        pd.setLastBreakTime(cs.getLong("last break"));
        // The list form is capped at the player's current limit, so entries beyond it are dropped;
        // a single string is turned into a one-element list and written back.
        if (cs.isList("region"))
        {
            for (String wr : cs.getStringList("region"))
                if (pd.getBreakRegions().size() < pd.getBreakRegions().getFixedSize())
                    pd.getBreakRegions().add(WorldRegion.get(wr));
        } else
        {
            pd.getBreakRegions().add(WorldRegion.get(cs.getString("region")));
            saveData(pd);
        }
        cacheData(pd);
        return pd;
    }

    public static void cacheData(PlayerData pd)
    {
        players.put(pd.getPlayerName(), pd);
    }

    public static void saveData(PlayerData pd)
    {
        storage.set(pd.getPlayerName() + ".last break", pd.getLastBreakTime());
        storage.set(pd.getPlayerName() + ".region", pd.getBreakRegionsStringList());
        cacheData(pd);
        try
        {
            storage.save(fconf);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static Map<String, PlayerData> getPlayers()
    {
        return players;
    }

    /**
     * Bukkit uses '.' as the YAML path separator, so a name like Steve.Jr would split into nested
     * keys; it becomes steve jr instead.
     */
    public static String getClearName(String name)
    {
        return name.toLowerCase().replace('.', ' ');
    }

    /**
     * Restores dots only; the lower-casing from getClearName is not undone.
     */
    public static String getOriginalName(String name)
    {
        return name.replace(' ', '.');
    }

}
