// Stand-in for Bukkit's YamlConfiguration: a configuration file, parsed and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection
{

    private YamlConfiguration(Map<String, Object> map)
    {
        super(map == null ? new LinkedHashMap<>() : map);
    }

    public static YamlConfiguration loadConfiguration(File file)
    {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
        {
            return new YamlConfiguration(new Yaml().load(in));
        } catch (IOException e)
        {
            // A missing or unreadable file throws here; Bukkit returns an empty configuration
            // instead.
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
        {
            new Yaml(options).dump(map, out);
        }
    }

}
