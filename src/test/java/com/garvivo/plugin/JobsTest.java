/*
 * Walks the plugin through its user-facing jobs end to end. Each test joins players on the test
 * server, types commands, clicks inventory slots, chats and advances ticks, then checks display
 * names, menu titles, item lore, placeholder values, chat lines and the saved YAML files. A fresh
 * player holds 100 coins, so the balances asserted below read as 100 plus whatever giveCoins adds,
 * minus any prices paid. The games test shares the played, won and winnings counters with
 * playUntil, so its closing lore check compares the menu against totals the test tallied itself.
 */
package com.garvivo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garvivo.plugin.gui.AnimationGUI;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/** One short test a job of shared/JOBS.md, through the plugin as the stand-in server loads it. */
class JobsTest extends ServerTestBase {

    /**
     * Title of the main menu. Tests compare against it to show that a click left the main menu
     * open, and RulesTest reuses it.
     */
    static final String MAIN = "§6§l❆ GarviVo Menu ❆";

    @Test
    void j1_loadEnableAndDisable() throws Exception {
        // The first enable must have created the default config, messages and achievements files
        // and the playerdata folder. The file name doubles as the assertion message, so a failure
        // names the missing entry.
        for (String f : new String[]{"config.yml", "messages.yml", "achievements.yml", "playerdata"})
            assertTrue(new File(dataFolder(), f).exists(), f);
        assertEquals("1", papi(join("Alex"), "level"));
        StandInPlayer alex = server.getPlayer("Alex");
        type(alex, "nc");
        assertEquals(MAIN, title(alex));
        // Slot 19 opens the standard colours and slot 10 there applies §0, which the second server
        // below must restore from disk.
        click(alex, 19, 10);
        giveCoins(alex, 50);
        // Stopping must flush the balance to disk: the 100 starting coins plus the 50 given read
        // back as 150.0 from the player's file.
        server.stop();
        assertEquals(150.0, YamlConfiguration.loadConfiguration(dataFile("Alex")).getDouble("economy.balance", 0));

        // a player already online when the plugin enables is loaded
        server = new StandInServer(dir);
        // The player joins after load but before enable, so the plugin has to load players already
        // online while it enables rather than wait for a join event; settle lets pending work
        // finish before the checks.
        server.load(getClass().getClassLoader());
        StandInPlayer again = server.join("Alex");
        server.enable();
        server.settle();
        assertEquals("§0Alex", again.getDisplayName());
        assertEquals("150.0", papi(again, "coins"));
    }

    @Test
    void j2_joinQuitAndPersistence() {
        StandInPlayer alex = join("Alex");
        assertTrue(dataFile("Alex").isFile());
        type(alex, "nc nick Lexi");
        type(alex, "nc");
        // Slot 14 of the standard colours applies §4, which colours the nickname set just before.
        click(alex, 19, 14);
        assertEquals("§4Lexi", alex.getDisplayName());
        join("Bob");
        // quit returns the broadcast leave line, which shows the real name in the applied colour
        // rather than the nickname, and the other online player must have received it.
        String quit = server.quit("Alex");
        assertEquals("§c§l- §r§4Alex §7left", quit);
        assertTrue(server.getPlayer("Bob").messages.contains(quit));
        server.settle();
        UUID id = StandInServer.uuidOf("Alex");
        // Cached data outlives the quit until 1200 ticks have passed, after which the entry is
        // evicted. Rejoining must then reload both nickname and colour from the file.
        assertTrue(plugin.playerData.containsKey(id));
        server.tick(1200);
        assertFalse(plugin.playerData.containsKey(id));
        assertEquals("§4Lexi", join("Alex").getDisplayName());
    }

    @Test
    void j3_nicknameResetAndHelp() {
        StandInPlayer alex = join("Alex");
        // Nicknames must be 3 to 16 characters long. Two and seventeen characters are refused and
        // leave the display name untouched, while the sixteen-character name below is accepted.
        type(alex, "nc nick Bo");
        assertTrue(last(alex).endsWith("Min 3 chars!"));
        type(alex, "nc nick ABCDEFGHIJKLMNOPQ");
        assertTrue(last(alex).endsWith("Max 16 chars!"));
        assertEquals("Alex", alex.getDisplayName());
        type(alex, "nc");
        // Slot 12 applies §2, and the garvivo command sets a nickname just as nc does.
        click(alex, 19, 12);
        type(alex, "garvivo nick Bob");
        assertEquals("§2Bob", alex.getDisplayName());
        type(alex, "nc nick ABCDEFGHIJKLMNOP");
        assertEquals("§2ABCDEFGHIJKLMNOP", alex.getDisplayName());
        // An animation is started so that reset can be shown to stop it: after 4 more ticks the
        // display name still reads plain.
        plugin.startAnimation(alex, "fire", 1);
        type(alex, "nc reset");
        assertEquals("Alex", alex.getDisplayName());
        assertEquals("§f", papi(alex, "color"));
        assertEquals("false", papi(alex, "animation_active"));
        server.tick(4);
        assertEquals("Alex", alex.getDisplayName());
        // An unknown subcommand falls back to the help text, whose reload line appears only for an
        // op.
        type(alex, "nc what");
        assertTrue(sent(alex, "GARVIVO HELP"));
        assertFalse(sent(alex, "/nc reload"));
        type(op("Admin"), "garvivo help");
        assertTrue(sent(server.getPlayer("Admin"), "/nc reload"));
    }

