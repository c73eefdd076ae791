// Stand-in for the Bukkit API (no registry serves it): a loaded plug-in, known by name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    default boolean isEnabled() {
        // Always true unless overridden; Bukkit declares it abstract.
        return true;
    }
}
