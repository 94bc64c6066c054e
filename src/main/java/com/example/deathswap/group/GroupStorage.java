/*
 * Reads and writes groups.yml in the plugin data folder, one section per group under a top-level
 * groups key, holding owner, swap-time, warning-time and members. Loading rebuilds DeathSwapGroup
 * objects keyed by lower-cased name, and saving rewrites the whole file from the given map, so a
 * group left out of the map is gone from disk after the next save. Status, spectators and any
 * running game are not written, so every loaded group starts IDLE.
 */
package com.example.deathswap.group;

import com.example.deathswap.DeathSwapPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Handles saving and loading of groups to groups.yml under plugin data folder.
 */
public class GroupStorage {

    // Group names are the section keys and may hold dots, so paths split on a character no typed name holds.
    private static final char PATH_SEPARATOR = '\0';

    private final DeathSwapPlugin plugin;
    private final File storageFile;

    public GroupStorage(DeathSwapPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = new File(plugin.getDataFolder(), "groups.yml");
    }

    public Map<String, DeathSwapGroup> loadGroups() {
        Map<String, DeathSwapGroup> groups = new HashMap<>();
        // No file yet, as on a first run, means no groups rather than an error.
        if (!storageFile.exists()) {
            return groups;
        }

        YamlConfiguration config = new YamlConfiguration();
        // Must match the separator set in saveGroups, or names holding dots would be read as
        // nested paths.
        config.options().pathSeparator(PATH_SEPARATOR);
        try {
            config.load(storageFile);
        } catch (IOException | InvalidConfigurationException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not load groups from groups.yml!", e);
            // A broken file is logged and treated as empty; nothing is rethrown.
            return groups;
        }
        ConfigurationSection section = config.getConfigurationSection("groups");
        if (section == null) {
            return groups;
        }

        for (String key : section.getKeys(false)) {
            ConfigurationSection groupSec = section.getConfigurationSection(key);
            if (groupSec == null) continue;

            String ownerStr = groupSec.getString("owner");
            if (ownerStr == null) continue;
            UUID owner = UUID.fromString(ownerStr);

            // A missing key falls back to the config default; stored values skip the setters'
            // minimums since they go straight to the constructor.
            int swapTime = groupSec.getInt("swap-time", plugin.getConfigManager().getDefaultSwapTime());
            int warningTime = groupSec.getInt("warning-time", plugin.getConfigManager().getWarningTime());

            DeathSwapGroup group = new DeathSwapGroup(key, owner, swapTime, warningTime);
            
            // Load members
            List<String> memberList = groupSec.getStringList("members");
            // The saved list includes the owner, whom the constructor already added; the set
            // ignores the repeat.
            for (String memberStr : memberList) {
                try {
                    group.addMember(UUID.fromString(memberStr));
                } catch (IllegalArgumentException ignored) {
                    // Skip invalid UUID
                }
            }
            
            // The group keeps the section key's original case as its name while the map key is
            // lower-cased.
            groups.put(key.toLowerCase(), group);
        }
        plugin.getLogger().info("Loaded " + groups.size() + " group(s) from groups.yml");
        return groups;
    }

    public void saveGroups(Map<String, DeathSwapGroup> groups) {
        YamlConfiguration config = new YamlConfiguration();
        config.options().pathSeparator(PATH_SEPARATOR);
        // Built from an empty configuration each time, so the file holds exactly the groups passed
        // in.
        ConfigurationSection section = config.createSection("groups");

        for (DeathSwapGroup group : groups.values()) {
            ConfigurationSection groupSec = section.createSection(group.getName());
            groupSec.set("owner", group.getOwner().toString());
            groupSec.set("swap-time", group.getSwapTime());
            groupSec.set("warning-time", group.getWarningTime());
            
            List<String> memberList = new ArrayList<>();
            for (UUID member : group.getMembers()) {
                memberList.add(member.toString());
            }
            groupSec.set("members", memberList);
        }

        try {
            config.save(storageFile);
        } catch (IOException e) {
            // A failed write is only logged; the in-memory groups stay as they are.
            plugin.getLogger().log(Level.SEVERE, "Could not save groups to groups.yml!", e);
        }
    }
}
