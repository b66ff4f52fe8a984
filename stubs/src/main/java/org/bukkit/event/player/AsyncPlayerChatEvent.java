// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired off the main thread when a player chats; a cancelled message is shown to nobody. */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage()            { return message; }
    public boolean isCancelled()          { return cancelled; }
    public void setCancelled(boolean c)   { cancelled = c; }
}
