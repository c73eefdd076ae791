/*
 * Handles /paytoggle by flipping the player's stored payments-enabled flag in PlayerDataManager
 * and reporting the new state. Any arguments are ignored.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayToggleCommand implements CommandExecutor {

    private final DonutPay plugin;

    public PayToggleCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is for players only.");
            return true;
        }

        // The same donutpay.toggle permission also guards /payconfirmtoggle.
        if (!player.hasPermission("donutpay.toggle")) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
            return true;
        }

        boolean currentStatus = plugin.getPlayerDataManager().hasPaymentsEnabled(player.getUniqueId());
        // Always a flip; unlike /payconfirmtoggle there is no on/off argument to set the value
        // directly.
        boolean newStatus = !currentStatus;

        plugin.getPlayerDataManager().setPaymentsEnabled(player.getUniqueId(), newStatus);

        if (newStatus) {
            player.sendMessage(MessageUtil.format(MessageUtil.get("toggle_enabled"), player));
        } else {
            player.sendMessage(MessageUtil.format(MessageUtil.get("toggle_disabled"), player));
        }

        return true;
    }
}
