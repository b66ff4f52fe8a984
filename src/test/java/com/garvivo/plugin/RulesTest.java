/*
 * Checks the edge rules behind the plugin's features on the same test server: chained level-ups
 * and the level cap, daily streak timing and bonus cap, booster replacement, menu paging, list
 * limits and ordering, friend declines, backup pruning, data kept across a restart, and clicks
 * that must not leave their screen. Two helpers prepare common states. applyStandard applies
 * colours from the standard colours menu, and joinWithClaim writes a data file with a streak and a
 * claim time before the player joins.
 */
package com.garvivo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The rules the jobs rest on: their branches, limits and error paths. */
class RulesTest extends ServerTestBase {

    /**
     * One hour in milliseconds, used both for claim ages and for backup folder ages.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Opens the main menu, enters the standard colours through slot 19, then clicks the given
     * slots there; applyStandard(p, 50, 10) therefore turns to page 2 and applies its first
     * colour.
     */
    private void applyStandard(StandInPlayer p, int... slots) {
        type(p, "nc");
        click(p, 19);
        click(p, slots);
    }

    /**
     * The last claim is written as now minus msAgo, so the daily check sees a claim exactly that
     * old. The file must exist before the join so that it is read at login.
     */
    private StandInPlayer joinWithClaim(String name, long msAgo, int streak) throws Exception {
        writeData(name, "economy:\n  streak: " + streak + "\n  last-claim: " + (System.currentTimeMillis() - msAgo) + "\n");
        return join(name);
    }

    @Test
    void levelUpPaysEachLevelAndStopsAt100() throws Exception {
        writeData("Lena", "economy:\n  level: 1\n  xp: 1000\n");
        StandInPlayer lena = join("Lena");
        applyStandard(lena, 10);
        // 1010 XP climbs four levels (150 + 200 + 250 + 300 needed), paying 60 + 70 + 80 + 90
        assertEquals("5", papi(lena, "level"));
        assertEquals("110", papi(lena, "xp"));
        assertEquals(400.0, coins(lena));
        assertEquals(4, lena.messages.stream().filter(m -> m.contains("LEVEL UP!")).count());

        // At level 99 a single level-up reaches the cap of 100 and pays 50 + 99 × 10. Later XP
        // keeps accumulating but pays nothing, leaving 100000 + 20 minus the 5050 (100 + 50 × 99)
        // that the last level cost.
        writeData("Max", "economy:\n  level: 99\n  xp: 100000\n");
        StandInPlayer max = join("Max");
        applyStandard(max, 10);
        assertEquals("100", papi(max, "level"));
        assertEquals(100.0 + 50 + 99 * 10, coins(max));
        applyStandard(max, 10);
        assertEquals("100", papi(max, "level"));
        assertEquals(String.valueOf(100_000 + 20 - 5050), papi(max, "xp"));
        assertEquals(1140.0, coins(max));
    }

    @Test
    void dailyStreakCooldownBonusCapAndBooster() throws Exception {
        // A claim 30 hours ago is still inside the streak window: streak 4 becomes 5 and pays 50 +
        // 5 × 10 = 100.
        StandInPlayer kept = joinWithClaim("Kept", 30 * HOUR, 4);
        type(kept, "daily");
        assertEquals("5", papi(kept, "streak"));
        assertEquals(200.0, coins(kept));

        // After 50 hours the streak resets to 1 and the claim pays 60.
        StandInPlayer lost = joinWithClaim("Lost", 50 * HOUR, 9);
        type(lost, "daily");
        assertEquals("1", papi(lost, "streak"));
        assertTrue(sent(lost, "STREAK LOST!"));
        assertEquals(160.0, coins(lost));

        // Streak 31 would earn a bonus of 310, but the bonus is capped at 200, so the claim pays
        // 250 in all.
        StandInPlayer capped = joinWithClaim("Capped", 25 * HOUR, 30);
        type(capped, "daily");
        assertEquals(100.0 + 50 + 200, coins(capped));

        // 1h 30m 30s before the next claim
        StandInPlayer early = joinWithClaim("Early", 24 * HOUR - 5_430_000L, 3);
        type(early, "daily");
        assertTrue(last(early).endsWith("Next: §e1h 30m"), last(early));
        // No coins are paid during the cooldown, and the placeholder also drops the seconds.
        assertEquals(100.0, coins(early));
        assertEquals("1h 30m", papi(early, "daily_cooldown"));

        // Slot 29's booster, bought with the full 300, doubles the 60 daily payout to 120.
        StandInPlayer boosted = join("Boosted");
        giveCoins(boosted, 200);
        buy(boosted, 29);
        type(boosted, "daily");
        assertEquals(120.0, coins(boosted));
    }

