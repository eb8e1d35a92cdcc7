// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package io.papermc.paper.math;

import org.bukkit.Location;

public interface Position {
    int blockX();
    int blockY();
    int blockZ();

    static BlockPosition block(int x, int y, int z) {
        return new BlockPosition(x, y, z);
    }

    static BlockPosition block(Location location) {
        return block(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
