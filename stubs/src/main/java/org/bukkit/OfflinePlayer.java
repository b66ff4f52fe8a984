// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    /** Null for a player this server has never seen. */
    String getName();
    boolean isOnline();
    /** The online player, or null. */
    Player getPlayer();
}
