package com.garvivo.plugin.compat;

import org.bukkit.Bukkit;

/**
 * Server version checks and HEX colour codes. HEX chat colours came with 1.16; older servers get
 * the nearest of the 16 legacy colours instead.
 */
public final class VersionUtil {

    /** The legacy colours §0-§f as RGB, in code order. */
    private static final int[] LEGACY = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private VersionUtil() {}

    public static String getVersionString() { return Bukkit.getBukkitVersion(); }

    /** Reads the minor version from text such as "1.20.4-R0.1-SNAPSHOT". */
    public static boolean supportsHex() {
        String[] parts = getVersionString().split("-")[0].split("\\.");
        try {
            return Integer.parseInt(parts[0]) > 1 || (parts.length > 1 && Integer.parseInt(parts[1]) >= 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** "#FF8800" gives "§x§f§f§8§8§0§0". */
    public static String hexToMC(String hex) {
        StringBuilder sb = new StringBuilder("§x");
        for (char c : hex.substring(1).toLowerCase().toCharArray()) sb.append('§').append(c);
        return sb.toString();
    }

    /** hexToMC where HEX is supported, else the legacy colour nearest in RGB distance. */
    public static String safeHex(String hex) {
        if (supportsHex()) return hexToMC(hex);
        int rgb = Integer.parseInt(hex.substring(1), 16);
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < LEGACY.length; i++) {
            long dr = ((rgb >> 16) & 0xFF) - ((LEGACY[i] >> 16) & 0xFF);
            long dg = ((rgb >> 8) & 0xFF) - ((LEGACY[i] >> 8) & 0xFF);
            long db = (rgb & 0xFF) - (LEGACY[i] & 0xFF);
            long dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) { bestDist = dist; best = i; }
        }
        return "§" + Integer.toHexString(best);
    }
}
