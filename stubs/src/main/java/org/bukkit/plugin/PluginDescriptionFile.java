// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The contents of a plugin's plugin.yml. */
public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> m = new Yaml().load(in);
        yml = m != null ? m : new LinkedHashMap<>();
    }

    public String getName()    { return String.valueOf(yml.get("name")); }
    public String getMain()    { return String.valueOf(yml.get("main")); }
    public String getVersion() { return String.valueOf(yml.get("version")); }

    /** The "author" entry. */
    public List<String> getAuthors() {
        List<String> a = new ArrayList<>();
        if (yml.get("author") != null) a.add(String.valueOf(yml.get("author")));
        return a;
    }

    /** Command name to its properties (aliases, description, usage). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object c = yml.get("commands");
        return c instanceof Map ? (Map<String, Map<String, Object>>) c : new LinkedHashMap<>();
    }
}