    @Test
    void boostersMultiplyAndReplaceEachOther() {
        // Slot 31 costs the whole 500 and triples coin gains, so giving 10 adds 30. Buying slot 30
        // for 250 then installs a 2.0x XP booster that replaces the coin booster, and a colour
        // change now yields 20 XP instead of 10.
        StandInPlayer alex = join("Alex");
        giveCoins(alex, 400);
        buy(alex, 31);
        giveCoins(alex, 10);
        assertEquals(30.0, coins(alex));
        giveCoins(alex, 100);
        buy(alex, 30);
        assertEquals("2.0x", papi(alex, "booster_xp"));
        assertEquals("1.0x", papi(alex, "booster_coins"));
        applyStandard(alex, 10);
        assertEquals("20", papi(alex, "xp"));
    }

    @Test
    void menuSlotsMapToEntriesAcrossPages() {
        // Slot 48 on the first page does nothing, while slot 50 moves forward and slot 19 on page
        // 2 applies §c§l. On the last page further presses of 50 stay at 5/5, empty slot 30
        // changes nothing and slot 49 returns to the main menu. HEX page 6 ends at slot 28.
        StandInPlayer alex = join("Alex");
        type(alex, "nc");
        click(alex, 19, 48);
        assertEquals("§e§lStandard Colors §7(1/5)", title(alex));
        click(alex, 50, 19);
        assertEquals("§c§lAlex", alex.getDisplayName());
        type(alex, "nc");
        click(alex, 19, 50, 50, 50, 50, 50, 30);
        assertEquals("§e§lStandard Colors §7(5/5)", title(alex));
        assertEquals("§c§lAlex", alex.getDisplayName());
        click(alex, 49);
        assertEquals(JobsTest.MAIN, title(alex));

        giveCoins(alex, 400);
        buy(alex, 19);
        type(alex, "nc");
        click(alex, 20, 50, 50, 50, 50, 50, 50);
        assertEquals("§d§l✦ HEX Colors §7(6/6)", title(alex));
        assertNull(item(alex, 29));
        click(alex, 28);
        assertEquals("§x§0§0§f§f§9§fAlex", alex.getDisplayName());
    }

    @Test
    void favoritesHoldFiftyWithoutRepeats() {
        // Right-clicking the same colour twice stores it once. The loop right-clicks every grid
        // slot of pages 1 and 2 and the first nine of page 3, 51 distinct colours. Together with
        // the right-click on page 4, everything past the fiftieth is refused, both in the
        // placeholder and in the saved list.
        StandInPlayer alex = join("Alex");
        int[] grid = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        type(alex, "nc");
        click(alex, 19);
        rightClick(alex, 10);
        rightClick(alex, 10);
        assertEquals("1", papi(alex, "favorites"));
        for (int page = 0; page < 3; page++) {
            for (int slot : page < 2 ? grid : Arrays.copyOf(grid, 9)) rightClick(alex, slot);
            click(alex, 50);
        }
        rightClick(alex, 10);
        assertEquals("50", papi(alex, "favorites"));
        assertEquals(50, YamlConfiguration.loadConfiguration(dataFile("Alex")).getStringList("favorites").size());
        type(alex, "nc");
        // At 21 favourites a page, number 50 is the eighth item on page 3, which is grid slot 19,
        // so slot 20 stays empty.
        click(alex, 30, 50, 50);
        assertEquals("§6§l⭐ Favorites §7(3/3)", title(alex));
        assertEquals("§1§n●●● §fFavorite #50", itemName(alex, 19));
        assertNull(item(alex, 20));
    }

    @Test
    void recentColorsKeepTheNewest21First() {
        // the history lives as long as the plugin's classes, so this player is one no other test uses
        StandInPlayer remy = join("Remy");
        int[] grid = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // Twenty-one colours from page 1 plus the first of page 2 (§5§l) make 22. The oldest, §0,
        // drops out and §1 sits last in slot 34. Applying §1 from there moves it to the front and
        // shifts §2 into last place.
        for (int slot : grid) applyStandard(remy, slot);
        applyStandard(remy, 50, 10);
        type(remy, "nc");
        click(remy, 32);
        assertEquals("§7Code: §f§5§l", lore(remy, 10).get(1));
        assertEquals("§7Code: §f§1", lore(remy, 34).get(1));
        click(remy, 34);
        type(remy, "nc");
        click(remy, 32);
        assertEquals("§7Code: §f§1", lore(remy, 10).get(1));
        assertEquals("§7Code: §f§2", lore(remy, 34).get(1));
    }