    @Test
    void j4_adminCoinsAndReload() throws Exception {
        StandInPlayer admin = op("Admin");
        StandInPlayer alex = join("Alex");
        // Coin commands need permission. The op's give, take and set move the balance 100 → 150 →
        // 120 → 7.
        type(alex, "nc coins give Alex 500");
        assertTrue(last(alex).endsWith("No permission!"));
        type(admin, "nc coins give Alex 50");
        assertEquals(150.0, coins(alex));
        type(admin, "nc coins take Alex 30");
        assertEquals(120.0, coins(alex));
        type(admin, "nc coins set Alex 7");
        assertEquals(7.0, coins(alex));
        // A non-numeric amount and an unknown target each stop with their own error and change
        // nothing.
        type(admin, "nc coins give Alex lots");
        assertTrue(last(admin).endsWith("Invalid amount!"));
        type(admin, "nc coins give Nobody 5");
        assertTrue(last(admin).endsWith("Player not found!"));
        type(alex, "nc reload");
        assertTrue(last(alex).endsWith("No permission!"));

        // The prefix is rewritten in config.yml and the config is reloaded. The reply to that same
        // command already carries the new prefix, which shows that reload rereads the file.
        File config = new File(dataFolder(), "config.yml");
        java.nio.file.Files.writeString(config.toPath(),
                java.nio.file.Files.readString(config.toPath()).replace("&6&l[GarviVo] &r", "&b[GV] "));
        type(admin, "nc reload");
        assertEquals("§b[GV] §a§lRELOADED!", last(admin));
    }

    @Test
    void j5_dailyReward() {
        StandInPlayer alex = join("Alex");
        type(alex, "daily");
        // base 50 + streak 1 x 10
        assertEquals(160.0, coins(alex));
        // The bonus line must show the 60 that was just added.
        assertTrue(sent(alex, "DAILY REWARD! §7+§660 coins"));
        assertEquals("1", papi(alex, "streak"));
        type(alex, "nc");
        // Slot 29 of the main menu closes it and, since today's claim is spent, reports the time
        // until the next one. The pattern accepts 23h or 24h, so the check holds whether the
        // remaining time just under a day is shown as 23 or 24 hours.
        click(alex, 29);
        assertNull(title(alex));
        assertTrue(last(alex).matches(".*Next: §e2[34]h \\d+m"), last(alex));
        assertEquals(160.0, coins(alex));
    }

    @Test
    void j6_statistics() throws Exception {
        // Seeded file: level 2, streak 4, four colour changes, 7 achievement points, three
        // achievement entries and one friend.
        writeData("Alex", "economy:\n  level: 2\n  streak: 4\n  colors-changed: 4\n  achievement-points: 7\n"
                + "achievements:\n  first_color: 1\n  color_5: 5\n  color_10: 6\nfriends:\n  list:\n  - " + StandInServer.uuidOf("Bob") + "\n");
        StandInPlayer alex = join("Alex");
        type(alex, "nc");
        // One colour change adds 10 XP and one to the count, giving XP 10 of the 200 that level 2
        // needs and Colors Changed 5.
        click(alex, 19, 10);
        type(alex, "nc");
        // Slot 31 closes the menu and prints the statistics as chat lines instead of showing a
        // screen.
        click(alex, 31);
        assertNull(title(alex));
        List<String> m = alex.messages;
        assertTrue(m.contains("§7Level: §e2 §7| XP: §610§7/§6200"), m.toString());
        assertTrue(m.contains("§7Coins: §6100 §7| Streak: §c4 §7days"));
        assertTrue(m.contains("§7Colors Changed: §e5 §7| Friends: §b1"));
        assertTrue(m.contains("§7Achievements: §a3§7/§e30 §7| Points: §67"));
        alex.messages.clear();
        // The stats command prints the same block, five lines in all.
        type(alex, "stats");
        assertEquals(5, alex.messages.size());
    }

