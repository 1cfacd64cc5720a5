// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private boolean cancel;

    /**
     * Discards blocks and yield, which Spigot keeps.
     */
    public BlockExplodeEvent(Block what, List<Block> blocks, float yield) { super(what); }

    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
