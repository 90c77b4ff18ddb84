/*
 * Loads config.yml into static fields that the rest of the plugin reads: the protected region
 * list, the flag names that exempt a region, per-group region limits, the default limit and the
 * break cooldown. load must run before any getter, because every getter returns a field that load
 * fills. On first start it copies the bundled file, then writes any missing keys back before
 * reading. saveRegions persists the protected list after the admin command adds to it.
 */
package ru.TorviVel.WGDonate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config
{

    /**
     * Filled from the "regions" string list, with each entry parsed as region|world; the admin
     * command appends here and then calls saveRegions.
     */
    private static List<WorldRegion> protectedRegions = new ArrayList<>();
    private static List<String> ignoreFlags = new ArrayList<>();
    private static int defaultMaxCount;
    private static Map<String, Integer> groupsCounts = new HashMap<>();
    private static YamlConfiguration config;
    private static File fconf;
    private static long breakTime;

    /**
     * Can be called again on reload, because the region and group collections are cleared first
     * and values from the previous load do not linger.
     */
    public static void load(WGDonatePlugin pl)
    {
        protectedRegions.clear();
        groupsCounts.clear();
        ignoreFlags.clear();
        fconf = new File(pl.getDataFolder(), "config.yml");
        if (!fconf.exists())
            pl.saveResource("config.yml", false);
        config = YamlConfiguration.loadConfiguration(fconf);
        // Runs before the reads below so that the groups section exists; without it
        // getConfigurationSection("groups") could return null and the loop would fail.
        checkAdditions();
        ignoreFlags = config.getStringList("ignore-flags");
        defaultMaxCount = config.getInt("default max count");
        // The config holds hours; the value is stored as milliseconds to compare with
        // System.currentTimeMillis, so 24 becomes 86,400,000.
        breakTime = TimeUnit.HOURS.toMillis(config.getLong("break cooldown"));
        ConfigurationSection sec = config.getConfigurationSection("groups");
        // Keys are group names as the permission provider reports them, so premium: 3 lets that
        // group touch three regions per cooldown.
        for (String k : sec.getKeys(false))
            groupsCounts.put(k, sec.getInt(k));
        for (String rs : config.getStringList("regions"))
            protectedRegions.add(WorldRegion.get(rs));
    }

    /**
     * Each absent or mistyped key gets a default and the file is saved at once, so an older config
     * gains the new keys and keeps its other values.
     */
    private static void checkAdditions()
    {
        if (!config.isList("ignore-flags"))
        {
            config.set("ignore-flags", Arrays.asList("build", "construct"));
            saveConfig();
        }
        if (!config.isInt("default max count"))
        {
            config.set("default max count", 1);
            saveConfig();
        }
        if (!config.isConfigurationSection("groups"))
        {
            config.set("groups.vip", 2);
            config.set("groups.premium", 3);
            config.set("groups.supervip", 4);
            saveConfig();
        }
    }

    public static void saveConfig()
    {
        try
        {
            config.save(fconf);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public static List<WorldRegion> getProtectedRegions()
    {
        return protectedRegions;
    }

    public static long getBreakTime()
    {
        return breakTime;
    }

    /**
     * The entries pass through a HashSet, so duplicates collapse into one but the saved order is
     * not kept.
     */
    public static void saveRegions()
    {
        Set<String> tostr = new HashSet<>();
        for (WorldRegion wr : getProtectedRegions())
            tostr.add(wr.toString());
        config.set("regions", new ArrayList<>(tostr));
        try
        {
            config.save(fconf);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public static List<String> getIgnoreFlags()
    {
        return ignoreFlags;
    }

    public static int getDefaultCount()
    {
        return defaultMaxCount;
    }

    public static Map<String, Integer> getGroups()
    {
        return groupsCounts;
    }
    
    /**
     * Translates & colour codes; the fallback already uses section-sign codes.
     */
    public static String getPrefix()
    {
        return ChatColor.translateAlternateColorCodes('&',
                config.getString("message prefix", "§a§l[!] §7"));
    }

}