    @Test
    void j7_mainMenu() {
        StandInPlayer alex = join("Alex");
        type(alex, "nc");
        // Slot 4 holds the profile item, whose lore shows the fresh player's level, coins and
        // streak between blank lines.
        assertEquals(List.of("", "§7Level: §e1", "§7Coins: §6100 coins", "§7Streak: §c0 days", ""), lore(alex, 4));
        Object[][] opens = {{19, "Standard Colors"}, {23, "Coin Games"}, {24, "Shop"}, {30, "Favorites"},
                {32, "Recent Colors"}, {33, "Friends"}, {34, "Achievements"}};
        for (Object[] o : opens) {
            type(alex, "nc");
            click(alex, (int) o[0]);
            assertTrue(title(alex).contains((String) o[1]), title(alex));
        }
        // Slots 20 to 22 stay locked until their pack is bought. A click keeps the main menu open
        // and names the pack to buy.
        String[] locked = {"HEX Colors", "Gradients", "Animations"};
        for (int i = 0; i < 3; i++) {
            type(alex, "nc");
            click(alex, 20 + i);
            assertEquals(MAIN, title(alex));
            assertTrue(last(alex).endsWith("Buy " + locked[i] + " in shop!"));
        }
        type(alex, "nc nick Lexi");
        type(alex, "nc");
        // A click in the player's own inventory is ignored; slot 40 then clears the nickname set
        // above.
        clickOwn(alex, 29, false);
        assertEquals(MAIN, title(alex));
        click(alex, 40);
        assertEquals("Alex", alex.getDisplayName());
    }

    @Test
    void j8_standardColors() {
        StandInPlayer alex = join("Alex");
        type(alex, "nc");
        click(alex, 19);
        assertEquals("§e§lStandard Colors §7(1/5)", title(alex));
        // Clicks in the player's own inventory don't turn pages. Four presses of slot 50 reach
        // page 5 of 5, where a right-click on slot 10 adds that colour to the favourites.
        clickOwn(alex, 10, false);
        assertEquals("§e§lStandard Colors §7(1/5)", title(alex));
        click(alex, 50, 50, 50, 50);
        assertEquals("§e§lStandard Colors §7(5/5)", title(alex));
        rightClick(alex, 10);
        assertEquals("1", papi(alex, "favorites"));
        for (int i = 0; i < 15; i++) {
            type(alex, "nc");
            click(alex, 19, 10);
            assertEquals("§0Alex", alex.getDisplayName());
        }
        assertTrue(sent(alex, "§aColor applied: §0Alex"));
        // 15 x 10 XP reach the 150 that level 1 needs; the level-up pays 50 + 1 x 10
        assertEquals("2", papi(alex, "level"));
        assertEquals("0", papi(alex, "xp"));
        assertEquals(160.0, coins(alex));
        assertTrue(sent(alex, "LEVEL UP! §7Level §e2§7!"));
    }

    @Test
    void j9_hexColors() {
        StandInPlayer alex = join("Alex");
        // The 400 added to the starting 100 covers the 500 that the HEX pack in shop slot 19
        // costs.
        giveCoins(alex, 400);
        buy(alex, 19);
        type(alex, "nc");
        click(alex, 20);
        assertEquals("§d§l✦ HEX Colors §7(1/6)", title(alex));
        // an empty slot of the fifth row and an item of the player's own do nothing
        clickOwn(alex, 10, false);
        click(alex, 37);
        assertEquals("§d§l✦ HEX Colors §7(1/6)", title(alex));
        assertEquals("Alex", alex.getDisplayName());
        // Slot 10 of HEX page 1 applies #FF0000.
        click(alex, 10);
        assertEquals("§x§f§f§0§0§0§0Alex", alex.getDisplayName());

        type(alex, "nc");
        // Slot 49 of the HEX menu closes it and waits for a code typed in chat. The code needs its
        // leading #, and cancel ends the prompt without touching the colour.
        click(alex, 20, 49);
        assertNull(title(alex));
        chat(alex, "#FF8800");
        assertEquals("§x§f§f§8§8§0§0Alex", alex.getDisplayName());
        type(alex, "nc");
        click(alex, 20, 49);
        chat(alex, "FF8800");
        assertTrue(last(alex).contains("Invalid HEX"));
        type(alex, "nc");
        click(alex, 20, 49);
        chat(alex, "cancel");
        assertTrue(last(alex).endsWith("CANCELLED!"));
        assertEquals("§x§f§f§8§8§0§0Alex", alex.getDisplayName());

        // With the version set to 1.12.2, VersionUtil.supportsHex sees minor 12, below 16, and a
        // nearest legacy colour is used instead. As in safeHex, #FF8800 differs from §6 (0xFFAA00)
        // only in green, by 0x22 = 34, a squared distance of 1156, the smallest of the sixteen.
        server.version = "1.12.2";
        type(alex, "nc");
        click(alex, 20, 49);
        chat(alex, "#FF8800");
        assertEquals("§6Alex", alex.getDisplayName());
        assertTrue(last(alex).contains("nearest color applied"));
    }

