// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Six methods only; Bukkit's Player inherits many more.
 */
public interface Player {
    String getName();
    World getWorld();
    boolean isOp();
    boolean hasPermission(String name);
    void sendMessage(String message);
    ItemStack getItemInHand();
}