    @Test
    void friendRequestsDeclineAndChatPassesThrough() {
        // The name typed in lower case at the prompt still finds the online player. A right-click
        // in the requests menu declines, leaving neither a pending request nor a friendship. With
        // no prompt open, ordinary chat reaches other players unchanged.
        StandInPlayer alex = join("Alex");
        StandInPlayer bob = join("Bob");
        type(alex, "friends");
        click(alex, 2);
        chat(alex, "bob");
        assertTrue(last(alex).endsWith("REQUEST SENT! §7To §eBob"));
        type(bob, "friends");
        click(bob, 6);
        rightClick(bob, 10);
        assertTrue(last(bob).endsWith("Declined: §fAlex"));
        assertEquals("0", papi(bob, "friend_requests"));
        assertEquals("0", papi(alex, "friends"));
        chat(alex, "hello");
        assertEquals("<Alex> hello", last(bob));
    }

    @Test
    void backupsKeepTheLastSeven() {
        // Eight old backup folders are aged from 10 down to 3 hours. 72000 ticks (60 × 1200) make
        // one new backup, and pruning to seven removes the two oldest.
        File backups = new File(dataFolder(), "backups");
        for (int i = 0; i < 8; i++) {
            File old = new File(backups, "backup_old" + i);
            assertTrue(old.mkdirs());
            old.setLastModified(System.currentTimeMillis() - (10 - i) * HOUR);
        }
        join("Alex");
        server.tick(72000);
        server.settle();
        List<String> left = Arrays.asList(backups.list());
        assertEquals(7, left.size(), left.toString());
        assertFalse(left.contains("backup_old0") || left.contains("backup_old1"));
        assertTrue(left.stream().anyMatch(n -> !n.startsWith("backup_old")));
    }

    @Test
    void playerDataSurvivesARestart() throws Exception {
        // Buying the HEX pack for 500 leaves 100, and the daily adds 60 for 160. Favouriting slot
        // 14 and applying slot 13 (§3) gives one favourite, one colour change and 10 XP. restart
        // must bring all of it back from disk, including the fact that today's daily is already
        // spent.
        StandInPlayer alex = join("Alex");
        StandInPlayer bob = join("Bob");
        giveCoins(alex, 500);
        buy(alex, 19);
        type(alex, "nc");
        click(alex, 19);
        rightClick(alex, 14);
        click(alex, 13);
        type(alex, "nc nick Lexi");
        type(alex, "daily");
        plugin.addFriend(alex.getUniqueId(), bob.getUniqueId());
        restart();
        alex = join("Alex");
        assertEquals("§3Lexi", alex.getDisplayName());
        assertEquals("160.0", papi(alex, "coins"));
        assertEquals("true", papi(alex, "has_hex"));
        assertEquals("1", papi(alex, "favorites"));
        assertEquals("1", papi(alex, "friends"));
        assertEquals("1", papi(alex, "streak"));
        assertEquals("false", papi(alex, "daily_available"));
        assertEquals("10", papi(alex, "xp"));
        assertEquals("1", papi(alex, "colors_changed"));
    }

    @Test
    void choiceScreensKeepTheirBetAndLeaderboardClicksStayThere() {
        // After the 100 bet is chosen on the higher-or-lower screen, picking a side with only 30
        // coins is refused, and the screen keeps its bet without charging anything.
        StandInPlayer alex = join("Alex");
        type(op("Admin"), "nc coins set Alex 30");
        type(alex, "nc");
        click(alex, 23, 29, 13, 15);
        assertTrue(last(alex).endsWith("Need more coins!"));
        assertEquals("§3§l🃏 Higher or Lower - Bet: 100", title(alex));
        assertEquals(30.0, coins(alex));

        type(alex, "lb achievements");
        // Slot 50 on the leaderboard keeps the Achievements category open.
        click(alex, 50);
        assertEquals("§e§l★ Leaderboard §7- §eAchievements", title(alex));
    }
}
