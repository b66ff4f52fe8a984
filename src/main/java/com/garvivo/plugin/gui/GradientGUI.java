/*
 * Builds a paged 54-slot chest menu of gradient presets and handles clicks in it. The presets sit
 * in a static list whose entries hold a name, a description and two or more hex colors. `open`
 * lays out one page of presets and records the player's menu and page in the plugin's maps.
 * `onClick` reads that page back to turn a clicked slot into a preset. A left click recolors the
 * player's name letter by letter, and a right click stores the preset as a favorite that
 * `applyPreset` can apply later by name.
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

/**
 * Paged GUI for choosing gradient presets
 */
public class GradientGUI implements Listener {
    
    private final GarviVoPlugin plugin;
    
    /**
     * Shared by every instance and filled once by the static block; page and slot arithmetic index
     * straight into it, so its order fixes which preset each slot shows.
     */
    private static final List<String[]> ALL = new ArrayList<>();
    /**
     * Matches the 21 inner slots (three rows of seven) that `open` fills and `onClick` maps back.
     */
    private static final int PER = 21;
    
    static {
        // SUNSETS
        g("Sunset Fire", "Warm evening glow", "#FF6B35", "#F7931E", "#FDC830");
        g("Purple Sunset", "Purple twilight", "#FF6B6B", "#FF8E53", "#C56CD6");
        g("Tropical", "Island paradise", "#FF9A56", "#FF6B6B", "#FEC163");
        g("Pink Sunset", "Cotton candy sky", "#FF6EC7", "#FF9A9E", "#FECFEF");
        g("Orange Blaze", "Burning horizon", "#FF8008", "#FFC837");
        g("Dawn", "Morning glory", "#F857A6", "#FF5858");
        g("Dusk", "Evening fade", "#FDC830", "#F37335");
        g("Twilight", "Night sky", "#0F2027", "#203A43", "#2C5364");
        g("Evening Rose", "Rose twilight", "#F953C6", "#B91D73");
        g("Horizon", "Golden horizon", "#FF512F", "#F09819");
        
        // OCEANS
        g("Ocean Blue", "Deep sea", "#0099FF", "#00FFFF", "#00FF99");
        g("Tropical Water", "Caribbean sea", "#1CB5E0", "#00C9FF");
        g("Deep Ocean", "Underwater", "#134E5E", "#71B280");
        g("Azure", "Azure depths", "#667EEA", "#764BA2");
        g("Teal", "Teal waters", "#11998E", "#38EF7D");
        g("Aqua", "Aqua marine", "#13547A", "#80D0C7");
        g("Lagoon", "Peaceful lagoon", "#43C6AC", "#F8FFAE");
        g("Maldives", "Crystal blue", "#00B4DB", "#0083B0");
        g("Poseidon", "Sea god", "#1D4350", "#A43931");
        g("Pacific", "Pacific depth", "#0575E6", "#021B79");
        
        // FIRES
        g("Flame", "Hot fire", "#FF0000", "#FF7700", "#FFAA00");
        g("Inferno", "Blazing heat", "#FF0000", "#FF4500", "#FF8C00");
        g("Lava", "Molten lava", "#FF4500", "#FF6347", "#FF7F50");
        g("Ember", "Glowing embers", "#ED4264", "#FFEDBC");
        g("Phoenix", "Rising phoenix", "#F83600", "#FE8C00");
        g("Crimson", "Crimson fire", "#DC2424", "#4A569D");
        g("Red Hot", "Intense heat", "#C33764", "#1D2671");
        g("Volcano", "Volcanic rage", "#FF416C", "#FF4B2B");
        g("Solar Flare", "Solar storm", "#f12711", "#f5af19");
        g("Dragon Fire", "Dragon breath", "#FF0000", "#FF4500", "#FFA500", "#FFFF00");
        
        // PURPLES
        g("Galaxy", "Cosmic purple", "#2C003E", "#6B0F9C", "#C71585");
        g("Nebula", "Space nebula", "#5A3F73", "#2C7DA0", "#61C9A8");
        g("Stardust", "Starry night", "#4A00E0", "#8E2DE2");
        g("Cosmic", "Deep space", "#654EA3", "#EAAFC8");
        g("Aurora Borealis", "Northern lights", "#00C9FF", "#92FE9D");
        g("Supernova", "Star explosion", "#283048", "#859398");
        g("Milky Way", "Galaxy path", "#141E30", "#243B55");
        g("Andromeda", "Distant galaxy", "#16213E", "#0F3460", "#533483");
        g("Black Hole", "Event horizon", "#0F0C29", "#302B63", "#24243E");
        g("Interstellar", "Star travel", "#1a1a2e", "#16213e", "#0f3460", "#e94560");
        
        // GREENS  
        g("Forest", "Deep forest", "#004d00", "#00b300", "#66ff66");
        g("Spring", "Fresh spring", "#56AB2F", "#A8E063");
        g("Meadow", "Green meadow", "#24FE41", "#FDFC47");
        g("Jungle", "Tropical jungle", "#134E5E", "#71B280");
        g("Leaf", "Green leaf", "#7EC850", "#0E902D");
        g("Garden", "Garden bloom", "#56AB2F", "#4CB8C4");
        g("Desert", "Sandy desert", "#C79081", "#DFA579");
        g("Mountain", "Mountain mist", "#4286f4", "#373B44");
        g("Autumn", "Fall leaves", "#DA4453", "#89216B");
        g("Earth", "Earthy tones", "#a8c0ff", "#3f2b96");
        
        // SWEETS
        g("Cotton Candy", "Sweet pink", "#FFB6C1", "#FF69B4", "#DA70D6");
        g("Bubblegum", "Soft bubble", "#FF85C2", "#FFB5E3", "#FFF0F5");
        g("Candy Cane", "Striped candy", "#FF0000", "#FFFFFF", "#FF0000");
        g("Lollipop", "Rainbow pop", "#FF6EC7", "#FFC0CB", "#FFD700");
        g("Strawberry", "Berry sweet", "#E91E63", "#F48FB1");
        g("Peach", "Peach cream", "#FF9A9E", "#FECFEF");
        g("Grape", "Grape juice", "#9D50BB", "#6E48AA");
        g("Blueberry", "Blue candy", "#4776E6", "#8E54E9");
        g("Watermelon", "Watermelon", "#FF4E50", "#F9D423");
        g("Sherbet", "Sherbet sweet", "#f79d00", "#64f38c");
        
        // NEONS
        g("Neon Pink", "Electric pink", "#FF006E", "#FFBE0B", "#FF006E");
        g("Neon Green", "Lime glow", "#39FF14", "#00FF00", "#7FFF00");
        g("Cyber", "Cyberpunk", "#00F5FF", "#FF00FF");
        g("Electric", "Electric shock", "#BC13FE", "#FF006E", "#FFBE0B");
        g("Synthwave", "80s retro", "#FF00FF", "#00FFFF", "#FFFF00");
        g("Laser", "Laser beam", "#39FF14", "#00FFFF");
        g("Neon Blue", "Blue glow", "#00D4FF", "#0040FF");
        g("Vaporwave", "Vaporwave", "#ff6ec7", "#a78bfa", "#38bdf8");
        g("Retrowave", "Retro night", "#fc5c7d", "#6a3093");
        g("Disco", "Disco lights", "#f953c6", "#b91d73");
        
        // PASTELS
        g("Pastel Rainbow", "Soft rainbow", "#FFB3BA", "#FFDFBA", "#FFFFBA", "#BAFFC9", "#BAE1FF");
        g("Baby Blue", "Soft blue pink", "#a8edea", "#fed6e3");
        g("Lavender Dream", "Soft lavender", "#e9defa", "#fbfcdb");
        g("Mint Fresh", "Mint fresh", "#a8ff78", "#78ffd6");
        g("Peach Blush", "Peach blush", "#FFDEE9", "#B5FFFC");
        g("Rose Gold", "Rose gold", "#f4c4f3", "#fc67fa");
        g("Pastel Sky", "Pastel sky", "#E0EAFC", "#CFDEF3");
        g("Lilac", "Soft lilac", "#c3cfe2", "#f5f7fa");
        g("Champagne", "Champagne", "#f7f7f7", "#e9e9e9");
        g("Bubble Pop", "Bubble pop", "#89f7fe", "#66a6ff");
        
        // METALS
        g("Silver Metal", "Silver metal", "#bdc3c7", "#2c3e50");
        g("Pure Gold", "Pure gold", "#f7971e", "#ffd200");
        g("Bronze", "Bronze cast", "#614385", "#516395");
        g("Steel", "Steel gray", "#616161", "#9bc5c3");
        g("Titanium", "Titanium", "#283048", "#859398");
        g("Chrome", "Chrome shine", "#d9d9d9", "#a0a0a0", "#f5f5f5");
        g("Copper", "Copper warm", "#b79891", "#94716b");
        g("Iron", "Iron shine", "#8e9eab", "#eef2f3");
        g("Platinum", "Platinum", "#e5e4e2", "#cccbca", "#ffffff");
        g("Obsidian", "Dark obsidian", "#1a1a2e", "#000000");
        
        // SEASONAL
        g("Christmas", "Holiday cheer", "#FF0000", "#FFFFFF", "#00AA00");
        g("Halloween", "Spooky night", "#FF6600", "#000000", "#FF6600");
        g("Valentine", "Love hearts", "#FF1493", "#FF69B4", "#FFB6C1");
        g("Easter", "Easter eggs", "#FFB6C1", "#BAFFC9", "#BAE1FF", "#FFFFBA");
        g("Summer", "Sunny summer", "#f7971e", "#ffd200");
        g("Winter", "Winter frost", "#a8edea", "#fed6e3");
        g("Spring Bloom", "Blooming spring", "#f093fb", "#f5576c");
        g("Autumn Leaves", "Fall colors", "#f7971e", "#c94b4b");
        g("New Year", "Celebration", "#FFD700", "#FFFFFF", "#C0C0C0");
        g("Diwali", "Festival lights", "#FF8C00", "#FFD700", "#FF4500");
    }
    
