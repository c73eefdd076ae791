/*
 * Stores two per-player switches in playerdata.yml under the player's UUID: whether they accept
 * payments and whether their payments need confirming. The file is read once when constructed and
 * saved after each change, so settings survive a restart; a switch never set reads as true.
 */
package com.velnevan.donutpay.managers;

import com.velnevan.donutpay.DonutPay;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps each player's settings in playerdata.yml under the player's UUID: whether they accept
 * payments and whether their payments ask for confirmation. Both are on until the player changes them.
 */
public class PlayerDataManager {
    private final DonutPay plugin;
    private final File file;
    private final FileConfiguration data;

    public PlayerDataManager(DonutPay plugin) {
        this.plugin = plugin;
        plugin.getDataFolder().mkdirs();
        file = new File(plugin.getDataFolder(), "playerdata.yml");
        try {
            // Leaves an existing file alone; if creation fails it is only logged and loading goes
            // on.
            file.createNewFile();
        } catch (IOException e) {
            plugin.getLogger().severe("Could not create playerdata.yml!");
        }
        data = YamlConfiguration.loadConfiguration(file);
    }

    public boolean hasPaymentsEnabled(UUID uuid) {
        return data.getBoolean(uuid + ".payments-enabled", true);
    }

    public void setPaymentsEnabled(UUID uuid, boolean enabled) {
        set(uuid + ".payments-enabled", enabled);
    }

    public boolean hasConfirmEnabled(UUID uuid) {
        return data.getBoolean(uuid + ".confirm-enabled", true);
    }

    public void setConfirmEnabled(UUID uuid, boolean enabled) {
        set(uuid + ".confirm-enabled", enabled);
    }

    /**
     * A failed save is only logged, and the new value then lives in memory until shutdown.
     */
    private void set(String path, boolean value) {
        data.set(path, value);
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save playerdata.yml!");
        }
    }
}
