/*
 * Builds and handles the 54-slot main hub menu, which shows a player's stats and links to every
 * other feature menu. open() reads the player's level, balance, streak, unlocks, favorites,
 * friends and achievements from the plugin and lays them out as icons. It records "main" in the
 * plugin's current-GUI map and opens the inventory. onClick recognises the menu by its title and
 * sends the player, by slot number, to a feature menu or a player command. Three entries are gated
 * by the plugin's hasItem unlock check.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.Arrays;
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

public class MainMenuGUI implements Listener {
    
    private final GarviVoPlugin plugin;
    /**
     * The same constant both titles the inventory and identifies it in onClick, so any inventory
     * with exactly this title is handled as this menu.
     */
    private static final String TITLE = "§6§l❆ GarviVo Menu ❆";
    
    public MainMenuGUI(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }
    
    public void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);
        UUID uuid = player.getUniqueId();
        
        ItemStack border = item(Material.BLACK_STAINED_GLASS_PANE, " ");
        // These are the outer ring of a 6x9 grid: the top row 0-8, the side columns (9/17, 18/26
        // and so on) and the bottom row 45-53.
        int[] borderSlots = {0,1,2,3,4,5,6,7,8, 9,17, 18,26, 27,35, 36,44, 45,46,47,48,49,50,51,52,53};
        for (int s : borderSlots) gui.setItem(s, border);
        
        // This runs after the border loop, so the head replaces the pane in slot 4. The balance is
        // printed with "%.0f", which rounds it, so 1234.6 shows as "1235".
        gui.setItem(4, item(Material.PLAYER_HEAD, "§6§l" + player.getName(),
            "", "§7Level: §e" + plugin.getLevel(uuid),
            "§7Coins: §6" + String.format("%.0f", plugin.getBalance(uuid)) + " coins",
            "§7Streak: §c" + plugin.getStreak(uuid) + " days", ""));
        
        gui.setItem(19, item(Material.RED_DYE, "§c§l⚡ Standard Colors",
            "", "§7100+ Colors  §aFREE", "", "§a§l▶ Click to open"));
        
        // The unlock check decides both the icon (its own colour or gray dye) and the last lore
        // line (open prompt or price). Slots 21 and 22 follow the same pattern.
        gui.setItem(20, item(plugin.hasItem(uuid, "hex_colors") ? Material.PURPLE_DYE : Material.GRAY_DYE,
            "§d§l❆ HEX Colors", "", "§7120+ HEX Colors", "",
            plugin.hasItem(uuid, "hex_colors") ? "§a§l▶ Open" : "§c§lLOCKED - 500 coins"));
        
        gui.setItem(21, item(plugin.hasItem(uuid, "gradients") ? Material.YELLOW_DYE : Material.GRAY_DYE,
            "§e§l✨ Gradients", "", "§7100+ Gradients", "",
            plugin.hasItem(uuid, "gradients") ? "§a§l▶ Open" : "§c§lLOCKED - 1000 coins"));
        
        gui.setItem(22, item(plugin.hasItem(uuid, "animations") ? Material.NETHER_STAR : Material.GRAY_DYE,
            "§b§l⚡ Animations", "", "§715 Types x 5 Speeds", "",
            plugin.hasItem(uuid, "animations") ? "§a§l▶ Open" : "§c§lLOCKED - 1500 coins"));
        
        gui.setItem(23, item(Material.GOLDEN_APPLE, "§6§l🎮 Coin Games",
            "", "§76 Mini Games!", "", "§e§l▶ Click to play"));
        
        gui.setItem(24, item(Material.EMERALD, "§a§l★ Shop",
            "", "§7Buy features & boosters", "", "§e§l▶ Open"));
        
        // This flag only changes the lore text. Clicking slot 29 runs the "daily" command whether
        // or not it is set.
        boolean canDaily = plugin.canClaimDaily(uuid);
        gui.setItem(29, item(Material.GOLD_INGOT, "§e§l★ Daily Reward",
            "", "§7Streak: §c" + plugin.getStreak(uuid) + " days", "",
            canDaily ? "§a§l✔ AVAILABLE!" : "§c§lClaimed already"));
        
        gui.setItem(30, item(Material.BOOK, "§6§l★ Favorites",
            "", "§7Saved: §e" + plugin.getFavorites(uuid).size() + "/50", "", "§e§l▶ Open"));
        
        gui.setItem(31, item(Material.PAPER, "§3§l★ Statistics",
            "", "§7Colors: §e" + plugin.getColorsChanged(uuid), "", "§e§l▶ View"));
        
        gui.setItem(32, item(Material.CLOCK, "§d§l★ Recent Colors",
            "", "§7Quick access to history", "", "§e§l▶ Open"));
        
        gui.setItem(33, item(Material.PLAYER_HEAD, "§b§l★ Friends",
            "", "§7Friends: §e" + plugin.getFriends(uuid).size(), "", "§e§l▶ Open"));
        
        gui.setItem(34, item(Material.GOLDEN_APPLE, "§e§l★ Achievements",
            "", 
            "§7Done: §a" + plugin.getCompletedAchievements(uuid).size() + 
            "/" + plugin.getTotalAchievements(),
            "", 
            "§e§l▶ Open"));
            
        gui.setItem(40, item(Material.BARRIER, "§c§l⟲ Reset Nickname",
            "", "§7Reset to default", "", "§c§l▶ Click"));
        
        // The menu name is stored before the inventory opens, so the plugin's map reflects this
        // menu once it is visible.
        plugin.getCurrentGUI().put(uuid, "main");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1.0f, 1.5f);
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().equals(TITLE)) return;
        // Every click in this menu is cancelled, so no icon or pane can be taken out or moved.
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        
        // Empty slots are ignored silently. Border panes are real items, so clicking one still
        // plays the click sound but matches no case below.
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        
        // Raw slots 0-53 belong to this menu. Clicks in the player's own inventory have higher raw
        // slots and fall through every case.
        switch (e.getRawSlot()) {
            case 19: new StandardColorsGUI(plugin).open(player, 0); break;
            // A locked feature only gets a message and a refusal sound; nothing is bought here.
            case 20:
                if (plugin.hasItem(uuid, "hex_colors")) new HexColorsGUI(plugin).open(player, 0);
                else { player.sendMessage(plugin.getPrefix() + "§cBuy HEX Colors in shop!"); player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f); }
                break;
            case 21:
                if (plugin.hasItem(uuid, "gradients")) new GradientGUI(plugin).open(player, 0);
                else { player.sendMessage(plugin.getPrefix() + "§cBuy Gradients in shop!"); player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f); }
                break;
            case 22:
                if (plugin.hasItem(uuid, "animations")) new AnimationGUI(plugin).open(player);
                else { player.sendMessage(plugin.getPrefix() + "§cBuy Animations in shop!"); player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f); }
                break;
            case 23: new CoinGamesGUI(plugin).open(player); break;
            case 24: new ShopGUI(plugin).open(player); break;
            // The menu is closed first, then the command runs as if the player typed it. Slots 31
            // and 40 work the same way.
            case 29: player.closeInventory(); player.performCommand("daily"); break;
            case 30: new FavoritesGUI(plugin).open(player, 0); break;
            case 31: player.closeInventory(); player.performCommand("stats"); break;
            case 32: new RecentColorsGUI(plugin).open(player); break;
            case 33: new FriendsGUI(plugin).open(player, 0); break;
            case 34: new AchievementsGUI(plugin).open(player, 0); break;
            case 40: player.closeInventory(); player.performCommand("nc reset"); break;
        }
    }
    
    /**
     * Item meta can be null (for example for AIR), and then a bare stack is returned. Lore is set
     * only when lines are given, so item(m, " ") yields a pane with a blank name and no lore.
     */
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m);
        ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
