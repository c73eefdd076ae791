/*
 * Handles /payconfirmtoggle, which stores in PlayerDataManager whether a player wants payment
 * confirmations. "on" or "off" sets the value, other argument counts flip the stored one, and any
 * other single word shows usage. Replies come from messages, with built-in text when a key is
 * missing.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayConfirmToggleCommand implements CommandExecutor {

    private final DonutPay plugin;

    public PayConfirmToggleCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        // Non-player senders are ignored silently, with no reply.
        if (!(sender instanceof Player player))
            return true;
        if (!player.hasPermission("donutpay.toggle")) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
            return true;
        }

        // Read even when an argument sets the value outright; only the flipping branch uses it.
        boolean currentStatus = plugin.getPlayerDataManager().hasConfirmEnabled(player.getUniqueId());
        boolean newStatus;

        // Zero arguments or two or more both fall to the else branch and flip the setting.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("on")) {
                newStatus = true;
            } else if (args[0].equalsIgnoreCase("off")) {
                newStatus = false;
            } else {
                player.sendMessage(MessageUtil.color("&cUsage: /payconfirmtoggle [on|off]"));
                return true;
            }
        } else {
            newStatus = !currentStatus;
        }

        // Saved before replying; the reply is chosen from newStatus rather than read back.
        plugin.getPlayerDataManager().setConfirmEnabled(player.getUniqueId(), newStatus);

        if (newStatus) {
            // When the message key is missing, this built-in text is used instead.
            String msg = MessageUtil.isMissing(MessageUtil.getRaw("pay_confirm_toggle_enabled")) ? "#036fffPayment confirmations &aenabled#036fff." : MessageUtil.get("pay_confirm_toggle_enabled");
            player.sendMessage(MessageUtil.format(msg, player));
        } else {
            String msg = MessageUtil.isMissing(MessageUtil.getRaw("pay_confirm_toggle_disabled")) ? "#036fffPayment confirmations &cdisabled#036fff." : MessageUtil.get("pay_confirm_toggle_disabled");
            player.sendMessage(MessageUtil.format(msg, player));
        }

        return true;
    }
}
