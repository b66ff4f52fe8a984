/*
 * Answers PlaceholderAPI placeholder requests for this plugin by mapping each parameter string to
 * a value read from the GarviVoPlugin instance passed in at construction. onRequest lowercases the
 * parameter, switches over a fixed set of names, and turns each plugin lookup into text, often
 * with color codes, percentages or K/M suffixes; createBar draws the two progress-bar
 * placeholders. Parameters outside the switch are tried as rank_<category> or
 * top_<position>_<category>[_<stat>] patterns, and anything still unmatched yields null. The
 * expansion keeps no state beyond the plugin reference.
 */
package com.garvivo.plugin.expansions;

import com.garvivo.plugin.GarviVoPlugin;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI Expansion for GarviVo
 * 
 * Available placeholders:
 * %nickcolor_displayname% - Player's colored name
 * %nickcolor_color% - Current color code
 * %nickcolor_level% - Player level
 * %nickcolor_xp% - Current XP
 * %nickcolor_xp_required% - XP needed for next level
 * %nickcolor_xp_progress% - XP progress percentage
 * %nickcolor_xp_bar% - XP progress bar
 * %nickcolor_coins% - Player coins
 * %nickcolor_coins_formatted% - Formatted coins (K, M)
 * %nickcolor_streak% - Login streak
 * %nickcolor_colors_changed% - Total colors changed
 * %nickcolor_achievements% - Completed achievements
 * %nickcolor_achievement_points% - Achievement points
 * %nickcolor_rank% - Leaderboard rank
 * %nickcolor_friends% - Number of friends
 * %nickcolor_friends_online% - Online friends count
 * %nickcolor_has_hex% - Has HEX colors
 * %nickcolor_has_gradient% - Has gradients
 * %nickcolor_has_animation% - Has animations
 * %nickcolor_has_vip% - Has VIP status
 * %nickcolor_animation_active% - Has active animation
 * %nickcolor_animation_type% - Current animation type
 * %nickcolor_animation_speed% - Animation speed
 * %nickcolor_booster_coins% - Active coin booster multiplier
 * %nickcolor_booster_xp% - Active XP booster multiplier
 * %nickcolor_favorites% - Number of favorites
 * %nickcolor_daily_available% - Daily reward available
 * %nickcolor_daily_cooldown% - Daily reward cooldown
 * %nickcolor_status% - Player status (colored/animated)
 */
public class GarviVoExpansion extends PlaceholderExpansion {

    private final GarviVoPlugin plugin;

    public GarviVoExpansion(GarviVoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        // PlaceholderAPI sends placeholders written as %garvivo_<params>% to this expansion, with
        // the text after the first underscore arriving as params.
        return "garvivo";
    }

