/*
 * Builds a six-row chest shop where players spend their coin balance on permanent packs and on
 * timed boosters, and handles clicks in it. open() reads balance, level, ownership and booster
 * state from the plugin and writes a status line into each offer. onClick recognises the shop by
 * its view title, cancels the click, and maps the raw slot to a purchase. Each successful purchase
 * debits the balance, records the item or booster through the plugin, then calls open() again so
 * every status line reflects the new state.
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

/**
 * onClick only runs once an instance has been registered with Bukkit as an event listener.
 */
public class ShopGUI implements Listener {

    private final GarviVoPlugin plugin;
    /**
     * TITLE is both the shown title and the only key onClick uses to recognise the shop, so
     * editing it changes both at once.
     */
    private static final String TITLE = "§a§l★ Shop";

    public ShopGUI(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // A null holder with 54 slots gives a 9x6 grid, slots 0 to 53.
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);
        UUID uuid = player.getUniqueId();
        double bal = plugin.getBalance(uuid);

        // Border
        ItemStack border = item(Material.GREEN_STAINED_GLASS_PANE, " ");
        // These slots frame the grid: the whole top row (0–8), the whole bottom row (45–53), and
        // the left and right edge slots of the middle rows. Slots 4 and 45 are overwritten further
        // down, because setItem replaces whatever is already in a slot.
        for (int slot : new int[]{0,1,2,3,4,5,6,7,8, 9,17, 18,26, 27,35, 36,44, 45,46,47,48,49,50,51,52,53}) {
            gui.setItem(slot, border);
        }

        // Balance display
        gui.setItem(4, item(Material.GOLD_INGOT, "§6§l💰 Your Balance",
                "", "§7Balance: §6" + String.format("%.0f", bal) + " coins",
                "§7Level: §e" + plugin.getLevel(uuid), ""));

        // === PACKS ===
        
