/*
 * Runs a chest-menu casino where players stake coins on six small chance games. open builds the
 * main menu, and onClick routes every inventory click by the view title and by a per-player state
 * string kept in the plugin's current-GUI map. Most game buttons open a bet ladder; a chosen bet
 * opens a choice screen whose state ends in the stake; a choice calls a resolve method. Lucky
 * Slots skips the ladder and spins at once for a fixed 50. Each resolve method takes the stake
 * first, closes the screen and schedules the draw some ticks later, then pays out, messages the
 * player and updates the stats in the plugin's player data. Higher-Lower also keeps each player's
 * current card in this object between rounds.
 */
package com.garvivo.plugin.gui;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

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
 * Registered as a Bukkit listener so onClick receives clicks from every open inventory, not only
 * these screens.
 */
public class CoinGamesGUI implements Listener {
    private final GarviVoPlugin plugin;
    private static final String TITLE = "§6§l🎮 Coin Games";
    /**
     * Current Higher-Lower card per player, from 1 to 13. It is set the first time the choice
     * screen opens and replaced by each round's drawn card, so it lasts across rounds for as long
     * as this object lives.
     */
    private final Map<UUID, Integer> hlCard = new HashMap<>();

    public CoinGamesGUI(GarviVoPlugin plugin) { this.plugin = plugin; }

