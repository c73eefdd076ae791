// Stand-in for the Bukkit API (no registry serves it): an object with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
