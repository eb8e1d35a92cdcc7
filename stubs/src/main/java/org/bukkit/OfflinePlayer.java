// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
}
