package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class FriendsGUI implements Listener {
    private final GarviVoPlugin plugin;
    public FriendsGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    public void open(Player player, int page) {
        UUID uuid = player.getUniqueId();
        List<UUID> friends = plugin.getFriends(uuid);
        // Each page shows 21 friends: 7 columns across rows 2 to 4. An empty list still counts as
        // one page, so the title reads "1/1". For example, 22 friends gives ceil(22/21.0) = 2
        // pages.
        int total = Math.max(1, (int) Math.ceil(friends.size() / 21.0));
        // Any requested page is clamped into range. A "Next" click on the last page, or a page
        // left empty after a removal, lands on the last real page.
        page = Math.max(0, Math.min(page, total - 1));

        String title = "§b§l★ Friends §7(Page " + (page + 1) + "/" + total + ")";
        Inventory gui = Bukkit.createInventory(null, 54, title);
        ItemStack filler = item(Material.LIGHT_BLUE_STAINED_GLASS_PANE, " ");
        // These are border slots. Slots 48 and 50 are filled here and may be overwritten by the
        // arrows below, and slot 49 is left for Back.
        for (int i : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53}) gui.setItem(i, filler);

        int pending = plugin.getFriendRequests(uuid).size();
        gui.setItem(4, item(Material.PLAYER_HEAD, "§b§lFriends List", "",
                "§7Friends: §e" + friends.size() + "§7/§e100",
                "§7Pending: §e" + pending,
                "§7Online: §a" + plugin.getOnlineFriends(uuid), ""));
        gui.setItem(2, item(Material.EMERALD, "§a§l+ Add Friend", "", "§7Type player name in chat", "", "§a§l▶ Click to add"));
        gui.setItem(6, item(Material.PAPER, "§e§l★ Requests", "", "§7Pending: §e" + pending, "", "§e§l▶ Click to view"));

        if (friends.isEmpty()) {
            gui.setItem(22, item(Material.BARRIER, "§c§lNo Friends Yet", "", "§7Click the emerald above to add!", ""));
        } else {
            // This is the slice for this page. For page 1 with 30 friends, s = 21 and e = 30.
            int s = page * 21, e = Math.min(s + 21, friends.size());
            int slot = 10;
            for (int i = s; i < e; i++) {
                UUID fid = friends.get(i);
                OfflinePlayer f = Bukkit.getOfflinePlayer(fid);
                boolean online = f.isOnline();
                ItemStack head = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta m = (SkullMeta) head.getItemMeta();
                if (m != null) {
                    m.setOwningPlayer(f);
                    m.setDisplayName((online ? "§a" : "§7") + "§l" + (f.getName() != null ? f.getName() : "Unknown"));
                    List<String> lore = new ArrayList<>();
                    lore.add(""); lore.add("§7Status: " + (online ? "§a● Online" : "§7● Offline"));
                    if (!online) lore.add("§7Last seen: §e" + fmt(plugin.getLastSeen(fid)));
                    else lore.add("§7Level: §e" + plugin.getLevel(fid));
                    lore.add(""); lore.add("§e§l▶ Left click  §c§l▶ Right click to remove");
                    m.setLore(lore);
                    head.setItemMeta(m);
                }
                // The slot advances through 10-16, 19-25 and 28-34. A full page of 21 ends at 34,
                // so the jump to 37 is never reached here.
                gui.setItem(slot, head);
                slot++;
                // skip the border columns
                if (slot == 17) slot = 19; if (slot == 26) slot = 28; if (slot == 35) slot = 37;
            }
        }

        if (page > 0) gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        if (page < total - 1) gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        gui.setItem(49, item(Material.BARRIER, "§c§l✖ Back"));

        // The clamped page is stored so onClick pages from what is actually displayed.
        plugin.getCurrentGUI().put(uuid, "friends");
        plugin.getCurrentPage().put(uuid, page);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1, 1.2f);
    }

    public void openRequests(Player player) {
        UUID uuid = player.getUniqueId();
        List<UUID> reqs = plugin.getFriendRequests(uuid);
        Inventory gui = Bukkit.createInventory(null, 54, "§e§l★ Friend Requests");
        ItemStack filler = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 54; i++) gui.setItem(i, filler);
        gui.setItem(4, item(Material.PAPER, "§e§lPending Requests", "", "§7Total: §e" + reqs.size(), "§7Accept or decline below", ""));

        if (!reqs.isEmpty()) {
            int slot = 10;
            for (UUID rid : reqs) {
                // Slots 10-43 across four rows hold at most 28 requests. Any beyond that are not
                // shown.
                if (slot > 43) break;
                OfflinePlayer r = Bukkit.getOfflinePlayer(rid);
                ItemStack head = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta m = (SkullMeta) head.getItemMeta();
                if (m != null) {
                    m.setOwningPlayer(r);
                    m.setDisplayName("§e§l" + (r.getName() != null ? r.getName() : "Unknown"));
                    m.setLore(Arrays.asList("", "§7Sent you a friend request", "", "§a§l▶ Left = Accept  §c§l▶ Right = Decline"));
                    head.setItemMeta(m);
                }
                gui.setItem(slot, head);
                slot++;
                // skip the border columns
                if (slot == 17) slot = 19; if (slot == 26) slot = 28; if (slot == 35) slot = 37;
            }
        } else {
            gui.setItem(22, item(Material.BARRIER, "§c§lNo Requests", "", "§7Nothing pending", ""));
        }

        gui.setItem(45, item(Material.ARROW, "§c§l✖ Back to Friends"));
        plugin.getCurrentGUI().put(uuid, "requests");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        // Views are routed by title text. Any inventory whose title contains either word has its
        // clicks cancelled.
        if (!title.contains("Friends") && !title.contains("Requests")) return;
        // The click is cancelled before any checks, so no item can be taken, even from filler
        // slots.
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        ItemStack clicked = e.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        int slot = e.getRawSlot();
        // The page defaults to 0 when no friends view was opened first.
        int page = plugin.getCurrentPage().getOrDefault(uuid, 0);

        if (title.contains("Friends") && !title.contains("Requests")) {
            if (slot == 2) { player.closeInventory(); plugin.getAwaitingInput().put(uuid, "add_friend");
                player.sendMessage(plugin.getPrefix() + "§b§l+ Add Friend");
                player.sendMessage("§7Type player name in chat. Type §ccancel §7to exit.");
            } else if (slot == 6) openRequests(player);
            else if (slot == 48 && page > 0) open(player, page - 1);
            else if (slot == 50) open(player, page + 1);
            else if (slot == 49) new MainMenuGUI(plugin).open(player);
            else if (clicked.getType() == Material.PLAYER_HEAD && clicked.getItemMeta() instanceof SkullMeta) {
                // The target comes from the skull's owner. The header head in slot 4 has no owner
                // set, so clicking it does nothing.
                SkullMeta m = (SkullMeta) clicked.getItemMeta();
                OfflinePlayer f = m.getOwningPlayer();
                // Only a right click acts on a friend head; a left click does nothing.
                if (f != null && e.isRightClick()) {
                    plugin.removeFriend(uuid, f.getUniqueId());
                    player.sendMessage(plugin.getPrefix() + "§cRemoved: §f" + f.getName());
                    // The same page is reopened, and open() clamps it if that page is now empty.
                    open(player, page);
                }
            }
        } else if (title.contains("Requests")) {
            // Going back always returns to the first page of friends.
            if (slot == 45) open(player, 0);
            else if (clicked.getType() == Material.PLAYER_HEAD && clicked.getItemMeta() instanceof SkullMeta) {
                SkullMeta m = (SkullMeta) clicked.getItemMeta();
                OfflinePlayer r = m.getOwningPlayer();
                if (r != null) {
                    if (e.isRightClick()) {
                        plugin.declineFriendRequest(uuid, r.getUniqueId());
                        player.sendMessage(plugin.getPrefix() + "§cDeclined: §f" + r.getName());
                    } else {
                        plugin.acceptFriendRequest(uuid, r.getUniqueId());
                        player.sendMessage(plugin.getPrefix() + "§aAccepted: §f" + r.getName());
                        Player online = r.getPlayer();
                        if (online != null) online.sendMessage(plugin.getPrefix() + "§a" + player.getName() + " accepted your friend request!");
                    }
                    // The view is rebuilt so the handled request disappears.
                    openRequests(player);
                }
            }
        }
    }

    private String fmt(long ts) {
        // 0 means no last-seen time is recorded.
        if (ts == 0) return "Never";
        // The age is in whole seconds and each unit rounds down. For example, 5,400,000 ms ago
        // gives d = 5400, which shows "1h ago".
        long d = (System.currentTimeMillis() - ts) / 1000;
        if (d < 60) return "Just now";
        if (d < 3600) return (d/60) + "m ago";
        if (d < 86400) return (d/3600) + "h ago";
        return (d/86400) + "d ago";
    }

    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m);
        ItemMeta meta = is.getItemMeta();
        // Lore is set only when at least one line is given.
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
