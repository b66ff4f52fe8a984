/*
 * Shows a player's saved colour codes in pages of 21, applying or removing one on click. open
 * clamps the page, lays entries out in three rows of seven, and stores "favorites" and the page in
 * the plugin's maps. onClick reads the stored page back to turn a clicked slot into a list index.
 * A left click applies a gradient preset or a plain colour code, while a right click removes the
 * entry and redraws the same page.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FavoritesGUI implements Listener {

    private final GarviVoPlugin plugin;

    public FavoritesGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    public void open(Player player, int page) {
        UUID uuid = player.getUniqueId();
        List<String> favs = plugin.getFavorites(uuid);
        int itemsPerPage = 21;
        // An empty list still counts as one page. For example, 0 saved gives 1 page, 21 saved
        // gives 1, and 22 saved gives ceil(22 / 21.0) = 2.
        int totalPages = (int)Math.ceil(Math.max(1, favs.size()) / (double) itemsPerPage);
        // Clamping keeps an over-large request in range, such as the Next click or a redraw after
        // the last entry on a page is removed.
        page = Math.max(0, Math.min(page, totalPages - 1));
        String title = "§6§l⭐ Favorites §7(" + (page+1) + "/" + totalPages + ")";
        Inventory gui = Bukkit.createInventory(null, 54, title);

        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        // Slot 49 is left out because the Back button goes there.
        for (int s : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53})
            gui.setItem(s, border);

        gui.setItem(4, item(Material.BOOK, "§6§l⭐ Favorites", "",
            "§7Saved: §e" + favs.size() + "§7/§e50", "", "§7Left click = Apply", "§7Right click = Remove", ""));

        if (favs.isEmpty()) {
            gui.setItem(22, item(Material.BARRIER, "§c§lNo Favorites Yet", "",
                "§7Add colors with Right-click", "§7in HEX or Gradient menus!", ""));
        } else {
            int start = page * itemsPerPage;
            int end = Math.min(start + itemsPerPage, favs.size());
            int slot = 10;
            for (int i = start; i < end; i++) {
                String code = favs.get(i);
                // A code starting with § is also used as the colour of the dots; anything else is
                // previewed in white.
                String preview = code.startsWith("§x") || code.startsWith("§") ? code : "§f";
                gui.setItem(slot, item(Material.PAPER, preview + "●●● §fFavorite #" + (i+1), "",
                    "§7Code: §f" + code, "", "§aLeft §7→ Apply  §cRight §7→ Remove"));
                slot++;
                // These jumps skip the side border columns, so entries fill 10-16, 19-25 and
                // 28-34.
                if (slot == 17) slot = 19;
                if (slot == 26) slot = 28;
                if (slot == 35) slot = 37;
            }
        }

        if (page > 0) gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        if (page < totalPages - 1) gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        gui.setItem(49, item(Material.BARRIER, "§c§l✖ Back"));

        plugin.getCurrentGUI().put(uuid, "favorites");
        plugin.getCurrentPage().put(uuid, page);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1.2f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Matched by substring because the title includes the page counter.
        if (!e.getView().getTitle().contains("Favorites")) return;
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = e.getRawSlot();
        int page = plugin.getCurrentPage().getOrDefault(uuid, 0);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);

        // On the first page, a click at 48 falls through, maps to no favourite slot and does
        // nothing.
        if (slot == 48 && page > 0) { open(player, page - 1); return; }
        // No upper check is needed here because open clamps the page, so Next on the last page
        // just redraws it.
        if (slot == 50) { open(player, page + 1); return; }
        if (slot == 49) { new MainMenuGUI(plugin).open(player); return; }

        // Favorite slots: 10-16, 19-25, 28-34 (21 items)
        int idx = -1;
        // Slot 20 on page 1 gives row2 = 20 - 19 + 7 = 8, so idx = 21 + 8 = 29.
        int row1 = slot >= 10 && slot <= 16 ? slot - 10 : -1;
        int row2 = slot >= 19 && slot <= 25 ? slot - 19 + 7 : -1;
        int row3 = slot >= 28 && slot <= 34 ? slot - 28 + 14 : -1;
        if (row1 >= 0) idx = page * 21 + row1;
        else if (row2 >= 0) idx = page * 21 + row2;
        else if (row3 >= 0) idx = page * 21 + row3;
        if (idx < 0) return;

        List<String> favs = plugin.getFavorites(uuid);
        // Slots past the end of a short last page show border or nothing, and they are ignored
        // here.
        if (idx >= favs.size()) return;
        String code = favs.get(idx);

        if (e.isRightClick()) {
            // The entry is removed by its code value, not by index, before the same page is
            // reopened.
            plugin.removeFavorite(uuid, code);
            player.sendMessage(plugin.getPrefix() + "§cRemoved from favorites.");
            open(player, page);
        } else {
            // Gradients are saved as "gradient:<preset name>" and applied as the Gradients menu does.
            if (code.startsWith("gradient:")) new GradientGUI(plugin).applyPreset(player, code.substring("gradient:".length()));
            else plugin.applyColor(player, code);
            player.closeInventory();
        }
    }

    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m); ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