    public void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);
        UUID uuid = player.getUniqueId();
        double bal = plugin.getBalance(uuid);

        // Border
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        // These are the 26 edge slots of the 6-row grid: the top row, both side columns and the
        // bottom row. Slots 4 and 45 are then overwritten by the balance and back buttons.
        for (int s : new int[]{0,1,2,3,4,5,6,7,8,9,17,18,26,27,35,36,44,45,46,47,48,49,50,51,52,53}) gui.setItem(s, border);

        // Balance
        gui.setItem(4, item(Material.GOLD_INGOT, "§6§l💰 Balance", "", "§7Coins: §6" + String.format("%.0f", bal), ""));

        // Games
        gui.setItem(19, item(Material.SUNFLOWER, "§e§l🪙 Coin Flip", "", "§7Heads or Tails!", "§7Win: §a2x  §7Chance: §e50%", "§7Bet: §610-500", "", "§a§l▶ Play"));
        gui.setItem(21, item(Material.PAPER, "§b§l🎲 Dice Roll", "", "§7Guess 1-6!", "§7Win: §a5x  §7Chance: §e16.6%", "§7Bet: §610-300", "", "§a§l▶ Play"));
        gui.setItem(23, item(Material.NETHER_STAR, "§d§l🎰 Lucky Slots", "", "§7Match 3 symbols!", "§e🍋=2x §a🍇=3x §c🍒=5x", "§6⭐=10x §b💎=20x §d7=50x", "§7Cost: §650/spin", "", "§a§l▶ Play"));
        gui.setItem(29, item(Material.COMPARATOR, "§3§l🃏 Higher-Lower", "", "§7Guess next card!", "§7Win: §a1.8x  §7Chance: §e~50%", "§7Bet: §610-500", "", "§a§l▶ Play"));
        gui.setItem(31, item(Material.IRON_SWORD, "§5§l✊ Rock Paper Scissors", "", "§7Beat the dealer!", "§7Win: §a2x  §7Chance: §e33%", "§7Bet: §610-500", "", "§a§l▶ Play"));
        gui.setItem(33, item(Material.ENCHANTING_TABLE, "§c§l🔢 Number Guess", "", "§7Guess 1-10!", "§7Win: §a8x  §7Chance: §e10%", "§7Bet: §610-200", "", "§a§l▶ Play"));

        // Stats
        GarviVoPlugin.PlayerData data = plugin.playerData.get(uuid);
        // Without a player-data entry the stats show zeros instead of failing.
        int played = data != null ? data.gamesPlayed : 0;
        int won = data != null ? data.gamesWon : 0;
        double winnings = data != null ? data.totalWinnings : 0;
        // Win rate is won over played as a percent with one decimal. For example, 3 won of 8
        // played gives 37.5. With no games played it shows 0.0 rather than dividing by zero.
        gui.setItem(40, item(Material.BOOK, "§3§l📊 Stats", "",
            "§7Played: §e" + played + "  §7Won: §a" + won,
            "§7Win Rate: §e" + (played > 0 ? String.format("%.1f", (won*100.0/played)) : "0.0") + "%",
            "§7Total Winnings: §6" + String.format("%.0f", winnings), ""));

        gui.setItem(45, item(Material.ARROW, "§c§l✖ Back"));

        // Marks this player as being on the main menu. onClick reads this state string, together
        // with the title, to tell the screens apart.
        plugin.getCurrentGUI().put(uuid, "games");
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.2f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        Player player = (Player) e.getWhoClicked();
        UUID uuid = player.getUniqueId();
        ItemStack item = e.getCurrentItem();
        // Clicks with no item or an air item are dropped here, before any screen check, so they
        // are never cancelled.
        if (item == null || item.getType() == Material.AIR) return;
        // Raw slot numbers count from the top inventory's first slot, so they match the setItem
        // indexes used when each screen was built.
        int slot = e.getRawSlot();
        String state = plugin.getCurrentGUI().getOrDefault(uuid, "");

        // An exact title match identifies the main menu. The click is cancelled so no item can be
        // taken, and slots without a case, such as borders, do nothing.
        if (title.equals(TITLE)) {
            e.setCancelled(true);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.2f);
            switch (slot) {
                // Each ladder passed to openBet holds six stakes, shown at slots 10 to 15.
                case 19 -> openBet(player, "coinflip", new int[]{10,25,50,100,250,500}, "§e§l🪙 Coin Flip - Bet");
                case 21 -> openBet(player, "diceroll", new int[]{10,25,50,100,200,300}, "§b§l🎲 Dice Roll - Bet");
                case 23 -> playSlots(player);
                case 29 -> openBet(player, "hl", new int[]{10,25,50,100,250,500}, "§3§l🃏 Higher-Lower - Bet");
                case 31 -> openBet(player, "rps", new int[]{10,25,50,100,250,500}, "§5§l✊ RPS - Bet");
                case 33 -> openBet(player, "numguess", new int[]{10,25,50,100,150,200}, "§c§l🔢 Number Guess - Bet");
                case 45 -> new MainMenuGUI(plugin).open(player);
            }
            return;
        }

        // Every bet ladder and every choice screen has "- Bet" in its title, so this branch sees
        // both kinds.
        if (title.contains("- Bet")) {
            e.setCancelled(true);
            // Slot 22 holds the ladder's back arrow and returns to the main menu.
            if (slot == 22) { open(player); return; }
            // Only the bet screen itself goes on to the bet buttons; choice screens are handled below.
            if (state.startsWith("bet_")) {
                // Only the six ladder slots pick a stake. For example, slot 12 gives index 2,
                // which is 50 coins in every ladder.
                if (slot < 10 || slot > 15) return;
                int bi = slot - 10;
                // Each ladder must match the one passed to openBet for the same game in the switch
                // above, in the same order, because bi indexes into it.
                if (state.contains("coinflip")) { int[] b = {10,25,50,100,250,500}; if (bi < b.length) openCFSide(player, b[bi]); }
                else if (state.contains("diceroll")) { int[] b = {10,25,50,100,200,300}; if (bi < b.length) openDRNum(player, b[bi]); }
                else if (state.contains("hl")) { int[] b = {10,25,50,100,250,500}; if (bi < b.length) openHLChoice(player, b[bi]); }
                else if (state.contains("rps")) { int[] b = {10,25,50,100,250,500}; if (bi < b.length) openRPSChoice(player, b[bi]); }
                else if (state.contains("numguess")) { int[] b = {10,25,50,100,150,200}; if (bi < b.length) openNGChoice(player, b[bi]); }
                // Returning here keeps a ladder click from reaching the choice-screen checks
                // below.
                return;
            }
        }

        // Each choice screen reads its stake back from the state set when it opened, so
        // "side_cf_250" gives 250. These checks are separate ifs matched by title fragment.
        if (title.contains("Choose Side")) { e.setCancelled(true); int bet = parseBet(state);
            if (slot == 11) resolveCF(player, bet, true); else if (slot == 15) resolveCF(player, bet, false); }
        if (title.contains("Choose Number (1-6)")) { e.setCancelled(true); int bet = parseBet(state);
            // Number buttons sit at slots 10 to 15, so slot minus 9 is the guess: slot 13 means 4.
            if (slot >= 10 && slot <= 15) resolveDR(player, bet, slot - 9); }
        if (title.contains("Higher or Lower")) { e.setCancelled(true); int bet = parseBet(state);
            if (slot == 11) resolveHL(player, bet, true); else if (slot == 15) resolveHL(player, bet, false); }
        if (title.contains("RPS -")) { e.setCancelled(true); int bet = parseBet(state);
            // Rock, Paper and Scissors sit at slots 10, 13 and 16, the same slots openRPSChoice
            // fills.
            if (slot == 10) resolveRPS(player, bet, "Rock"); else if (slot == 13) resolveRPS(player, bet, "Paper"); else if (slot == 16) resolveRPS(player, bet, "Scissors"); }
        if (title.contains("Guess 1-10")) { e.setCancelled(true); int bet = parseBet(state);
            // Number buttons fill slots 9 to 18, so slot minus 8 gives a guess from 1 to 10: slot
            // 18 means 10.
            if (slot >= 9 && slot <= 18) resolveNG(player, bet, slot - 8); }
    }

    /**
     * Builds a 3-row ladder showing bets[i] at slot 10+i, so at most six entries land in the slots
     * 10 to 15 that onClick reads. Affordability is judged from the balance at opening time:
     * stakes above it show a barrier. onClick goes only by slot, and removeBalance checks the
     * coins again when the round resolves.
     */
    private void openBet(Player player, String gameId, int[] bets, String title) {
        Inventory gui = Bukkit.createInventory(null, 27, title);
        UUID uuid = player.getUniqueId();
        double bal = plugin.getBalance(uuid);
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        for (int i = 0; i < bets.length; i++) {
            int b = bets[i];
            if (bal >= b) gui.setItem(10+i, item(Material.GOLD_NUGGET, "§6§lBet: " + b + " coins", "", "§a§l▶ Choose"));
            else gui.setItem(10+i, item(Material.BARRIER, "§c§lBet: " + b + " coins", "", "§c§lNeed more coins!"));
        }
        gui.setItem(22, item(Material.ARROW, "§c§l✖ Back"));
        // The "bet_" prefix is what onClick tests to stop further handling of the click.
        plugin.getCurrentGUI().put(uuid, "bet_" + gameId);
        player.openInventory(gui);
    }

    /**
     * Heads sits at slot 11 and tails at slot 15. The stake travels in the state suffix, not in
     * the items.
     */
    private void openCFSide(Player player, int bet) {
        Inventory gui = Bukkit.createInventory(null, 27, "§e§l🪙 Choose Side - Bet: " + bet);
        ItemStack border = item(Material.YELLOW_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        gui.setItem(11, item(Material.SUNFLOWER, "§e§l☀ HEADS", "", "§7Bet: §6" + bet, "", "§a§l▶ Choose"));
        gui.setItem(15, item(Material.BLUE_CONCRETE, "§b§l◐ TAILS", "", "§7Bet: §6" + bet, "", "§a§l▶ Choose"));
        plugin.getCurrentGUI().put(player.getUniqueId(), "side_cf_" + bet);
        player.openInventory(gui);
    }

    private void openDRNum(Player player, int bet) {
        Inventory gui = Bukkit.createInventory(null, 27, "§b§l🎲 Choose Number (1-6) - Bet: " + bet);
        ItemStack border = item(Material.CYAN_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        // Puts numbers 1 to 6 in slots 10 to 15, the reverse of the slot-minus-9 mapping in
        // onClick.
        for (int n = 1; n <= 6; n++) gui.setItem(9+n, item(Material.PAPER, "§e§l" + n, "", "§a§l▶ Choose"));
        plugin.getCurrentGUI().put(player.getUniqueId(), "num_dr_" + bet);
        player.openInventory(gui);
    }

    private void openHLChoice(Player player, int bet) {
        UUID uuid = player.getUniqueId();
        // Draws a card from 1 to 13 only when the player has none stored. Otherwise the card left
        // by the last round is shown again, so reopening the screen does not reroll it.
        int cur = hlCard.computeIfAbsent(uuid, k -> ThreadLocalRandom.current().nextInt(1, 14));
        Inventory gui = Bukkit.createInventory(null, 27, "§3§l🃏 Higher or Lower - Bet: " + bet);
        ItemStack border = item(Material.CYAN_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        gui.setItem(13, item(Material.PAPER, "§e§lCurrent Card: " + cur, "", "§7Is next higher or lower?", ""));
        gui.setItem(11, item(Material.LIME_DYE, "§a§l▲ HIGHER", "", "§a§l▶ Choose"));
        gui.setItem(15, item(Material.RED_DYE, "§c§l▼ LOWER", "", "§c§l▶ Choose"));
        plugin.getCurrentGUI().put(uuid, "hl_choice_" + bet);
        player.openInventory(gui);
    }

    private void openRPSChoice(Player player, int bet) {
        Inventory gui = Bukkit.createInventory(null, 27, "§5§l✊ RPS - Bet: " + bet);
        ItemStack border = item(Material.PURPLE_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        gui.setItem(10, item(Material.IRON_INGOT, "§7§l✊ Rock", "", "§a§l▶ Choose"));
        gui.setItem(13, item(Material.PAPER, "§f§l📄 Paper", "", "§a§l▶ Choose"));
        gui.setItem(16, item(Material.SHEARS, "§e§l✂ Scissors", "", "§a§l▶ Choose"));
        plugin.getCurrentGUI().put(player.getUniqueId(), "rps_choice_" + bet);
        player.openInventory(gui);
    }

    private void openNGChoice(Player player, int bet) {
        Inventory gui = Bukkit.createInventory(null, 27, "§c§l🔢 Guess 1-10 - Bet: " + bet);
        ItemStack border = item(Material.RED_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) gui.setItem(i, border);
        // Puts numbers 1 to 10 in slots 9 to 18, the reverse of the slot-minus-8 mapping in
        // onClick.
        for (int n = 1; n <= 10; n++) gui.setItem(8+n, item(Material.PAPER, "§c§l" + n, "", "§a§l▶ Choose"));
        plugin.getCurrentGUI().put(player.getUniqueId(), "ng_choice_" + bet);
        player.openInventory(gui);
    }

    // === GAME RESOLUTION ===
    private void resolveCF(Player player, int bet, boolean heads) {
        UUID uuid = player.getUniqueId();
        // The stake is taken before the delay, so it is held while the result is pending. If
        // removeBalance returns false, nothing is scheduled and the screen stays open.
        if (!plugin.removeBalance(uuid, bet)) { player.sendMessage(plugin.getPrefix() + "§cNeed more coins!"); return; }
        player.closeInventory();
        player.sendMessage(plugin.getPrefix() + "§e§lFlipping coin...");
        // The flip is drawn 40 ticks later. A match pays back twice the stake, so the net gain
        // equals the stake: staking 100 returns 200.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            boolean r = ThreadLocalRandom.current().nextBoolean();
            if (r == heads) { plugin.addBalance(uuid, bet*2); win(player, bet*2, "Coin Flip", r?"☀ HEADS":"◐ TAILS"); countWin(uuid, bet*2); }
            else lose(player, bet, "Coin Flip", r?"☀ HEADS":"◐ TAILS");
            countGame(uuid);
        }, 40L);
    }

    private void resolveDR(Player player, int bet, int guess) {
        UUID uuid = player.getUniqueId();
        if (!plugin.removeBalance(uuid, bet)) { player.sendMessage(plugin.getPrefix() + "§cNeed more coins!"); return; }
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // nextInt(1, 7) excludes 7, giving 1 to 6. A hit pays five times the stake, so 20
            // staked returns 100.
            int r = ThreadLocalRandom.current().nextInt(1, 7);
            if (r == guess) { plugin.addBalance(uuid, bet*5); win(player, bet*5, "Dice Roll", "Result: §e" + r); countWin(uuid, bet*5); }
            else lose(player, bet, "Dice Roll", "Result: §e" + r + " §7Guess: §e" + guess);
            countGame(uuid);
        }, 40L);
    }

    private void playSlots(Player player) {
        UUID uuid = player.getUniqueId();
        // Slots has a fixed cost of 50 and no bet ladder.
        if (!plugin.removeBalance(uuid, 50)) { player.sendMessage(plugin.getPrefix() + "§cNeed §650 coins§c!"); return; }
        player.closeInventory();
        player.sendMessage(plugin.getPrefix() + "§d§lSpinning...");
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            String[] sym = {"🍋","🍇","🍒","⭐","💎","7"};
            // The weights sum to 100, so each symbol's chance per reel is its weight in percent.
            // For example, the lemon comes up 40 percent of the time and the 7 only 1 percent.
            int[] w = {40,30,20,7,2,1};
            String s1 = weightedPick(sym, w), s2 = weightedPick(sym, w), s3 = weightedPick(sym, w);
            player.sendMessage("§d🎰 ━━━━━━━━━━━ 🎰");
            player.sendMessage("  " + s1 + " §7| " + s2 + " §7| " + s3);
            player.sendMessage("§d🎰 ━━━━━━━━━━━ 🎰");
            // Only three equal symbols pay, at 50 times that symbol's multiplier. For example,
            // three cherries give 250.
            if (s1.equals(s2) && s2.equals(s3)) {
                int m = slotMultiplier(s1);
                int wn = 50 * m;
                plugin.addBalance(uuid, wn);
                win(player, wn, "Slots", "§6x" + m + " multiplier!");
                countWin(uuid, wn);
            } else {
                player.sendMessage(plugin.getPrefix() + "§c§lNo match! Try again!");
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            }
            countGame(uuid);
        }, 60L);
    }

    private void resolveHL(Player player, int bet, boolean guessHigher) {
        UUID uuid = player.getUniqueId();
        // The card is read before the stake is taken. With no stored card, the round compares
        // against 7.
        int cur = hlCard.getOrDefault(uuid, 7);
        if (!plugin.removeBalance(uuid, bet)) { player.sendMessage(plugin.getPrefix() + "§cNeed more coins!"); return; }
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            int next = ThreadLocalRandom.current().nextInt(1, 14);
            // An equal card loses whichever way the player guessed.
            boolean won = guessHigher ? next > cur : next < cur;
            String detail = "§7Current: §e" + cur + " §7Next: §e" + next;
            // The 1.8 payout is truncated to whole coins: 25 staked gives 45, and 15 staked gives
            // 27.
            if (won) { int wn = (int)(bet*1.8); plugin.addBalance(uuid, wn); win(player, wn, "Higher-Lower", detail); countWin(uuid, wn); }
            else lose(player, bet, "Higher-Lower", detail);
            // The drawn card becomes the player's current card, shown the next time openHLChoice
            // runs.
            hlCard.put(uuid, next);
            countGame(uuid);
        }, 30L);
    }

    private void resolveRPS(Player player, int bet, String choice) {
        UUID uuid = player.getUniqueId();
        if (!plugin.removeBalance(uuid, bet)) { player.sendMessage(plugin.getPrefix() + "§cNeed more coins!"); return; }
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            String[] moves = {"Rock", "Paper", "Scissors"};
            String house = moves[ThreadLocalRandom.current().nextInt(3)];
            String detail = "§7You: §e" + choice + " §7House: §e" + house;
            boolean tie = choice.equals(house);
            // True only when the player's move beats the house's under the usual
            // rock-paper-scissors cycle.
            boolean won = (choice.equals("Rock") && house.equals("Scissors")) || (choice.equals("Paper") && house.equals("Rock")) || (choice.equals("Scissors") && house.equals("Paper"));
            // A tie hands the stake back and counts as a played game, but not as a win.
            if (tie) { plugin.addBalance(uuid, bet); player.sendMessage(plugin.getPrefix() + "§e§lTIE! §7Refunded. " + detail); }
            else if (won) { plugin.addBalance(uuid, bet*2); win(player, bet*2, "RPS", detail); countWin(uuid, bet*2); }
            else lose(player, bet, "RPS", detail);
            countGame(uuid);
        }, 30L);
    }

    private void resolveNG(Player player, int bet, int guess) {
        UUID uuid = player.getUniqueId();
        if (!plugin.removeBalance(uuid, bet)) { player.sendMessage(plugin.getPrefix() + "§cNeed more coins!"); return; }
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // nextInt(1, 11) gives 1 to 10. A hit pays eight times the stake.
            int r = ThreadLocalRandom.current().nextInt(1, 11);
            String detail = "§7Result: §e" + r + " §7Guess: §e" + guess;
            if (r == guess) { plugin.addBalance(uuid, bet*8); win(player, bet*8, "Number Guess", detail); countWin(uuid, bet*8); }
            else lose(player, bet, "Number Guess", detail);
            countGame(uuid);
        }, 30L);
    }

    // === HELPERS ===
    private void win(Player p, int amt, String game, String detail) {
        p.sendMessage(plugin.getPrefix() + "§a§l━━━━━━━━━━━━━━━━━━");
        p.sendMessage(plugin.getPrefix() + "§a§lYOU WON! §7(" + game + ")");
        p.sendMessage(plugin.getPrefix() + detail);
        p.sendMessage(plugin.getPrefix() + "§7Winnings: §6+" + amt + " coins");
        p.sendMessage(plugin.getPrefix() + "§a§l━━━━━━━━━━━━━━━━━━");
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.5f);
    }

    private void lose(Player p, int bet, String game, String detail) {
        p.sendMessage(plugin.getPrefix() + "§c§l━━━━━━━━━━━━━━━━━━");
        p.sendMessage(plugin.getPrefix() + "§c§lYOU LOST! §7(" + game + ")");
        p.sendMessage(plugin.getPrefix() + detail);
        p.sendMessage(plugin.getPrefix() + "§7Lost: §c-" + bet + " coins");
        p.sendMessage(plugin.getPrefix() + "§c§l━━━━━━━━━━━━━━━━━━");
        p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
    }

    /**
     * Stats change only for players with a player-data entry. countGame runs after every round.
     * countWin runs only on paid wins and adds the gross payout, not the net gain.
     */
    private void countGame(UUID u) { GarviVoPlugin.PlayerData d = plugin.playerData.get(u); if (d != null) d.gamesPlayed++; }
    private void countWin(UUID u, int w) { GarviVoPlugin.PlayerData d = plugin.playerData.get(u); if (d != null) { d.gamesWon++; d.totalWinnings += w; } }

    /**
     * Walks the cumulative weights. With the slot weights, r = 75 passes the running totals 40 and
     * 70 and stops under 90 at the third symbol. The final return is reached only if the loop ends
     * without a match.
     */
    private String weightedPick(String[] s, int[] w) {
        int t = 0; for (int x : w) t += x;
        int r = ThreadLocalRandom.current().nextInt(t);
        int c = 0;
        for (int i = 0; i < s.length; i++) { c += w[i]; if (r < c) return s[i]; }
        return s[0];
    }

    /**
     * Maps a symbol to its payout multiplier. Any other string gives 1.
     */
    private int slotMultiplier(String s) {
        return switch (s) {
            case "🍋" -> 2; case "🍇" -> 3; case "🍒" -> 5;
            case "⭐" -> 10; case "💎" -> 20; case "7" -> 50;
            default -> 1;
        };
    }

    /**
     * Takes the number after the last underscore, so "rps_choice_100" gives 100. Any parse
     * failure, as with "bet_rps", gives 0.
     */
    private int parseBet(String state) {
        try { String[] p = state.split("_"); return Integer.parseInt(p[p.length-1]); } catch (Exception e) { return 0; }
    }

    /**
     * Builds a display item with a name and optional lore. The meta is applied only when the item
     * type provides one, and lore is set only when lines are given.
     */
    private ItemStack item(Material m, String n, String... l) {
        ItemStack is = new ItemStack(m); ItemMeta meta = is.getItemMeta();
        if (meta != null) { meta.setDisplayName(n); if (l.length > 0) meta.setLore(Arrays.asList(l)); is.setItemMeta(meta); }
        return is;
    }
}