    @Test
    void j10_gradients() {
        StandInPlayer alex = join("Alex");
        // The 900 added to the starting 100 pays the 1000 that the gradients pack costs.
        giveCoins(alex, 900);
        buy(alex, 20);
        type(alex, "nc");
        click(alex, 21);
        assertEquals("§e§l✨ Gradients §7(1/5)", title(alex));
        assertEquals("§f§lFlame", itemName(alex, 34));
        // Of the three right-clicks, only the one on the Flame item in slot 34 adds a favourite.
        rightClick(alex, 37);
        clickOwn(alex, 10, true);
        rightClick(alex, 34);
        assertEquals("1", papi(alex, "favorites"));
        click(alex, 34);
        String name = alex.getDisplayName();
        // Each of the four letters gets its own §x colour, running from #FF0000 on the first
        // letter to #FFAA00 on the last.
        assertTrue(name.matches("(§x(§[0-9a-f]){6}[Alex]){4}"), name);
        assertTrue(name.startsWith("§x§f§f§0§0§0§0A"));
        assertTrue(name.endsWith("§x§f§f§a§a§0§0x"));
        assertTrue(last(alex).endsWith("GRADIENT! §7Applied: §fFlame"));

        // Without HEX support the same gradient falls back to the single legacy colour §e.
        server.version = "1.12.2";
        type(alex, "nc");
        click(alex, 21, 34);
        assertEquals("§eAlex", alex.getDisplayName());
    }

    @Test
    void j11_animations() {
        StandInPlayer alex = join("Alex");
        // The 1400 added to the starting 100 pays the 1500 that the animations pack costs.
        giveCoins(alex, 1400);
        buy(alex, 21);
        type(alex, "nc");
        click(alex, 22);
        assertEquals("§b§l⚡ Animations §7- Type", title(alex));
        clickOwn(alex, 10, false);
        assertEquals("§b§l⚡ Animations §7- Type", title(alex));
        // The first slot 10 picks the rainbow type and the second picks its speed, which starts
        // the animation.
        click(alex, 10, 10);
        assertTrue(last(alex).contains("Animation started"));
        // Two frames four ticks apart must differ, and each frame is one legacy colour code in
        // front of the name.
        server.tick(4);
        String first = alex.getDisplayName();
        server.tick(4);
        assertNotEquals(first, alex.getDisplayName());
        assertTrue(alex.getDisplayName().matches("§[0-9a-f]Alex"));

        // A running animation survives quit and rejoin: its type is kept and it resumes ticking
        // without a new command.
        server.quit("Alex");
        server.settle();
        alex = join("Alex");
        assertEquals("rainbow", papi(alex, "animation_type"));
        server.tick(4);
        assertTrue(alex.getDisplayName().matches("§[0-9a-f]Alex"));

        type(alex, "nc");
        // Slot 31 opens the gradient animations and slot 14 there picks sunset, whose frames use
        // HEX codes. Slot 40 of the animations menu stops the animation and restores the plain
        // name.
        click(alex, 22, 31);
        assertEquals("§d§l✦ Gradient Animations", title(alex));
        click(alex, 19, 14);
        assertEquals("gradient_sunset", papi(alex, "animation_type"));
        server.tick(20);
        assertTrue(alex.getDisplayName().startsWith("§x"));
        type(alex, "nc");
        click(alex, 22, 40);
        assertEquals("false", papi(alex, "animation_active"));
        assertEquals("Alex", alex.getDisplayName());

        // without the pack the speed is refused
        StandInPlayer bob = join("Bob");
        // The menu is opened directly for a player without the pack, so that the speed click
        // itself is the point where the purchase is checked.
        new AnimationGUI(plugin).open(bob);
        click(bob, 10, 10);
        assertTrue(last(bob).contains("Buy the §eAnimations Pack §cfirst!"));
        assertEquals("false", papi(bob, "animation_active"));
    }

