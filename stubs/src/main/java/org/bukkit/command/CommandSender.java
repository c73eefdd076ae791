// Stand-in for the Bukkit API (no registry serves it): a player or the console, who runs commands.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
