// Stand-in for the Bukkit API (no registry serves it): the item types DonutPay names.
package org.bukkit;

public enum Material {
    PAPER, MAP, ARROW, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    /** Null for an unknown name. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
