package com.garvivo.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Starts the stand-in server in a fresh folder with GarviVo loaded from the test classpath's plugin.yml. */
abstract class ServerTestBase {
    @TempDir
    File dir;
    StandInServer server;
    GarviVoPlugin plugin;

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    void start() throws Exception {
        server = new StandInServer(dir);
        // getClass() is the concrete test class, so the plugin is loaded with that class's loader;
        // the cast needs load to return the GarviVo plugin.
        plugin = (GarviVoPlugin) server.load(getClass().getClassLoader());
        server.enable();
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    File dataFolder() { return new File(dir, "plugins/GarviVo"); }

    File dataFile(String name) { return new File(dataFolder(), "playerdata/" + StandInServer.uuidOf(name) + ".yml"); }

    /** A player's saved record as it would stand on disk from earlier play (never purchases). */
    void writeData(String name, String yaml) throws IOException {
        // Files.writeString does not create folders, so the playerdata folder must already exist.
        Files.writeString(dataFile(name).toPath(), yaml);
    }

    String papi(StandInPlayer p, String name) {
        return PlaceholderAPI.setPlaceholders(p, "%garvivo_" + name + "%");
    }

    double coins(StandInPlayer p) {
        // If no expansion answers, the placeholder comes back as %garvivo_coins% and parseDouble
        // throws.
        return Double.parseDouble(papi(p, "coins"));
    }

    StandInPlayer join(String name) {
        StandInPlayer p = server.join(name);
        server.settle();
        return p;
    }

    StandInPlayer op(String name) {
        StandInPlayer p = join(name);
        p.setOp(true);
        return p;
    }

    void type(StandInPlayer p, String commandLine) {
        p.performCommand(commandLine);
        server.settle();
    }

    void click(StandInPlayer p, int... slots) {
        // Settling after each slot lets later clicks hit the menu that earlier clicks opened, as
        // buy does with 24 and then the shop slot.
        for (int slot : slots) { server.click(p, slot, false); server.settle(); }
    }

    void rightClick(StandInPlayer p, int slot) {
        server.click(p, slot, true);
        server.settle();
    }

    /** Clicks an item the player holds in their own inventory (hotbar 0-8, main 9-35) below the open menu. */
    void clickOwn(StandInPlayer p, int slot, boolean right) {
        p.inventory.setItem(slot, new ItemStack(Material.STONE));
        int top = p.getOpenInventory().getTopInventory().getSize();
        // Raw slots list the top inventory, then the main slots, then the hotbar. With a 27-slot
        // top, own slot 3 becomes 27+27+3=57 and own slot 12 becomes 27+12-9=30.
        server.click(p, slot < 9 ? top + 27 + slot : top + slot - 9, right);
        server.settle();
    }

    void chat(StandInPlayer p, String text) {
        server.chat(p, text);
        server.settle();
    }

    /** Gives coins the way an op does, with /nc coins give. */
    void giveCoins(StandInPlayer p, int amount) {
        // Reuses an online Admin; otherwise it joins one and makes it op.
        StandInPlayer admin = server.getPlayer("Admin") != null ? server.getPlayer("Admin") : op("Admin");
        type(admin, "nc coins give " + p.getName() + " " + amount);
    }

    /** Buys a shop item with coins: opens /nc, the shop, and clicks the item's slot. */
    void buy(StandInPlayer p, int shopSlot) {
        type(p, "nc");
        click(p, 24, shopSlot);
    }

    String title(StandInPlayer p) {
        return p.getOpenInventory() == null ? null : p.getOpenInventory().getTitle();
    }

    ItemStack item(StandInPlayer p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    String itemName(StandInPlayer p, int slot) {
        return item(p, slot).getItemMeta().getDisplayName();
    }

    List<String> lore(StandInPlayer p, int slot) {
        return item(p, slot).getItemMeta().getLore();
    }

    String last(StandInPlayer p) {
        // Throws when the player has received no message.
        return p.messages.get(p.messages.size() - 1);
    }

    boolean sent(StandInPlayer p, String part) {
        return p.messages.stream().anyMatch(m -> m.contains(part));
    }
}
