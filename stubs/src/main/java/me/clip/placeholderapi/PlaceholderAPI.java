// Stand-in for the PlaceholderAPI plug-in (no registry serves it): fills in %player_name% and leaves
// any other %...% placeholder as it is.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
