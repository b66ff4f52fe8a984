/*
 * Shows a paged chest menu of a fixed achievement catalogue and handles clicks in it. open builds
 * a 54-slot inventory with a border, a progress summary, up to 21 achievement icons and navigation
 * buttons, then records "achievements" and the page number in the plugin's per-player GUI and page
 * maps before showing it. onClick recognizes the menu by its title prefix, reads that stored page
 * back to move one page either way, and returns to the main menu from the back button. Unlock
 * state and progress for each icon come from the plugin.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.ArrayList;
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

/**
 * Achievements GUI - Track player achievements and progress
 * 6 rows (54 slots) with pagination
 */
public class AchievementsGUI implements Listener {

    private final GarviVoPlugin plugin;
    
    public AchievementsGUI(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }
    
    public void open(Player player, int page) {
        // The catalogue has 30 entries, so with 21 per page there are two pages: 21 icons on the
        // first and 9 on the second.
        List<Achievement> achievements = getAllAchievements();
        int perPage = 21; // 3 rows of 7
        int totalPages = (int) Math.ceil(achievements.size() / (double) perPage);
        // Clamps out-of-range requests, so page -1 becomes 0 and page 5 becomes the last page (1);
        // clicking Next on the last page therefore just reopens it.
        page = Math.max(0, Math.min(page, totalPages - 1));
        
        // The title starts with the prefix onClick matches on, so changing its beginning would
        // stop clicks from being handled.
        String title = "§6§l★ Achievements §7(Page " + (page + 1) + "/" + totalPages + ")";
        Inventory gui = Bukkit.createInventory(null, 54, title);
        UUID uuid = player.getUniqueId();
        
        // Border
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        // Frames the top and bottom rows and both side columns, leaving slot 49 for the back
        // button; slots 4, 48 and 50 get panes too but are overwritten below by the progress item
        // and, when a neighbouring page exists, the arrows.
        for (int i : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53}) {
            gui.setItem(i, border);
        }
        
        // Progress (center top)
        int completed = plugin.getCompletedAchievements(uuid).size();
        int total = achievements.size();
        
        // Completed comes from the plugin while total is this catalogue's size, e.g. 7 of 30 shows
        // "23.3".
        gui.setItem(4, item(Material.GOLDEN_APPLE,
            "§6§lYour Progress",
            "",
            "§7Completed: §a" + completed + "§7/§e" + total,
            "§7Progress: §e" + String.format("%.1f", (completed * 100.0 / total)) + "%",
            "§7Points: §6" + plugin.getAchievementPoints(uuid),
            ""));
        
        // Display achievements (3 rows of 7)
        int start = page * perPage;
        int end = Math.min(start + perPage, achievements.size());
        
        // Icons fill the seven inner slots of three rows: 10–16, 19–25 and 28–34.
        int slot = 10;
        for (int i = start; i < end; i++) {
            Achievement achievement = achievements.get(i);
            boolean unlocked = plugin.hasAchievement(uuid, achievement.id);
            // Progress is shown only for locked achievements, against the entry's req.
            int progress = plugin.getAchievementProgress(uuid, achievement.id);
            
            gui.setItem(slot, item(
                unlocked ? Material.LIME_DYE : Material.GRAY_DYE,
                (unlocked ? "§a" : "§7") + "§l" + achievement.name,
                "",
                "§7" + achievement.description,
                "",
                unlocked ? "§a§l✔ COMPLETED" : "§7Progress: §e" + progress + "§7/§e" + achievement.req,
                "§7Reward: §6" + achievement.reward + " coins",
                "§7Points: §e+" + achievement.points,
                ""
            ));
            
            slot++;
            // Jumps over the right border column and the next row's left border; a fourth row from
            // 37 is never reached because a page holds at most 21 icons.
            if (slot == 17) slot = 19;
            if (slot == 26) slot = 28;
            if (slot == 35) slot = 37;
        }
        
        // Navigation
        if (page > 0) {
            gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        }
        if (page < totalPages - 1) {
            gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        }
        
        gui.setItem(49, item(Material.BARRIER, "§c§l✖ Back"));
        
