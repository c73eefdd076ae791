/*
 * Lets a player confirm their pending payment by command; the console is refused, and finding,
 * checking and paying the payment are left to the payment manager's confirmPayment.
 */
package com.velnevan.donutpay.commands;

import com.velnevan.donutpay.DonutPay;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Confirms the sender's pending payment, as the CONFIRM button of the confirm GUI does.
 */
public class PayConfirmCommand implements CommandExecutor {

    private final DonutPay plugin;

    public PayConfirmCommand(DonutPay plugin) {
        this.plugin = plugin;
    }

    /**
     * Any arguments are ignored and true is always returned.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is for players only.");
            return true;
        }
        plugin.getPaymentManager().confirmPayment(player);
        return true;
    }
}
