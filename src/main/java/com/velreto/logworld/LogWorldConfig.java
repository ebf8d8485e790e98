/*
 * Holds the plugin's main settings, with defaults set here and its file set to config.yml in the
 * data folder. LogWorld calls init and then reads these public fields.
 */
package com.velreto.logworld;

import com.velreto.logworld.utils.Config;

import java.io.File;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

public class LogWorldConfig extends Config {
	public LogWorldConfig(Plugin plugin){
		CONFIG_FILE = new File(plugin.getDataFolder(), "config.yml");
		CONFIG_HEADER = "##################################################### #";
		CONFIG_HEADER += "\n              LogWorld Configuration                  #";
		CONFIG_HEADER += "\n See http://dev.bukkit.org/bukkit-plugins/log-world   #";
		CONFIG_HEADER += "\n              for more informations.                  #";
		CONFIG_HEADER += "\n##################################################### #";
                // Each default item maps to true, so its use is allowed but still reported; a
                // false value makes LogWorld cancel the use.
                Items.put(Material.TNT.name(), true);
                Items.put(Material.FLINT_AND_STEEL.name(), true);
                Items.put(Material.LAVA_BUCKET.name(), true);
	}
	
	public boolean UseMySQL = false;
        public boolean ListenRightClick = true;
        public boolean TellOps = true;
        public boolean TellConsole = true;
        /**
         * Keys are Material enum names as returned by name(); LogWorld removes keys that match no
         * Material.
         */
        public HashMap<String, Boolean> Items = new HashMap<String, Boolean>();
}
