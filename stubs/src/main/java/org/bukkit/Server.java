// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Three methods only; Bukkit's Server declares many more.
 */
public interface Server {
    PluginManager getPluginManager();
    Collection<? extends Player> getOnlinePlayers();
    ConsoleCommandSender getConsoleSender();
}
