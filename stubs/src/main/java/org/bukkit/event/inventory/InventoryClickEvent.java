// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click in the view it was made in. Raw slots number the top inventory first, then the player's
 * own: its 27 main slots (9-35), then the hotbar (0-8); getSlot is the slot in the clicked one.
 */
public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player who;
    private final int rawSlot;
    private final boolean right;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player who, int rawSlot, boolean right) {
        this.view = view;
        this.who = who;
        this.rawSlot = rawSlot;
        this.right = right;
    }

    public InventoryView getView()       { return view; }
    public Player getWhoClicked()        { return who; }
    public int getRawSlot()              { return rawSlot; }
    public boolean isRightClick()        { return right; }
    public void setCancelled(boolean c)  { cancelled = c; }

    public int getSlot() {
        int own = rawSlot - view.getTopInventory().getSize();
        return own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
    }

    public ItemStack getCurrentItem() {
        Inventory in = rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
        int slot = getSlot();
        return slot >= 0 && slot < in.getSize() ? in.getItem(slot) : null;
    }
}
