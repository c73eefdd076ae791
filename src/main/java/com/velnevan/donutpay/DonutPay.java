/*
 * Plugin entry point that sets up a Vault economy, the message helper, three managers and seven
 * command executors at enable time. It then serves as their shared registry through getters and a
 * static instance. It also listens for inventory clicks and closes. The transaction-history GUI is
 * recognised by title prefix, and its navigation buttons turn into /payhistory commands for the
 * neighbouring page. The confirm-payment GUI is matched by exact title, and its slot clicks and
 * its closing are routed to PaymentManager. Titles are rebuilt from config on every event, so a
 * reload takes effect without registering the listener again.
 */
package com.velnevan.donutpay;

import com.velnevan.donutpay.commands.BalCommand;
import com.velnevan.donutpay.commands.DonutPayAdminCommand;
import com.velnevan.donutpay.commands.PayCommand;
import com.velnevan.donutpay.commands.PayConfirmCommand;
import com.velnevan.donutpay.commands.PayConfirmToggleCommand;
import com.velnevan.donutpay.commands.PayHistoryCommand;
import com.velnevan.donutpay.commands.PayToggleCommand;
import com.velnevan.donutpay.managers.PaymentManager;
import com.velnevan.donutpay.managers.PlayerDataManager;
import com.velnevan.donutpay.managers.TransactionManager;
import com.velnevan.donutpay.utils.MessageUtil;

import java.io.File;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class DonutPay extends JavaPlugin implements Listener {

    /**
     * Set first in onEnable so getInstance returns this object to code that runs after enabling;
     * it is null before then.
     */
    private static DonutPay instance;
    private Economy econ = null;
    private TransactionManager transactionManager;
    private PlayerDataManager playerDataManager;
    private PaymentManager paymentManager;
    /**
     * Fixed at enable time from whether PlaceholderAPI is loaded; a config reload does not recheck
     * it.
     */
    private boolean papiEnabled = false;

    @Override
    public void onEnable() {
        instance = this;

        // Both steps copy bundled defaults only when the file is absent, so an edited config.yml
        // or messages.yml is kept.
        saveDefaultConfig();

        File messagesFile = new File(getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            saveResource("messages.yml", false);
        }

        // Runs before any manager or command is created; on failure the early return leaves every
        // manager null and registers no commands or listener.
        if (!setupEconomy()) {
            getLogger().severe("Disabled due to no Vault dependency found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            papiEnabled = true;
        }

        // MessageUtil is initialised before the managers and executors that format messages
        // through it.
        MessageUtil.init(this);
        this.transactionManager = new TransactionManager(this);
        this.playerDataManager = new PlayerDataManager(this);
        this.paymentManager = new PaymentManager(this);

        PayCommand payCommand = new PayCommand(this);
        getCommand("pay").setExecutor(payCommand);
        getCommand("pay").setTabCompleter(payCommand);
        getCommand("payconfirm").setExecutor(new PayConfirmCommand(this));
        getCommand("payconfirmtoggle").setExecutor(new PayConfirmToggleCommand(this));
        getCommand("payhistory").setExecutor(new PayHistoryCommand(this));
        getCommand("donutpay").setExecutor(new DonutPayAdminCommand(this));
        getCommand("paytoggle").setExecutor(new PayToggleCommand(this));
        getCommand("bal").setExecutor(new BalCommand(this));

        // Registers this class's two @EventHandler methods for GUI clicks and closes.
        getServer().getPluginManager().registerEvents(this, this);

        getLogger().info("DonutPay has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("DonutPay has been disabled!");
    }

    /**
     * Returns false when the Vault plugin is absent or no Economy service provider has been
     * registered, as with Vault installed but no economy plugin; otherwise it stores the provider
     * in econ.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    public static DonutPay getInstance() {
        return instance;
    }

    public Economy getEconomy() {
        return econ;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public PaymentManager getPaymentManager() {
        return paymentManager;
    }

    public boolean isPapiEnabled() {
        return papiEnabled;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String historyTitle = MessageUtil.color(
                getConfig().getString("gui.title", "&8ᴛʀᴀɴsᴀᴄᴛɪᴏɴ ʜɪsᴛᴏʀʏ"));

        String confirmTitle = MessageUtil.color(
                getConfig().getString("confirm-gui.title", "&8Confirm Payment"));

        String viewTitle = event.getView().getTitle();

        // History titles carry a " (Page n)" suffix, hence the prefix match; every click in such a
        // view is cancelled so items cannot be taken out.
        if (viewTitle.startsWith(historyTitle)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null || event.getCurrentItem().getItemMeta() == null)
                return;

            Player player = (Player) event.getWhoClicked();
            String itemName = event.getCurrentItem().getItemMeta().getDisplayName();

            String backName = MessageUtil.color(
                    getConfig().getString("gui.items.back-name", "&c&lPrevious Page"));
            String nextName = MessageUtil.color(
                    getConfig().getString("gui.items.next-name", "&a&lNext Page"));

            // Reads the page back from the title: for "... (Page 3)" the substring runs from just
            // after the last "Page " up to, but not including, the final ")", giving 3. Any parse
            // failure leaves the default 1.
            int currentPage = 1;
            try {
                if (viewTitle.contains("Page ")) {
                    String pageStr = viewTitle.substring(viewTitle.lastIndexOf("Page ") + 5, viewTitle.length() - 1);
                    currentPage = Integer.parseInt(pageStr);
                }
            } catch (Exception ignored) {
            }

            // Buttons are told apart only by colored display name, so these config keys and
            // defaults must match the ones PayHistoryCommand uses; a page of 0 or one past the end
            // is clamped by that command.
            if (itemName.equals(backName)) {
                player.performCommand("payhistory " + (currentPage - 1));
            } else if (itemName.equals(nextName)) {
                player.performCommand("payhistory " + (currentPage + 1));
            }
        } else if (viewTitle.equals(confirmTitle)) {
            event.setCancelled(true);
            if (event.getCurrentItem() == null)
                return;
            Player player = (Player) event.getWhoClicked();

            // raw slots 11 and 15 are the confirm and cancel buttons of the top inventory
            if (event.getRawSlot() == 11) {
                getPaymentManager().confirmPayment(player);
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            } else if (event.getRawSlot() == 15) {
                getPaymentManager().cancelPayment(player);
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            }
        }
    }

    /**
     * Closing the confirm GUI cancels the player's payment only if PaymentManager still reports
     * one pending.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        String confirmTitle = MessageUtil.color(
                getConfig().getString("confirm-gui.title", "&8Confirm Payment"));

        if (event.getView().getTitle().equals(confirmTitle)) {
            Player player = (Player) event.getPlayer();
            if (paymentManager.hasPendingPayment(player.getUniqueId())) {
                paymentManager.cancelPayment(player);
            }
        }
    }
}
