// Stand-in for Bukkit's JavaPlugin: what a plug-in gets from its server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{

    private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;

    /**
     * Called by the server when it loads the plug-in, before onEnable.
     */
    public final void init(PluginDescriptionFile description, File dataFolder)
    {
        this.description = description;
        this.dataFolder = dataFolder;
        loaded.put(getClass(), this);
    }

    /**
     * The loaded plug-in of that class, or null when none is loaded.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type)
    {
        // Bukkit throws rather than returning null.
        return type.cast(loaded.get(type));
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    public Server getServer()
    {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription()
    {
        return description;
    }

    public void onEnable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }

    /**
     * Copies a resource of the plug-in's own jar or class path into its data folder.
     */
    public void saveResource(String path, boolean replace)
    {
        File out = new File(dataFolder, path);
        if (out.exists() && !replace)
            return;
        out.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path))
        {
            // A missing resource gives NullPointerException here; Bukkit throws
            // IllegalArgumentException.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

}