    // Entry layout: [name, description, hex colors...]
    private static void g(String n, String d, String... c) {
        // Two leading cells for name and description, then the colors in call order; a call with
        // no colors gives a two-cell entry that `grad` leaves uncolored.
        String[] e = new String[c.length + 2];
        e[0] = n;
        e[1] = d;
        System.arraycopy(c, 0, e, 2, c.length);
        ALL.add(e);
    }
    
    public GradientGUI(GarviVoPlugin p) { this.plugin = p; }
    
    public void open(Player p, int page) {
        // The static block adds ten presets per category, 100 in all, so ceil(100 / 21) gives 5
        // pages.
        int total = (int) Math.ceil(ALL.size() / (double) PER);
        // Clamps out-of-range requests, so `onClick` can ask for page + 1 on the last page and get
        // that page again.
        page = Math.max(0, Math.min(page, total - 1));
        
        // `onClick` finds this menu only by the word "Gradients" in the title, so the title must
        // keep it.
        Inventory gui = Bukkit.createInventory(null, 54, "§e§l✨ Gradients §7(" + (page + 1) + "/" + total + ")");
        
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        // Whole top and bottom rows plus the left and right edges; slot 49 is left out for the
        // custom-gradient item, and 48 and 50 are overwritten when a previous or next page exists.
        int[] bs = {0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,50,51,52,53};
        for (int s : bs) gui.setItem(s, border);
        
        // Overwrites the border pane in the middle of the top row.
        gui.setItem(4, item(Material.PAINTING, "§e§lGradients", "", 
            "§7Total: §f" + ALL.size() + " presets",
            "§7Page: §e" + (page + 1) + "/" + total,
            "§7Smooth transitions", ""));
        
        // Page 4 gives start 84 and end 100, so the last page shows 16 presets.
        int start = page * PER;
        int end = Math.min(start + PER, ALL.size());
        // The inner area starts one row down and one column in, just past the left border.
        int slot = 10;
        
        for (int i = start; i < end; i++) {
            String[] g = ALL.get(i);
            List<String> hexes = new ArrayList<>();
            for (int j = 2; j < g.length; j++) hexes.add(g[j]);
            
            String preview;
            // Without hex support every preview is the same plain yellow block.
            if (VersionUtil.supportsHex()) {
                preview = grad("████", hexes);
            } else {
                preview = "§e████";
            }
            
            // Left and right clicks on this item are told apart in `onClick`.
            gui.setItem(slot, item(Material.PAPER, "§f§l" + g[0], "",
                "§7" + g[1], "§7Colors: §f" + hexes.size(), "",
                "§7Preview: " + preview, "",
                "§a§lLeft §7→ Apply  §e§lRight §7→ ⭐ Fav"));
            
            slot++;
            // Skips the right border and next row's left border: 16 → 19, 25 → 28, 34 → 37. Only
            // 21 entries are placed, so filling stops at 34.
            if (slot == 17) slot = 19;
            if (slot == 26) slot = 28;
            if (slot == 35) slot = 37;
        }
        
        if (page > 0) gui.setItem(48, item(Material.ARROW, "§e§l◀ Previous"));
        // The next arrow is only drawn before the last page, but a click on slot 50 is still
        // handled.
        if (page < total - 1) gui.setItem(50, item(Material.ARROW, "§e§l▶ Next"));
        gui.setItem(45, item(Material.BARRIER, "§c§l✖ Back"));
        gui.setItem(49, item(Material.WRITABLE_BOOK, "§e§l✎ Custom Gradient", "", "§7Coming soon!", ""));
        
        // `onClick` reads this page back, so it must be stored before the menu opens.
        plugin.getCurrentGUI().put(p.getUniqueId(), "gradient");
        plugin.getCurrentPage().put(p.getUniqueId(), page);
        p.openInventory(gui);
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1.5f);
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Cancels every click in a view with this title, including clicks in the player's own
        // inventory, so no item can be taken out.
        if (!e.getView().getTitle().contains("Gradients")) return;
        e.setCancelled(true);
        
