// Stand-in Minecraft server (none can be had here): a connected player.
package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID id;
    private final String name;
    private volatile String displayName;
    private volatile String listName;
    private volatile boolean op;
    private volatile InventoryView view;
    /** Every message the server sent this player, oldest first. */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** The player's own inventory: hotbar 0-8, main slots 9-35. */
    public final Inventory inventory = new Inventory(36, "Inventory");

    StandInPlayer(StandInServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.displayName = name;
        this.listName = name;
    }

    @Override public UUID getUniqueId()                 { return id; }
    @Override public String getName()                   { return name; }
    @Override public boolean isOnline()                 { return server.getPlayer(id) == this; }
    @Override public Player getPlayer()                 { return isOnline() ? this : null; }
    @Override public String getDisplayName()            { return displayName; }
    @Override public void setDisplayName(String n)      { displayName = n != null ? n : name; }
    @Override public String getPlayerListName()         { return listName; }
    @Override public void setPlayerListName(String n)   { listName = n != null ? n : name; }
    @Override public void setOp(boolean value)          { op = value; }
    /**
     * The node is ignored: operators get every permission and others get none. A Bukkit server
     * resolves each permission through attachments and the permission's declared default.
     */
    @Override public boolean hasPermission(String perm) { return op; }
    @Override public Location getLocation()             { return new Location(); }
    @Override public void playSound(Location l, Sound s, float volume, float pitch) {}
    @Override public InventoryView getOpenInventory()   { return view; }
    /**
     * This only drops the view; a Bukkit server also fires an InventoryCloseEvent, which this stub
     * never does.
     */
    @Override public void closeInventory()              { view = null; }
    @Override public boolean performCommand(String line) { return server.dispatchCommand(this, line); }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        view = new InventoryView(inventory, this.inventory);
        return view;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        if (server.echo) System.out.println("[" + name + "] " + message);
    }
}