    @Test
    void j12_shop() {
        StandInPlayer alex = join("Alex");
        giveCoins(alex, 4900);
        // Each pair is a shop slot and the balance left after buying it, starting from 5000. The
        // packs in 19, 20 and 21 cost 500, 1000 and 1500, and the boosters in 29, 30 and 31 cost
        // 300, 250 and 500.
        int[][] buys = {{19, 4500}, {20, 3500}, {21, 2000}, {29, 1700}, {30, 1450}, {31, 950}};
        for (int[] b : buys) {
            buy(alex, b[0]);
            assertEquals(b[1], coins(alex), "slot " + b[0]);
        }
        assertEquals("true", papi(alex, "has_gradient"));
        // Slot 31, bought last, is the 3.0x coin booster that is in force.
        assertEquals("3.0x", papi(alex, "booster_coins"));
        // A second purchase of an owned pack is refused without charging.
        buy(alex, 19);
        assertTrue(last(alex).endsWith("Already owned!"));
        assertEquals(950.0, coins(alex));

        StandInPlayer bob = join("Bob");
        giveCoins(bob, 1900);
        // Slot 23 is a bundle that costs the whole 2000 and grants all four packs. Afterwards even
        // the 250 booster is out of reach.
        buy(bob, 23);
        assertEquals(0.0, coins(bob));
        for (String pack : new String[]{"has_hex", "has_gradient", "has_animation", "has_vip"})
            assertEquals("true", papi(bob, pack), pack);
        buy(bob, 23);
        assertTrue(last(bob).endsWith("Already owned!"));
        buy(bob, 30);
        assertTrue(last(bob).endsWith("Need §6250 coins§c!"));
        StandInPlayer carl = join("Carl");
        // A fresh player with 100 coins is told the full price of the gradients pack and does not
        // receive it.
        buy(carl, 20);
        assertTrue(last(carl).endsWith("Need §61000 coins§c!"));
        assertEquals("false", papi(carl, "has_gradient"));
    }

    /**
     * Running totals across the playUntil calls of one test. JUnit builds a new instance for each
     * test, so they start at zero in j13, where they are compared with the games menu's played,
     * won and winnings lore.
     */
    private int played, won;
    private double winnings;

    /**
     * Plays a game from the games menu until each wanted payout has come up (300 rounds at most,
     * which a fair game misses with negligible chance); each round's stake is taken and it pays
     * what the result it shows earns.
     */
    private void playUntil(StandInPlayer p, int stake, int delay, int[] slots, String shown, ToDoubleFunction<Matcher> earns, double... wanted) {
        Set<Double> left = new HashSet<>();
        for (double w : wanted) left.add(w);
        Pattern result = Pattern.compile(shown);
        // The loop ends as soon as every wanted payout has been seen, or after 300 rounds,
        // whichever comes first.
        for (int round = 0; round < 300 && !left.isEmpty(); round++) {
            type(p, "nc");
            click(p, 23);
            double before = coins(p);
            // Clearing the messages makes sure the result pattern can only match this round's
            // output.
            p.messages.clear();
            click(p, slots);
            // The stake must leave the balance at the click, before the delay lets the game
            // resolve.
            assertEquals(before - stake, coins(p), "stake taken");
            server.tick(delay);
            Matcher m = result.matcher(String.join("\n", p.messages));
            assertTrue(m.find(), p.messages.toString());
            // The payout is the balance after resolution minus the balance just after staking, so
            // a loss reads 0 and a win reads the full return, for example 20 for a won 10-coin
            // flip.
            double paid = coins(p) - (before - stake);
            assertEquals(earns.applyAsDouble(m), paid, p.messages.toString());
            left.remove(paid);
            played++;
            // A round counts as won only when it returned more than the stake. A refunded tie
            // (paid equals stake) is therefore played but not won, and winnings add the whole
            // payout.
            if (paid > stake) { won++; winnings += paid; }
        }
        assertTrue(left.isEmpty(), "never paid " + left);
    }