        Player p = (Player) e.getWhoClicked();
        UUID id = p.getUniqueId();
        // Raw slots 0–53 are the menu; slots of the player's own inventory come after 53 and match
        // none of the ranges below.
        int s = e.getRawSlot();
        // Defaults to page 0 if no page was recorded for this player.
        int page = plugin.getCurrentPage().getOrDefault(id, 0);
        
        p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        
        // On page 0, slot 48 holds a border pane; the click falls through and ends at the slot
        // mapping, which maps no offset for 48.
        if (s == 48 && page > 0) { open(p, page - 1); return; }
        // `open` clamps the page, so a click here on the last page just reopens it.
        if (s == 50) { open(p, page + 1); return; }
        if (s == 45) { new MainMenuGUI(plugin).open(p); return; }
        
        // Map the inner slots (rows of seven) to an offset within the page
        int off = -1;
        // Example: slot 21 on page 1 gives off = 7 + 2 = 9 and idx = 21 + 9 = 30.
        if (s >= 10 && s <= 16) off = s - 10;
        else if (s >= 19 && s <= 25) off = 7 + (s - 19);
        else if (s >= 28 && s <= 34) off = 14 + (s - 28);
        else if (s >= 37 && s <= 43) off = 21 + (s - 37);
        // Row 37–43 would give offsets 21–27, which this check turns away, and so do slots outside
        // every row.
        if (off < 0 || off >= PER) return;
        
