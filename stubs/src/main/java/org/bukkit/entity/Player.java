// Stand-in for the Bukkit API (no registry serves it): an online player. What it receives (chat, action
// bar, sounds, inventories) is printed by the Server; its UUID is derived from its name as an
// offline-mode server does.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private InventoryView openInventory;

    public Player(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean hasPermission(String permission) {
        return switch (server.getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            default -> op;
        };
    }

    public void sendMessage(String message) {
        server.print(name, message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public Location getLocation() {
        // A fresh location each call, not the player's position as on a real server.
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints the sound; location, volume and pitch are ignored.
        server.print(name, "[sound] " + sound);
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /** Closes the inventory open before, then shows the new one and each filled slot. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openInventory = new InventoryView(this, inventory);
        server.print(name, "opened " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                String lore = meta.getLore() == null ? "" : " | " + String.join(" | ", meta.getLore());
                server.print(name, "  slot " + slot + " " + item.getType() + ": " + meta.getDisplayName() + lore);
            }
        }
        return openInventory;
    }

    public void closeInventory() {
        InventoryView view = openInventory;
        if (view != null) {
            // Cleared before the close event fires, so a handler's getOpenInventory gives null,
            // unlike CraftBukkit, which still returns the closing view.
            openInventory = null;
            server.print(name, "closed");
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            server.print(name, "[" + type + "] " + BaseComponent.toPlainText(components));
        }
    }
}
