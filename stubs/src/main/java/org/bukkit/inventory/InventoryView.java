// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.inventory;

/** An inventory as one player has it open, above their own; its title is the inventory's title. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory()    { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public String getTitle()              { return top.getTitle(); }
}
