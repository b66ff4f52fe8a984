/*
 * Acts as the plugin's entry point and the hub for per-player name styling, economy, shop,
 * favorites, friends and achievements. onEnable builds the data, economy and animation managers,
 * registers the GUI listeners and starts the autosave and backup timers. A UUID-keyed cache of
 * PlayerData is filled when a player joins and dropped one minute after they quit. Most public
 * methods either read that cache or delegate to a manager, and the GUIs and placeholder expansion
 * call them. Chat input requested by a GUI is captured in onChat and then handled on the main
 * thread.
 */
package com.garvivo.plugin;

import com.garvivo.plugin.compat.VersionUtil;
import com.garvivo.plugin.expansions.GarviVoExpansion;
import com.garvivo.plugin.gui.AchievementsGUI;
import com.garvivo.plugin.gui.AnimationGUI;
import com.garvivo.plugin.gui.CoinGamesGUI;
import com.garvivo.plugin.gui.FavoritesGUI;
import com.garvivo.plugin.gui.FriendsGUI;
import com.garvivo.plugin.gui.GradientGUI;
import com.garvivo.plugin.gui.HexColorsGUI;
import com.garvivo.plugin.gui.LeaderboardGUI;
import com.garvivo.plugin.gui.MainMenuGUI;
import com.garvivo.plugin.gui.RecentColorsGUI;
import com.garvivo.plugin.gui.ShopGUI;
import com.garvivo.plugin.gui.StandardColorsGUI;
import com.garvivo.plugin.managers.AnimationManager;
import com.garvivo.plugin.managers.DataManager;
import com.garvivo.plugin.managers.EconomyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers itself as a listener so the join, quit and chat handlers below run alongside the GUI
 * listeners.
 */
public class GarviVoPlugin extends JavaPlugin implements Listener {

    /**
     * Set at the start of onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static GarviVoPlugin instance;
    private EconomyManager economyManager;
    private AnimationManager animationManager;
    private DataManager dataManager;

    /**
     * Cache of loaded player data. It is written by the load callback and by getOrCreateData, read
     * by the asynchronous autosave timer, and cleared by the delayed task scheduled in onQuit. The
     * concurrent map lets saveAll iterate while entries are added or removed.
     */
    public final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();
    /**
     * Exposed only through getCurrentGUI; this class never reads or writes it.
     */
    private final Map<UUID, String> currentGUI      = new ConcurrentHashMap<>();
    /**
     * Exposed only through getCurrentPage; this class never reads or writes it.
     */
    private final Map<UUID, Integer> currentPage    = new ConcurrentHashMap<>();
    /**
     * A player whose UUID is a key here has their next chat message consumed by onChat.
     * handleInput acts on the values "hex" and "add_friend"; any other value consumes the message
     * and does nothing.
     */
    private final Map<UUID, String> awaitingInput   = new ConcurrentHashMap<>();

    // Task ids of delayed data removals after quit; cancelled if the player
    // reconnects before the delay expires.
    private final Map<UUID, Integer> pendingRemoveTasks = new ConcurrentHashMap<>();

    /**
     * Cached translated prefix. It is set in onEnable and rebuilt by /nc reload, because every
     * message concatenates this field rather than reading the config.
     */
    private String prefix;

    /**
     * The order matters here. Resources are written before the config is read. The managers are
     * built before any listener or loadPlayer call can use them. Players who are already online
     * are loaded only after the economy manager exists, because the load callback syncs into it.
     */
    @Override
    public void onEnable() {
        instance = this;
        getLogger().info("Server: " + VersionUtil.getVersionString() + " | HEX: " + VersionUtil.supportsHex());

        // The false argument on the resource copies below keeps an existing messages.yml or
        // achievements.yml from being overwritten.
        saveDefaultConfig();
        saveResource("messages.yml",      false);
        saveResource("achievements.yml",  false);

        // Converts '&' colour codes to the section-sign form Minecraft uses; the default is used
        // when the key is absent.
        prefix = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("settings.prefix", "&6&l[GarviVo] &r"));

        dataManager      = new DataManager(this);
        economyManager   = new EconomyManager(this);
        animationManager = new AnimationManager(this);

