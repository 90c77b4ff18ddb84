// Stand-in for Bukkit's events: a player acting on a block, which a listener may cancel.
package org.bukkit.event;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Event
{

    private final Block block;
    private final Player player;
    private boolean cancelled;

    public Event(Block block, Player player)
    {
        this.block = block;
        this.player = player;
    }

    public Block getBlock()
    {
        return block;
    }

    public Player getPlayer()
    {
        return player;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

}
