// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends OfflinePlayer, CommandSender {
    String getDisplayName();
    void setDisplayName(String name);
    String getPlayerListName();
    void setPlayerListName(String name);
    void setOp(boolean op);
    /** Ops hold every permission. */
    boolean hasPermission(String permission);
    Location getLocation();
    void playSound(Location location, Sound sound, float volume, float pitch);
    InventoryView openInventory(Inventory inventory);
    /** The open view, or null when no inventory is open. */
    InventoryView getOpenInventory();
    void closeInventory();
    /** Runs a command line, without the slash, as this player typed it. */
    boolean performCommand(String commandLine);
}
