// Stand-in Minecraft server (none can be had here): its console. Reads lines from standard input and
// runs each on the main thread between ticks; see the usage below.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    private static final String USAGE = "Usage: join|quit|op <name> · <name> /<command> · console /<command> · chat <name> <text>"
            + " · click <name> <slot> [right] · show <name> · list · papi <name> <text> · wait|skip <ticks> · stop";

    private Console() {}

    /** Argument: a plugin jar or a folder of them (default plugins/); the working folder is the server's. */
    public static void main(String[] args) throws Exception {
        // Keeps CompletableFuture's async work on the common pool, where stop() waits for it.
        System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "2");
        StandInServer server = new StandInServer(new File("."));
        server.echo = true;
        File from = new File(args.length > 0 ? args[0] : "plugins");
        // Jars load in whatever order listFiles gives, which has no dependency ordering. A Bukkit
        // server sorts plugins by their declared depend and softdepend entries.
        File[] jars = from.isDirectory() ? from.listFiles((d, n) -> n.endsWith(".jar")) : new File[]{from};
        for (File jar : jars != null ? jars : new File[0]) server.load(jar);
        server.enable();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
                // the end of input stops the server like "stop"
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long waiting = 0;
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            server.tick(1);
            if (waiting > 0) waiting--;
            else {
                String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (line != null && line.trim().equals("stop")) break;
                if (line != null && !line.isBlank()) {
                    try { waiting = run(server, line.trim()); } catch (RuntimeException e) { e.printStackTrace(); }
                }
            }
            long left = next - System.nanoTime();
            if (left > 0) TimeUnit.NANOSECONDS.sleep(left);
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console line; returns the ticks to let pass before the next one. */
    static long run(StandInServer server, String line) {
        String[] w = line.split("\\s+", 3);
        if (w[0].equals("list")) {
            for (StandInPlayer p : server.getOnlinePlayers())
                System.out.println(p.getName() + " | " + p.getDisplayName() + " | " + p.getPlayerListName());
            return 0;
        }
        if (w.length >= 2 && w[0].equals("console") && w[1].startsWith("/")) {
            server.dispatchCommand(server.console, line.substring(line.indexOf('/') + 1));
            return 0;
        }
        if (w.length >= 2 && (w[0].equals("wait") || w[0].equals("skip")) && w[1].matches("\\d+")) {
            if (w[0].equals("wait")) return Long.parseLong(w[1]);
            server.tick(Integer.parseInt(w[1]));
            return 0;
        }
        if (w.length >= 2 && w[0].equals("join")) { server.join(w[1]); return 0; }
        if (w.length >= 2 && w[0].equals("quit")) { server.quit(w[1]); return 0; }
        if (w.length >= 3 && w[0].equals("papi")) {
            System.out.println(PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(StandInServer.uuidOf(w[1])), w[2]));
            return 0;
        }
        boolean typed = w.length >= 2 && w[1].startsWith("/");
        StandInPlayer p = w.length >= 2 ? server.getPlayer(StandInServer.uuidOf(typed ? w[0] : w[1])) : null;
        if (p == null) { System.out.println(USAGE); return 0; }

        if (typed) p.performCommand(line.substring(line.indexOf('/') + 1));
        else if (w[0].equals("op")) { p.setOp(true); System.out.println("Made " + p.getName() + " a server operator"); }
        else if (w[0].equals("chat") && w.length == 3) server.chat(p, w[2]);
        else if (w[0].equals("click") && w.length == 3 && w[2].matches("\\d+( right)?")) {
            if (!server.click(p, Integer.parseInt(w[2].split(" ")[0]), w[2].endsWith("right"))) System.out.println(p.getName() + " has no inventory open");
        } else if (w[0].equals("show")) show(p);
        else System.out.println(USAGE);
        return 0;
    }

    private static void show(StandInPlayer p) {
        if (p.getOpenInventory() == null) { System.out.println(p.getName() + " has no inventory open"); return; }
        Inventory inv = p.getOpenInventory().getTopInventory();
        System.out.println(inv.getTitle());
        for (int slot = 0; slot < inv.getSize(); slot++) {
            ItemStack it = inv.getItem(slot);
            if (it == null || it.getType().name().endsWith("GLASS_PANE")) continue;
            ItemMeta m = it.getItemMeta();
            System.out.println("  " + slot + " " + it.getType() + " " + (m != null ? m.getDisplayName() + " " + m.getLore() : ""));
        }
    }
}
