// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.inventory;

/** An inventory as one player has it open; its title is the inventory's title. */
public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }
    public String getTitle()           { return top.getTitle(); }
}
