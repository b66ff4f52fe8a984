// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static void setServer(Server s)            { server = s; }
    public static BukkitScheduler getScheduler()      { return server.getScheduler(); }
    public static PluginManager getPluginManager()    { return server.getPluginManager(); }
    public static Player getPlayer(UUID id)           { return server.getPlayer(id); }
    public static Player getPlayer(String name)       { return server.getPlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static String getBukkitVersion()           { return server.getBukkitVersion(); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }
}
