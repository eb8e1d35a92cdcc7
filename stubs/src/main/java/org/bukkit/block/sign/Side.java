// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit.block.sign;

public enum Side { FRONT, BACK }
