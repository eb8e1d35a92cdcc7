// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package io.papermc.paper.math;

public record BlockPosition(int blockX, int blockY, int blockZ) implements Position {
}
