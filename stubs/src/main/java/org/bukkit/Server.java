// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server a plugin runs in; the stand-in server in package standin implements it. */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Player getPlayer(UUID id);
    /** The online player with this name, ignoring case, or else the one whose name starts with it. */
    Player getPlayer(String name);
    /** Any player by UUID; the name is known once that player has joined. */
    OfflinePlayer getOfflinePlayer(UUID id);
    Collection<? extends Player> getOnlinePlayers();
    String getBukkitVersion();
    boolean dispatchCommand(CommandSender sender, String commandLine);
}
