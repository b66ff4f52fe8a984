// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    public String getDisplayName()          { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore()           { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l)     { lore = l == null ? null : new ArrayList<>(l); }

    @Override
    public ItemMeta clone() {
        try { return (ItemMeta) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
