/*
 * Keeps each player's coins, level, XP, daily streak, last claim time and single active booster in
 * concurrent in-memory maps keyed by UUID, loaded from and written back to the plugin's PlayerData
 * through the two sync methods. Coin and XP gains are scaled by the booster multipliers, and every
 * XP change runs the level-up loop, which pays coins per level gained and notifies the player if
 * online. Daily claims need 24 hours since the last claim, and the streak restarts when more than
 * 48 hours have passed. Missing entries read as 100 coins, level 1, 0 XP and streak 0.
 */
package com.garvivo.plugin.managers;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Gestor de Sistema de Economía
 * - Monedas (coins)
 * - Sistema de niveles basado en XP
 * - Recompensas diarias con mecánica de rachas
 * - Boosters temporales
 */
public class EconomyManager {

    private final GarviVoPlugin plugin;

    // Cache en memoria para acceso rápido
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> levels = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> xpMap = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> streaks = new ConcurrentHashMap<>();
    /**
     * An absent entry means the player has never claimed, which canClaimDaily, getDailyCooldown
     * and updateStreak each treat as a special case.
     */
    private final Map<UUID, Long> lastClaim = new ConcurrentHashMap<>();
    /**
     * Holds at most one booster per player, so activating any booster replaces the previous one
     * whatever its type.
     */
    private final Map<UUID, Booster> boosters = new ConcurrentHashMap<>();

    public EconomyManager(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }

    // ==================== DATA IO ====================

    /**
     * Sincroniza datos desde un PlayerData
     */
    public void syncFromData(UUID uuid, GarviVoPlugin.PlayerData data) {
        // Overwrites whatever is cached, so calling this for an online player discards unsaved
        // changes.
        balances.put(uuid, data.balance);
        levels.put(uuid, data.level);
        xpMap.put(uuid, data.xp);
        streaks.put(uuid, data.streak);
        if (data.lastClaim > 0) {
            lastClaim.put(uuid, data.lastClaim);
        }
    }

    /**
     * Aplica datos de vuelta a un PlayerData
     */
    public void syncToData(UUID uuid, GarviVoPlugin.PlayerData data) {
        data.balance = getBalance(uuid);
        data.level = getLevel(uuid);
        data.xp = getXP(uuid);
        data.streak = getStreak(uuid);
        // A missing claim is written as 0, which syncFromData skips on reload, keeping the player
        // in the never-claimed state.
        data.lastClaim = lastClaim.getOrDefault(uuid, 0L);
    }

    // ==================== BALANCE ====================

