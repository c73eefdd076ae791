/*
 * Opens a paged chest GUI of the player's transactions from TransactionManager. Each record
 * becomes an item whose material, name and lore depend on whether it was sent or received. The
 * last row holds back and next buttons. The page number is part of the title, which DonutPay's
 * click listener parses to run this command again for the neighbouring page.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.managers.TransactionManager;
import com.velnevan.donutpay.utils.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PayHistoryCommand implements CommandExecutor {

    private final DonutPay plugin;
    /**
     * One formatter is shared by every run of this executor; timestamps render in the server's
     * default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PayHistoryCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is for players only.");
            return true;
        }

        if (!player.hasPermission("donutpay.history")) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
            return true;
        }

        List<TransactionManager.TransactionRecord> history = plugin.getTransactionManager()
                .getHistory(player.getUniqueId());

        // Returning here also keeps totalPages from being 0 below, which would make the start
        // index negative.
        if (history.isEmpty()) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("history_empty"), player));
            return true;
        }

        int page = 1;
        if (args.length > 0) {
            try {
                // Values below 1 become 1 and values past the last page are clamped further down;
                // non-numbers abort with a message.
                page = Integer.parseInt(args[0]);
                if (page < 1)
                    page = 1;
            } catch (NumberFormatException e) {
                player.sendMessage(MessageUtil.color("&cInvalid page number."));
                return true;
            }
        }

        int size = plugin.getConfig().getInt("gui.size", 54);
        // Chest sizes must be whole rows; anything outside 18..54 or not a multiple of 9 falls
        // back to 54, leaving at least one content row plus the navigation row.
        if (size < 18 || size > 54 || size % 9 != 0)
            size = 54; // enforce limits

        // reserving last row for navigation
        int itemsPerPage = size - 9;
        // Example: 100 records with size 54 give 45 items per page and ceil(100/45) = 3 pages;
        // page 3 shows records 90 to 99.
        int totalPages = (int) Math.ceil((double) history.size() / itemsPerPage);

        if (page > totalPages)
            page = totalPages;

        String baseTitle = MessageUtil.format(
                plugin.getConfig().getString("gui.title", "&6&lTransaction History"), player);
        // The " (Page n)" suffix must keep this form, because DonutPay matches the GUI by title
        // prefix and reads the number after the last "Page ".
        String title = baseTitle + " (Page " + page + ")";

        Inventory gui = Bukkit.createInventory(null, size, title);

        String sentMatStr = plugin.getConfig().getString("gui.items.sent-material", "PAPER");
        String recvMatStr = plugin.getConfig().getString("gui.items.received-material", "MAP");

        // Material names from config are looked up as given; unknown ones fall back to PAPER and
        // MAP.
        Material sentMat = Material.getMaterial(sentMatStr) != null ? Material.getMaterial(sentMatStr) : Material.PAPER;
        Material recvMat = Material.getMaterial(recvMatStr) != null ? Material.getMaterial(recvMatStr) : Material.MAP;

        int startIndex = (page - 1) * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, history.size());

        // Slots fill from 0 and reach at most itemsPerPage - 1, so records never land in the
        // navigation row.
        int slot = 0;
        for (int i = startIndex; i < endIndex; i++) {
            TransactionManager.TransactionRecord record = history.get(i);

            // Any type other than "SENT" is shown as received.
            ItemStack item = new ItemStack(record.type.equals("SENT") ? sentMat : recvMat);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                if (record.type.equals("SENT")) {
                    meta.setDisplayName(MessageUtil.color("&c&lPayment Sent"));
                } else {
                    meta.setDisplayName(MessageUtil.color("&a&lPayment Received"));
                }

                List<String> lore = new ArrayList<>();
                lore.add("");
                if (record.type.equals("SENT")) {
                    lore.add(MessageUtil.color("&7To: &e" + record.otherPlayer));
                    lore.add(MessageUtil.color("&7Amount: &c-$" + String.format("%.2f", record.amount)));
                } else {
                    lore.add(MessageUtil.color("&7From: &e" + record.otherPlayer));
                    lore.add(MessageUtil.color("&7Amount: &a+$" + String.format("%.2f", record.amount)));
                }

                lore.add(MessageUtil.color("&7Date: &b" + dateFormat.format(new Date(record.timestamp))));

                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            gui.setItem(slot++, item);
        }

        if (page > 1) {
            ItemStack backBtn = createNavButton(
                    plugin.getConfig().getString("gui.items.back-material", "ARROW"),
                    plugin.getConfig().getString("gui.items.back-name", "&c&lPrevious Page"));
            // Back sits in the first slot of the last row and next in the last slot, e.g. 45 and
            // 53 for 54 slots; each appears only when that page exists.
            gui.setItem(size - 9, backBtn);
        }

        if (page < totalPages) {
            ItemStack nextBtn = createNavButton(
                    plugin.getConfig().getString("gui.items.next-material", "ARROW"),
                    plugin.getConfig().getString("gui.items.next-name", "&a&lNext Page"));
            gui.setItem(size - 1, nextBtn);
        }

        player.openInventory(gui);
        return true;
    }

    /**
     * The display name set here is what DonutPay compares against to detect a click; unknown
     * material names become ARROW.
     */
    private ItemStack createNavButton(String materialStr, String name) {
        Material mat = Material.getMaterial(materialStr);
        if (mat == null)
            mat = Material.ARROW;

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MessageUtil.color(name));
            item.setItemMeta(meta);
        }
        return item;
    }
}
