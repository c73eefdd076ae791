// Stand-in for the Bukkit API (no registry serves it): a place in the world, which the stand-in does not model.
package org.bukkit;

public class Location {
}
