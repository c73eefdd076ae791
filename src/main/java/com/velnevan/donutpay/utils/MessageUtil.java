package com.velnevan.donutpay.utils;

import com.velnevan.donutpay.DonutPay;

import java.io.File;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Reads the texts of messages.yml from the data folder and colours them: "&" codes and "#rrggbb" hex
 * colours.
 */
public final class MessageUtil {

    private static final Pattern HEX_COLOR = Pattern.compile("#[0-9a-fA-F]{6}");
    private static final String MISSING = "Message not found: ";

    private static DonutPay plugin;
    private static FileConfiguration messages;

    private MessageUtil() {
    }

    /**
     * Must run before any other method, since they all read plugin or messages.
     */
    public static void init(DonutPay instance) {
        plugin = instance;
        reload();
    }

    public static void reload() {
        // Reads the file as it is now on disk; a missing file gives no texts, so every key reads
        // as missing.
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    /** The uncoloured text. A missing key gives a text that {@link #isMissing} tells apart. */
    public static String getRaw(String key) {
        // A missing key comes back as "Message not found: <key>" rather than null, so get and
        // format never see null.
        return messages.getString(key, MISSING + key);
    }

    /** Whether a text from getRaw stands for a missing key, so callers fall back to a built-in text. */
    public static boolean isMissing(String raw) {
        return raw.startsWith(MISSING);
    }

    public static String get(String key) {
        return color(getRaw(key));
    }

    public static String color(String text) {
        // Only "#" with exactly six hex digits is a colour: "#ff0000" becomes red, "#fff" stays as
        // text.
        String hex = HEX_COLOR.matcher(text).replaceAll(match -> ChatColor.of(match.group()).toString());
        return ChatColor.translateAlternateColorCodes('&', hex);
    }

    /** Fills in PlaceholderAPI's placeholders when it is present and there is a player, then colours. */
    public static String format(String text, Player player) {
        // Placeholders go in before colouring, so a value a placeholder returns can carry & and
        // hex codes too.
        if (player != null && plugin.isPapiEnabled()) {
            text = PlaceholderAPI.setPlaceholders(player, text);
        }
        return color(text);
    }
}