    @Test
    void j13_coinGames() {
        StandInPlayer alex = join("Alex");
        // 100,000 coins leave room for up to 300 rounds of every game's stake.
        giveCoins(alex, 100_000);
        // coin flip at 10 on heads: 2x
        playUntil(alex, 10, 40, new int[]{19, 10, 11}, "(☀ HEADS|◐ TAILS)", m -> m.group(1).equals("☀ HEADS") ? 20 : 0, 20);
        // dice at 10 on face 1: 5x
        playUntil(alex, 10, 40, new int[]{21, 10, 10}, "Result: §e(\\d)", m -> m.group(1).equals("1") ? 50 : 0, 50);
        // slots, 50 a spin: three of a kind pays 50 x 2, 3, 5, 10, 20 or 50
        Map<String, Integer> times = Map.of("🍋", 2, "🍇", 3, "🍒", 5, "⭐", 10, "💎", 20, "7", 50);
        // Slots needs a single click. The only payout waited for is 100, the lemon triple at 2x.
        playUntil(alex, 50, 60, new int[]{23}, "  (\\S+) §7\\| (\\S+) §7\\| (\\S+)",
                m -> m.group(1).equals(m.group(2)) && m.group(2).equals(m.group(3)) ? 50 * times.get(m.group(1)) : 0, 100);
        // higher-lower at 100 on higher: 1.8x
        playUntil(alex, 100, 30, new int[]{29, 13, 11}, "Current: §e(\\d+) §7Next: §e(\\d+)",
                m -> Integer.parseInt(m.group(2)) > Integer.parseInt(m.group(1)) ? 180 : 0, 180);
        // scissors at 10: paper pays 2x, a tie refunds
        playUntil(alex, 10, 30, new int[]{31, 10, 16}, "You: §eScissors §7House: §e(\\w+)",
                m -> Map.of("Paper", 20, "Scissors", 10, "Rock", 0).get(m.group(1)), 20, 10);
        // number guess 10 at 10: 8x
        playUntil(alex, 10, 30, new int[]{33, 10, 18}, "Result: §e(\\d+) §7Guess: §e10", m -> m.group(1).equals("10") ? 80 : 0, 80);
        // The games menu is reopened and a click in the player's own inventory must keep it open.
        // Slot 40's lore then shows the tallies, with winnings printed without decimals.
        type(alex, "nc");
        click(alex, 23);
        clickOwn(alex, 23, false);
        assertEquals("§6§l🎮 Coin Games", title(alex));
        assertEquals("§7Played: §e" + played + "  §7Won: §a" + won, lore(alex, 40).get(1));
        assertEquals(String.format("§7Total Winnings: §6%.0f", winnings), lore(alex, 40).get(3));
    }

    @Test
    void j14_favorites() {
        StandInPlayer alex = join("Alex");
        giveCoins(alex, 900);
        buy(alex, 20);
        type(alex, "nc");
        click(alex, 19);
        // Two standard colours and the Flame gradient become favourites, so the single favourites
        // page holds three; slot 12 shows the gradient by its gradient:Flame code.
        rightClick(alex, 10);
        rightClick(alex, 11);
        type(alex, "nc");
        click(alex, 21);
        rightClick(alex, 34);
        click(alex, 34);
        String gradient = alex.getDisplayName();
        type(alex, "nc");
        click(alex, 30);
        assertEquals("§6§l⭐ Favorites §7(1/1)", title(alex));
        assertEquals("§7Code: §fgradient:Flame", lore(alex, 12).get(1));
        // Slot 11, the second favourite, holds §1.
        click(alex, 11);
        assertEquals("§1Alex", alex.getDisplayName());
        type(alex, "nc");
        click(alex, 30, 12);
        assertEquals(gradient, alex.getDisplayName());
        assertTrue(last(alex).endsWith("GRADIENT! §7Applied: §fFlame"));
        type(alex, "nc");
        click(alex, 30);
        // A right-click in the player's own inventory removes nothing. Right-clicking slot 10
        // removes the first favourite and shifts §1 into slot 10.
        clickOwn(alex, 10, true);
        assertEquals("3", papi(alex, "favorites"));
        rightClick(alex, 10);
        assertEquals("§7Code: §f§1", lore(alex, 10).get(1));
        assertEquals("2", papi(alex, "favorites"));
    }

    @Test
    void j15_recentColors() {
        // the history lives as long as the plugin's classes, so this player is one no other test uses
        StandInPlayer alex = join("Rita");
        // Applying §0, §1 and then §0 again leaves §0 first, §1 second and no third entry, so a
        // repeated colour moves to the front instead of being stored twice.
        for (int slot : new int[]{10, 11, 10}) {
            type(alex, "nc");
            click(alex, 19, slot);
        }
        type(alex, "nc");
        click(alex, 32);
        assertEquals("§7Code: §f§0", lore(alex, 10).get(1));
        assertEquals("§7Code: §f§1", lore(alex, 11).get(1));
        assertNull(item(alex, 12));
        // A click in the player's own inventory changes nothing; clicking the second entry applies
        // §1 and closes the menu.
        clickOwn(alex, 11, false);
        assertEquals("§0Rita", alex.getDisplayName());
        click(alex, 11);
        assertEquals("§1Rita", alex.getDisplayName());
        assertTrue(last(alex).contains("Color applied"));
        assertNull(title(alex));
    }

