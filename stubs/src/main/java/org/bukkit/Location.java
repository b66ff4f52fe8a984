// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit;

/** Where a sound is played; the stand-in has no world, so it carries no coordinates. */
public class Location {
}
