/*
 * Shows a paged chest menu of preset formatting codes, each with a sample block, and lets a player
 * apply one or star it as a favorite. The static table is filled once at class load, and its
 * insertion order fixes both where an entry appears and the index a click resolves back to. open
 * draws one page of up to PER entries and stores the menu name and page per player UUID in plugin
 * maps. onClick reads that stored page, so it must agree with what open last drew. A click then
 * routes to page navigation, back to the main menu, or the clicked entry.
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

public class StandardColorsGUI implements Listener {

    /**
     * Supplies the per-player menu and page maps, the message prefix, and the calls that apply and
     * favorite a code.
     */
    private final GarviVoPlugin plugin;
    /**
     * Entries per page, which fills three grid rows of seven; with the 100 entries listed below
     * that gives five pages, the last holding 16.
     */
    private static final int PER = 21;

    // [code, display, material]
    private static final List<String[]> ALL = new ArrayList<>();

    static {
        // Single colors (§0-§f)
        addColor("§0","Black","BLACK_WOOL");
        addColor("§1","Dark Blue","BLUE_WOOL");
        addColor("§2","Dark Green","GREEN_WOOL");
        addColor("§3","Dark Aqua","CYAN_WOOL");
        addColor("§4","Dark Red","RED_WOOL");
        addColor("§5","Dark Purple","PURPLE_WOOL");
        addColor("§6","Gold","ORANGE_WOOL");
        addColor("§7","Gray","LIGHT_GRAY_WOOL");
        addColor("§8","Dark Gray","GRAY_WOOL");
        addColor("§9","Blue","LIGHT_BLUE_WOOL");
        addColor("§a","Green","LIME_WOOL");
        addColor("§b","Aqua","LIGHT_BLUE_CONCRETE");
        addColor("§c","Red","RED_CONCRETE");
        addColor("§d","Light Purple","PINK_WOOL");
        addColor("§e","Yellow","YELLOW_WOOL");
        addColor("§f","White","WHITE_WOOL");
        
        // Bold (§l)
        addColor("§0§l","Bold Black","BLACK_CONCRETE");
        addColor("§1§l","Bold Dark Blue","BLUE_CONCRETE");
        addColor("§2§l","Bold Dark Green","GREEN_CONCRETE");
        addColor("§3§l","Bold Dark Aqua","CYAN_CONCRETE");
        addColor("§4§l","Bold Dark Red","RED_CONCRETE");
        addColor("§5§l","Bold Purple","PURPLE_CONCRETE");
        addColor("§6§l","Bold Gold","GOLD_BLOCK");
        addColor("§7§l","Bold Gray","LIGHT_GRAY_CONCRETE");
        addColor("§8§l","Bold Dark Gray","GRAY_CONCRETE");
        addColor("§9§l","Bold Blue","BLUE_CONCRETE");
        addColor("§a§l","Bold Green","LIME_CONCRETE");
        addColor("§b§l","Bold Aqua","DIAMOND_BLOCK");
        addColor("§c§l","Bold Red","REDSTONE_BLOCK");
        addColor("§d§l","Bold Pink","PINK_CONCRETE");
        addColor("§e§l","Bold Yellow","YELLOW_CONCRETE");
        addColor("§f§l","Bold White","QUARTZ_BLOCK");
        
        // Italic (§o)
        addColor("§0§o","Italic Black","BLACK_TERRACOTTA");
        addColor("§1§o","Italic Dark Blue","BLUE_TERRACOTTA");
        addColor("§2§o","Italic Dark Green","GREEN_TERRACOTTA");
        addColor("§3§o","Italic Dark Aqua","CYAN_TERRACOTTA");
        addColor("§4§o","Italic Dark Red","RED_TERRACOTTA");
        addColor("§5§o","Italic Purple","PURPLE_TERRACOTTA");
        addColor("§6§o","Italic Gold","ORANGE_TERRACOTTA");
        addColor("§7§o","Italic Gray","LIGHT_GRAY_TERRACOTTA");
        addColor("§8§o","Italic Dark Gray","GRAY_TERRACOTTA");
        addColor("§9§o","Italic Blue","LIGHT_BLUE_TERRACOTTA");
        addColor("§a§o","Italic Green","LIME_TERRACOTTA");
        addColor("§b§o","Italic Aqua","CYAN_TERRACOTTA");
        addColor("§c§o","Italic Red","RED_GLAZED_TERRACOTTA");
        addColor("§d§o","Italic Pink","PINK_TERRACOTTA");
        addColor("§e§o","Italic Yellow","YELLOW_TERRACOTTA");
        addColor("§f§o","Italic White","WHITE_TERRACOTTA");
        
        // Underline (§n)
        addColor("§0§n","Underline Black","BLACK_GLAZED_TERRACOTTA");
        addColor("§1§n","Underline Blue","BLUE_GLAZED_TERRACOTTA");
        addColor("§2§n","Underline Green","GREEN_GLAZED_TERRACOTTA");
        addColor("§3§n","Underline Aqua","CYAN_GLAZED_TERRACOTTA");
        addColor("§4§n","Underline Red","RED_GLAZED_TERRACOTTA");
        addColor("§5§n","Underline Purple","PURPLE_GLAZED_TERRACOTTA");
        addColor("§6§n","Underline Gold","ORANGE_GLAZED_TERRACOTTA");
        addColor("§7§n","Underline Gray","LIGHT_GRAY_GLAZED_TERRACOTTA");
        addColor("§8§n","Underline Dark Gray","GRAY_GLAZED_TERRACOTTA");
        addColor("§9§n","Underline Blue Br","LIGHT_BLUE_GLAZED_TERRACOTTA");
        addColor("§a§n","Underline Lime","LIME_GLAZED_TERRACOTTA");
        addColor("§b§n","Underline Cyan","CYAN_GLAZED_TERRACOTTA");
        addColor("§c§n","Underline Red Br","RED_GLAZED_TERRACOTTA");
        addColor("§d§n","Underline Pink","PINK_GLAZED_TERRACOTTA");
        addColor("§e§n","Underline Yellow","YELLOW_GLAZED_TERRACOTTA");
        addColor("§f§n","Underline White","WHITE_GLAZED_TERRACOTTA");
        
        // Bold Italic (§l§o)
        addColor("§c§l§o","BI Red","RED_NETHER_BRICKS");
        addColor("§a§l§o","BI Green","MOSSY_COBBLESTONE");
        addColor("§9§l§o","BI Blue","BLUE_STAINED_GLASS");
        addColor("§e§l§o","BI Yellow","HONEYCOMB_BLOCK");
        addColor("§d§l§o","BI Pink","PINK_STAINED_GLASS");
        addColor("§6§l§o","BI Gold","GOLD_INGOT");
        addColor("§b§l§o","BI Aqua","PRISMARINE_CRYSTALS");
        addColor("§5§l§o","BI Purple","PURPUR_BLOCK");
        addColor("§f§l§o","BI White","WHITE_STAINED_GLASS");
        addColor("§3§l§o","BI Dark Aqua","PRISMARINE");
        addColor("§2§l§o","BI Dark Green","MOSS_BLOCK");
        addColor("§4§l§o","BI Dark Red","BRICKS");
        addColor("§7§l§o","BI Gray","STONE");
        addColor("§8§l§o","BI Dark Gray","COBBLESTONE");
        addColor("§1§l§o","BI Dark Blue","BLUE_WOOL");
        addColor("§0§l§o","BI Black","OBSIDIAN");
        
        // Strikethrough (§m)
        addColor("§c§m","Strike Red","DEAD_BUSH");
        addColor("§a§m","Strike Green","FERN");
        addColor("§9§m","Strike Blue","CORNFLOWER");
        addColor("§e§m","Strike Yellow","DANDELION");
        addColor("§d§m","Strike Pink","PINK_TULIP");
        addColor("§6§m","Strike Gold","ORANGE_TULIP");
        addColor("§f§m","Strike White","WHITE_TULIP");
        addColor("§7§m","Strike Gray","GRAY_DYE");
        
        // Combo Bold+Underline (§l§n)
        addColor("§6§l§n","Bold Underline Gold","GOLD_BLOCK");
        addColor("§b§l§n","Bold Underline Aqua","DIAMOND_BLOCK");
        addColor("§c§l§n","Bold Underline Red","REDSTONE_BLOCK");
        addColor("§a§l§n","Bold Underline Green","EMERALD_BLOCK");
        addColor("§d§l§n","Bold Underline Pink","PINK_CONCRETE");
        addColor("§e§l§n","Bold Underline Yellow","YELLOW_CONCRETE");
        addColor("§9§l§n","Bold Underline Blue","BLUE_CONCRETE");
        addColor("§5§l§n","Bold Underline Purple","PURPUR_BLOCK");
        
        // Combo Italic+Underline (§o§n)
        addColor("§c§o§n","Italic Underline Red","RED_TERRACOTTA");
        addColor("§a§o§n","Italic Underline Green","LIME_TERRACOTTA");
        addColor("§b§o§n","Italic Underline Aqua","CYAN_TERRACOTTA");
        addColor("§6§o§n","Italic Underline Gold","ORANGE_TERRACOTTA");
    }
    
    /**
     * Each call appends, so moving a line changes the page and slot where that entry shows and
     * which code a click on that slot returns.
     */
    private static void addColor(String c, String n, String m) {
        ALL.add(new String[]{c, n, m});
    }

    public StandardColorsGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    public void open(Player player, int page) {
        // Rounds up so a partial page still counts, for example ceil(100 / 21) = 5.
        int total = (int) Math.ceil((double) ALL.size() / PER);
        // Clamps an out-of-range request to the nearest real page, for example 7 becomes 4 and -2
        // becomes 0.
        page = Math.max(0, Math.min(page, total - 1));
        
        String title = "§e§lStandard Colors §7(" + (page+1) + "/" + total + ")";
        Inventory gui = Bukkit.createInventory(null, 54, title);

        // Border
        ItemStack border = item(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Frames the top row, both side columns and the bottom row except slot 49; slot 4 is then
        // overwritten by the header, and 48 and 50 by arrows when those exist.
        for (int i : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53})
            gui.setItem(i, border);

        // Header
        gui.setItem(4, item(Material.BOOK, "§e§lStandard Colors", "", "§7Total: §f" + ALL.size() + " colors", "§7Page: §e" + (page+1) + "/" + total, "§7ALL FREE!", ""));

        // Colors
        int start = page * PER;
        // Caps the last page at the table size, for example page 4 covers indices 84 up to 100.
        int end = Math.min(start + PER, ALL.size());
        int slot = 10;
        
        for (int i = start; i < end; i++) {
            String[] c = ALL.get(i);
            Material mat;
            // A material name the running server does not know falls back to paper instead of
            // failing the whole page.
            try { mat = Material.valueOf(c[2]); } catch (Exception e) { mat = Material.PAPER; }
            // The name repeats the entry's own code and then adds bold, while the lore previews
            // the player's own name in that format.
            gui.setItem(slot, item(mat, c[0] + "§l" + c[1], "", "§7Preview: " + c[0] + player.getName(), "", "§a§lLeft §7→ Apply  §e§lRight §7→ ⭐ Favorite"));
            slot++;
            // Skips the border columns: after slot 16 the next entry goes to 19, after 25 to 28,
            // and so on.
            if (slot == 17) slot = 19;
            if (slot == 26) slot = 28;
            if (slot == 35) slot = 37;
        }

        // Navigation
        if (page > 0) gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        if (page < total - 1) gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        gui.setItem(49, item(Material.BARRIER, "§c§l✖ Back"));

        // These entries are what onClick later reads to know which page the clicked slot belongs
        // to.
        plugin.getCurrentGUI().put(player.getUniqueId(), "standard");
        plugin.getCurrentPage().put(player.getUniqueId(), page);

        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.2f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Matches by substring, so any open inventory whose title contains this text is handled
        // and has its clicks cancelled, including clicks in the player's own lower inventory.
        if (!e.getView().getTitle().contains("Standard Colors")) return;
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = e.getRawSlot();
        // Falls back to the first page when no page was stored for this player.
        int page = plugin.getCurrentPage().getOrDefault(uuid, 0);

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);

        // Slot 48 only counts as previous when an earlier page exists; on the first page it stays
        // a border.
        if (slot == 48 && page > 0) { open(player, page - 1); return; }
        // No upper check is needed here, because open clamps the page; on the last page this just
        // reopens the same page.
        if (slot == 50) { open(player, page + 1); return; }
        if (slot == 49) { new MainMenuGUI(plugin).open(player); return; }

        // Map the clicked grid slot to an index within the page
        int off = -1;
        // Turns a grid slot into its position within the page, for example slot 21 gives 21 - 19 +
        // 7 = 9, so on page 1 it resolves to index 30.
        if (slot >= 10 && slot <= 16) off = slot - 10;
        else if (slot >= 19 && slot <= 25) off = slot - 19 + 7;
        else if (slot >= 28 && slot <= 34) off = slot - 28 + 14;
        else if (slot >= 37 && slot <= 43) off = slot - 37 + 21;
        
        // Frame and header slots give no offset; the empty fifth row lies past the page.
        if (off < 0 || off >= PER) return;
        int idx = page * PER + off;
        // On the short last page, empty grid slots map past the table, for example page 4 with
        // offset 20 gives 104, which is not below 100.
        if (idx >= ALL.size()) return;

        String code = ALL.get(idx)[0];
        
        // Every right click, shift included, stars the entry and keeps the menu open; any other
        // click applies the code and closes the menu.
        if (e.isRightClick()) {
            plugin.addFavorite(uuid, code);
            player.sendMessage(plugin.getPrefix() + "§a★ Added to favorites!");
        } else {
            plugin.applyColor(player, code);
            player.closeInventory();
        }
    }

    /**
     * Builds a named item with optional lore; the meta can be null for some materials such as air,
     * and then the bare item is returned without a name.
     */
    private ItemStack item(Material m, String name, String... lore) {
        ItemStack i = new ItemStack(m);
        ItemMeta im = i.getItemMeta();
        if (im != null) {
            im.setDisplayName(name);
            // Lore is set only when lines are given, so navigation and border items carry just a
            // name.
            if (lore.length > 0) im.setLore(Arrays.asList(lore));
            i.setItemMeta(im);
        }
        return i;
    }
}