        int idx = page * PER + off;
        // Catches empty slots on a partly filled last page, such as offsets 16–20 on page 4.
        if (idx >= ALL.size()) return;
        
        String[] g = ALL.get(idx);
        
        if (e.isRightClick()) {
            // `applyPreset` later matches the part after this prefix against preset names.
            plugin.addFavorite(id, "gradient:" + g[0]);
            p.sendMessage(plugin.getPrefix() + "§a★ Gradient saved to favorites!");
        } else {
            apply(p, g);
        }
    }
    
    /** Applies the preset a favorite saved by name; a name no preset has does nothing. */
    public void applyPreset(Player p, String presetName) {
        // The first preset whose name matches exactly is applied.
        for (String[] g : ALL) if (g[0].equals(presetName)) { apply(p, g); return; }
    }
    
    /** Colors each letter of the name along the preset, as a left click on it does. */
    private void apply(Player p, String[] g) {
        List<String> hexes = new ArrayList<>();
        for (int j = 2; j < g.length; j++) hexes.add(g[j]);
        
        // Player data may be absent; the name then falls back to the account name and no counters
        // change.
        GarviVoPlugin.PlayerData data = plugin.playerData.get(p.getUniqueId());
        String name = (data != null && data.nickname != null) ? data.nickname : p.getName();
        
        if (VersionUtil.supportsHex()) {
            String result = grad(name, hexes);
            p.setDisplayName(result);
            p.setPlayerListName(result);
            // Clearing the stored single color keeps it from being applied over the gradient; only
            // hex-capable servers count as a change.
            if (data != null) { data.currentColor = null; data.colorsChanged++; }
        } else {
            p.setDisplayName("§e" + name);
            p.setPlayerListName("§e" + name);
        }
        p.sendMessage(plugin.getPrefix() + "§a§lGRADIENT! §7Applied: §f" + g[0]);
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1.5f);
        p.closeInventory();
    }
    
    private String grad(String t, List<String> hexes) {
        // With fewer than two colors there is no segment to blend, and an empty text has nothing
        // to color.
        if (hexes.size() < 2 || t.isEmpty()) return t;
        StringBuilder sb = new StringBuilder();
        int len = t.length();
        
        for (int i = 0; i < len; i++) {
            // Maps each letter to a place from 0 at the first letter to 1 at the last; a single
            // letter gets 0, the first color.
            double pos = len > 1 ? (double) i / (len - 1) : 0;
            int segs = hexes.size() - 1;
            double segSz = 1.0 / segs;
            // At pos 1 the division lands one past the last segment, so it is capped. Example: 5
            // letters, 3 colors gives segSz 0.5; letter 4 has pos 1, 1 / 0.5 = 2, capped to 1.
            int si = Math.min((int) (pos / segSz), segs - 1);
            // Place within the chosen segment, 0 to 1: letter 1 has pos 0.25, so si 0 and sp 0.5,
            // the midpoint of the first two colors; letter 4 gets si 1 and sp 1, the last color.
            double sp = (pos - si * segSz) / segSz;
            String col = lerp(hexes.get(si), hexes.get(si + 1), sp);
            sb.append(VersionUtil.hexToMC(col)).append(t.charAt(i));
        }
        return sb.toString();
    }
    
    private String lerp(String h1, String h2, double t) {
        // Expects six hex digits after the `#`; lowercase digits parse too, and the result is
        // always uppercase.
        h1 = h1.replace("#", ""); h2 = h2.replace("#", "");
        int r1 = Integer.parseInt(h1.substring(0, 2), 16);
        int g1 = Integer.parseInt(h1.substring(2, 4), 16);
        int b1 = Integer.parseInt(h1.substring(4, 6), 16);
        int r2 = Integer.parseInt(h2.substring(0, 2), 16);
        int g2 = Integer.parseInt(h2.substring(2, 4), 16);
        int b2 = Integer.parseInt(h2.substring(4, 6), 16);
        // Each channel is cut down, not rounded: #FF0000 to #FF7700 at 0.5 gives green 119 × 0.5 =
        // 59.5, cut to 59, so #FF3B00.
        return String.format("#%02X%02X%02X", (int)(r1 + (r2 - r1) * t), (int)(g1 + (g2 - g1) * t), (int)(b1 + (b2 - b1) * t));
    }
    
    private ItemStack item(Material m, String n, String... l) {
        ItemStack i = new ItemStack(m);
        ItemMeta im = i.getItemMeta();
        // If the stack has no meta it is returned bare; lore is set only when lines are given.
        if (im != null) { im.setDisplayName(n); if (l.length > 0) im.setLore(Arrays.asList(l)); i.setItemMeta(im); }
        return i;
    }
}
