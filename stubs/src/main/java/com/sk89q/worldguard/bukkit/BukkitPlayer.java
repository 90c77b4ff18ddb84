// Stand-in for WorldGuard's BukkitPlayer: a Bukkit player as a LocalPlayer.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public class BukkitPlayer extends LocalPlayer
{

    private final Player player;

    public BukkitPlayer(WorldGuardPlugin plugin, Player player)
    {
        this.player = player;
    }

    public String getName()
    {
        return player.getName();
    }

}