        // HEX Colors Pack
        boolean hasHex = plugin.hasItem(uuid, "hex_colors");
        // An owned pack shows PURCHASED whatever the balance; otherwise the balance is compared
        // with the price, so 499 coins shows "Need more coins" and 500 shows "Buy". Prices appear
        // both here and in onClick, so a price change must be made in both places.
        gui.setItem(19, item(hasHex ? Material.LIME_DYE : Material.PURPLE_DYE,
                "§d§l✦ HEX Colors Pack", "", "§7120+ Premium HEX Colors", "§716.7M combinations!", "",
                "§7Price: §6500 coins", "",
                hasHex ? "§a§l✔ PURCHASED" : (bal >= 500 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // Gradients Pack
        boolean hasGrad = plugin.hasItem(uuid, "gradients");
        gui.setItem(20, item(hasGrad ? Material.LIME_DYE : Material.YELLOW_DYE,
                "§e§l✨ Gradients Pack", "", "§7100+ Beautiful Gradients", "",
                "§7Price: §61000 coins", "",
                hasGrad ? "§a§l✔ PURCHASED" : (bal >= 1000 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // Animations Pack
        boolean hasAnim = plugin.hasItem(uuid, "animations");
        gui.setItem(21, item(hasAnim ? Material.LIME_DYE : Material.NETHER_STAR,
                "§b§l⚡ Animations Pack", "", "§715 Types × 5 Speeds = 75 Options", "",
                "§7Price: §61500 coins", "",
                hasAnim ? "§a§l✔ PURCHASED" : (bal >= 1500 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // VIP Bundle
        gui.setItem(23, item(Material.DIAMOND, "§b§l💎 VIP Bundle", "",
                "§7Get ALL packs at a discount!", "§7HEX + Gradients + Animations", "",
                "§7Price: §62000 coins §7(Save §6500!§7)", "",
                plugin.hasItem(uuid, "vip_bundle") ? "§a§l✔ PURCHASED" : (bal >= 2000 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // === BOOSTERS ===

        // Coin Booster 2x
        gui.setItem(29, item(Material.BLAZE_POWDER, "§6§l2x Coin Booster", "",
                "§72x coins for 7 days", "", "§7Price: §6300 coins", "",
                plugin.hasCoinBooster(uuid) ? "§a§l✔ ACTIVE" : (bal >= 300 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // XP Booster 2x
        gui.setItem(30, item(Material.EXPERIENCE_BOTTLE, "§a§l2x XP Booster", "",
                "§72x XP for 7 days", "", "§7Price: §6250 coins", "",
                plugin.hasXPBooster(uuid) ? "§a§l✔ ACTIVE" : (bal >= 250 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // Coin Booster 3x
        gui.setItem(31, item(Material.NETHER_STAR, "§c§l3x Coin Booster", "",
                "§73x coins for 7 days", "", "§7Price: §6500 coins", "",
                plugin.hasCoinBooster(uuid) ? "§a§l✔ ACTIVE" : (bal >= 500 ? "§e§l▶ Buy" : "§c§l✖ Need more coins")));

        // Back
        gui.setItem(45, item(Material.ARROW, "§c§l✖ Back"));

        // Stores "shop" as this player's entry in the plugin's current-GUI map before the
        // inventory is shown.
        plugin.getCurrentGUI().put(uuid, "shop");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1, 1);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only the title is checked, so any open view whose title equals TITLE is handled as the
        // shop.
        if (!e.getView().getTitle().equals(TITLE)) return;
        // Cancelling before the other checks stops items being moved, including clicks in the
        // player's own inventory below the shop.
        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        ItemStack clicked = e.getCurrentItem();
        // Clicks on empty slots return here without the click sound.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
        // This balance is read once; the pack cases go through buy(), which reads it again, while
        // the VIP and booster cases use this value.
        double bal = plugin.getBalance(uuid);

        // Raw slot so clicks in the player's own inventory don't map onto shop slots
        switch (e.getRawSlot()) {
            // Packs
            case 19 -> buy(player, uuid, "hex_colors", 500, "HEX Colors Pack");
            case 20 -> buy(player, uuid, "gradients", 1000, "Gradients Pack");
            case 21 -> buy(player, uuid, "animations", 1500, "Animations Pack");
            // Besides its own marker, the bundle grants the three pack ids, so afterwards those
            // pack slots show PURCHASED and buy() rejects them as already owned.
            case 23 -> {
                if (plugin.hasItem(uuid, "vip_bundle")) {
                    player.sendMessage(plugin.getPrefix() + "§cAlready owned!");
                } else if (bal >= 2000) {
                    plugin.removeBalance(uuid, 2000);
                    plugin.giveItem(uuid, "vip_bundle");
                    plugin.giveItem(uuid, "hex_colors");
                    plugin.giveItem(uuid, "gradients");
                    plugin.giveItem(uuid, "animations");
                    player.sendMessage(plugin.getPrefix() + "§aPurchased VIP Bundle!");
                    player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
                    open(player);
                } else {
                    player.sendMessage(plugin.getPrefix() + "§cNeed §62000 coins§c!");
                }
            }
            // Boosters
            case 29 -> {
                // Booster purchases test only the balance, so every click with at least 300 coins
                // charges again and calls activateBooster with 7, the day count in the message.
                if (bal >= 300) {
                    plugin.removeBalance(uuid, 300);
                    plugin.activateBooster(uuid, "coin_2x", 7);
                    player.sendMessage(plugin.getPrefix() + "§aActivated 2x Coin Booster for 7 days!");
                    open(player);
                } else {
                    player.sendMessage(plugin.getPrefix() + "§cNeed §6300 coins§c!");
                }
            }
            case 30 -> {
                if (bal >= 250) {
                    plugin.removeBalance(uuid, 250);
                    plugin.activateBooster(uuid, "xp_2x", 7);
                    player.sendMessage(plugin.getPrefix() + "§aActivated 2x XP Booster for 7 days!");
                    open(player);
                } else {
                    player.sendMessage(plugin.getPrefix() + "§cNeed §6250 coins§c!");
                }
            }
            case 31 -> {
                if (bal >= 500) {
                    plugin.removeBalance(uuid, 500);
                    plugin.activateBooster(uuid, "coin_3x", 7);
                    player.sendMessage(plugin.getPrefix() + "§aActivated 3x Coin Booster for 7 days!");
                    open(player);
                } else {
                    player.sendMessage(plugin.getPrefix() + "§cNeed §6500 coins§c!");
                }
            }
            // Back builds a new MainMenuGUI on each click and opens it in place of the shop.
            case 45 -> new MainMenuGUI(plugin).open(player);
        }
    }

    /**
     * Ownership is checked before the balance, so an owned pack is refused even when the player
     * could pay. With price 1000, a balance of exactly 1000 passes the check. The balance is
     * debited before the item is granted, and the shop is then reopened to refresh its status
     * lines.
     */
    private void buy(Player player, UUID uuid, String itemId, int price, String name) {
        if (plugin.hasItem(uuid, itemId)) {
            player.sendMessage(plugin.getPrefix() + "§cAlready owned!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
            return;
        }
        if (plugin.getBalance(uuid) >= price) {
            plugin.removeBalance(uuid, price);
            plugin.giveItem(uuid, itemId);
            player.sendMessage(plugin.getPrefix() + "§aPurchased §e" + name + "§a!");
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1.5f);
            open(player);
        } else {
            player.sendMessage(plugin.getPrefix() + "§cNeed §6" + price + " coins§c!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
        }
    }

    /**
     * getItemMeta can return null for some materials (AIR, for example), and then a bare stack is
     * returned. Lore is set only when some is given, so item(ARROW, name) has no lore. setItemMeta
     * must be called because Bukkit's getItemMeta hands back a copy of the meta.
     */
    private ItemStack item(Material mat, String name, String... lore) {
        ItemStack it = new ItemStack(mat);
        ItemMeta m = it.getItemMeta();
        if (m != null) {
            m.setDisplayName(name);
            if (lore.length > 0) m.setLore(Arrays.asList(lore));
            it.setItemMeta(m);
        }
        return it;
    }
}
