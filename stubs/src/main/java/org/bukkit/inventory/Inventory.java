// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize()                        { return items.length; }
    public String getTitle()                    { return title; }
    public ItemStack getItem(int slot)          { return items[slot]; }
    public void setItem(int slot, ItemStack it) { items[slot] = it; }
}
