// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml; getName is the declared name, whichever alias was typed. */
public class Command {
    private final String name;
    private final List<String> aliases;

    public Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public String getName()          { return name; }
    public List<String> getAliases() { return aliases; }
}
