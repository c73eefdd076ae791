/*
 * Handles /bal. With no argument it shows the sender's own Vault balance, and with one online
 * player name it shows that player's balance. Any other argument count prints a usage message.
 * Each branch checks its own permission, so viewing others needs donutpay.bal.other regardless of
 * donutpay.bal.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalCommand implements CommandExecutor {

    private final DonutPay plugin;

    public BalCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are refused because both branches treat the sender as a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is for players only.");
            return true;
        }

        if (args.length == 0) {
            if (!player.hasPermission("donutpay.bal")) {
                player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
                return true;
            }
            double balance = plugin.getEconomy().getBalance(player);
            // Two decimals with grouping separators, e.g. 1234567.5 becomes "1,234,567.50" in an
            // English locale; the default locale chooses the separators.
            String strAmount = String.format("%,.2f", balance);
            String msg = MessageUtil.get("bal").replace("%amount%", strAmount);
            player.sendMessage(MessageUtil.format(msg, player));
            return true;
        } else if (args.length == 1) {
            if (!player.hasPermission("donutpay.bal.other")) {
                player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
                return true;
            }

            // Matches only online players by exact name, ignoring case, so offline accounts cannot
            // be looked up.
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                player.sendMessage(MessageUtil.format(MessageUtil.get("player_not_found"), player));
                return true;
            }

            double balance = plugin.getEconomy().getBalance(target);
            String strAmount = String.format("%,.2f", balance);
            String msg = MessageUtil.get("bal_other")
                    .replace("%target%", target.getName())
                    .replace("%amount%", strAmount);
            // Placeholders are replaced before format, and the message is formatted for the
            // viewer, not the target.
            player.sendMessage(MessageUtil.format(msg, player));
            return true;
        } else {
            player.sendMessage(MessageUtil.format(MessageUtil.get("bal_command_usage"), player));
            return true;
        }
    }
}
