// Stand-in for Bukkit's static entry point: the one server of this process.
package org.bukkit;

public final class Bukkit
{

    private static final Server server = new Server();

    public static Server getServer()
    {
        return server;
    }

    public static World getWorld(String name)
    {
        return server.getWorld(name);
    }

}
