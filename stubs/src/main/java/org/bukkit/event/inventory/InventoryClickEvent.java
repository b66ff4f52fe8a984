// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click in the view it was made in; the stand-in clicks the top inventory, so slot and raw slot agree. */
public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player who;
    private final int slot;
    private final boolean right;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player who, int slot, boolean right) {
        this.view = view;
        this.who = who;
        this.slot = slot;
        this.right = right;
    }

    public InventoryView getView()       { return view; }
    public Player getWhoClicked()        { return who; }
    public int getSlot()                 { return slot; }
    public int getRawSlot()              { return slot; }
    public boolean isRightClick()        { return right; }
    public void setCancelled(boolean c)  { cancelled = c; }

    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < view.getTopInventory().getSize() ? view.getTopInventory().getItem(slot) : null;
    }
}
