/*
 * Builds three chest menus for picking a chat animation and handles clicks in all of them: a main
 * page of ten standard styles, a page of five gradient styles, and a speed picker. Each open
 * method fills an inventory, writes a state string for the player into the plugin's current-GUI
 * map, then shows the inventory. onClick recognises the menus by exact title, and reads that state
 * to learn which animation the speed picker is for and which page its Back button returns to.
 * Picking a style always passes through openSpeed, and only a speed click calls startAnimation,
 * after checking the "animations" pack.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;
import com.garvivo.plugin.compat.VersionUtil;
import com.garvivo.plugin.managers.AnimationManager;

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

public class AnimationGUI implements Listener {

    private final GarviVoPlugin plugin;
    private static final String TITLE_MAIN     = "§b§l⚡ Animations §7- Type";
    private static final String TITLE_GRADIENT = "§d§l✦ Gradient Animations";
    private static final String TITLE_SPEED    = "§b§l⚡ Speed Select";

    // [id, displayName, lore, iconMaterial]
    private static final Object[][] STANDARD_TYPES = {
        {"rainbow",  "§c§lR§6a§e§li§a§ln§b§lb§9§lo§d§lw",  "Full color wheel cycling",           "NETHER_STAR"},
        {"wave",     "§b§lWave",                              "Per-char color wave",                 "PRISMARINE_CRYSTALS"},
        {"pulse",    "§7§lPulse",                             "Brightness pulsing glow",             "GLOWSTONE_DUST"},
        {"fire",     "§c§lFire",                              "Flame red-orange-yellow",             "BLAZE_POWDER"},
        {"neon",     "§a§lNeon",                              "Electric neon cycling",               "LIME_DYE"},
        {"glitch",   "§5§lGlitch",                            "Random color each tick",              "REDSTONE"},
        {"candy",    "§d§lCandy",                             "Pastel pink-purple-cyan",             "PINK_DYE"},
        {"ice",      "§b§lIce",                               "Frozen blue-white shimmer",           "BLUE_ICE"},
        {"gold",     "§e§lGold",                              "Metallic gold shimmer",               "GOLD_NUGGET"},
        {"blink",    "§f§lBlink",                             "White/grey alternating flash",        "DAYLIGHT_DETECTOR"},
    };

    /**
     * Row order here must match gradSlots in openGradients and gSlots in onClick. Index i maps to
     * slot 19 + i, and the second field becomes the speed picker's header.
     */
    private static final Object[][] GRADIENT_TYPES = {
        {"gradient_sunset",  "§6§l✦ Sunset",   "Warm red → orange → yellow scroll",  "ORANGE_DYE"},
        {"gradient_ocean",   "§b§l✦ Ocean",    "Cool cyan → blue → navy scroll",     "CYAN_DYE"},
        {"gradient_forest",  "§2§l✦ Forest",   "Lush green → dark green scroll",     "GREEN_DYE"},
        {"gradient_galaxy",  "§5§l✦ Galaxy",   "Mystic purple → blue → pink scroll", "PURPLE_DYE"},
        {"gradient_fire",    "§c§l✦ Inferno",  "Intense red → yellow → white scroll","MAGMA_CREAM"},
    };

    /**
     * Index i holds speed i + 1, which speedLabel relies on to map a stored speed back to its
     * name. SPEED_NAMES and SPEED_ICONS are parallel to this array and must keep the same length.
     */
    private static final int[]    SPEED_VALUES = {1, 2, 3, 4, 5};
    private static final String[] SPEED_NAMES  = {
        "§c§lUltra §8(4 ticks)", "§6§lFast §8(7 ticks)", "§e§lMedium §8(10 ticks)",
        "§a§lSlow §8(15 ticks)", "§b§lVery Slow §8(20 ticks)"
    };
    private static final String[] SPEED_ICONS  = {"FIRE_CHARGE","BLAZE_POWDER","GLOWSTONE_DUST","PAPER","FEATHER"};

    // Main menu slot map (54-size):
    //  10-14: rainbow, wave, pulse, fire, neon
    //  19-23: glitch, candy, ice, gold, blink
    //  31: gradient section button
    //  40: active status (stop)
    //  45: back

    public AnimationGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    /**
     * Shows every style as locked or clickable depending on pack ownership. It also shows
     * whichever animation is running, read back from the plugin.
     */
    public void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE_MAIN);
        UUID uuid = player.getUniqueId();
        boolean hasPack = plugin.hasItem(uuid, "animations");

        fillBorder(gui, Material.CYAN_STAINED_GLASS_PANE);

        gui.setItem(4, item(Material.NETHER_STAR, "§b§l⚡ Animation Guide", "",
            "§710 Standard + §d5 Gradient §7types", "§775 speeds each", "",
            hasPack ? "§a§l✔ Pack Owned" : "§c§l✖ Need Animations Pack", ""));

        // Row 1 of standard animations (5 per row, slots 10-14)
        // Row 2 (slots 19-23)
        int[] allStdSlots = {10,11,12,13,14,19,20,21,22,23};
        // Entry i goes to allStdSlots[i], and onClick uses the same slot list to find the entry
        // again. Adding a type therefore needs a new slot in both places.
        for (int i = 0; i < STANDARD_TYPES.length; i++) {
            Object[] t = STANDARD_TYPES[i];
            Material mat = safeMat((String) t[3]);
            String lore = (String) t[2];
            // Locked entries are still clickable and lead to the speed picker. Ownership is
            // enforced only when a speed is applied.
            if (!hasPack) {
                gui.setItem(allStdSlots[i], item(Material.GRAY_DYE, "§8§l🔒 " + stripColor((String)t[1]),
                    "", "§7" + lore, "", "§c§lLOCKED §7- Buy Animations Pack"));
            } else {
                gui.setItem(allStdSlots[i], item(mat, (String)t[1], "", "§7" + lore, "", "§a§l▶ Click to choose speed"));
            }
        }

        // Gradient section button
        boolean hexOk = VersionUtil.supportsHex();
        // This button is placed whatever the pack state, and clicking slot 31 opens the gradient
        // page even without the pack.
        gui.setItem(31, item(Material.ENDER_EYE, "§d§l✦ Gradient Animations", "",
            "§775 scrolling HEX gradients",
            hexOk ? "§a✔ HEX supported on this server" : "§e⚠ <1.16: fallback to wave",
            "",
            hasPack ? "§d§l▶ Click to browse" : "§c§lLOCKED §7- Buy Animations Pack"));

        // Active animation show + stop
        if (plugin.hasActiveAnimation(uuid)) {
            String aType = plugin.getAnimationType(uuid);
            // Slot 40 shows the stop button only while an animation runs; otherwise a grey
            // placeholder takes the slot, and clicking either one calls stopAnimation.
            gui.setItem(40, item(Material.BARRIER, "§c§l■ Stop Animation", "",
                "§7Active: §e" + AnimationManager.getDisplayName(aType),
                "§7Speed: §e" + speedLabel(plugin.getAnimationSpeed(uuid)),
                "", "§c§l▶ Click to stop"));
        } else {
            gui.setItem(40, item(Material.GRAY_DYE, "§7No Active Animation", "",
                "§7Select one above", ""));
        }

        gui.setItem(45, item(Material.ARROW, "§c§l✖ Back"));
        // "anim_main" is recorded for consistency with the other pages, but onClick only parses
        // the state when it begins with "anim_speed_".
        plugin.getCurrentGUI().put(uuid, "anim_main");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1f);
    }

    public void openGradients(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE_GRADIENT);
        UUID uuid = player.getUniqueId();
        boolean hasPack = plugin.hasItem(uuid, "animations");
        boolean hexOk = VersionUtil.supportsHex();

        fillBorder(gui, Material.PURPLE_STAINED_GLASS_PANE);
        gui.setItem(4, item(Material.ENDER_EYE, "§d§l✦ Gradient Animations", "",
            "§7Smooth scrolling HEX gradients",
            hexOk ? "§a✔ Full HEX on this server" : "§e⚠ <1.16: wave fallback active", ""));

        int[] gradSlots = {19,20,21,22,23};
        for (int i = 0; i < GRADIENT_TYPES.length; i++) {
            Object[] t = GRADIENT_TYPES[i];
            Material mat = safeMat((String) t[3]);
            String lore = (String) t[2];
            if (!hasPack) {
                gui.setItem(gradSlots[i], item(Material.GRAY_DYE, "§8§l🔒 " + stripColor((String)t[1]),
                    "", "§7" + lore, "", "§c§lLOCKED §7- Buy Animations Pack"));
            } else {
                // Without HEX support the entry still opens the picker with its gradient id; only
                // the lore changes to mention the wave fallback.
                gui.setItem(gradSlots[i], item(mat, (String)t[1], "", "§7" + lore, "",
                    hexOk ? "§a§l▶ Click to choose speed" : "§e§l▶ Wave fallback (no HEX)"));
            }
        }

        // Stop button if active
        if (plugin.hasActiveAnimation(uuid)) {
            String aType = plugin.getAnimationType(uuid);
            // Unlike the main page, nothing is placed at 40 when no animation runs, so a click
            // there hits an empty slot and onClick returns before any action.
            gui.setItem(40, item(Material.BARRIER, "§c§l■ Stop Animation", "",
                "§7Active: §e" + AnimationManager.getDisplayName(aType), "", "§c§l▶ Click to stop"));
        }

        gui.setItem(45, item(Material.ARROW, "§c§l◀ Back to Animations"));
        plugin.getCurrentGUI().put(uuid, "anim_gradients");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1.5f);
    }

    /**
     * returnPage comes before animType in the state because animation ids contain underscores. The
     * parser splits at the first underscore, so returnPage itself must contain none.
     */
    public void openSpeed(Player player, String animType, String displayName, String returnPage) {
        Inventory gui = Bukkit.createInventory(null, 27, TITLE_SPEED);
        UUID uuid = player.getUniqueId();
        for (int i = 0; i < 27; i++)
            gui.setItem(i, item(Material.CYAN_STAINED_GLASS_PANE, " "));

        gui.setItem(4, item(Material.NETHER_STAR, displayName, "", "§7Choose animation speed", ""));
        int[] sSlots = {10,11,12,13,14};
        for (int i = 0; i < SPEED_VALUES.length; i++) {
            Material m = safeMat(SPEED_ICONS[i]);
            gui.setItem(sSlots[i], item(m, SPEED_NAMES[i], "", "§a§l▶ Apply"));
        }
        gui.setItem(22, item(Material.ARROW, "§e§l◀ Back"));
        // For example, "anim_speed_gradients_gradient_sunset" or "anim_speed_main_wave".
        plugin.getCurrentGUI().put(uuid, "anim_speed_" + returnPage + "_" + animType);
        player.openInventory(gui);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        boolean isAnim   = title.equals(TITLE_MAIN);
        boolean isGrad   = title.equals(TITLE_GRADIENT);
        boolean isSpeed  = title.equals(TITLE_SPEED);
        // Menus are recognised only by title, so another inventory with the same title would be
        // handled here too. Every click in these menus is cancelled so items cannot be taken.
        if (!isAnim && !isGrad && !isSpeed) return;
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        // Clicks on empty slots stop here, after cancelling, so they play no sound and trigger
        // nothing.
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        // Raw slots below the chest size refer to the menu itself. Clicks in the player's own
        // inventory get higher numbers that match no button.
        int slot = e.getRawSlot();
        String state = plugin.getCurrentGUI().getOrDefault(uuid, "");

        // Speed picker
        if (isSpeed && state.startsWith("anim_speed_")) {
            // Format: anim_speed_{returnPage}_{animType}
            String withoutPrefix = state.substring("anim_speed_".length());
            // For "gradients_gradient_sunset", sepIdx is 9, so returnPage is "gradients" and aType
            // is "gradient_sunset". With no underscore, the page defaults to main and the whole
            // remainder is the type.
            int sepIdx = withoutPrefix.indexOf('_');
            String returnPage = sepIdx >= 0 ? withoutPrefix.substring(0, sepIdx) : "main";
            String aType      = sepIdx >= 0 ? withoutPrefix.substring(sepIdx + 1) : withoutPrefix;
            int[] sSlots = {10,11,12,13,14};
            for (int i = 0; i < sSlots.length; i++) {
                if (slot == sSlots[i]) {
                    // The pack is checked here rather than when the style was clicked. Owning it
                    // is required only to start an animation.
                    if (!plugin.hasItem(uuid, "animations")) {
                        player.sendMessage(plugin.getPrefix() + "§cBuy the §eAnimations Pack §cfirst!");
                        player.closeInventory();
                        return;
                    }
                    // Slot 10 applies speed 1 (Ultra) and slot 14 applies speed 5 (Very Slow),
                    // because sSlots and SPEED_VALUES share an index.
                    plugin.startAnimation(player, aType, SPEED_VALUES[i]);
                    player.sendMessage(plugin.getPrefix() + "§aAnimation started: §e" +
                        AnimationManager.getDisplayName(aType) + " §7@ " + SPEED_NAMES[i]);
                    player.closeInventory();
                    return;
                }
            }
            if (slot == 22) {
                // Any returnPage other than "gradients" goes back to the main page.
                if ("gradients".equals(returnPage)) openGradients(player);
                else open(player);
            }
            return;
        }

        // Gradient menu clicks
        if (isGrad) {
            int[] gSlots = {19,20,21,22,23};
            for (int i = 0; i < gSlots.length; i++) {
                if (slot == gSlots[i]) {
                    Object[] t = GRADIENT_TYPES[i];
                    openSpeed(player, (String) t[0], (String) t[1], "gradients");
                    return;
                }
            }
            if (slot == 40) { plugin.stopAnimation(player); player.closeInventory(); }
            if (slot == 45) open(player);
            return;
        }

        // Main animation menu clicks
        if (isAnim) {
            int[] stdSlots = {10,11,12,13,14,19,20,21,22,23};
            for (int i = 0; i < stdSlots.length; i++) {
                if (slot == stdSlots[i]) {
                    Object[] t = STANDARD_TYPES[i];
                    openSpeed(player, (String) t[0], (String) t[1], "main");
                    return;
                }
            }
            if (slot == 31) { openGradients(player); return; }
            if (slot == 40) { plugin.stopAnimation(player); player.closeInventory(); }
            if (slot == 45) new MainMenuGUI(plugin).open(player);
        }
    }

    /**
     * Covers the top and bottom rows plus both side columns, but it does not cover 4 and 45, which
     * the callers then fill with items.
     */
    private void fillBorder(Inventory gui, Material mat) {
        ItemStack border = item(mat, " ");
        for (int s : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,49,50,51,52,53})
            gui.setItem(s, border);
    }

    private String speedLabel(int speed) {
        // Speeds outside 1 to 5 are shown as raw tick text. For example, speed 3 gives
        // SPEED_NAMES[2], "Medium", while 7 gives "7 ticks".
        if (speed < 1 || speed > SPEED_VALUES.length) return speed + " ticks";
        return SPEED_NAMES[speed - 1];
    }

    private Material safeMat(String name) {
        // Any name that is not a Material constant falls back to PAPER instead of throwing, so a
        // missing icon never stops a menu from opening.
        try { return Material.valueOf(name); } catch (Exception e) { return Material.PAPER; }
    }

    /**
     * Removes each § followed by one colour or format character, so "§b§lWave" becomes "Wave" for
     * the grey locked label.
     */
    private String stripColor(String s) { return s.replaceAll("§[0-9a-fk-or]", ""); }

    /**
     * Lore is set only when at least one line is given, and the name and lore are skipped entirely
     * if the item has no meta.
     */
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m); ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
