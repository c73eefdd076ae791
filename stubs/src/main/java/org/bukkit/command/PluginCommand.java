// Stand-in for the Bukkit API (no registry serves it): a command that plugin.yml declares. It runs only
// while its plug-in is enabled and has set an executor.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, Plugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled plug-in's command just returns false here; Bukkit throws a CommandException.
        return plugin.isEnabled() && executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = plugin.isEnabled() && tabCompleter != null
                ? tabCompleter.onTabComplete(sender, this, alias, args) : null;
        return completions == null ? List.of() : completions;
    }
}
