/*
 * Keeps each player's profile, economy, game stats, purchases, favorites, friends and achievement
 * progress in one YAML file per UUID under playerdata, and makes timestamped copies of that
 * folder. loadPlayerData and savePlayerData convert between PlayerData and the whole file on a
 * background thread and hand back futures. The patch helpers instead edit single keys straight in
 * the file from scheduler async tasks. Every write goes through saveYml, which is synchronized on
 * this manager, and the patch helpers hold the same lock across their read and rewrite. backup
 * copies all player files and prunes old copies down to seven.
 */
package com.garvivo.plugin.managers;

import com.garvivo.plugin.GarviVoPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final GarviVoPlugin plugin;
    private final File playerDataFolder;

    public DataManager(GarviVoPlugin plugin) {
        this.plugin           = plugin;
        this.playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!playerDataFolder.exists()) playerDataFolder.mkdirs();
    }

    /**
     * The file name is the UUID string plus .yml, which getAllPlayers parses back.
     */
    private File getFile(UUID uuid) { return new File(playerDataFolder, uuid + ".yml"); }

    /**
     * Synchronized so two writes never interleave; an IOException is logged, not rethrown, so the
     * calling future still completes normally.
     */
    private synchronized void saveYml(UUID uuid, FileConfiguration cfg) {
        try { cfg.save(getFile(uuid)); }
        catch (IOException e) { plugin.getLogger().severe("[DataManager] Save failed for " + uuid + ": " + e.getMessage()); }
    }

    // ── LOAD ──────────────────────────────────────────────

    public CompletableFuture<GarviVoPlugin.PlayerData> loadPlayerData(UUID uuid) {
        // supplyAsync with no executor runs on the common ForkJoinPool, not the Bukkit scheduler.
        return CompletableFuture.supplyAsync(() -> {
            GarviVoPlugin.PlayerData data = new GarviVoPlugin.PlayerData();
            File f = getFile(uuid);
            // A player with no file gets a fresh PlayerData with its own defaults, which is
            // written to disk without waiting and returned at once.
            if (!f.exists()) { savePlayerData(uuid, data); return data; }

            FileConfiguration c  = YamlConfiguration.loadConfiguration(f);
            data.nickname        = c.getString("profile.nickname");
            data.currentColor    = c.getString("profile.current-color");
            // A missing last-seen defaults to now; a missing animation type stays null and the
            // speed defaults to 1.
            data.lastSeen        = c.getLong("profile.last-seen", System.currentTimeMillis());
            data.activeAnimationType  = c.getString("profile.active-animation-type", null);
            data.activeAnimationSpeed = c.getInt("profile.active-animation-speed", 1);

            // Defaults apply when a key is absent, e.g. a balance of 100.0 and level 1.
            data.balance         = c.getDouble("economy.balance",          100.0);
            data.level           = c.getInt   ("economy.level",            1);
            data.xp              = c.getInt   ("economy.xp",               0);
            data.streak          = c.getInt   ("economy.streak",           0);
            data.lastClaim       = c.getLong  ("economy.last-claim",       0L);
            data.colorsChanged   = c.getInt   ("economy.colors-changed",   0);
            data.achievementPoints = c.getInt ("economy.achievement-points",0);

            data.gamesPlayed     = c.getInt   ("games.played",             0);
            data.gamesWon        = c.getInt   ("games.won",                0);
            data.totalWinnings   = c.getDouble("games.total-winnings",     0.0);

            // Copies into mutable collections; the set drops duplicate purchase ids.
            data.purchases       = new HashSet<>(c.getStringList("purchases"));
            data.favorites       = new ArrayList<>(c.getStringList("favorites"));

            data.friends         = new ArrayList<>();
            // Entries that are not valid UUIDs are skipped instead of failing the load.
            for (String s : c.getStringList("friends.list"))
                try { data.friends.add(UUID.fromString(s)); } catch (Exception ignored) {}

            data.friendRequests  = new ArrayList<>();
            for (String s : c.getStringList("friends.requests"))
                try { data.friendRequests.add(UUID.fromString(s)); } catch (Exception ignored) {}

            data.achievements    = new HashMap<>();
            // Only direct children of achievements are read, each as an int defaulting to 0.
            if (c.isConfigurationSection("achievements"))
                for (String key : c.getConfigurationSection("achievements").getKeys(false))
                    data.achievements.put(key, c.getInt("achievements." + key, 0));

            return data;
        });
    }

    // ── SAVE ──────────────────────────────────────────────

    public CompletableFuture<Void> savePlayerData(UUID uuid, GarviVoPlugin.PlayerData data) {
        return CompletableFuture.runAsync(() -> {
            // A fresh configuration replaces the whole file, so anything absent from the in-memory
            // data, such as a removed achievement, disappears from disk.
            FileConfiguration c = new YamlConfiguration();

            c.set("profile.uuid",          uuid.toString());
            // profile.uuid and profile.name are written but never read back by loadPlayerData.
            c.set("profile.name",          Bukkit.getOfflinePlayer(uuid).getName());
            c.set("profile.nickname",      data.nickname);
            c.set("profile.current-color", data.currentColor);
            // last-seen is stamped with the save time, not taken from data.lastSeen.
            c.set("profile.last-seen",     System.currentTimeMillis());
            c.set("profile.active-animation-type",  data.activeAnimationType);
            c.set("profile.active-animation-speed", data.activeAnimationSpeed);

            c.set("economy.balance",           data.balance);
            c.set("economy.level",             data.level);
            c.set("economy.xp",                data.xp);
            c.set("economy.streak",            data.streak);
            c.set("economy.last-claim",        data.lastClaim);
            c.set("economy.colors-changed",    data.colorsChanged);
            c.set("economy.achievement-points",data.achievementPoints);

            c.set("games.played",         data.gamesPlayed);
            c.set("games.won",            data.gamesWon);
            c.set("games.total-winnings", data.totalWinnings);

            // The set is stored as a plain list, which load turns back into a set.
            c.set("purchases",  new ArrayList<>(data.purchases));
            c.set("favorites",  data.favorites);

            // Friends and requests are stored as UUID strings, matching the parsing in
            // loadPlayerData.
            List<String> fl = new ArrayList<>();
            for (UUID u : data.friends)        fl.add(u.toString());
            c.set("friends.list", fl);
            List<String> rl = new ArrayList<>();
            for (UUID u : data.friendRequests) rl.add(u.toString());
            c.set("friends.requests", rl);

            for (Map.Entry<String, Integer> e : data.achievements.entrySet())
                c.set("achievements." + e.getKey(), e.getValue());

            saveYml(uuid, c);
        });
    }

    // ── PATCH HELPERS ──────────────────────────────────────

    public void addPurchase(UUID uuid, String itemId) {
        // Patch helpers re-read the file, change one key and rewrite the whole file, one at a time
        // and never while a save writes. In-memory PlayerData is untouched, and a later
        // savePlayerData overwrites the file from memory.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            List<String> l = c.getStringList("purchases");
            // The file is rewritten only when the item is new, so a repeated purchase leaves it
            // untouched.
            if (!l.contains(itemId)) { l.add(itemId); c.set("purchases", l); saveYml(uuid, c); }
        } });
    }

    public void addFavorite(UUID uuid, String code) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            List<String> l = c.getStringList("favorites");
            // Duplicates are ignored and the list is capped at 50; a 51st favorite is silently
            // dropped.
            if (!l.contains(code) && l.size() < 50) { l.add(code); c.set("favorites", l); saveYml(uuid, c); }
        } });
    }

    public void removeFavorite(UUID uuid, String code) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            List<String> l = c.getStringList("favorites");
            // Removes the first matching entry; the file is rewritten even when the code was not
            // present.
            l.remove(code); c.set("favorites", l); saveYml(uuid, c);
        } });
    }

    public void addFriend(UUID uuid, UUID friend) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            List<String> l = c.getStringList("friends.list");
            String s = friend.toString();
            // Only the first player's file changes; the friend's own list is not updated here.
            if (!l.contains(s)) { l.add(s); c.set("friends.list", l); saveYml(uuid, c); }
        } });
    }

    public void removeFriend(UUID uuid, UUID friend) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            List<String> l = c.getStringList("friends.list");
            l.remove(friend.toString()); c.set("friends.list", l); saveYml(uuid, c);
        } });
    }

    public void updateAchievement(UUID uuid, String id, int progress) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> { synchronized (this) {
            FileConfiguration c = YamlConfiguration.loadConfiguration(getFile(uuid));
            // Overwrites the stored progress with the given value rather than adding to it.
            c.set("achievements." + id, progress);
            saveYml(uuid, c);
        } });
    }

    // ── UTILITY ────────────────────────────────────────────

    public boolean hasData(UUID uuid) { return getFile(uuid).exists(); }

    public int getPlayerCount() {
        // listFiles returns null if the folder cannot be read, which counts as 0 players.
        File[] f = playerDataFolder.listFiles((d, n) -> n.endsWith(".yml"));
        return f != null ? f.length : 0;
    }

    public List<UUID> getAllPlayers() {
        List<UUID> list = new ArrayList<>();
        File[] files = playerDataFolder.listFiles((d, n) -> n.endsWith(".yml"));
        if (files == null) return list;
        for (File f : files)
            try { list.add(UUID.fromString(f.getName().replace(".yml",""))); } catch (Exception ignored) {}
        return list;
    }

    // ── BACKUP ─────────────────────────────────────────────

    public void backup() {
        // Runs on the caller's thread, and any failure is logged as a warning instead of being
        // thrown.
        try {
            File backupRoot = new File(plugin.getDataFolder(), "backups");
            if (!backupRoot.exists()) backupRoot.mkdirs();

            // The timestamp has one-second resolution, so two backups in the same second share a
            // folder, and Files.copy without a replace option then throws into the outer catch.
            String ts  = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            File dir   = new File(backupRoot, "backup_" + ts); dir.mkdirs();

            File[] files = playerDataFolder.listFiles((d, n) -> n.endsWith(".yml"));
            if (files != null)
                for (File f : files) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());

            plugin.getLogger().info("[Backup] " + dir.getName() + " (" + (files != null ? files.length : 0) + " players)");

            // Keep last 7 backups
            File[] backs = backupRoot.listFiles(File::isDirectory);
            // Keeps the seven most recently modified directories, e.g. with 9 present the 2 oldest
            // are deleted.
            if (backs != null && backs.length > 7) {
                Arrays.sort(backs, Comparator.comparingLong(File::lastModified));
                for (int i = 0; i < backs.length - 7; i++) deleteDir(backs[i]);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("[Backup] Failed: " + e.getMessage());
        }
    }

    /**
     * Deletes only the directory's direct files and then the directory, which is enough for the
     * flat folders backup creates.
     */
    private void deleteDir(File dir) {
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) f.delete();
        dir.delete();
    }
}
