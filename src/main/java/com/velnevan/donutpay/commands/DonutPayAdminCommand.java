/*
 * Handles /donutpay. Callers with donutpay.permission.op can reload config.yml and messages.yml
 * with "reload", and any other arguments show a two-line help text.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;
import com.velnevan.donutpay.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DonutPayAdminCommand implements CommandExecutor {

    private final DonutPay plugin;

    public DonutPayAdminCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,
            String[] args) {
        if (!sender.hasPermission("donutpay.permission.op")) {
            // Console is not a Player, so null is passed to format for it.
            Player player = sender instanceof Player ? (Player) sender : null;
            sender.sendMessage(MessageUtil.format(MessageUtil.get("no_permission"), player));
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            MessageUtil.reload();
            // Fetched after MessageUtil.reload, so the reply already comes from the reloaded
            // messages.
            sender.sendMessage(MessageUtil.get("reloaded"));
            return true;
        }

        sender.sendMessage(MessageUtil.color("&8[&6DonutPay&8] &7Admin Commands:"));
        sender.sendMessage(MessageUtil.color("&e/donutpay reload &7- Reloads config and messages"));
        return true;
    }
}