    @Test
    void j16_friends() {
        StandInPlayer alex = join("Alex");
        StandInPlayer bob = join("Bob");
        // Each entry is a name typed at the add-friend prompt that slot 2 opens, paired with the
        // text that must end the reply: an offline name, a first request and a repeated one.
        String[][] adds = {{"Nobody", "Player not online."}, {"Bob", "REQUEST SENT! §7To §eBob"}, {"Bob", "Request already sent."}};
        for (String[] add : adds) {
            type(alex, "friends");
            click(alex, 2);
            chat(alex, add[0]);
            assertTrue(last(alex).endsWith(add[1]), last(alex));
        }
        assertTrue(last(bob).endsWith("§e§lAlex §7sent you a friend request!"));
        // The friend command opens the same menu as friends. Slot 6 lists incoming requests and
        // slot 10 accepts the first one, which notifies the sender and counts for both players.
        type(bob, "friend");
        click(bob, 6);
        assertEquals("§e§l★ Friend Requests", title(bob));
        click(bob, 10);
        assertTrue(last(alex).endsWith("Bob accepted your friend request!"));
        assertEquals("1", papi(alex, "friends"));
        assertEquals("1", papi(bob, "friends_online"));
        // After the friend quits, the friends menu shows them greyed with Offline status, and a
        // right-click removes them.
        server.quit("Bob");
        type(alex, "nc");
        click(alex, 33);
        assertEquals("§7§lBob", itemName(alex, 10));
        assertEquals(List.of("", "§7Status: §7● Offline", "§7Last seen: §eJust now", "", "§e§l▶ Left click  §c§l▶ Right click to remove"), lore(alex, 10));
        rightClick(alex, 10);
        assertEquals("0", papi(alex, "friends"));
    }

    /** Alex 500, Bob 300, Carl 900, Dave 200 and Admin 100 coins. */
    void fiveRichPlayers() {
        // Balances are set through the op's coins set command, so each target has to be joined
        // first; the op keeps the default 100.
        StandInPlayer admin = op("Admin");
        String[][] set = {{"Alex", "500"}, {"Bob", "300"}, {"Carl", "900"}, {"Dave", "200"}};
        for (String[] s : set) {
            join(s[0]);
            type(admin, "nc coins set " + s[0] + " " + s[1]);
        }
    }

    @Test
    void j17_leaderboard() {
        fiveRichPlayers();
        StandInPlayer alex = server.getPlayer("Alex");
        type(alex, "lb coins");
        assertEquals("§e§l★ Leaderboard §7- §6Coins", title(alex));
        // The top three sit in slots 13, 21 and 23, each in its own colour, and ranks 4 and 5 in
        // slots 28 and 29.
        assertEquals("§6§l#1 Carl", itemName(alex, 13));
        assertEquals("§7§l#2 Alex", itemName(alex, 21));
        assertEquals("§c§l#3 Bob", itemName(alex, 23));
        assertEquals("§e#4 §fDave", itemName(alex, 28));
        assertEquals("§e#5 §fAdmin", itemName(alex, 29));
        assertEquals(List.of("", "§7Category: §f§6Coins", "§7Your Rank: §e#2", "§7Score: §a500", ""), lore(alex, 4));
        // A balance changed while the board is open shows only after slot 40 refreshes the same
        // category.
        type(server.getPlayer("Admin"), "nc coins set Dave 1000");
        click(alex, 40);
        assertEquals("§e§l★ Leaderboard §7- §6Coins", title(alex));
        assertEquals("§6§l#1 Dave", itemName(alex, 13));
        assertEquals("§7§l#2 Carl", itemName(alex, 21));
        // With no category the leaderboard opens on Level, and slot 3 switches it to Streak.
        type(alex, "leaderboard");
        assertEquals("§e§l★ Leaderboard §7- §aLevel", title(alex));
        click(alex, 3);
        assertEquals("§e§l★ Leaderboard §7- §cStreak", title(alex));
    }

    @Test
    void j18_achievements() throws Exception {
        // Page 1 of 2 shows the progress item in slot 4, a completed achievement with its reward
        // lines in slot 10 and an unfinished one in slot 12. Slot 50 turns the page, and main-menu
        // slot 34 reopens page 1.
        writeData("Alex", "economy:\n  achievement-points: 5\nachievements:\n  first_color: 1\n  color_5: 2\n");
        StandInPlayer alex = join("Alex");
        type(alex, "ach");
        assertEquals("§6§l★ Achievements §7(Page 1/2)", title(alex));
        assertEquals("§6§lYour Progress", itemName(alex, 4));
        assertTrue(lore(alex, 4).contains("§7Completed: §a2§7/§e30"));
        assertEquals("§a§lFirst Steps", itemName(alex, 10));
        assertEquals(List.of("", "§7Change color for the first time", "", "§a§l✔ COMPLETED", "§7Reward: §650 coins", "§7Points: §e+5", ""), lore(alex, 10));
        assertEquals("§7§lColor Master", itemName(alex, 12));
        assertTrue(lore(alex, 12).contains("§7Progress: §e0§7/§e10"));
        click(alex, 50);
        assertEquals("§6§l★ Achievements §7(Page 2/2)", title(alex));
        assertEquals("§7§lLucky Star", itemName(alex, 20));
        type(alex, "nc");
        click(alex, 34);
        assertEquals("§6§l★ Achievements §7(Page 1/2)", title(alex));
        assertEquals("5", papi(alex, "achievement_points"));
    }

