/*
 * Animates each player's display name and tab-list name by running one repeating scheduler task
 * per UUID that recolors the name with legacy § codes or hex gradients. startAnimation stores the
 * type, speed and a frame counter in concurrent maps and schedules tick. Each tick advances the
 * counter, asks buildFrame for a colored string and writes it to both names. stopAnimation cancels
 * the task, clears all four maps and restores the name from stored player data. The static helpers
 * list the type keys buildFrame handles and give a menu label for each.
 */
package com.garvivo.plugin.managers;

import com.garvivo.plugin.GarviVoPlugin;
import com.garvivo.plugin.compat.VersionUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class AnimationManager {

    private final GarviVoPlugin plugin;

    /**
     * One running timer per player; hasAnimation reports presence in this map only.
     */
    private final Map<UUID, BukkitTask>  tasks  = new ConcurrentHashMap<>();
    private final Map<UUID, String>      types  = new ConcurrentHashMap<>();
    private final Map<UUID, Integer>     speeds = new ConcurrentHashMap<>();
    /**
     * Per-player frame counter, set to 0 on start; tick increments it before rendering, so the
     * first drawn frame is 1.
     */
    private final Map<UUID, Integer>     frames = new ConcurrentHashMap<>();

    // ─────────────────────────────────────────────────────
    //  LEGACY ANIMATION PALETTES
    //  These use § codes and need no hex support
    //  Each array = one frame cycle
    // ─────────────────────────────────────────────────────

    /** Rainbow: full spectrum cycle */
    private static final String[] RAINBOW = {
        "§c","§6","§e","§a","§b","§9","§d"
    };
    /** Fire: red → orange → yellow → orange */
    private static final String[] FIRE_C = { "§c","§6","§e","§6","§c" };
    /** Ice: aqua → dark aqua → blue */
    private static final String[] ICE_C = { "§b","§3","§9","§3","§b" };
    /** Gold: yellow shades */
    private static final String[] GOLD_C = { "§6","§e","§f","§e","§6" };
    /** Neon: green → dark green */
    private static final String[] NEON_C = { "§a","§2","§a","§f","§a" };
    /** Candy: pink → red → yellow → aqua */
    private static final String[] CANDY_C = { "§d","§c","§e","§b","§d" };
    /** Pulse: white → gray → white */
    private static final String[] PULSE_C = { "§f","§7","§8","§7","§f" };

    // ─────────────────────────────────────────────────────
    //  HEX GRADIENT KEYFRAMES (only where hex is supported)
    // ─────────────────────────────────────────────────────

    private static final int[][] GRAD_SUNSET = {
        {255,80,0},{255,140,0},{255,200,50},{255,140,0},{255,80,0}
    };
    private static final int[][] GRAD_OCEAN = {
        {0,210,255},{0,120,220},{0,60,180},{0,120,220},{0,210,255}
    };
    private static final int[][] GRAD_FOREST = {
        {0,200,80},{0,140,40},{0,80,20},{0,140,40},{0,200,80}
    };
    private static final int[][] GRAD_GALAXY = {
        {160,0,255},{60,0,200},{200,0,180},{100,100,255},{160,0,255}
    };
    /**
     * Seven keyframes, so buildGradientAnim cycles over 70 positions here against 50 for the
     * five-key gradients.
     */
    private static final int[][] GRAD_FIRE_HEX = {
        {255,0,0},{255,100,0},{255,220,0},{255,255,200},{255,220,0},{255,100,0},{255,0,0}
    };

    public AnimationManager(GarviVoPlugin plugin) { this.plugin = plugin; }

    // ─────────────────────────────────────────────────────
    //  START / STOP
    // ─────────────────────────────────────────────────────

    public void startAnimation(UUID uuid, String type, int speed) {
        // Stopping first cancels any earlier timer so a player never runs two tasks at once, and
        // also clears the maps before they are refilled.
        stopAnimation(uuid);
        types.put(uuid, type); speeds.put(uuid, speed); frames.put(uuid, 0);
        long interval = ticksForSpeed(speed);
        // The interval is both the initial delay and the period, so the first recolor appears one
        // interval after start; runTaskTimer runs tick on the main server thread.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> tick(uuid), interval, interval);
        tasks.put(uuid, task);
    }

    public void stopAnimation(UUID uuid) {
        BukkitTask t = tasks.remove(uuid);
        // Exceptions from cancel are swallowed so the maps are still cleared and the name still
        // restored.
        if (t != null) { try { t.cancel(); } catch (Exception ignored) {} }
        types.remove(uuid); speeds.remove(uuid); frames.remove(uuid);

        Player p = Bukkit.getPlayer(uuid);
        if (p != null) {
            GarviVoPlugin.PlayerData data = plugin.playerData.get(uuid);
            // With a stored color the name becomes that color plus the nickname or real name;
            // otherwise it falls back to the plain account name.
            if (data != null && data.currentColor != null) {
                String name    = data.nickname != null ? data.nickname : p.getName();
                String colored = data.currentColor + name;
                p.setDisplayName(colored);
                p.setPlayerListName(colored);
            } else {
                p.setDisplayName(p.getName());
                p.setPlayerListName(p.getName());
            }
        }
    }

    public void stopAllAnimations() {
        // Iterates a copy because stopAnimation removes entries from tasks during the loop.
        for (UUID uuid : new HashSet<>(tasks.keySet())) stopAnimation(uuid);
    }

    public boolean hasAnimation(UUID u)  { return tasks.containsKey(u); }
    /**
     * These defaults match the fallbacks elsewhere: tick renders unknown or missing types as
     * rainbow, and speed 3 maps to the same 10 ticks as the default speed.
     */
    public String getAnimationType(UUID u) { return types.getOrDefault(u, "rainbow"); }
    public int getAnimationSpeed(UUID u)   { return speeds.getOrDefault(u, 3); }

    // ─────────────────────────────────────────────────────
    //  TICK TASK
    // ─────────────────────────────────────────────────────

    private void tick(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        // A player who went offline ends their own animation, so no task keeps running for them.
        if (player == null || !player.isOnline()) {
            stopAnimation(uuid);
            return;
        }
        GarviVoPlugin.PlayerData data = plugin.playerData.get(uuid);
        // Without loaded data the frame is skipped and the counter is not advanced.
        if (data == null) return;

        String name  = data.nickname != null ? data.nickname : player.getName();
        String type  = types.getOrDefault(uuid, "rainbow");
        // merge adds 1 and returns the new value, e.g. a stored 0 yields frame 1.
        int frame    = frames.merge(uuid, 1, Integer::sum);

        String colored = buildFrame(type, name, frame);
        player.setDisplayName(colored);
        player.setPlayerListName(colored);
    }

    // ─────────────────────────────────────────────────────
    //  FRAME BUILDERS
    // ─────────────────────────────────────────────────────

    private String buildFrame(String type, String name, int frame) {
        switch (type) {
            case "rainbow":           return cyclePrefix(RAINBOW, frame)  + name;
            case "fire":              return cyclePrefix(FIRE_C, frame)    + name;
            case "ice":               return cyclePrefix(ICE_C, frame)     + name;
            case "gold":              return cyclePrefix(GOLD_C, frame)    + name;
            case "neon":              return cyclePrefix(NEON_C, frame)    + name;
            case "candy":             return cyclePrefix(CANDY_C, frame)   + name;
            case "pulse":             return cyclePrefix(PULSE_C, frame)   + name;
            // White on even frames, gray on odd ones.
            case "blink":             return (frame % 2 == 0 ? "§f" : "§7") + name;
            case "glitch":
                // Ignores the frame and picks a random rainbow code on each tick.
                return RAINBOW[new Random().nextInt(RAINBOW.length)] + name;

            case "wave":              return buildWave(name, frame);

            case "gradient_sunset":   return buildGradientAnim(GRAD_SUNSET,   name, frame);
            case "gradient_ocean":    return buildGradientAnim(GRAD_OCEAN,    name, frame);
            case "gradient_forest":   return buildGradientAnim(GRAD_FOREST,   name, frame);
            case "gradient_galaxy":   return buildGradientAnim(GRAD_GALAXY,   name, frame);
            case "gradient_fire":     return buildGradientAnim(GRAD_FIRE_HEX, name, frame);

            // Unrecognized types render as rainbow.
            default:                  return cyclePrefix(RAINBOW, frame) + name;
        }
    }

    /** Simple cycling color prefix */
    private String cyclePrefix(String[] palette, int frame) {
        // Index is frame modulo palette size, e.g. frame 9 on the five-entry FIRE_C gives index 4,
        // "§c".
        return palette[frame % palette.length];
    }

    /** Wave: each letter gets a different color offset by frame */
    private String buildWave(String name, int frame) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            // Each character gets its own code offset by its position, e.g. frame 1 and i = 2 give
            // index 3, "§a"; the pattern shifts one color per tick.
            sb.append(RAINBOW[(frame + i) % RAINBOW.length]).append(name.charAt(i));
        }
        return sb.toString();
    }

    /** Hex gradient animation: sliding gradient across string */
    private String buildGradientAnim(int[][] keys, String name, int frame) {
        // Without hex support the gradient types render as the rainbow wave.
        if (!VersionUtil.supportsHex()) return buildWave(name, frame); // fallback
        if (name.isEmpty()) return name;
        // The cycle has ten positions per keyframe; each tick slides the gradient by 2 and letters
        // sit 3 apart, e.g. sunset (5 keys) has total 50, and frame 4 with i = 2 gives pos 14.
        int total = keys.length * 10;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            int pos    = (frame * 2 + i * 3) % total;
            int[] rgb  = interpolateGradient(keys, pos, total);
            // The color is formatted as #RRGGBB and passed to VersionUtil.safeHex, whose result is
            // placed before the character.
            sb.append(VersionUtil.safeHex(String.format("#%02X%02X%02X", rgb[0], rgb[1], rgb[2])));
            sb.append(name.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Maps pos in [0, total) onto the keyframe segments and blends linearly; e.g. sunset pos 14 of
     * 50 gives t = 1.12, idx 1, f 0.12, blending {255,140,0} to {255,200,50} into {255,147,6}.
     */
    private int[] interpolateGradient(int[][] keys, int pos, int total) {
        int segs = keys.length - 1;
        // A single keyframe has no segment to blend, so it is returned as is.
        if (segs <= 0) return keys[0];
        double t       = (double) pos / total * segs;
        // The min keeps idx + 1 inside the array even if t reaches segs.
        int idx        = Math.min((int) t, segs - 1);
        double f       = t - idx;
        int[] a        = keys[idx], b = keys[idx + 1];
        return new int[]{
            clamp((int)(a[0] + (b[0]-a[0]) * f)),
            clamp((int)(a[1] + (b[1]-a[1]) * f)),
            clamp((int)(a[2] + (b[2]-a[2]) * f))
        };
    }

    /**
     * Keeps each channel within 0 to 255.
     */
    private int clamp(int v) { return Math.max(0, Math.min(255, v)); }

    // ─────────────────────────────────────────────────────
    //  SPEED
    // ─────────────────────────────────────────────────────

    private long ticksForSpeed(int speed) {
        // Speed 1 is fastest at 4 ticks between frames and 5 slowest at 20 ticks; any other value
        // uses 10 ticks.
        switch (speed) {
            case 1: return 4L;
            case 2: return 7L;
            case 3: return 10L;
            case 4: return 15L;
            case 5: return 20L;
            default: return 10L;
        }
    }

    // ─────────────────────────────────────────────────────
    //  HELPERS
    // ─────────────────────────────────────────────────────

    public static List<String> getAllTypes() {
        // The same keys buildFrame recognizes.
        return Arrays.asList(
            "rainbow","fire","ice","gold","neon","candy","pulse","blink","glitch","wave",
            "gradient_sunset","gradient_ocean","gradient_forest","gradient_galaxy","gradient_fire"
        );
    }

    /**
     * Unknown types are returned unchanged as their own label.
     */
    public static String getDisplayName(String type) {
        switch (type) {
            case "rainbow":          return "§c§lRainbow";
            case "fire":             return "§6§lFire";
            case "ice":              return "§b§lIce";
            case "gold":             return "§e§lGold";
            case "neon":             return "§a§lNeon";
            case "candy":            return "§d§lCandy";
            case "pulse":            return "§7§lPulse";
            case "blink":            return "§f§lBlink";
            case "glitch":           return "§5§lGlitch";
            case "wave":             return "§9§lWave";
            case "gradient_sunset":  return "§6§l✦ Sunset Gradient";
            case "gradient_ocean":   return "§b§l✦ Ocean Gradient";
            case "gradient_forest":  return "§2§l✦ Forest Gradient";
            case "gradient_galaxy":  return "§5§l✦ Galaxy Gradient";
            case "gradient_fire":    return "§c§l✦ Fire Gradient";
            default:                 return type;
        }
    }

    public static boolean isGradientType(String type) {
        // Null-safe; true only for the gradient_ keys.
        return type != null && type.startsWith("gradient_");
    }
}
