/*
 * Loads the plugin's main config and a separate messages.yml, and exposes typed getters over them.
 * loadConfigs copies the bundled files to the data folder only when they are absent, rereads them,
 * and attaches the bundled messages as in-memory defaults so keys missing from the user's file
 * still resolve. Every getter reads the live config through the plugin on each call, so values
 * change after loadConfigs runs again, and enum-valued settings fall back to a fixed constant when
 * the configured text doesn't match.
 */
package com.example.deathswap.config;

import com.example.deathswap.DeathSwapPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final DeathSwapPlugin plugin;
    private FileConfiguration messagesConfig;
    private File messagesFile;

    public ConfigManager(DeathSwapPlugin plugin) {
        this.plugin = plugin;
        // Loading happens in the constructor, so getMessagesConfig is non-null once construction
        // returns.
        loadConfigs();
    }

    public void loadConfigs() {
        // saveDefaultConfig writes the bundled config.yml only if none exists; reloadConfig then
        // rereads it from disk, so a second call picks up manual edits.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // Passing false keeps an existing file from being overwritten, and the exists check
            // already skips the copy in that case.
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        // Merge defaults in-memory if any keys are missing
        final InputStream defConfigStream = plugin.getResource("messages.yml");
        if (defConfigStream != null) {
            YamlConfiguration defMessages = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8));
            // Defaults live only in memory and the user's messages.yml is not rewritten, so new
            // keys stay absent from the file on disk.
            messagesConfig.setDefaults(defMessages);
        }
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public String getMessageRaw(String key) {
        String msg = messagesConfig.getString(key);
        // Resolution goes from the user's file to the bundled defaults to a visible red marker
        // naming the key, so callers never receive null.
        if (msg == null && messagesConfig.getDefaults() != null) {
            msg = messagesConfig.getDefaults().getString(key);
        }
        if (msg == null) {
            msg = "<red>Missing msg: " + key + "</red>";
        }
        return msg;
    }

    // Deathswap Properties Getters
    public int getDefaultSwapTime() {
        return getConfig().getInt("deathswap.default-time", 300);
    }

    public int getSurvivalBreakTime() {
        return getConfig().getInt("deathswap.survival-break-time", 60);
    }

    public int getWarningTime() {
        return getConfig().getInt("deathswap.warning-time", 30);
    }

    public int getMinimumPlayers() {
        return getConfig().getInt("deathswap.minimum-players", 2);
    }

    public int getMaximumPlayers() {
        return getConfig().getInt("deathswap.maximum-players", 20);
    }

    public GameMode getPreparationGameMode() {
        String name = getConfig().getString("deathswap.game-mode.preparation", "CREATIVE");
        try {
            // Uppercasing lets lowercase names such as "creative" match; an unknown name falls
            // back to CREATIVE instead of throwing.
            return GameMode.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return GameMode.CREATIVE;
        }
    }

    public GameMode getActiveGameMode() {
        String name = getConfig().getString("deathswap.game-mode.active", "SURVIVAL");
        try {
            return GameMode.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return GameMode.SURVIVAL;
        }
    }

    public String getPlayerDeathMode() {
        // Returned uppercased; handlePlayerDeath acts only on SPECTATOR or ELIMINATE and ignores
        // any other value.
        return getConfig().getString("deathswap.player-death.mode", "SPECTATOR").toUpperCase();
    }

    public boolean isSoundEnabled() {
        return getConfig().getBoolean("deathswap.sounds.enabled", true);
    }

    public Sound getWarningSound() {
        return parseSound(getConfig().getString("deathswap.sounds.warning-sound", "block.note_block.pling"), Sound.BLOCK_NOTE_BLOCK_PLING);
    }

    public Sound getSwapSound() {
        return parseSound(getConfig().getString("deathswap.sounds.swap-sound", "entity.enderman.teleport"), Sound.ENTITY_ENDERMAN_TELEPORT);
    }

    public Sound getCountdownSound() {
        return parseSound(getConfig().getString("deathswap.sounds.countdown-sound", "block.note_block.hat"), Sound.BLOCK_NOTE_BLOCK_HAT);
    }

    private Sound parseSound(String soundName, Sound fallback) {
        try {
            // Turns a dotted key into a constant name, for example "block.note_block.pling" into
            // BLOCK_NOTE_BLOCK_PLING; any failure returns the fallback the caller gave.
            return Sound.valueOf(soundName.toUpperCase().replace(".", "_"));
        } catch (Exception e) {
            return fallback;
        }
    }
}