    public double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 100.0);
    }

    public void setBalance(UUID uuid, double amount) {
        // Negative results are clamped to 0, so the balance never goes below zero.
        balances.put(uuid, Math.max(0, amount));
    }

    public void addBalance(UUID uuid, double amount) {
        // The amount is scaled by the coin booster, e.g. adding 50 with coin_2x active adds 100;
        // level-up rewards pass through here and are boosted too.
        setBalance(uuid, getBalance(uuid) + (amount * getCoinBoosterMultiplier(uuid)));
    }

    public boolean removeBalance(UUID uuid, double amount) {
        if (getBalance(uuid) < amount) return false;
        // The subtraction is not boosted, unlike addBalance.
        setBalance(uuid, getBalance(uuid) - amount);
        return true;
    }

    public boolean hasBalance(UUID uuid, double amount) {
        return getBalance(uuid) >= amount;
    }

    // ==================== NIVELES ====================

    public int getLevel(UUID uuid) {
        return levels.getOrDefault(uuid, 1);
    }

    public void setLevel(UUID uuid, int level) {
        // Levels are clamped to the range 1 to 100.
        levels.put(uuid, Math.max(1, Math.min(level, 100)));
    }

    public int getXP(UUID uuid) {
        return xpMap.getOrDefault(uuid, 0);
    }

    public void setXP(UUID uuid, int xp) {
        xpMap.put(uuid, Math.max(0, xp));
        // Each level-up stores the leftover XP through setXP, which re-enters checkLevelUp, so
        // further levels may be gained in the nested call.
        checkLevelUp(uuid);
    }

    public void addXP(UUID uuid, int amount) {
        setXP(uuid, getXP(uuid) + (int) (amount * getXPBoosterMultiplier(uuid)));
    }

    /**
     * Formula para XP requerido por nivel - configurable
     */
    public int getXPRequired(int level) {
        int base = plugin.getConfig().getInt("leveling.xp-formula.base", 100);
        int mult = plugin.getConfig().getInt("leveling.xp-formula.multiplier", 50);
        // With the defaults, level 1 needs 150 XP to advance and level 10 needs 600.
        return base + (level * mult);
    }

    private void checkLevelUp(UUID uuid) {
        int currentLevel = getLevel(uuid);
        int xp = getXP(uuid);
        int requiredXp = getXPRequired(currentLevel);

        while (xp >= requiredXp && currentLevel < 100) {
            setLevel(uuid, currentLevel + 1);
            setXP(uuid, xp - requiredXp);
            // Uses the level before the increase, so going from 1 to 2 pays 60 coins; the message
            // shows this amount before any coin booster is applied.
            int reward = 50 + (currentLevel * 10);
            addBalance(uuid, reward);

            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            if (player.isOnline()) {
                Player p = player.getPlayer();
                p.sendMessage(plugin.getPrefix() + "§6§l★ LEVEL UP! §7Level §e" + (currentLevel + 1) + "§7!");
                p.sendMessage(plugin.getPrefix() + "§a§l+" + reward + " coins §7(Level reward)");
                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
            }

            // Re-reading from the maps picks up any levels already gained by the nested call, so
            // the loop stops once the stored XP no longer reaches the next requirement.
            xp = getXP(uuid);
            currentLevel = getLevel(uuid);
            requiredXp = getXPRequired(currentLevel);
        }
    }

    // ==================== DAILY REWARD ====================

    public boolean canClaimDaily(UUID uuid) {
        if (!lastClaim.containsKey(uuid)) return true;
        // 86,400,000 milliseconds, which still fits in an int before widening.
        long cooldown = 24 * 60 * 60 * 1000;
        return System.currentTimeMillis() - lastClaim.get(uuid) >= cooldown;
    }

    public long getDailyCooldown(UUID uuid) {
        if (!lastClaim.containsKey(uuid)) return 0;
        long cooldown = 24 * 60 * 60 * 1000;
        long remaining = cooldown - (System.currentTimeMillis() - lastClaim.get(uuid));
        // Returns whole seconds, rounded down, and 0 once the cooldown has passed.
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public boolean claimDaily(UUID uuid) {
        if (!canClaimDaily(uuid)) return false;

        // Must run before lastClaim is updated, because it measures the gap since the previous
        // claim.
        updateStreak(uuid);
        int streak = getStreak(uuid);

        int base = plugin.getConfig().getInt("economy.daily-reward.base-amount", 50);
        int bonusPer = plugin.getConfig().getInt("economy.daily-reward.streak-bonus", 10);
        int maxBonus = plugin.getConfig().getInt("economy.daily-reward.max-streak-bonus", 200);

        int bonus = Math.min(streak * bonusPer, maxBonus);
        // The booster is applied here, so the balance is set directly below rather than through
        // addBalance, which would multiply it a second time. Example with defaults: streak 3 gives
        // 50 + 30 = 80; streak 25 gives a bonus of 250 capped to 200, so 250 in total.
        int total = (int) ((base + bonus) * getCoinBoosterMultiplier(uuid));

        // total already includes the coin booster
        setBalance(uuid, getBalance(uuid) + total);
        // Recording the time after paying starts the next 24-hour cooldown.
        lastClaim.put(uuid, System.currentTimeMillis());

        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        if (player.isOnline()) {
            Player p = player.getPlayer();
            p.sendMessage(plugin.getPrefix() + "§a§lDAILY REWARD! §7+§6" + total + " coins");
            if (bonus > 0) {
                p.sendMessage(plugin.getPrefix() + "§e§lSTREAK BONUS! §7+" + bonus + " (Day " + streak + ")");
            }
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        }

        return true;
    }

    public int getStreak(UUID uuid) {
        return streaks.getOrDefault(uuid, 0);
    }

    public void setStreak(UUID uuid, int streak) {
        streaks.put(uuid, Math.max(0, streak));
    }

    private void updateStreak(UUID uuid) {
        if (!lastClaim.containsKey(uuid)) {
            streaks.put(uuid, 1);
            return;
        }

        long millis = System.currentTimeMillis() - lastClaim.get(uuid);

        // Since a claim already needs 24 hours, the streak continues only when the gap is between
        // 24 and 48 hours.
        if (millis <= 2L * 24 * 60 * 60 * 1000) {
            streaks.put(uuid, getStreak(uuid) + 1);
        } else {
            streaks.put(uuid, 1);
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            if (player.isOnline()) {
                player.getPlayer().sendMessage(plugin.getPrefix() + "§c§lSTREAK LOST! §7You missed a day.");
            }
        }
    }

    // ==================== BOOSTERS ====================

    public void activateBooster(UUID uuid, String type, int days) {
        // Multiplying by 24L keeps the arithmetic in long, and expiry is an absolute time in epoch
        // milliseconds.
        boosters.put(uuid, new Booster(type, System.currentTimeMillis() + (days * 24L * 60 * 60 * 1000)));
    }

    public boolean hasCoinBooster(UUID uuid) {
        Booster b = boosters.get(uuid);
        // Expired boosters are removed only when checked, so either check removes an expired
        // booster of any type.
        if (b == null || b.expiry < System.currentTimeMillis()) {
            boosters.remove(uuid);
            return false;
        }
        // Only the prefix is matched, so a coin type other than coin_2x or coin_3x passes this
        // check but yields a multiplier of 1.0.
        return b.type.startsWith("coin");
    }

    public boolean hasXPBooster(UUID uuid) {
        Booster b = boosters.get(uuid);
        if (b == null || b.expiry < System.currentTimeMillis()) {
            boosters.remove(uuid);
            return false;
        }
        return b.type.startsWith("xp");
    }

    public double getCoinBoosterMultiplier(UUID uuid) {
        if (!hasCoinBooster(uuid)) return 1.0;
        Booster b = boosters.get(uuid);
        return b.type.equals("coin_3x") ? 3.0 : b.type.equals("coin_2x") ? 2.0 : 1.0;
    }

    public double getXPBoosterMultiplier(UUID uuid) {
        if (!hasXPBooster(uuid)) return 1.0;
        Booster b = boosters.get(uuid);
        return b.type.equals("xp_3x") ? 3.0 : b.type.equals("xp_2x") ? 2.0 : 1.0;
    }

    public long getBoosterTimeRemaining(UUID uuid) {
        Booster b = boosters.get(uuid);
        // An expired booster not yet removed still returns 0 through the clamp below.
        if (b == null) return 0;
        long remaining = b.expiry - System.currentTimeMillis();
        return remaining > 0 ? remaining / 1000 : 0;
    }

    /**
     * Immutable pair of the booster type string and its expiry time in epoch milliseconds.
     */
    public static class Booster {
        public final String type;
        public final long expiry;

        Booster(String type, long expiry) {
            this.type = type;
            this.expiry = expiry;
        }
    }
}
