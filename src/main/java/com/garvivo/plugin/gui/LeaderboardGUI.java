/*
 * Shows a 54-slot leaderboard menu for one of six categories: level, coins, streak, colours
 * changed, completed achievements or achievement points. getTop() scores every entry in
 * plugin.playerData, sorts the scores from high to low and keeps the top N; getRank() reuses it
 * with no limit to find a player's position. open() lays out category buttons, the viewer's own
 * rank, heads for the top three and a row for places 4-10. onClick() switches category, or
 * recovers the current one from the title text for Refresh.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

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

public class LeaderboardGUI implements Listener {

    private final GarviVoPlugin plugin;
    /**
     * Prefix shared by all category views; onClick matches on the word "Leaderboard" and curCat
     * reads the category name appended after it.
     */
    private static final String TITLE = "§e§l★ Leaderboard";

    public LeaderboardGUI(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, String category) {
        // The category's coloured name goes into the title, because the title is the only place
        // Refresh can read the current category back from.
        Inventory gui = Bukkit.createInventory(null, 54, TITLE + " §7- " + catName(category));
        UUID uuid = player.getUniqueId();

        // Border
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        for (int s : new int[]{0,1,2,3,4,5,6,7,8, 9,17, 18,26, 27,35, 36,44, 45,46,47,48,49,50,51,52,53})
            gui.setItem(s, border);

        // Category Buttons
        String[] cats = {"level", "coins", "streak", "colors", "achievements", "points"};
        String[] catNames = {"§aLevel", "§6Coins", "§cStreak", "§dColors", "§eAchievements", "§bPoints"};
        // Button slots skip 4, which holds the viewer's own-rank head; unknown category strings
        // select no button and are scored as level.
        int[] catSlots = {1, 2, 3, 5, 6, 7};
        for (int i = 0; i < cats.length; i++) {
            boolean sel = cats[i].equals(category);
            gui.setItem(catSlots[i], item(sel ? Material.LIME_DYE : Material.GRAY_DYE, catNames[i] + " Ranking", "", sel ? "§a§l✔ Selected" : "§e§l▶ Click to view"));
        }

        // Top 10 and own rank
        List<LeaderboardEntry> top = getTop(category, 10);
        // Rank and score are computed separately from the top-10 list, so a viewer outside the top
        // 10 still sees a position.
        int rank = getRank(uuid, category);
        gui.setItem(4, item(Material.PLAYER_HEAD, "§e§lYour Rank", "", "§7Category: §f" + catName(category), "§7Your Rank: §e#" + rank, "§7Score: §a" + getScore(uuid, category), ""));

        // Positions 1-3 (visual)
        if (top.size() >= 1) gui.setItem(13, head(top.get(0), 1, "§6§l#1 ", Material.GOLD_BLOCK));
        if (top.size() >= 2) gui.setItem(21, head(top.get(1), 2, "§7§l#2 ", Material.IRON_BLOCK));
        if (top.size() >= 3) gui.setItem(23, head(top.get(2), 3, "§c§l#3 ", Material.COPPER_BLOCK));

        // Positions 4-10
        int slot = 28;
        // Places 4-10 fill slots 28-34 in a single row; at most seven entries remain after the
        // podium, so the break at 35 is reached only after the last one.
        for (int i = 3; i < Math.min(top.size(), 10); i++) {
            gui.setItem(slot, head(top.get(i), i+1, "§e#" + (i+1) + " §f", Material.PAPER));
            slot++;
            if (slot == 35) break;
        }

        // Refresh
        gui.setItem(40, item(Material.COMPASS, "§a§l⟲ Refresh", "", "§7Update leaderboard", "", "§a§l▶ Click"));
        gui.setItem(45, item(Material.BARRIER, "§c§l✖ Back"));

        // Only the GUI name is stored; unlike the HEX menu there is no page, because the category
        // travels in the title.
        plugin.getCurrentGUI().put(uuid, "leaderboard");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.5f, 1.5f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().contains("Leaderboard")) return;
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        // Empty slots are ignored before the click sound, but frame panes are items, so clicks on
        // them play the sound and then match no case.
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        String title = e.getView().getTitle();

        switch (e.getRawSlot()) {
            case 1 -> open(player, "level");
            case 2 -> open(player, "coins");
            case 3 -> open(player, "streak");
            case 5 -> open(player, "colors");
            case 6 -> open(player, "achievements");
            case 7 -> open(player, "points");
            // Refresh re-derives the category from the title, since the click carries no other
            // record of which view is open.
            case 40 -> open(player, curCat(title));
            case 45 -> new MainMenuGUI(plugin).open(player);
        }
    }

    /**
     * Players whose name the server cannot resolve are left out, so they never rank; the sort is
     * stable, so tied scores keep the map's iteration order.
     */
    public List<LeaderboardEntry> getTop(String cat, int limit) {
        List<LeaderboardEntry> entries = new ArrayList<>();
        for (var e : plugin.playerData.entrySet()) {
            UUID uuid = e.getKey();
            String n = Bukkit.getOfflinePlayer(uuid).getName();
            if (n == null) continue;
            int score = switch (cat) {
                case "coins" -> (int) plugin.getBalance(uuid);
                case "streak" -> plugin.getStreak(uuid);
                case "colors" -> plugin.getColorsChanged(uuid);
                case "achievements" -> plugin.getCompletedAchievements(uuid).size();
                case "points" -> plugin.getAchievementPoints(uuid);
                default -> plugin.getLevel(uuid);
            };
            entries.add(new LeaderboardEntry(uuid, n, score));
        }
        // Comparing b to a sorts from high to low, so index 0 is rank 1.
        entries.sort((a,b) -> Integer.compare(b.score, a.score));
        return entries.stream().limit(limit).collect(Collectors.toList());
    }

    /**
     * Rebuilds and sorts the full list on every call, so its cost grows with the number of entries
     * in playerData.
     */
    public int getRank(UUID uuid, String cat) {
        var all = getTop(cat, Integer.MAX_VALUE);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).uuid.equals(uuid)) return i + 1;
        }
        // A player not in the list, such as one absent from playerData or with no resolvable name,
        // is placed after everyone: with 4 ranked players they get #5.
        return all.size() + 1;
    }

    private String getScore(UUID uuid, String cat) {
        return switch (cat) {
            case "coins" -> String.valueOf((int) plugin.getBalance(uuid));
            case "streak" -> String.valueOf(plugin.getStreak(uuid));
            case "colors" -> String.valueOf(plugin.getColorsChanged(uuid));
            case "achievements" -> String.valueOf(plugin.getCompletedAchievements(uuid).size());
            case "points" -> String.valueOf(plugin.getAchievementPoints(uuid));
            default -> String.valueOf(plugin.getLevel(uuid));
        };
    }

    private String catName(String c) {
        return switch (c) { case "coins" -> "§6Coins"; case "streak" -> "§cStreak"; case "colors" -> "§dColors"; case "achievements" -> "§eAchievements"; case "points" -> "§bPoints"; default -> "§aLevel"; };
    }

    /**
     * Reverse of catName, checked in order against the title; "Achievement" also matches
     * "Achievements", and any title matching none of them gives level.
     */
    private String curCat(String title) {
        if (title.contains("Coins")) return "coins";
        if (title.contains("Streak")) return "streak";
        if (title.contains("Colors")) return "colors";
        if (title.contains("Achievement")) return "achievements";
        if (title.contains("Points")) return "points";
        return "level";
    }

    /**
     * Builds a skin head of the ranked player with rank, score and online status in the lore;
     * places 1-3 get an extra title line.
     */
    private ItemStack head(LeaderboardEntry e, int rank, String prefix, Material fb) {
        OfflinePlayer op = Bukkit.getOfflinePlayer(e.uuid);
        ItemStack h = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta m = (SkullMeta) h.getItemMeta();
        if (m != null) {
            m.setOwningPlayer(op);
            m.setDisplayName(prefix + e.name);
            List<String> l = new ArrayList<>();
            l.add(""); l.add("§7Rank: §e#" + rank); l.add("§7Score: §a" + e.score);
            l.add(op.isOnline() ? "§7Status: §a● Online" : "§7Status: §7● Offline");
            l.add("");
            if (rank == 1) l.add("§6§l★ CHAMPION ★");
            else if (rank == 2) l.add("§7§l★ RUNNER UP ★");
            else if (rank == 3) l.add("§c§l★ THIRD PLACE ★");
            m.setLore(l); h.setItemMeta(m);
        }
        return h;
    }

    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m); ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }

    /**
     * Plain data holder for one ranked player: uuid, name and score, as filled in by getTop.
     */
    public static class LeaderboardEntry {
        public UUID uuid; public String name; public int score;
        LeaderboardEntry(UUID u, String n, int s) { uuid=u; name=n; score=s; }
    }
}
