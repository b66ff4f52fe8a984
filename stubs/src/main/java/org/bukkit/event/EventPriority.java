// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.event;

/** Handlers run from NORMAL to HIGH. */
public enum EventPriority {
    NORMAL, HIGH
}
