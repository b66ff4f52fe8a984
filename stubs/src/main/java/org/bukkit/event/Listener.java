// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods are registered with the plugin manager. */
public interface Listener {
}
