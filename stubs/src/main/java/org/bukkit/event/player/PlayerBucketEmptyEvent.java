// Stand-in for Bukkit's PlayerBucketEmptyEvent.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerBucketEmptyEvent extends Event
{

    public PlayerBucketEmptyEvent(Block block, Player player)
    {
        super(block, player);
    }

    public Block getBlockClicked()
    {
        // Same block as getBlock here; in Bukkit they may differ by the clicked face.
        return getBlock();
    }

}
