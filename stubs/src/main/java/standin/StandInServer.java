// Stand-in Minecraft server (none can be had here): loads plugins, ticks 20 times a second and is
// driven by the console (Console) or in-process by tests.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer implements Server {
    private record Registered(JavaPlugin plugin, Command command) {}

    private record Offline(StandInServer server, UUID id) implements OfflinePlayer {
        @Override public UUID getUniqueId() { return id; }
        @Override public String getName()   { return server.names.get(id); }
        @Override public boolean isOnline() { return server.online.containsKey(id); }
        @Override public Player getPlayer() { return server.online.get(id); }
    }

    /** The server's folder; plugins keep their data in plugins/<name>/ under it. */
    public final File folder;
    /** The Minecraft version reported; the setting standin.version picks another, e.g. 1.12.2. */
    public String version = System.getProperty("standin.version", "1.20.4");
    /** Whether what players are sent is printed as "[name] text". */
    public boolean echo;
    public final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String text) { System.out.println("[console] " + text); }
    };

    private final PluginManager pluginManager = new PluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<UUID, StandInPlayer> online = new ConcurrentHashMap<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Registered> commands = new HashMap<>();

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        pluginManager.addPlugin(new PlaceholderAPIPlugin());
    }

    /** The UUID an offline-mode server gives this name, so the same name keeps its data. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // ── PLUGINS ─────────────────────────────────────────────────────────────

    public JavaPlugin load(File jar) throws Exception {
        return load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
    }

    /** Loads the plugin whose plugin.yml this class loader finds, and registers its commands. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        JavaPlugin p = JavaPluginLoader.load(this, loader, new File(folder, "plugins"));
        plugins.add(p);
        pluginManager.addPlugin(p);
        p.getDescription().getCommands().forEach((name, props) -> {
            Object aliases = props != null ? props.get("aliases") : null;
            List<String> list = aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
            Registered r = new Registered(p, new Command(name));
            commands.put(name.toLowerCase(), r);
            for (String a : list) commands.putIfAbsent(a.toLowerCase(), r);
        });
        return p;
    }

    public void enable() {
        for (JavaPlugin p : plugins) {
            try { p.onEnable(); } catch (RuntimeException e) { System.err.println("Error enabling " + p.getName()); e.printStackTrace(); }
        }
    }

    /** Disables every plugin, then lets their pending async work finish. */
    public void stop() {
        for (JavaPlugin p : plugins) p.onDisable();
        scheduler.awaitIdle();
        scheduler.workers.shutdown();
        try { scheduler.workers.awaitTermination(10, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ── TICKS ───────────────────────────────────────────────────────────────

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Lets async work finish and runs the ticks that pick up its results. */
    public void settle() {
        for (int i = 0; i < 3; i++) { scheduler.awaitIdle(); scheduler.tick(); }
        scheduler.awaitIdle();
    }

    // ── PLAYERS ─────────────────────────────────────────────────────────────

    public StandInPlayer join(String name) {
        UUID id = uuidOf(name);
        StandInPlayer p = new StandInPlayer(this, id, name);
        names.put(id, name);
        online.put(id, p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    /** Returns the quit message shown to the others, or null when there is none. */
    public String quit(String name) {
        StandInPlayer p = online.get(uuidOf(name));
        if (p == null) return null;
        PlayerQuitEvent e = new PlayerQuitEvent(p, "§e" + name + " left the game");
        pluginManager.callEvent(e);
        online.remove(p.getUniqueId());
        if (e.getQuitMessage() != null) {
            if (echo) System.out.println(e.getQuitMessage());
            for (StandInPlayer o : online.values()) o.sendMessage(e.getQuitMessage());
        }
        return e.getQuitMessage();
    }

    /** Fires the chat event off the main thread; a message nobody cancelled is shown to all. */
    public void chat(StandInPlayer p, String text) {
        CompletableFuture.runAsync(() -> {
            AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
            pluginManager.callEvent(e);
            if (!e.isCancelled()) for (StandInPlayer o : online.values()) o.sendMessage("<" + p.getDisplayName() + "> " + text);
        }, scheduler.workers).join();
    }

    /**
     * Clicks a raw slot of the open view: the menu's slots, then the player's own inventory (main
     * slots, then the hotbar); false when none is open.
     */
    public boolean click(StandInPlayer p, int slot, boolean right) {
        InventoryView view = p.getOpenInventory();
        if (view == null) return false;
        pluginManager.callEvent(new InventoryClickEvent(view, p, slot, right));
        return true;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split("\\s+");
        Registered r = commands.get(parts[0].toLowerCase());
        if (r == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return r.plugin().onCommand(sender, r.command(), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // ── SERVER ──────────────────────────────────────────────────────────────

    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public StandInScheduler getScheduler()  { return scheduler; }
    @Override public StandInPlayer getPlayer(UUID id) { return online.get(id); }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public String getBukkitVersion()        { return version + "-R0.1-SNAPSHOT"; }

    @Override
    public StandInPlayer getPlayer(String name) {
        StandInPlayer best = null;
        for (StandInPlayer p : online.values()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (best == null || p.getName().length() < best.getName().length())) best = p;
        }
        return best;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer p = online.get(id);
        return p != null ? p : new Offline(this, id);
    }
}
