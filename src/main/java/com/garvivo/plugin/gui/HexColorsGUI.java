/*
 * Builds and drives a paged chest menu of preset hex colours, where players apply a colour with a
 * left click or save it as a favourite with a right click. The static block fills ALL once with
 * rows of {hex, name, description}. open() lays one page of those rows onto a 54-slot inventory
 * and records the GUI name and page in the plugin's per-player maps. onClick() reads that stored
 * page back, so it must follow an open() for the same player to map a clicked slot to the right
 * colour.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;
import com.garvivo.plugin.compat.VersionUtil;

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

public class HexColorsGUI implements Listener {
    private final GarviVoPlugin plugin;
    /**
     * Colours per page: three rows of seven inner slots.
     */
    private static final int PER = 21;
    /**
     * Colour table shared by every instance; each element is {hex code, display name,
     * description}, and list order sets which page and slot a colour lands on.
     */
    private static final List<String[]> ALL = new ArrayList<>();

    static {
        // RED (12)
        h("#FF0000","Pure Red","Bright primary red");
        h("#DC143C","Crimson","Deep crimson");
        h("#FF6B6B","Coral Red","Soft coral");
        h("#8B0000","Dark Red","Deep dark red");
        h("#FF4444","Bright Red","Vibrant red");
        h("#B22222","Firebrick","Brick red");
        h("#CD5C5C","Indian Red","Brownish red");
        h("#F08080","Light Coral","Soft light red");
        h("#E74C3C","Alizarin","Modern red");
        h("#C0392B","Pomegranate","Dark modern red");
        h("#FF1744","Accent Red","Material accent");
        h("#D50000","Deep Accent","Ultra deep red");

        // ORANGE (12)
        h("#FF7F00","Pure Orange","Classic orange");
        h("#FF8C00","Dark Orange","Deep orange");
        h("#FFA500","Web Orange","Standard orange");
        h("#FFB347","Pastel Orange","Light orange");
        h("#FF6347","Tomato","Red-orange");
        h("#FF7F50","Coral","Pink-orange");
        h("#FF5733","Sunset Orange","Warm sunset");
        h("#E67E22","Carrot","Natural orange");
        h("#D35400","Pumpkin","Dark orange");
        h("#FF9F40","Peach","Soft peach");
        h("#FF6D00","Deep Orange","Material deep");
        h("#FFAB40","Amber Accent","Glowing amber");

        // YELLOW (12)
        h("#FFFF00","Pure Yellow","Bright yellow");
        h("#FFD700","Gold","Metallic gold");
        h("#FFEA00","Vivid Yellow","Intense yellow");
        h("#FFF44F","Lemon","Citrus yellow");
        h("#FFEB3B","Canary","Bright canary");
        h("#FDD835","Banana","Mellow yellow");
        h("#F9A825","Amber","Dark amber");
        h("#FFFFE0","Light Yellow","Pale yellow");
        h("#F4D03F","Saffron","Spice yellow");
        h("#F39C12","Orange Yellow","Warm tone");
        h("#FFFF8D","Lime Yellow","Acid yellow");
        h("#FFD740","Gold Accent","Shiny gold");

        // GREEN (12)
        h("#00FF00","Lime","Bright lime");
        h("#008000","Forest Green","Standard green");
        h("#00FF7F","Spring Green","Fresh spring");
        h("#3CB371","Sea Green","Ocean green");
        h("#2ECC71","Emerald","Gem green");
        h("#27AE60","Nephritis","Deep emerald");
        h("#1ABC9C","Turquoise","Teal green");
        h("#52C41A","Grass","Nature green");
        h("#237804","Deep Forest","Dark forest");
        h("#69F0AE","Light Green","Material accent");
        h("#00E676","Neon Green","Electric green");
        h("#33691E","Olive Green","Dark olive");

        // BLUE (12)
        h("#0000FF","Pure Blue","Primary blue");
        h("#1E90FF","Dodger Blue","Sky blue");
        h("#00BFFF","Deep Sky","Vivid blue");
        h("#87CEEB","Sky Blue","Light blue");
        h("#4169E1","Royal Blue","Classic blue");
        h("#0000CD","Medium Blue","Standard blue");
        h("#00008B","Dark Blue","Navy blue");
        h("#3498DB","Peter River","Modern blue");
        h("#2980B9","Belize Hole","Deep blue");
        h("#5DADE2","Soft Blue","Baby blue");
        h("#2962FF","Blue Accent","Material accent");
        h("#82B1FF","Light Blue","Pastel blue");

        // PURPLE (12)
        h("#800080","Purple","Standard purple");
        h("#9370DB","Medium Purple","Soft purple");
        h("#8B00FF","Violet","Bright violet");
        h("#9400D3","Dark Violet","Deep violet");
        h("#BA55D3","Orchid","Pink-purple");
        h("#DDA0DD","Plum","Light plum");
        h("#9B59B6","Amethyst","Gem purple");
        h("#8E44AD","Wisteria","Deep amethyst");
        h("#AF7AC5","Lavender","Soft lavender");
        h("#6C3483","Dark Purple","Rich purple");
        h("#AA00FF","Deep Purple","Ultra violet");
        h("#E040FB","Purple Accent","Material accent");

        // PINK (12)
        h("#FF69B4","Hot Pink","Vibrant pink");
        h("#FF1493","Deep Pink","Intense pink");
        h("#FFC0CB","Pink","Soft pink");
        h("#FFB6C1","Light Pink","Pale pink");
        h("#FF85C2","Bubblegum","Sweet pink");
        h("#E91E63","Magenta Pink","Bold pink");
        h("#C2185B","Rose","Deep rose");
        h("#F48FB1","Flamingo","Coral pink");
        h("#AD1457","Berry","Dark berry");
        h("#EC407A","Carnation","Flower pink");
        h("#F50057","Pink Accent","Material accent");
        h("#FF80AB","Light Pink Acc","Pastel accent");

        // CYAN (12)
        h("#00FFFF","Cyan","Pure aqua");
        h("#00CED1","Dark Turquoise","Deep teal");
        h("#20B2AA","Light Sea Green","Seafoam");
        h("#008B8B","Dark Cyan","Classic teal");
        h("#40E0D0","Turquoise","Bright teal");
        h("#48D1CC","Medium Turquoise","Mid teal");
        h("#00BCD4","Teal","Material teal");
        h("#0097A7","Dark Teal","Deep material");
        h("#E0FFFF","Light Cyan","Pale aqua");
        h("#84FFFF","Cyan Accent","Neon cyan");
        h("#18FFFF","Bright Cyan","Electric cyan");
        h("#006064","Deep Ocean","Ocean depth");

        // GRAY / BROWN (12)
        h("#C0C0C0","Silver","Metallic silver");
        h("#A9A9A9","Dark Gray","Neutral gray");
        h("#696969","Dim Gray","Soft dim");
        h("#808080","Web Gray","Standard gray");
        h("#D2B48C","Tan","Sandy tan");
        h("#8B4513","Saddle Brown","Rich brown");
        h("#A0522D","Sienna","Warm brown");
        h("#CD853F","Peru","Golden brown");
        h("#DEB887","Burlywood","Light wood");
        h("#F5DEB3","Wheat","Pale wheat");
        h("#FFDEAD","Navajo White","Warm cream");
        h("#FFF8DC","Cornsilk","Pale cream");

        // NEON (12)
        h("#39FF14","Neon Green","Electric lime");
        h("#FF006E","Neon Pink","Electric pink");
        h("#BC13FE","Neon Purple","Electric violet");
        h("#00F5FF","Neon Cyan","Electric aqua");
        h("#FFFF00","Neon Yellow","Electric yellow");
        h("#FF4500","Neon Orange","Electric orange");
        h("#FF0000","Neon Red","Electric red");
        h("#0000FF","Neon Blue","Electric blue");
        h("#FF00FF","Neon Magenta","Electric fuchsia");
        h("#CCFF00","Neon Lime","Acid lime");
        h("#FF6600","Neon Amber","Electric amber");
        h("#00FF9F","Neon Aqua","Electric seafoam");
    }

    /**
     * Appends one colour row; it is only called from the static block, so the table is complete
     * before any menu opens.
     */
    private static void h(String hex, String n, String d) { ALL.add(new String[]{hex, n, d}); }

    public HexColorsGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    /**
     * Renders one page and makes it the player's current HEX menu; out-of-range page numbers are
     * clamped rather than rejected.
     */
    public void open(Player player, int page) {
        // Page count rounds up, so a partly filled last page still counts: 120 entries / 21 =
        // 5.71, giving 6 pages.
        int total = (int) Math.ceil(ALL.size() / (double) PER);
        // Clamps to 0..total-1, which lets callers such as the Next button pass page+1 without
        // checking the upper bound.
        page = Math.max(0, Math.min(page, total - 1));
        Inventory gui = Bukkit.createInventory(null, 54, "§d§l✦ HEX Colors §7(" + (page+1) + "/" + total + ")");

        ItemStack border = item(Material.PURPLE_STAINED_GLASS_PANE, " ");
        // Frame slots: the top row, the left and right edge of the four middle rows, and the
        // bottom row except 49, which the Custom HEX button uses.
        for (int s : new int[]{0,1,2,3,4,5,6,7,8, 9,17, 18,26, 27,35, 36,44, 45,46,47,48,50,51,52,53})
            gui.setItem(s, border);

        gui.setItem(4, item(Material.BOOK, "§d§lHEX Colors", "",
                "§7Total: §f" + ALL.size() + " colors", "§7Page: §e" + (page+1) + "/" + total, "§7Left = Apply  Right = Favorite",""));

        // Slice of ALL for this page; on the last of 6 pages start = 105 and end = min(126, 120) =
        // 120, so only 15 items are placed.
        int start = page * PER, end = Math.min(start + PER, ALL.size());
        int slot = 10;
        for (int i = start; i < end; i++) {
            String[] c = ALL.get(i);
            // Colour codes are built only where VersionUtil reports hex support; otherwise the
            // swatch and preview fall back to white.
            String mc = VersionUtil.supportsHex() ? VersionUtil.hexToMC(c[0]) : "§f";
            gui.setItem(slot, item(Material.PAPER, mc + "●●● §f" + c[1], "", "§7HEX: §f" + c[0], "§7" + c[2], "", "§7Preview: " + mc + player.getName(), "", "§a§lLeft §7→ Apply  §e§lRight §7→ ⭐ Fav"));
            // Skips the frame columns: after slot 16 the next item goes to 19, after 25 to 28 and
            // after 34 to 37, so the 21 items fill slots 10-16, 19-25 and 28-34.
            if (++slot == 17) slot = 19;
            if (slot == 26) slot = 28;
            if (slot == 35) slot = 37;
        }

        // The arrows replace the frame panes at 48 and 50 only when there is a page in that
        // direction.
        if (page > 0) gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        if (page < total-1) gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        gui.setItem(49, item(Material.WRITABLE_BOOK, "§e§l✎ Custom HEX", "", "§7Type your own #RRGGBB", "", "§a§l▶ Click"));
        gui.setItem(45, item(Material.BARRIER, "§c§l✖ Back"));

        // onClick reads the stored page back to turn a slot into an index in ALL, so both maps are
        // updated before the inventory opens.
        plugin.getCurrentGUI().put(player.getUniqueId(), "hex");
        plugin.getCurrentPage().put(player.getUniqueId(), page);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1f);
    }

    /**
     * Handles every inventory click on the server and selects this menu only by title text, so any
     * view whose title contains "HEX Colors" is treated as this menu.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().contains("HEX Colors")) return;
        // Cancelling first stops items from being taken out of or put into the menu on every path
        // below, including clicks that match nothing.
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = e.getRawSlot();
        // The page defaults to 0 if none was stored for this player.
        int page = plugin.getCurrentPage().getOrDefault(uuid, 0);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);

        // Previous works only above page 0; on page 0 slot 48 holds a frame pane, so the click
        // falls through and the slot mapping below ignores it.
        if (slot == 48 && page > 0) { open(player, page-1); return; }
        // No upper check is needed here because open() clamps page+1 to the last page.
        if (slot == 50) { open(player, page+1); return; }
        if (slot == 45) { new MainMenuGUI(plugin).open(player); return; }
        // Custom entry closes the menu and sets the player's awaiting-input mode to "hex"; the
        // typed code is handled outside this class.
        if (slot == 49) {
            player.closeInventory();
            plugin.getAwaitingInput().put(uuid, "hex");
            player.sendMessage(plugin.getPrefix() + "§d§l✎ Type HEX code (#RRGGBB) or §ccancel");
            return;
        }

        // Converts a grid slot to a 0-based offset on the page, row by row: slot 21 gives 7 + 2 =
        // 9.
        int off = -1;
        if (slot >= 10 && slot <= 16) off = slot - 10;
        else if (slot >= 19 && slot <= 25) off = 7 + (slot - 19);
        else if (slot >= 28 && slot <= 34) off = 14 + (slot - 28);
        else if (slot >= 37 && slot <= 43) off = 21 + (slot - 37);
        // Offsets of 21 or more come from the row starting at slot 37, which this menu never
        // fills, so they are dropped along with frame and empty slots.
        if (off < 0 || off >= PER) return;

        // Example: page 2, slot 21 gives 2*21 + 9 = 51; the size check drops clicks on empty slots
        // of the short last page.
        int idx = page * PER + off;
        if (idx >= ALL.size()) return;
        // Apply and favourite both receive the value returned by VersionUtil.safeHex for the raw
        // hex code.
        String mc = VersionUtil.safeHex(ALL.get(idx)[0]);

        // Right click only stores a favourite and leaves the menu open; any other click applies
        // the colour and closes it.
        if (e.isRightClick()) {
            plugin.addFavorite(uuid, mc);
            player.sendMessage(plugin.getPrefix() + "§a★ Added to favorites!");
        } else {
            plugin.applyColor(player, mc);
            player.closeInventory();
        }
    }

    /**
     * Shared item builder: sets the display name, and sets lore only when at least one line is
     * passed; if the item has no meta it comes back plain.
     */
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m);
        ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
