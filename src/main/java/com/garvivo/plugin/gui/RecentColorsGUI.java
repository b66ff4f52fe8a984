/*
 * Keeps each player's most recently applied colour codes and shows them in a 54-slot menu where
 * clicking one reapplies it. Other code calls the static addRecent whenever a colour is applied.
 * It moves the code to the front of that player's list and trims the list to 21. open() lays the
 * list out row by row inside a border. onClick maps a slot back to a list index with the inverse
 * of that layout and passes the code to the plugin's applyColor.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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

public class RecentColorsGUI implements Listener {
    
    private final GarviVoPlugin plugin;
    private static final String TITLE = "§d§l🕐 Recent Colors";
    
    // Store per-player color history (last 21 unique colors)
    private static final Map<UUID, LinkedList<String>> history = new HashMap<>();
    
    public RecentColorsGUI(GarviVoPlugin plugin) { this.plugin = plugin; }
    
    /** Call this when player applies any color */
    public static void addRecent(UUID uuid, String colorCode) {
        // Removing first keeps the codes unique. For example, [a, b, c] plus b becomes [b, a, c],
        // and a 22nd distinct code drops the oldest from the end.
        LinkedList<String> h = history.computeIfAbsent(uuid, k -> new LinkedList<>());
        h.remove(colorCode); // remove duplicate
        h.addFirst(colorCode);
        while (h.size() > 21) h.removeLast();
    }
    
    public void open(Player player) {
        UUID uuid = player.getUniqueId();
        // A player with no history gets a fresh empty list. getOrDefault does not store it in the
        // map.
        LinkedList<String> recent = history.getOrDefault(uuid, new LinkedList<>());
        
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);
        
        // Border
        ItemStack border = item(Material.PINK_STAINED_GLASS_PANE, " ");
        for (int s : new int[]{0,1,2,3,4,5,6,7,8, 9,17, 18,26, 27,35, 36,44, 45,46,47,48,49,50,51,52,53})
            gui.setItem(s, border);
        
        gui.setItem(4, item(Material.CLOCK,
            "§d§l🕐 Recent Colors",
            "",
            "§7Last §e" + recent.size() + " §7colors used",
            "",
            "§7Click to reapply",
            ""
        ));
        
        if (recent.isEmpty()) {
            gui.setItem(22, item(Material.BARRIER,
                "§c§lNo Recent Colors",
                "",
                "§7Start changing colors!",
                ""
            ));
        } else {
            // Fill from slot 10 onward
            int slot = 10;
            // Slots skip the border columns: after 16 comes 19, after 25 comes 28, after 34 comes
            // 37. With the 21-entry cap, a full list fills 10-16, 19-25 and 28-34 exactly.
            for (String code : recent) {
                ItemStack paperItem = item(Material.PAPER,
                    (code.startsWith("§") ? code : "§f") + "●●● §fRecent Color",
                    "",
                    "§7Code: §f" + code,
                    "",
                    "§a§l▶ Click to apply"
                );
                gui.setItem(slot, paperItem);
                slot++;
                if (slot == 17) slot = 19;
                if (slot == 26) slot = 28;
                if (slot == 35) slot = 37;
            }
        }
        
        // Back
        gui.setItem(49, item(Material.BARRIER, "§c§l✖ Back"));
        
        plugin.getCurrentGUI().put(uuid, "recent");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().equals(TITLE)) return;
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = e.getRawSlot();
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        
        // Back
        if (slot == 49) { new MainMenuGUI(plugin).open(player); return; }
        
        // Map filled slots to list index
        int off = -1;
        // This reverses the fill order. For example, slot 20 gives (20-19)+7 = 8, the ninth most
        // recent code.
        if (slot >= 10 && slot <= 16) off = slot - 10;
        else if (slot >= 19 && slot <= 25) off = (slot - 19) + 7;
        else if (slot >= 28 && slot <= 34) off = (slot - 28) + 14;
        else if (slot >= 37 && slot <= 43) off = (slot - 37) + 21;
        if (off < 0) return;
        
        LinkedList<String> recent = history.getOrDefault(uuid, new LinkedList<>());
        // The list is copied so the entry can be read by index.
        List<String> list = new ArrayList<>(recent);
        // Clicking an inner slot beyond the end of the list does nothing and leaves the menu open.
        if (off < list.size()) {
            plugin.applyColor(player, list.get(off));
            player.closeInventory();
        }
    }
    
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m);
        ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