    @Override
    @NotNull
    public String getAuthor() {
        // The author list goes through List.toString, so it comes out bracketed and
        // comma-separated, for example "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }

    @Override
    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true; // Keep expansion loaded when PAPI reloads
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // With no player there is nothing to look up, so every placeholder resolves to an empty
        // string rather than null.
        if (player == null) return "";
        
        UUID uuid = player.getUniqueId();
        
        // Matching is case-insensitive because params is lowercased here, but the default branch
        // below still slices the original-case string.
        switch (params.toLowerCase()) {
            // ===== BASIC INFO =====
            case "displayname":
                // Online players show their display name, which may carry color codes; offline
                // players fall back to the stored account name, or an empty string when the server
                // has none.
                return player.isOnline() ? player.getPlayer().getDisplayName() : 
                       (player.getName() != null ? player.getName() : "");
            
            case "color":
                String color = plugin.getCurrentColor(uuid);
                // A null color means none is set, and it is reported as the white code so callers
                // can still put it in front of text.
                return color != null ? color : "§f";
            
            // ===== LEVEL & XP =====
            case "level":
                return String.valueOf(plugin.getLevel(uuid));
            
            case "xp":
                return String.valueOf(plugin.getXP(uuid));
            
            case "xp_required":
                // Uses the player's current level, so this is the XP needed to finish that level
                // rather than a running total.
                return String.valueOf(plugin.getXPRequired(plugin.getLevel(uuid)));
            
            case "xp_progress":
                int currentXP = plugin.getXP(uuid);
                int level = plugin.getLevel(uuid);
                int required = plugin.getXPRequired(level);
                // Share of the current level's requirement with one decimal, e.g. 45 XP of 100
                // required gives "45.0"; String.format uses the default locale, so the decimal
                // mark may be a comma.
                return String.format("%.1f", (currentXP * 100.0 / required));
            
            case "xp_bar":
                int xp = plugin.getXP(uuid);
                int lvl = plugin.getLevel(uuid);
                int req = plugin.getXPRequired(lvl);
                // Ten-segment bar in green over gray; createBar explains how the filled segments
                // are counted.
                return createBar(xp, req, 10, "§a", "§7");
            
            // ===== ECONOMY =====
            case "coins":
                return String.format("%.1f", plugin.getBalance(uuid));
            
            case "coins_formatted":
                double balance = plugin.getBalance(uuid);
                // Thresholds are checked largest first so 2,500,000 gives "2.5M" rather than
                // "2500.0K"; 1,500 gives "1.5K" and 999 gives "999" with no decimals.
                if (balance >= 1000000) {
                    return String.format("%.1fM", balance / 1000000);
                } else if (balance >= 1000) {
                    return String.format("%.1fK", balance / 1000);
                }
                return String.format("%.0f", balance);
            
            // ===== STATS =====
            case "streak":
                return String.valueOf(plugin.getStreak(uuid));
            
            case "colors_changed":
                return String.valueOf(plugin.getColorsChanged(uuid));
            
            // ===== ACHIEVEMENTS =====
            case "achievements":
                return String.valueOf(plugin.getCompletedAchievements(uuid).size());
            
            case "achievement_points":
                return String.valueOf(plugin.getAchievementPoints(uuid));
            
            case "achievement_bar":
                int completed = plugin.getCompletedAchievements(uuid).size();
                int total = plugin.getTotalAchievements();
                return createBar(completed, total, 10, "§e", "§7");
            
            // ===== RANKING =====
            case "rank":
                // The plain rank placeholder is fixed to the level leaderboard; other categories
                // go through rank_<category> in the default branch.
                return String.valueOf(plugin.getLeaderboardRank(uuid, "level"));
            
            // ===== SOCIAL =====
            case "friends":
                return String.valueOf(plugin.getFriends(uuid).size());
            
            case "friends_online":
                return String.valueOf(plugin.getOnlineFriends(uuid));
            
            case "friend_requests":
                return String.valueOf(plugin.getFriendRequests(uuid).size());
            
            // ===== STATUS =====
            case "has_hex":
                return String.valueOf(plugin.hasItem(uuid, "hex_colors"));
            
            case "has_gradient":
                return String.valueOf(plugin.hasItem(uuid, "gradients"));
            
            case "has_animation":
                return String.valueOf(plugin.hasItem(uuid, "animations"));
            
            case "has_vip":
                return String.valueOf(plugin.hasItem(uuid, "vip_bundle"));
            
            // ===== ANIMATION =====
            case "animation_active":
                return String.valueOf(plugin.hasActiveAnimation(uuid));
            
            case "animation_type":
                String anim = plugin.getAnimationType(uuid);
                return anim != null ? anim : "none";
            
            case "animation_speed":
                return String.valueOf(plugin.getAnimationSpeed(uuid));
            
            // ===== BOOSTERS =====
            case "booster_coins":
                return String.format("%.1fx", plugin.getCoinBooster(uuid));
            
            case "booster_xp":
                return String.format("%.1fx", plugin.getXPBooster(uuid));
            
            case "booster_coins_active":
                return String.valueOf(plugin.hasCoinBooster(uuid));
            
            case "booster_xp_active":
                return String.valueOf(plugin.hasXPBooster(uuid));
            
            // ===== FAVORITES =====
            case "favorites":
                return String.valueOf(plugin.getFavorites(uuid).size());
            
            case "favorites_max":
                // The favorites limit reported here is a fixed constant, not read from the plugin.
                return String.valueOf(50);
            
            // ===== DAILY =====
            case "daily_available":
                return String.valueOf(plugin.canClaimDaily(uuid));
            
            case "daily_cooldown":
                long cooldown = plugin.getDailyCooldown(uuid);
                // Zero or negative means the reward can be claimed now.
                if (cooldown <= 0) return "0";
                
                // The cooldown is split as seconds: 5,400 gives 1 hour and 30 minutes, shown as
                // "1h 30m"; under an hour only minutes appear, so 90 gives "1m" and 30 gives "0m".
                long hours = cooldown / 3600;
                long minutes = (cooldown % 3600) / 60;
                
                if (hours > 0) {
                    return hours + "h " + minutes + "m";
                }
                return minutes + "m";
            
            // ===== STATUS =====
            case "status":
                // An active animation takes precedence over a static color, so a player with both
                // reports Animated.
                if (plugin.hasActiveAnimation(uuid)) {
                    return "§b⚡ Animated";
                } else if (plugin.getCurrentColor(uuid) != null) {
                    return "§a✔ Colored";
                } else {
                    return "§7○ Default";
                }
            
            default:
                // Rank in a given category: rank_<category>
                if (params.toLowerCase().startsWith("rank_")) {
                    // Five characters skip the "rank_" prefix, and the category keeps its original
                    // case, e.g. "Rank_Coins" passes the category "Coins".
                    String rankStat = params.substring(5);
                    return String.valueOf(plugin.getLeaderboardRank(uuid, rankStat));
                }
                
                // Top players format: top_<position>_<category>_<stat>
                if (params.toLowerCase().startsWith("top_")) {
                    // Splitting on every underscore means category and stat cannot contain
                    // underscores themselves: "top_1_level_name" gives position 1, category
                    // "level", stat "name", while "top_1" has too few parts and falls through to
                    // null.
                    String[] parts = params.split("_");
                    if (parts.length >= 3) {
                        try {
                            int position = Integer.parseInt(parts[1]);
                            String category = parts[2];
                            // Without a fourth part, as in "top_3_coins", the stat defaults to
                            // "name".
                            String stat = parts.length > 3 ? parts[3] : "name";
                            
                            return plugin.getTopPlayer(category, position, stat);
                        } catch (NumberFormatException e) {
                            // A non-numeric position such as "top_first_level" is treated as an
                            // unknown placeholder.
                            return null;
                        }
                    }
                }
                
                // Returning null tells PlaceholderAPI the placeholder is unknown, so it is left
                // unreplaced in the text.
                return null;
        }
    }
    
    /**
     * Create a progress bar
     */
    private String createBar(int current, int total, int length, String filledColor, String emptyColor) {
        // A non-positive total would divide by zero below, so the bar is drawn fully empty
        // instead.
        if (total <= 0) return emptyColor + "□".repeat(length);
        
        // Integer division floors the filled count: 45 of 100 over 10 segments gives 450 / 100 = 4
        // filled and 6 empty; Math.min caps it at length when current exceeds total.
        int filled = Math.min(length, (current * length) / total);
        return filledColor + "■".repeat(filled) + emptyColor + "□".repeat(length - filled);
    }
}