    @Test
    void j19_placeholders() throws Exception {
        // 65 stored XP plus 10 for the colour applied below makes 75, half of the 150 that level 1
        // needs, so the bar fills 5 of its 10 cells.
        writeData("Alex", "economy:\n  xp: 65\n");
        fiveRichPlayers();
        StandInPlayer alex = server.getPlayer("Alex");
        type(alex, "nc");
        click(alex, 19, 10);
        assertEquals("§0Alex", papi(alex, "displayname"));
        assertEquals("§0", papi(alex, "color"));
        assertEquals("75", papi(alex, "xp"));
        assertEquals("§a■■■■■§7□□□□□", papi(alex, "xp_bar"));
        assertEquals("500", papi(alex, "coins_formatted"));
        assertEquals("§a✔ Colored", papi(alex, "status"));
        assertEquals("false", papi(alex, "has_hex"));
        assertEquals("true", papi(alex, "daily_available"));
        // Players are listed from richest down. Each rank placeholder must agree with the rank
        // shown in that player's own leaderboard lore.
        String[] order = {"Carl", "Alex", "Bob", "Dave", "Admin"};
        for (int i = 0; i < order.length; i++) {
            StandInPlayer p = server.getPlayer(order[i]);
            type(p, "lb coins");
            assertTrue(lore(p, 4).contains("§7Your Rank: §e#" + (i + 1)));
            assertEquals(String.valueOf(i + 1), papi(p, "rank_coins"));
        }
        assertEquals("Carl", papi(alex, "top_1_coins"));
        assertEquals("900", papi(alex, "top_1_coins_value"));
        // With five players there is no one at rank 9, so that rank reads N/A.
        assertEquals("N/A", papi(alex, "top_9_coins"));
    }

    @Test
    void j20_autoSaveAndBackup() {
        StandInPlayer alex = join("Alex");
        giveCoins(alex, 50);
        File data = dataFile("Alex");
        assertEquals(100.0, YamlConfiguration.loadConfiguration(data).getDouble("economy.balance", 0));
        // Auto-save runs at 5 × 1200 ticks and writes the 150. The backups folder first appears at
        // the 60 × 1200-tick mark, holding one backup_ directory with the player's file.
        server.tick(5 * 1200);
        server.settle();
        assertEquals(150.0, YamlConfiguration.loadConfiguration(data).getDouble("economy.balance", 0));
        File backups = new File(dataFolder(), "backups");
        assertFalse(backups.exists());
        server.tick(60 * 1200 - 5 * 1200);
        server.settle();
        File[] made = backups.listFiles();
        assertEquals(1, made.length);
        assertTrue(made[0].getName().startsWith("backup_"));
        assertTrue(new File(made[0], data.getName()).isFile());
    }

    @Test
    void j21_apiForOtherPlugins() {
        StandInPlayer alex = join("Alex");
        StandInPlayer bob = join("Bob");
        // The public API acts both on online players and on UUIDs of players who are not online.
        // The achievement and ten favourites written for an absent player must be present when
        // that player joins.
        GarviVoPlugin api = GarviVoPlugin.getInstance();
        api.applyColor(alex, "§a");
        api.applyNickname(alex, "Lexi");
        assertEquals("§aLexi", alex.getDisplayName());
        // Adding 25 coins makes the 125 shown in the main-menu lore.
        api.addBalance(alex.getUniqueId(), 25);
        api.addFavorite(alex.getUniqueId(), "§b");
        api.addFriend(alex.getUniqueId(), bob.getUniqueId());
        type(alex, "nc");
        assertTrue(lore(alex, 4).contains("§7Coins: §6125 coins"));
        click(alex, 30);
        assertEquals("§7Code: §f§b", lore(alex, 10).get(1));
        type(alex, "friends");
        assertEquals("§a§lBob", itemName(alex, 10));
        api.startAnimation(alex, "fire", 2);
        assertEquals("fire", papi(alex, "animation_type"));
        giveCoins(alex, 400);
        buy(alex, 19);
        assertTrue(api.hasItem(alex.getUniqueId(), "hex_colors"));
        UUID carl = StandInServer.uuidOf("Carl");
        api.getDataManager().updateAchievement(carl, "first_color", 1);
        for (int i = 0; i < 10; i++) api.getDataManager().addFavorite(carl, "§" + i);
        server.settle();
        StandInPlayer carlOnline = join("Carl");
        assertEquals(1, api.getAchievementProgress(carl, "first_color"));
        assertEquals("10", papi(carlOnline, "favorites"));
    }
}
