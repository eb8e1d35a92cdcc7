// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** The stand-in worlds hold no blocks, so every block is air. */
public record Block(World world, int x, int y, int z) {
    public BlockData getBlockData() {
        return Material.AIR.createBlockData();
    }
}
