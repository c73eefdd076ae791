/*
 * Moves money between two online players through the plugin's economy, and can route the payment
 * through a three-row confirm inventory first. requestPayment either pays at once or stores a
 * pending entry under the sender's UUID and opens the inventory. confirmPayment or cancelPayment
 * later removes that entry, so a sender has at most one pending payment and a new request replaces
 * the old one. executePayment checks the balance, withdraws, deposits, and refunds the sender if
 * the deposit fails. On success it sends chat and action-bar messages and logs the transfer in the
 * transaction manager.
 */
package com.velnevan.donutpay.managers;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PaymentManager {
    private final DonutPay plugin;

    // Pending Payment Data
    private final Map<UUID, PendingPayment> pendingPayments = new HashMap<>();

    public PaymentManager(DonutPay plugin) {
        this.plugin = plugin;
    }

    public void requestPayment(Player sender, Player target, double amount) {
        boolean serverEnabled = plugin.getConfig().getBoolean("confirm-gui.enabled", true);
        boolean playerEnabled = plugin.getPlayerDataManager().hasConfirmEnabled(sender.getUniqueId());

        // The inventory is used only when the server switch (default true) and the sender's own
        // setting are both on; if either is off, the payment runs immediately and nothing is
        // stored.
        if (!serverEnabled || !playerEnabled) {
            executePayment(sender, target, amount);
            return;
        }

        pendingPayments.put(sender.getUniqueId(), new PendingPayment(target.getUniqueId(), amount));
        openConfirmGUI(sender, target, amount);
    }

    private void openConfirmGUI(Player sender, Player target, double amount) {
        String title = MessageUtil.color(plugin.getConfig().getString("confirm-gui.title", "&8Confirm Payment"));
        // With 27 slots (three rows of nine), slots 11, 13 and 15 are the third, fifth and seventh
        // cells of the middle row.
        Inventory gui = Bukkit.createInventory(null, 27, title);

        ItemStack confirm = createItem(Material.LIME_STAINED_GLASS_PANE, "&a&lCONFIRM", "&7Click to send the money.");
        gui.setItem(11, confirm);

        ItemStack info = createItem(Material.PAPER, "&6&lPayment Details", 
            "&7Target: &e" + target.getName(),
            "&7Amount: &a$" + formatAmount(amount),
            "",
            "&cExpires in 30 seconds!");
        gui.setItem(13, info);

        ItemStack cancel = createItem(Material.RED_STAINED_GLASS_PANE, "&c&lCANCEL", "&7Click to abort payment.");
        gui.setItem(15, cancel);

        sender.openInventory(gui);
    }

    /**
     * Colour codes are applied to the name and to each lore line in order. If the material yields
     * no meta, the item is returned with no name or lore.
     */
    private ItemStack createItem(Material mat, String name, String... loreLines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MessageUtil.color(name));
            List<String> lore = new ArrayList<>();
            for (String line : loreLines) {
                lore.add(MessageUtil.color(line));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean hasPendingPayment(UUID uuid) {
        return pendingPayments.containsKey(uuid);
    }

    public void confirmPayment(Player sender) {
        // The entry is removed before any check, so an expired payment or one whose target went
        // offline is discarded rather than kept for a retry.
        PendingPayment payment = pendingPayments.remove(sender.getUniqueId());
        if (payment == null) {
            // A missing message key gives way to a built-in text.
            String msg = MessageUtil.isMissing(MessageUtil.getRaw("pay_confirm_none")) ? "&cYou have no pending payments." : MessageUtil.get("pay_confirm_none");
            sender.sendMessage(MessageUtil.format(msg, sender));
            return;
        }

        // Age is measured from the PendingPayment's creation time, which matches the 30 seconds
        // shown in the lore. An age of exactly 30000 ms still passes.
        if (System.currentTimeMillis() - payment.timestamp > 30000) {
            String msg = MessageUtil.isMissing(MessageUtil.getRaw("pay_confirm_expired")) ? "&cYour pending payment has expired!" : MessageUtil.get("pay_confirm_expired");
            sender.sendMessage(MessageUtil.format(msg, sender));
            return;
        }

        Player target = Bukkit.getPlayer(payment.targetId);
        if (target == null) {
            // This picks the key to format rather than the text: "invalid_player" is used only
            // when "player_not_found" has no message.
            String notFoundKey = MessageUtil.isMissing(MessageUtil.getRaw("player_not_found")) ? "invalid_player" : "player_not_found";
            sender.sendMessage(MessageUtil.format(MessageUtil.get(notFoundKey), sender));
            return;
        }

        executePayment(sender, target, payment.amount);
    }

    /**
     * Nothing is sent when no payment is pending.
     */
    public void cancelPayment(Player sender) {
        if (pendingPayments.remove(sender.getUniqueId()) != null) {
            String msg = MessageUtil.isMissing(MessageUtil.getRaw("pay_confirm_cancelled")) ? "&cPayment cancelled." : MessageUtil.get("pay_confirm_cancelled");
            sender.sendMessage(MessageUtil.format(msg, sender));
        }
    }

    private void executePayment(Player sender, Player target, double amount) {
        // The balance is read first so that a short balance gets the not_enough_money message. If
        // the withdrawal itself fails, the method ends without any message.
        double balance = plugin.getEconomy().getBalance(sender);
        if (balance < amount) {
            sender.sendMessage(MessageUtil.format(MessageUtil.get("not_enough_money"), sender));
            return;
        }

        EconomyResponse withdraw = plugin.getEconomy().withdrawPlayer(sender, amount);
        if (withdraw.transactionSuccess()) {
            EconomyResponse deposit = plugin.getEconomy().depositPlayer(target, amount);
            // If the deposit fails, the withdrawn amount is deposited back to the sender and a
            // fixed error text is shown instead of the success messages.
            if (deposit.transactionSuccess()) {
                
                String strAmount = formatAmount(amount);
                
                // Each side looks up its text in three steps: the pay_success key, then the older
                // money_sent or money_received key, then a built-in default.
                String rawSender = MessageUtil.getRaw("pay_success_sender");
                if (MessageUtil.isMissing(rawSender)) rawSender = MessageUtil.getRaw("money_sent");
                if (MessageUtil.isMissing(rawSender)) rawSender = "&7You successfully sent &a$%amount% &7to &e%target%&7.";

                String rawRecv = MessageUtil.getRaw("pay_success_receiver");
                if (MessageUtil.isMissing(rawRecv)) rawRecv = MessageUtil.getRaw("money_received");
                if (MessageUtil.isMissing(rawRecv)) rawRecv = "&7You received &a$%amount% &7from &e%sender%&7!";

                String prefix = MessageUtil.getRaw("prefix");
                if (MessageUtil.isMissing(prefix)) prefix = "&8[&6DonutPay&8] &7";

                // Chat copies carry the prefix; the action-bar copies below use the same text
                // without it.
                String senderMsg = prefix + rawSender.replace("%amount%", strAmount).replace("%target%", target.getName());
                String receiverMsg = prefix + rawRecv.replace("%amount%", strAmount).replace("%sender%", sender.getName());
                
                sender.sendMessage(MessageUtil.format(senderMsg, sender));
                target.sendMessage(MessageUtil.format(receiverMsg, target));
                
                String abSent = rawSender.replace("%amount%", strAmount).replace("%target%", target.getName());
                String abRecv = rawRecv.replace("%amount%", strAmount).replace("%sender%", sender.getName());
                
                sender.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(MessageUtil.format(abSent, sender)));
                target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(MessageUtil.format(abRecv, target)));
                
                // Only the receiver hears the sound, played at pitch 2.
                if (plugin.getConfig().getBoolean("settings.play-sound", true)) {
                    target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 2f);
                }

                // Log Transaction
                plugin.getTransactionManager().logTransaction(sender.getUniqueId(), target.getUniqueId(), sender.getName(), target.getName(), amount);
            } else {
                // Refund if target deposit fails
                plugin.getEconomy().depositPlayer(sender, amount);
                sender.sendMessage(MessageUtil.color("&cAn error occurred processing the payment."));
            }
        }
    }

    /**
     * Amounts of 1000 or more are scaled to a K, M, B or T suffix. For example, 1234 becomes
     * 1.234, which gives "1.23K", and 1,500,000 gives "1.5M". Smaller amounts keep comma grouping
     * and two decimals, so 999.5 gives "999.50" and 12 gives "12".
     */
    private String formatAmount(double amount) {
        if (amount >= 1_000_000_000_000.0) return formatSuffix(amount, 1_000_000_000_000.0, "T");
        if (amount >= 1_000_000_000.0) return formatSuffix(amount, 1_000_000_000.0, "B");
        if (amount >= 1_000_000.0) return formatSuffix(amount, 1_000_000.0, "M");
        if (amount >= 1_000.0) return formatSuffix(amount, 1_000.0, "K");
        
        String formatted = String.format("%,.2f", amount);
        if (formatted.endsWith(".00")) return formatted.substring(0, formatted.length() - 3);
        return formatted;
    }

    private String formatSuffix(double amount, double divisor, String suffix) {
        // After rounding to two places, one or two trailing zeros are trimmed. For example, 2.50
        // gives "2.5" and 3.00 gives "3".
        String formatted = String.format("%.2f", amount / divisor);
        if (formatted.endsWith(".00")) {
            return formatted.substring(0, formatted.length() - 3) + suffix;
        } else if (formatted.endsWith("0")) {
            return formatted.substring(0, formatted.length() - 1) + suffix;
        }
        return formatted + suffix;
    }

    /**
     * Stores the target's UUID instead of the Player, so confirmPayment looks the target up again
     * and can detect that they went offline. The timestamp is set at construction and used for the
     * 30-second expiry.
     */
    private static class PendingPayment {
        public final UUID targetId;
        public final double amount;
        public final long timestamp;

        public PendingPayment(UUID targetId, double amount) {
            this.targetId = targetId;
            this.amount = amount;
            this.timestamp = System.currentTimeMillis();
        }
    }
}
