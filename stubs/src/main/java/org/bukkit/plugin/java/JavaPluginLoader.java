// Stand-in for the Bukkit API, which no registry we reach serves: only the members GarviVo and the stand-in server use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/** Reads plugin.yml through a class loader and creates the plugin's main class, as a server does for a jar. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {}

    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws Exception {
        PluginDescriptionFile d;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml not found");
            d = new PluginDescriptionFile(in);
        }
        JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
        p.init(server, d, new File(pluginsFolder, d.getName()), loader);
        return p;
    }
}
