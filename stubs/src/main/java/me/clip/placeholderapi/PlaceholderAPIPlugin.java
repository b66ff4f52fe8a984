// Stand-in for PlaceholderAPI, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package me.clip.placeholderapi;

import org.bukkit.plugin.Plugin;

/** The plugin named PlaceholderAPI that the stand-in server has installed. */
public class PlaceholderAPIPlugin implements Plugin {
    @Override
    public String getName() { return "PlaceholderAPI"; }
}