        // onClick reads the page back from this map to compute the previous and next pages.
        plugin.getCurrentGUI().put(uuid, "achievements");
        plugin.getCurrentPage().put(uuid, page);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only this menu's own title is handled here (the leaderboard's Achievements view is not),
        // and all clicks in it are cancelled so items cannot be taken out.
        if (!e.getView().getTitle().startsWith("§6§l★ Achievements")) return;
        e.setCancelled(true);
        
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = e.getSlot();
        // Falls back to the first page if no page was recorded for this player.
        int page = plugin.getCurrentPage().getOrDefault(uuid, 0);
        
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        
        // Previous acts only when an earlier page exists; Next has no bound here because open
        // clamps the page number.
        if (slot == 48 && page > 0) {
            open(player, page - 1);
        } else if (slot == 50) {
            open(player, page + 1);
        } else if (slot == 49) {
            // The back button hands off to a fresh MainMenuGUI built with the same plugin.
            new MainMenuGUI(plugin).open(player);
        }
    }
    
    /**
     * Builds a new list on each call; its order decides which page and slot each achievement lands
     * in, and its size sets the page count and the total in the progress item.
     */
    private List<Achievement> getAllAchievements() {
        List<Achievement> list = new ArrayList<>();
        
        // Color change achievements
        list.add(new Achievement("first_color", "First Steps", "Change color for the first time", 1, 50, 5));
        list.add(new Achievement("color_5", "Color Explorer", "Change colors 5 times", 5, 100, 10));
        list.add(new Achievement("color_10", "Color Master", "Change colors 10 times", 10, 150, 15));
        list.add(new Achievement("color_25", "Color Expert", "Change colors 25 times", 25, 250, 25));
        list.add(new Achievement("color_50", "Color Legend", "Change colors 50 times", 50, 500, 50));
        list.add(new Achievement("color_100", "Color God", "Change colors 100 times", 100, 1000, 100));
        
        // Daily achievements
        list.add(new Achievement("daily_1", "Daily Visitor", "Claim daily reward once", 1, 50, 10));
        list.add(new Achievement("streak_3", "Dedicated", "3 day login streak", 3, 100, 15));
        list.add(new Achievement("streak_7", "Committed", "7 day login streak", 7, 200, 25));
        list.add(new Achievement("streak_30", "Loyal", "30 day login streak", 30, 500, 50));
        list.add(new Achievement("streak_100", "Legendary", "100 day login streak", 100, 2000, 200));
        
        // Shop achievements
        list.add(new Achievement("buy_hex", "HEX Collector", "Unlock HEX Colors", 1, 100, 20));
        list.add(new Achievement("buy_gradient", "Gradient Artist", "Unlock Gradients", 1, 150, 30));
        list.add(new Achievement("buy_animation", "Animator", "Unlock Animations", 1, 200, 40));
        list.add(new Achievement("buy_all", "Complete Collection", "Unlock all packs", 1, 500, 100));
        
        // Social achievements
        list.add(new Achievement("friend_1", "Friendly", "Add 1 friend", 1, 50, 10));
        list.add(new Achievement("friend_5", "Social Butterfly", "Add 5 friends", 5, 150, 25));
        list.add(new Achievement("friend_10", "Popular", "Add 10 friends", 10, 300, 50));
        
        // Level achievements
        list.add(new Achievement("level_5", "Novice", "Reach level 5", 5, 200, 20));
        list.add(new Achievement("level_10", "Apprentice", "Reach level 10", 10, 400, 40));
        list.add(new Achievement("level_25", "Expert", "Reach level 25", 25, 1000, 100));
        list.add(new Achievement("level_50", "Master", "Reach level 50", 50, 2500, 250));
        
        // Economy achievements
        list.add(new Achievement("coins_1000", "Money Bags", "Earn 1000 coins", 1000, 200, 50));
        list.add(new Achievement("coins_5000", "Rich", "Earn 5000 coins", 5000, 500, 100));
        list.add(new Achievement("coins_10000", "Wealthy", "Earn 10000 coins", 10000, 1000, 200));
        
        // Favorite achievements
        list.add(new Achievement("favorite_10", "Collector", "Save 10 favorites", 10, 150, 30));
        
        // Animation achievements
        list.add(new Achievement("rainbow_use", "Rainbow Rider", "Use rainbow animation", 1, 100, 20));
        list.add(new Achievement("gradient_use", "Gradient Master", "Use 5 gradients", 5, 200, 40));
        
        // Game achievements
        list.add(new Achievement("games_10", "High Roller", "Play 10 coin games", 10, 200, 30));
        list.add(new Achievement("games_win_5", "Lucky Star", "Win 5 coin games", 5, 300, 40));
        
        return list;
    }
    
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m);
        ItemMeta meta = is.getItemMeta();
        // getItemMeta can return null for materials without meta such as AIR, and then the bare
        // stack is returned.
        if (meta != null) {
            meta.setDisplayName(n);
            // Lore is set only when lines are passed, so plain buttons such as the arrows carry a
            // name alone.
            if (l.length > 0) meta.setLore(Arrays.asList(l));
            is.setItemMeta(meta);
        }
        return is;
    }
    
    // Achievement class
    static class Achievement {
        /**
         * Holds one catalogue entry for display in this menu: req is the target shown against
         * plugin progress, reward the coin amount and points the score printed on the icon.
         */
        String id;
        String name;
        String description;
        int req;
        int reward;
        int points;
        
        Achievement(String id, String name, String description, int req, int reward, int points) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.req = req;
            this.reward = reward;
            this.points = points;
        }
    }
}
