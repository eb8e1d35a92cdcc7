// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, ARROW, BARRIER, DIAMOND, GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, OAK_SIGN, PLAYER_HEAD, STONE;

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}