        // Registers this instance so onJoin, onQuit and onChat receive events.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new MainMenuGUI(this),       this);
        getServer().getPluginManager().registerEvents(new StandardColorsGUI(this), this);
        getServer().getPluginManager().registerEvents(new HexColorsGUI(this),      this);
        getServer().getPluginManager().registerEvents(new GradientGUI(this),       this);
        getServer().getPluginManager().registerEvents(new AnimationGUI(this),      this);
        getServer().getPluginManager().registerEvents(new ShopGUI(this),           this);
        getServer().getPluginManager().registerEvents(new AchievementsGUI(this),   this);
        getServer().getPluginManager().registerEvents(new FriendsGUI(this),        this);
        getServer().getPluginManager().registerEvents(new LeaderboardGUI(this),    this);
        getServer().getPluginManager().registerEvents(new CoinGamesGUI(this),      this);
        getServer().getPluginManager().registerEvents(new FavoritesGUI(this),      this);
        getServer().getPluginManager().registerEvents(new RecentColorsGUI(this),   this);

        // The PlaceholderAPI expansion is registered only when that plugin is present, so the
        // server runs without it.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new GarviVoExpansion(this).register();
            getLogger().info("PlaceholderAPI hooked!");
        }

        // Load data for any players already online (e.g. after /reload)
        for (Player p : Bukkit.getOnlinePlayers())
            loadPlayer(p.getUniqueId());

        // Converts minutes to ticks at 20 ticks per second: the default of 5 gives 5 × 1200 = 6000
        // ticks. The same value is used as the initial delay, so the first save happens one
        // interval after enable.
        long saveTicks = getConfig().getLong("settings.auto-save-interval", 5) * 1200L;
        // The timer runs off the main thread, which is why the cache is a concurrent map.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, this::saveAll, saveTicks, saveTicks);
        // 72000 ticks is 3600 seconds at 20 ticks per second.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> dataManager.backup(),
                72000L, 72000L); // hourly backup

        getLogger().info("GarviVoPlugin v6.2 enabled! (" + dataManager.getPlayerCount() + " players)");
    }

    /**
     * The null check covers the case where onEnable failed before the animation manager was built.
     * Animations are stopped before the final save.
     */
    @Override
    public void onDisable() {
        if (animationManager != null)
            animationManager.stopAllAnimations();
        // saveAll() syncs economy data before saving each player.
        saveAll();
        getLogger().info("GarviVoPlugin v6.2 disabled!");
    }

    /**
     * The getters below return the live maps rather than copies, so callers change shared state
     * directly.
     */
    public static GarviVoPlugin getInstance()             { return instance; }
    public String              getPrefix()                  { return prefix; }
    public Map<UUID, String>   getCurrentGUI()              { return currentGUI; }
    public Map<UUID, Integer>  getCurrentPage()             { return currentPage; }
    public Map<UUID, String>   getAwaitingInput()           { return awaitingInput; }
    public EconomyManager      getEconomyManager()          { return economyManager; }
    public AnimationManager    getAnimationManager()        { return animationManager; }
    public DataManager         getDataManager()             { return dataManager; }

    // ── DATA ────────────────────────────────────────────────────────────────

    // Applies the display name on the main thread after the async data load completes.
    public void loadPlayer(UUID uuid) {
        // Cancel any pending removal task for this UUID (player reconnected quickly)
        Integer pendingTaskId = pendingRemoveTasks.remove(uuid);
        // onJoin has already removed this entry for normal joins. This check matters when
        // loadPlayer is reached another way, such as the onEnable loop.
        if (pendingTaskId != null) Bukkit.getScheduler().cancelTask(pendingTaskId);

        // The cache entry is stored before the economy sync so that later savePlayer calls find
        // it. Any object that getOrCreateData created for this UUID in the meantime is replaced by
        // the loaded one.
        dataManager.loadPlayerData(uuid).thenAccept(data -> {
            playerData.put(uuid, data);
            economyManager.syncFromData(uuid, data);
            // Display names and animations are applied through runTask, so they run on the main
            // server thread as the Bukkit player API expects.
            Bukkit.getScheduler().runTask(this, () -> {
                // Guard: player may disconnect between thenAccept and this callback.
                Player player = Bukkit.getPlayer(uuid);
                if (player == null || !player.isOnline()) return;
                applyDisplayName(player, data);
                // An empty or null type means no animation was active at the last quit.
                if (data.activeAnimationType != null && !data.activeAnimationType.isEmpty())
                    animationManager.startAnimation(uuid, data.activeAnimationType, data.activeAnimationSpeed);
            });
        });
    }

    /**
     * When neither a colour nor a nickname is stored, the player's current display name is left
     * untouched. Example: colour "§c" with no nickname gives "§c" + the account name.
     */
    private void applyDisplayName(Player player, PlayerData data) {
        if (data.currentColor != null || data.nickname != null) {
            String color = data.currentColor != null ? data.currentColor : "";
            String name  = data.nickname     != null ? data.nickname     : player.getName();
            String colored = color + name;
            player.setDisplayName(colored);
            player.setPlayerListName(colored);
        }
    }

    /**
     * Economy values are copied into the data object first, so the stored balance, XP and streak
     * match the economy manager. Uncached players are skipped.
     */
    private void savePlayer(UUID uuid) {
        PlayerData data = playerData.get(uuid);
        if (data == null) return;
        economyManager.syncToData(uuid, data);
        dataManager.savePlayerData(uuid, data);
    }

    /**
     * Called by the autosave timer and by onDisable. It saves only players still in the cache,
     * including those who quit less than a minute ago.
     */
    public void saveAll() {
        for (UUID u : playerData.keySet()) savePlayer(u);
    }

    /**
     * Returns a default object (100 coins, level 1) when the player is not cached, for example a
     * target whose load has not finished yet.
     */
    public PlayerData getOrCreateData(UUID uuid) {
        return playerData.computeIfAbsent(uuid, k -> new PlayerData());
    }

    public String getPlayerNickname(UUID uuid) {
        PlayerData d = playerData.get(uuid); return d != null ? d.nickname : null;
    }

    public String getCurrentColor(UUID uuid) {
        PlayerData d = playerData.get(uuid); return d != null ? d.currentColor : null;
    }

    // ── COLOR API ────────────────────────────────────────────────────────────

    public void applyColor(Player player, String colorCode) {
        // Uses getOrCreateData so a colour can be applied even before the player's data has
        // loaded.
        UUID uuid = player.getUniqueId();
        PlayerData data = getOrCreateData(uuid);
        String name = data.nickname != null ? data.nickname : player.getName();
        String colored = colorCode + name;

        player.setDisplayName(colored);
        player.setPlayerListName(colored);

        // Only the colour prefix is stored; the name is recombined with it on each apply or load.
        data.currentColor  = colorCode; // color only
        data.colorsChanged++;
        // Each successful apply increments colorsChanged, records the code among recent colours,
        // grants 10 XP and writes the data to disk.
        RecentColorsGUI.addRecent(uuid, colorCode);

        player.sendMessage(prefix + "§aColor applied: " + colored);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
        economyManager.addXP(uuid, 10);
        dataManager.savePlayerData(uuid, data); // save immediately
    }

    /**
     * No length or content check is done here; the /nc nick command enforces 3 to 16 characters
     * before calling it.
     */
    public void applyNickname(Player player, String nickname) {
        UUID uuid = player.getUniqueId();
        PlayerData data = getOrCreateData(uuid);
        data.nickname = nickname;
        String color = data.currentColor != null ? data.currentColor : "";
        String colored = color + nickname;
        player.setDisplayName(colored);
        player.setPlayerListName(colored);
        // Saved immediately, like applyColor, rather than waiting for the autosave timer.
        dataManager.savePlayerData(uuid, data); // save immediately
    }

    // ── ECONOMY API ──────────────────────────────────────────────────────────

    public double  getBalance(UUID u)              { return economyManager.getBalance(u); }
    /**
     * The economy methods below delegate directly. Values are copied into PlayerData only when
     * savePlayer calls syncToData.
     */
    public void    addBalance(UUID u, double a)     { economyManager.addBalance(u, a); }
    public boolean removeBalance(UUID u, double a)  { return economyManager.removeBalance(u, a); }
    public int     getLevel(UUID u)                 { return economyManager.getLevel(u); }
    public int     getXP(UUID u)                    { return economyManager.getXP(u); }
    public int     getXPRequired(int level)          { return economyManager.getXPRequired(level); }
    public int     getStreak(UUID u)                { return economyManager.getStreak(u); }
    public boolean canClaimDaily(UUID u)            { return economyManager.canClaimDaily(u); }
    public long    getDailyCooldown(UUID u)         { return economyManager.getDailyCooldown(u); }

    // ── ANIMATION API ────────────────────────────────────────────────────────

    public void startAnimation(Player p, String t, int s) { animationManager.startAnimation(p.getUniqueId(), t, s); }

    /**
     * The animation state kept here is copied into PlayerData only in onQuit.
     */
    public void stopAnimation(Player p)          { animationManager.stopAnimation(p.getUniqueId()); }
    public boolean hasActiveAnimation(UUID u)    { return animationManager.hasAnimation(u); }
    public String getAnimationType(UUID u)       { return animationManager.getAnimationType(u); }
    public int getAnimationSpeed(UUID u)         { return animationManager.getAnimationSpeed(u); }

    // ── SHOP API ─────────────────────────────────────────────────────────────

    public boolean hasItem(UUID u, String id) {
        // Returns false for players who are not cached, even if they own the item in storage.
        PlayerData d = playerData.get(u); return d != null && d.purchases.contains(id);
    }

    // Also persists the purchase through the data manager.
    public void giveItem(UUID u, String id) {
        // Creates cache data if needed, then records the purchase both in memory and through the
        // data manager.
        getOrCreateData(u).purchases.add(id);
        dataManager.addPurchase(u, id);
    }
    /**
     * The meanings of the booster type string and the duration are decided by EconomyManager.
     */
    public void activateBooster(UUID u, String t, int d) { economyManager.activateBooster(u, t, d); }
    public double  getCoinBooster(UUID u)  { return economyManager.getCoinBoosterMultiplier(u); }
    public double  getXPBooster(UUID u)    { return economyManager.getXPBoosterMultiplier(u); }
    public boolean hasCoinBooster(UUID u)  { return economyManager.hasCoinBooster(u); }
    public boolean hasXPBooster(UUID u)    { return economyManager.hasXPBooster(u); }

    // ── FAVORITES ────────────────────────────────────────────────────────────

    public List<String> getFavorites(UUID u) {
        // Returns the cached list itself, so callers' edits change player data. For uncached
        // players it returns a fresh empty list whose edits are lost.
        PlayerData d = playerData.get(u); return d != null ? d.favorites : new ArrayList<>();
    }
    // Also persists the favorite through the data manager.
    public void addFavorite(UUID u, String code) {
        PlayerData d = getOrCreateData(u);
        // The cap is 50 and duplicates are rejected. A 51st code, or a code already present, is
        // ignored without any message and is not persisted.
        if (d.favorites.size() < 50 && !d.favorites.contains(code)) {
            d.favorites.add(code);
            dataManager.addFavorite(u, code);
        }
    }
    /**
     * Does nothing for uncached players, so the stored favorite is left as it is.
     */
    public void removeFavorite(UUID u, String code) {
        PlayerData d = playerData.get(u);
        if (d != null) { d.favorites.remove(code); dataManager.removeFavorite(u, code); }
    }

    // ── FRIENDS ──────────────────────────────────────────────────────────────

    public List<UUID> getFriends(UUID u) {
        // Same live-list behaviour as getFavorites: cached players get their own list, and others
        // get a throwaway empty one.
        PlayerData d = playerData.get(u); return d != null ? d.friends : new ArrayList<>();
    }

    public List<UUID> getFriendRequests(UUID u) {
        PlayerData d = playerData.get(u); return d != null ? d.friendRequests : new ArrayList<>();
    }

    public long getLastSeen(UUID u) {
        // A result of 0 means the player is not cached.
        PlayerData d = playerData.get(u); return d != null ? d.lastSeen : 0L;
    }

    // Also persists the relationship through the data manager.
    public void addFriend(UUID u, UUID f) {
        // Adds the friendship in one direction only, and skips it if it is already present.
        PlayerData d = getOrCreateData(u);
        if (!d.friends.contains(f)) {
            d.friends.add(f);
            dataManager.addFriend(u, f);
        }
    }
    public void removeFriend(UUID u, UUID f) {
        PlayerData d = playerData.get(u);
        if (d != null) { d.friends.remove(f); dataManager.removeFriend(u, f); }
    }

    /**
     * Adds the friendship both ways; the second call creates cache data for the requester if
     * needed. The request is removed only from the accepter's list.
     */
    public void acceptFriendRequest(UUID u, UUID req) {
        addFriend(u, req);
        addFriend(req, u);
        PlayerData d = playerData.get(u);
        if (d != null) d.friendRequests.remove(req);
    }

    /**
     * Removes the request only from memory; this method does not call the data manager.
     */
    public void declineFriendRequest(UUID u, UUID req) {
        PlayerData d = playerData.get(u);
        if (d != null) d.friendRequests.remove(req);
    }

    public int getOnlineFriends(UUID u) {
        // Checks online status through Bukkit.getOfflinePlayer(UUID).isOnline() for each friend
        // UUID.
        return (int) getFriends(u).stream().filter(f -> Bukkit.getOfflinePlayer(f).isOnline()).count();
    }

    // ── ACHIEVEMENTS ─────────────────────────────────────────────────────────

    public Set<String> getCompletedAchievements(UUID u) {
        // Any key in the achievements map counts as completed, whatever its progress value. The
        // cached key-set view is returned.
        PlayerData d = playerData.get(u); return d != null ? d.achievements.keySet() : new HashSet<>();
    }

    public boolean hasAchievement(UUID u, String id) {
        PlayerData d = playerData.get(u); return d != null && d.achievements.containsKey(id);
    }

    /**
     * Returns 0 both for unknown players and for achievements with no entry.
     */
    public int getAchievementProgress(UUID u, String id) {
        PlayerData d = playerData.get(u);
        return d != null ? d.achievements.getOrDefault(id, 0) : 0;
    }

    public int getAchievementPoints(UUID u) {
        PlayerData d = playerData.get(u); return d != null ? d.achievementPoints : 0;
    }

    /**
     * A fixed count that /stats uses as the denominator next to the completed total.
     */
    public int getTotalAchievements()          { return 30; }
    public int getColorsChanged(UUID u)        { PlayerData d = playerData.get(u); return d != null ? d.colorsChanged : 0; }

    // Ranks come from the leaderboard itself, so a placeholder shows the place /leaderboard shows.
    public int getLeaderboardRank(UUID u, String cat) {
        // Builds a fresh LeaderboardGUI on each call and uses its ranking logic.
        return new LeaderboardGUI(this).getRank(u, cat);
    }

    public String getTopPlayer(String cat, int pos, String type) {
        // Math.max keeps a negative position from becoming a negative request size. A position
        // below 1, or beyond the returned list, gives "N/A". Example: pos 3 with only 2 entries
        // returns "N/A". A type of "value" returns the score; any other type returns the name.
        List<LeaderboardGUI.LeaderboardEntry> top = new LeaderboardGUI(this).getTop(cat, Math.max(pos, 0));
        if (pos < 1 || top.size() < pos) return "N/A";
        return "value".equals(type) ? String.valueOf(top.get(pos - 1).score) : top.get(pos - 1).name;
    }

    // ── EVENTS ───────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent e) {
        // Runs at HIGH priority. It cancels the delayed removal before loading, so the old task
        // cannot delete the freshly loaded data.
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        // Cancel any removal task from the previous session (prevents wiping fresh data)
        Integer pendingId = pendingRemoveTasks.remove(uuid);
        if (pendingId != null) Bukkit.getScheduler().cancelTask(pendingId);
        loadPlayer(uuid);
    }

    /**
     * Handles a quit in this order: capture animation state and lastSeen, stop the animation,
     * save, set the quit message, and schedule cache removal.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        PlayerData data = playerData.get(uuid);
        if (data != null) {
            // The animation state is read here because stopAnimation below ends it; loadPlayer
            // restarts it from activeAnimationType on the next join, so this order decides what
            // comes back.
            if (animationManager.hasAnimation(uuid)) {
                data.activeAnimationType  = animationManager.getAnimationType(uuid);
                data.activeAnimationSpeed = animationManager.getAnimationSpeed(uuid);
            } else {
                data.activeAnimationType  = null;
                data.activeAnimationSpeed = 1;
            }
            // Stamped at quit time, so getLastSeen shows when the player left while their data is
            // still cached.
            data.lastSeen = System.currentTimeMillis();
        }
        animationManager.stopAnimation(uuid);
        // Saving after the fields above are set means the stored animation and lastSeen values
        // reflect this quit.
        savePlayer(uuid);
        // The custom message is used only when the player has a stored colour. The cache entry
        // still exists because removal is delayed. Otherwise the server's default quit message
        // stays.
        if (getConfig().getBoolean("messages.quit-message.enabled", true)) {
            String color = getCurrentColor(uuid);
            if (color != null) {
                String fmt = getConfig().getString("messages.quit-message.format", "&c&l- &r{color}{player} &7left");
                e.setQuitMessage(ChatColor.translateAlternateColorCodes('&',
                        fmt.replace("{color}", color).replace("{player}", player.getName())));
            }
        }
        // Drop cached data after a minute; the stored task id lets a rejoin cancel it.
        int taskId = Bukkit.getScheduler().runTaskLater(this, () -> {
            pendingRemoveTasks.remove(uuid); // clean up the entry itself
            playerData.remove(uuid);
        }, 1200L).getTaskId();
        // 1200 ticks is 60 seconds. The id is stored after scheduling so onJoin or loadPlayer can
        // cancel the task on a quick rejoin.
        pendingRemoveTasks.put(uuid, taskId);
    }

    /**
     * Chat events arrive off the main thread. The awaitingInput entry is removed first, so only
     * one message is consumed. The event is cancelled so that message is never broadcast.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!awaitingInput.containsKey(uuid)) return;

        e.setCancelled(true);
        String type  = awaitingInput.remove(uuid);
        String msg   = e.getMessage();

        // "cancel" in any letter case ends the prompt. The awaitingInput entry is already removed,
        // so later chat is delivered normally.
        if (msg.equalsIgnoreCase("cancel")) {
            player.sendMessage(prefix + "§c§lCANCELLED!"); return;
        }
        // Handling is moved to the main thread because it changes display names, plays sounds and
        // looks up players.
        Bukkit.getScheduler().runTask(this, () -> handleInput(player, type, msg));
    }

    private void handleInput(Player player, String type, String input) {
        UUID uuid = player.getUniqueId();
        if ("hex".equals(type)) {
            // Requires '#' followed by exactly six hex digits. For example "#FF8800" passes, while
            // "FF8800" and "#FFF" get the error message. The value returned by VersionUtil.safeHex
            // is what applyColor stores.
            if (input.matches("#[0-9A-Fa-f]{6}")) {
                applyColor(player, VersionUtil.safeHex(input));
                if (!VersionUtil.supportsHex())
                    player.sendMessage(prefix + "§eServer <1.16: nearest color applied.");
            } else {
                player.sendMessage(prefix + "§c§lERROR! §7Invalid HEX. Format: #RRGGBB");
            }
        } else if ("add_friend".equals(type)) {
            // Looks up an online player by the typed name.
            Player tgt = Bukkit.getPlayer(input);
            if (tgt != null && tgt.isOnline()) {
                PlayerData td = getOrCreateData(tgt.getUniqueId());
                // A second request from the same sender is rejected. The request exists only in
                // the target's cached list.
                if (!td.friendRequests.contains(uuid)) {
                    td.friendRequests.add(uuid);
                    player.sendMessage(prefix + "§a§lREQUEST SENT! §7To §e" + tgt.getName());
                    tgt.sendMessage(prefix + "§e§l" + player.getName() + " §7sent you a friend request!");
                } else {
                    player.sendMessage(prefix + "§cRequest already sent.");
                }
            } else {
                player.sendMessage(prefix + "§cPlayer not online.");
            }
        }
    }

    // ── COMMANDS ─────────────────────────────────────────────────────────────

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Command names are compared in lower case.
        String name = cmd.getName().toLowerCase();

        if (name.equals("nc") || name.equals("garvivo")) {
            // Uses a Java pattern variable to bind the sender as a Player.
            if (!(sender instanceof Player player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            UUID uuid = player.getUniqueId();
            // With no arguments the main menu opens; any unrecognised subcommand falls through to
            // the help text.
            if (args.length == 0) { new MainMenuGUI(this).open(player); return true; }

            switch (args[0].toLowerCase()) {
                case "nickname", "nick" -> {
                    if (args.length < 2) { player.sendMessage(prefix + "§cUsage: /nc nick <name>"); return true; }
                    String nick = args[1];
                    // Nicknames must be 3 to 16 characters, checked by length: "Al" is rejected
                    // and "Alex" is accepted.
                    if (nick.length() > 16) { player.sendMessage(prefix + "§cMax 16 chars!"); return true; }
                    if (nick.length() < 3)  { player.sendMessage(prefix + "§cMin 3 chars!");  return true; }
                    applyNickname(player, nick);
                    // The colour shown is read after applyNickname, so it matches the stored
                    // colour prefix.
                    player.sendMessage(prefix + "§a§lSUCCESS! §7Nickname: " +
                            (getOrCreateData(uuid).currentColor != null ? getOrCreateData(uuid).currentColor : "") + nick);
                }
                // Clears the colour, nickname and saved animation but keeps stats, purchases and
                // friends. If the player is not cached, a default PlayerData is saved for them.
                case "reset" -> {
                    animationManager.stopAnimation(uuid);
                    player.setDisplayName(player.getName());
                    player.setPlayerListName(player.getName());
                    PlayerData d = playerData.get(uuid);
                    if (d != null) { d.currentColor = null; d.nickname = null; d.activeAnimationType = null; }
                    dataManager.savePlayerData(uuid, d != null ? d : new PlayerData());
                    player.sendMessage(prefix + "§a§lRESET! §7Nickname & color cleared.");
                }
                case "coins" -> {
                    if (!player.hasPermission("garvivo.admin")) { player.sendMessage(prefix + "§cNo permission!"); return true; }
                    // Expects an action, a player name and an amount as the three arguments after
                    // "coins". The target must be online.
                    if (args.length < 4) { player.sendMessage(prefix + "§cUsage: /nc coins <give|take|set> <player> <amount>"); return true; }
                    Player tgt = Bukkit.getPlayer(args[2]);
                    if (tgt == null) { player.sendMessage(prefix + "§cPlayer not found!"); return true; }
                    double amt;
                    try { amt = Double.parseDouble(args[3]); } catch (NumberFormatException ex) { player.sendMessage(prefix + "§cInvalid amount!"); return true; }
                    // An action other than give, take or set does nothing and sends no message.
                    switch (args[1].toLowerCase()) {
                        case "give" -> { addBalance(tgt.getUniqueId(), amt); player.sendMessage(prefix + "§aGave §6" + amt + " §7to §e" + tgt.getName()); tgt.sendMessage(prefix + "§a+§6" + amt + " coins!"); }
                        // removeBalance returns false when the amount is not removed, which
                        // selects the insufficient-funds message.
                        case "take" -> { if (removeBalance(tgt.getUniqueId(), amt)) player.sendMessage(prefix + "§cTook §6" + amt + " §7from §e" + tgt.getName());
                            else player.sendMessage(prefix + "§e" + tgt.getName() + " §chas less than §6" + amt + " coins§c!"); }
                        case "set"  -> { economyManager.setBalance(tgt.getUniqueId(), amt); player.sendMessage(prefix + "§aSet to §6" + amt); }
                    }
                }
                // Only the config and the cached prefix are refreshed. The autosave timer keeps
                // the interval it read at enable.
                case "reload" -> {
                    if (!player.hasPermission("garvivo.admin")) { player.sendMessage(prefix + "§cNo permission!"); return true; }
                    reloadConfig();
                    prefix = ChatColor.translateAlternateColorCodes('&',
                            getConfig().getString("settings.prefix", "&6&l[GarviVo] &r"));
                    player.sendMessage(prefix + "§a§lRELOADED!");
                }
                default -> {
                    player.sendMessage("§6§l★ GARVIVO HELP");
                    player.sendMessage("§e/nc §7- Menu  §e/nc nick <n> §7- Nickname  §e/nc reset §7- Reset");
                    player.sendMessage("§e/daily §7- Daily  §e/stats §7- Stats  §e/friends §7- Friends");
                    player.sendMessage("§e/leaderboard §7- Rankings  §e/achievements §7- Achievements");
                    if (player.hasPermission("garvivo.admin"))
                        player.sendMessage("§c/nc coins <give|take|set> <player> <amt>  /nc reload");
                }
            }
            // Returning true stops Bukkit from printing the plugin.yml usage text.
            return true;
        }

        if (name.equals("daily")) {
            if (!(sender instanceof Player player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            UUID uuid = player.getUniqueId();
            // The success message, if any, comes from claimDaily itself; this branch sends
            // nothing.
            if (economyManager.canClaimDaily(uuid)) {
                economyManager.claimDaily(uuid);
            } else {
                long cd = economyManager.getDailyCooldown(uuid);
                // The formatting treats the cooldown as seconds. For example 5430 gives 5430/3600
                // = 1 hour and 5430%3600/60 = 30 minutes.
                player.sendMessage(prefix + "§c§lERROR! §7Next: §e" + cd/3600 + "h " + cd%3600/60 + "m");
            }
            return true;
        }

        if (name.equals("stats")) {
            if (!(sender instanceof Player player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            UUID uuid = player.getUniqueId();
            player.sendMessage(prefix + "§6§l★ YOUR STATISTICS");
            player.sendMessage("§7Level: §e" + getLevel(uuid) + " §7| XP: §6" + getXP(uuid) + "§7/§6" + getXPRequired(getLevel(uuid)));
            // The "%.0f" format rounds the balance to a whole number: 149.6 is shown as 150.
            player.sendMessage("§7Coins: §6" + String.format("%.0f", getBalance(uuid)) + " §7| Streak: §c" + getStreak(uuid) + " §7days");
            player.sendMessage("§7Colors Changed: §e" + getColorsChanged(uuid) + " §7| Friends: §b" + getFriends(uuid).size());
            player.sendMessage("§7Achievements: §a" + getCompletedAchievements(uuid).size() + "§7/§e" + getTotalAchievements() + " §7| Points: §6" + getAchievementPoints(uuid));
            return true;
        }

        if (name.equals("leaderboard") || name.equals("lb")) {
            if (!(sender instanceof Player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            // The category defaults to "level" when no argument is given.
            new LeaderboardGUI(this).open((Player)sender, args.length > 0 ? args[0] : "level");
            return true;
        }

        if (name.equals("friends") || name.equals("friend")) {
            if (!(sender instanceof Player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            // The friends list opens on page 0.
            new FriendsGUI(this).open((Player)sender, 0);
            return true;
        }

        if (name.equals("achievements") || name.equals("ach")) {
            if (!(sender instanceof Player)) { sender.sendMessage(prefix + "§cPlayers only!"); return true; }
            new AchievementsGUI(this).open((Player)sender, 0);
            return true;
        }

        // Unmatched command names are still reported as handled.
        return true;
    }

    // ── INNER CLASS ──────────────────────────────────────────────────────────

    public static class PlayerData {
        // null = player has never set one (UNCOLORED state)
        public String nickname     = null;
        /**
         * A raw colour-code prefix that is prepended to the display name, or null for no colour.
         */
        public String currentColor = null;
        /**
         * The starting balance for new data; onQuit and the autosave copy live values from
         * EconomyManager into these economy fields.
         */
        public double balance      = 100.0;
        public int    level        = 1;
        public int    xp           = 0;
        public int    streak       = 0;
        public long   lastClaim    = 0;
        /**
         * Set to the time the object is built, so fresh default data reports "now" rather than 0.
         */
        public long    lastSeen         = System.currentTimeMillis();
        public int     colorsChanged    = 0;
        public int     achievementPoints = 0;
        public int     gamesPlayed      = 0;
        public int     gamesWon         = 0;
        public double  totalWinnings    = 0.0;
        /**
         * Written in onQuit and read by loadPlayer to restart the animation. A null type means
         * none.
         */
        public String  activeAnimationType  = null;
        public int     activeAnimationSpeed = 1;
        public Set<String>           purchases      = new HashSet<>();
        public List<String>          favorites      = new ArrayList<>();
        public List<UUID>            friends        = new ArrayList<>();
        public List<UUID>            friendRequests = new ArrayList<>();
        /**
         * Maps an achievement id to its progress. The presence of a key is what counts as
         * completed.
         */
        public Map<String, Integer>  achievements   = new HashMap<>();
    }
}
