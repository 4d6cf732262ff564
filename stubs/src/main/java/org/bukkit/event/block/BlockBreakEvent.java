// Stand-in for the Paper API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, not cancellable.
 */
public record BlockBreakEvent(Block block, Player player) {

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
