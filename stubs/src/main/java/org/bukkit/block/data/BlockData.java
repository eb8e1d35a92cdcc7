// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
    public Material getMaterial() { return material; }
}
