/*
 * Handles /pay for players: it refuses the console, a missing permission, a wrong argument count,
 * an offline target, an unparsable or non-positive amount and a target who turned payments off,
 * each with a messages.yml text, and hands any other request to the payment manager. Completion
 * offers online names matching the typed prefix, ignoring case, for the first argument only.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /pay <player> <amount>: checks the request, then hands it to PaymentManager, which asks for
 * confirmation or pays at once.
 */
public class PayCommand implements CommandExecutor, TabCompleter {

    private final DonutPay plugin;

    public PayCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true on every path, so Bukkit never adds the plugin.yml usage text; the first
     * failing check sends its message and ends the command.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is for players only.");
            return true;
        }

        if (!player.hasPermission("donutpay.pay")) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
            return true;
        }

        if (args.length != 2) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("pay_command_usage"), player));
            return true;
        }

        // Only online players can be paid.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("player_not_found"), player));
            return true;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            // An unparsable amount such as "ten" becomes 0, so it gets the same refusal as 0 or a
            // negative amount.
            amount = 0;
        }
        // Written this way round, NaN is refused too.
        if (!(amount > 0)) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("invalid_amount"), player));
            return true;
        }

        if (!plugin.getPlayerDataManager().hasPaymentsEnabled(target.getUniqueId())) {
            // %target% is filled in before format, so placeholders and colours are applied to the
            // finished text.
            String msg = MessageUtil.get("pay_target_disabled").replace("%target%", target.getName());
            player.sendMessage(MessageUtil.format(msg, player));
            return true;
        }

        plugin.getPaymentManager().requestPayment(player, target, amount);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        if (args.length == 1) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    names.add(online.getName());
                }
            }
        }
        // Past the first argument the list stays empty, so the amount gets no suggestions.
        return names;
    }
}
