/*
 * Keeps each player's payment history in history.yml, in the plugin's data folder, as one string
 * list per UUID. logTransaction writes a SENT record under the sender and a RECEIVED record under
 * the receiver with the same timestamp, trims both lists, and saves the whole file. getHistory
 * parses a list back into TransactionRecord objects, newest first. The file is loaded once when
 * the manager is constructed; after that, all reads and writes use that in-memory copy.
 */
package com.velnevan.donutpay.managers;

import com.velnevan.donutpay.DonutPay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TransactionManager {
    private final DonutPay plugin;
    private File file;
    private FileConfiguration data;

    public TransactionManager(DonutPay plugin) {
        this.plugin = plugin;
        setup();
    }

    private void setup() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        file = new File(plugin.getDataFolder(), "history.yml");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create history.yml!");
            }
        }
        data = YamlConfiguration.loadConfiguration(file);
    }

    public void logTransaction(UUID sender, UUID receiver, String senderName, String receiverName, double amount) {
        long timestamp = System.currentTimeMillis();
        
        // Log for sender
        addRecord(sender, "SENT;" + receiverName + ";" + amount + ";" + timestamp);
        // Log for receiver
        addRecord(receiver, "RECEIVED;" + senderName + ";" + amount + ";" + timestamp);
        
        // The file is saved once, after both records have been added.
        save();
    }

    /**
     * Records have the form "TYPE;name;amount;timestamp" and are inserted at index 0, so lists run
     * newest first. The limit defaults to 45: a list that reaches 46 entries keeps the first 45,
     * which drops the oldest. The subList is copied into a new ArrayList so the stored list does
     * not depend on the longer one.
     */
    private void addRecord(UUID uuid, String recordString) {
        List<String> history = data.getStringList(uuid.toString());
        history.add(0, recordString); // Add to top
        
        int limit = plugin.getConfig().getInt("settings.history-limit", 45);
        if (history.size() > limit) {
            history = new ArrayList<>(history.subList(0, limit));
        }
        
        data.set(uuid.toString(), history);
    }

    /**
     * Entries with fewer than four fields are skipped. An amount or timestamp that does not parse
     * throws NumberFormatException to the caller. Stored order is kept, so index 0 is the newest
     * record.
     */
    public List<TransactionRecord> getHistory(UUID uuid) {
        List<String> rawHistory = data.getStringList(uuid.toString());
        List<TransactionRecord> records = new ArrayList<>();
        for (String raw : rawHistory) {
            String[] parts = raw.split(";");
            if (parts.length >= 4) {
                records.add(new TransactionRecord(parts[0], parts[1], Double.parseDouble(parts[2]), Long.parseLong(parts[3])));
            }
        }
        return records;
    }

    /**
     * Writes the whole in-memory configuration; an IOException is only logged, and the in-memory
     * data stays as it is.
     */
    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save history.yml!");
        }
    }

    public static class TransactionRecord {
        public final String type; // SENT or RECEIVED
        public final String otherPlayer;
        public final double amount;
        public final long timestamp;

        public TransactionRecord(String type, String otherPlayer, double amount, long timestamp) {
            this.type = type;
            this.otherPlayer = otherPlayer;
            this.amount = amount;
            this.timestamp = timestamp;
        }
    }
}
