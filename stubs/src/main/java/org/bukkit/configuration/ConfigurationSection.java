// Stand-in for Bukkit's ConfigurationSection: a YAML mapping read and written by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection
{

    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map)
    {
        this.map = map;
    }

    public Object get(String path)
    {
        int dot = path.indexOf('.');
        if (dot < 0)
            return map.get(path);
        ConfigurationSection sec = getConfigurationSection(path.substring(0, dot));
        return sec == null ? null : sec.get(path.substring(dot + 1));
    }

    /**
     * Sets the value, making the sections on its path.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        int dot = path.indexOf('.');
        if (dot < 0)
        {
            // A null value stays as a key here; Bukkit removes the key.
            map.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof Map))
            map.put(key, new LinkedHashMap<String, Object>());
        new ConfigurationSection((Map<String, Object>) map.get(key)).set(path.substring(dot + 1), value);
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path)
    {
        Object v = get(path);
        return v instanceof Map ? new ConfigurationSection((Map<String, Object>) v) : null;
    }

    public boolean isConfigurationSection(String path)
    {
        return get(path) instanceof Map;
    }

    public Set<String> getKeys(boolean deep)
    {
        // deep is ignored; Bukkit also lists nested paths when it is true.
        return new LinkedHashSet<>(map.keySet());
    }

    public int getInt(String path)
    {
        return (int) getLong(path);
    }

    public long getLong(String path)
    {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public boolean isInt(String path)
    {
        return get(path) instanceof Integer;
    }

    public String getString(String path)
    {
        return getString(path, null);
    }

    public String getString(String path, String def)
    {
        Object v = get(path);
        return v == null ? def : v.toString();
    }

    public boolean isList(String path)
    {
        return get(path) instanceof List;
    }

    public List<String> getStringList(String path)
    {
        List<String> list = new ArrayList<>();
        // Every entry becomes text, even null or a mapping; Bukkit keeps only strings and
        // primitive wrappers.
        if (isList(path))
            for (Object o : (List<?>) get(path))
                list.add(String.valueOf(o));
        return list;
    }

}
