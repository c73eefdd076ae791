// Stand-in for the Bukkit API (no registry serves it): what an inventory belongs to.
package org.bukkit.inventory;

/**
 * Lacks Bukkit's getInventory method.
 */
public interface InventoryHolder {
}
