// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer()             { return owner; }
    public boolean setOwningPlayer(OfflinePlayer o)    { owner = o; return true; }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
