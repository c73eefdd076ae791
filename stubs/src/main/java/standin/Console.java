// Stand-in server console: the start of the stand-in server (stubs/), which does the host's part for
// DonutPay so that every command and GUI click can be run by hand. It registers Vault with an in-memory
// economy and PlaceholderAPI (unless --no-vault or --no-papi), loads the plug-in with its folder under
// the server folder (default run/), then reads lines from standard input:
//   join <name> <balance> [op]          quit <name>
//   <name> /<command> [args...]         console /<command> [args...]
//   <name> click <raw slot>             <name> close             <name> tab /<command> [args...]
//   stop (or the end of input)
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryView;

public class Console {
    private final Server server;
    private final MemoryEconomy economy = new MemoryEconomy();

    public Console(File folder, boolean vault, boolean papi, PrintStream out) throws Exception {
        server = new Server(folder, out);
        if (vault) {
            server.getPluginManager().addPlugin(() -> "Vault");
            server.getServicesManager().register(Economy.class, economy);
        }
        if (papi) {
            server.getPluginManager().addPlugin(() -> "PlaceholderAPI");
        }
        server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        boolean vault = true;
        boolean papi = true;
        String folder = "run";
        for (String arg : args) {
            switch (arg) {
                case "--no-vault" -> vault = false;
                case "--no-papi" -> papi = false;
                default -> folder = arg;
            }
        }
        Console console = new Console(new File(folder), vault, papi, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!console.handle(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        console.handle("stop");
    }

    /** Runs one input line; false once the server has stopped. */
    public boolean handle(String line) {
        String input = line.stripLeading();
        String[] words = input.trim().split(" +");
        // Trailing spaces stay, so "tab /pay " completes an empty word.
        String rest = input.substring(words[0].length()).stripLeading();
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> {
                server.stop();
                return false;
            }
            case "join" -> economy.setBalance(server.join(words[1], words.length > 3 && words[3].equals("op")), Double.parseDouble(words[2]));
            case "quit" -> server.quit(words[1]);
            default -> {
                CommandSender sender = words[0].equals("console") ? server.getConsoleSender() : server.getPlayerExact(words[0]);
                if (sender == null) {
                    server.print("console", "No player " + words[0] + " is online.");
                } else if (rest.startsWith("/")) {
                    server.dispatchCommand(sender, rest.substring(1));
                } else if (rest.startsWith("tab /")) {
                    server.print(words[0], "tab " + server.tabComplete(sender, rest.substring(5)));
                } else if (words[1].equals("click")) {
                    click((Player) sender, Integer.parseInt(words[2]));
                } else if (words[1].equals("close")) {
                    ((Player) sender).closeInventory();
                } else {
                    server.print("console", "Unknown input: " + line);
                }
            }
        }
        return true;
    }

    /** Fires the click on the open inventory; a click the plug-in leaves uncancelled takes the item out. */
    private void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print(player.getName(), "has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            // A real server moves the item onto the cursor; here it only leaves the slot.
            view.getTopInventory().setItem(rawSlot, null);
        }
        server.print(player.getName(), "click " + rawSlot + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }
}
