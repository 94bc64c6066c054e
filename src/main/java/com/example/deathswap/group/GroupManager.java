/*
 * Keeps every group in memory, indexed two ways: by lower-cased group name, and from each member's
 * UUID to that lower-cased name, so lookups by player need no scan. Create, join, leave and
 * disband change both maps together and then write the whole group set to disk through
 * GroupStorage. The constructor loads the file at once, so groups are ready before any command
 * uses them. Spectators are not indexed, so only members count as being in a group.
 */
package com.example.deathswap.group;

import com.example.deathswap.DeathSwapPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class GroupManager {

    private final DeathSwapPlugin plugin;
    private final GroupStorage storage;
    private final Map<String, DeathSwapGroup> groupsByName;
    /**
     * Holds members only, never spectators; each value is a key of groupsByName.
     */
    private final Map<UUID, String> playerToGroupMap;

    public GroupManager(DeathSwapPlugin plugin) {
        this.plugin = plugin;
        this.storage = new GroupStorage(plugin);
        this.groupsByName = new ConcurrentHashMap<>();
        this.playerToGroupMap = new ConcurrentHashMap<>();
        load();
    }

    /**
     * Loads groups from groups.yml.
     */
    public void load() {
        // Both maps are cleared first so a reload drops groups no longer in the file instead of
        // merging with them.
        groupsByName.clear();
        playerToGroupMap.clear();
        Map<String, DeathSwapGroup> loaded = storage.loadGroups();
        for (Map.Entry<String, DeathSwapGroup> entry : loaded.entrySet()) {
            DeathSwapGroup group = entry.getValue();
            groupsByName.put(entry.getKey(), group);
            for (UUID member : group.getMembers()) {
                // A UUID listed in two groups ends up mapped to whichever group is read last.
                playerToGroupMap.put(member, entry.getKey());
            }
        }
    }

    /**
     * Saves groups to groups.yml.
     */
    public void save() {
        storage.saveGroups(groupsByName);
    }

    public DeathSwapGroup getGroup(String name) {
        if (name == null) return null;
        // Names match case-insensitively: "Alpha" and "alpha" find the same group.
        return groupsByName.get(name.toLowerCase());
    }

    public DeathSwapGroup getPlayerGroup(UUID uuid) {
        String groupName = playerToGroupMap.get(uuid);
        if (groupName == null) {
            return null;
        }
        return groupsByName.get(groupName);
    }

    public boolean isInGroup(UUID uuid) {
        return playerToGroupMap.containsKey(uuid);
    }

    public DeathSwapGroup createGroup(String name, Player owner) {
        // Returns null rather than throwing, so the caller must check the result.
        if (getGroup(name) != null || isInGroup(owner.getUniqueId())) {
            return null; // Already exists or player already in a group
        }
        
        // Apply config defaults
        int defaultSwap = plugin.getConfigManager().getDefaultSwapTime();
        int defaultWarning = plugin.getConfigManager().getWarningTime();
        
        DeathSwapGroup group = new DeathSwapGroup(name, owner.getUniqueId(), defaultSwap, defaultWarning);
        // The group keeps the name as typed while both maps use the lower-cased form.
        groupsByName.put(name.toLowerCase(), group);
        playerToGroupMap.put(owner.getUniqueId(), name.toLowerCase());
        save();
        return group;
    }

    public boolean joinGroup(String name, Player player) {
        DeathSwapGroup group = getGroup(name);
        if (group == null || isInGroup(player.getUniqueId())) {
            return false;
        }
        if (group.isGameRunning()) {
            return false; // Cannot join a running group
        }
        // The owner counts toward the limit; with a maximum of 4, a group of 4 rejects the join.
        if (group.getMembers().size() >= plugin.getConfigManager().getMaximumPlayers()) {
            return false; // Group is full
        }
        
        boolean added = group.addMember(player.getUniqueId());
        if (added) {
            playerToGroupMap.put(player.getUniqueId(), name.toLowerCase());
            save();
        }
        return added;
    }

    public boolean leaveGroup(Player player) {
        UUID uuid = player.getUniqueId();
        DeathSwapGroup group = getPlayerGroup(uuid);
        if (group == null) {
            return false;
        }
        
        boolean wasRunning = group.isGameRunning();
        if (wasRunning && group.getActiveGame() != null) {
            // The game is told about the quit before the player is removed from the group.
            group.getActiveGame().handlePlayerQuit(player);
        }
        
        boolean removed = group.removeMember(uuid);
        // Cleared even if removeMember returned false, so the player is no longer indexed either
        // way.
        playerToGroupMap.remove(uuid);
        
        if (group.getMembers().isEmpty()) {
            // disbandGroup saves on its own, so only the other branch needs an explicit save.
            disbandGroup(group.getName());
        } else {
            save();
        }
        return removed;
    }

    public void disbandGroup(String name) {
        DeathSwapGroup group = getGroup(name);
        if (group == null) {
            return;
        }
        
        if (group.isGameRunning() && group.getActiveGame() != null) {
            // A running game is stopped before the group vanishes from the maps.
            group.getActiveGame().stopGame();
        }
        
        // Remove players from lookup map
        for (UUID uuid : group.getMembers()) {
            playerToGroupMap.remove(uuid);
        }
        groupsByName.remove(name.toLowerCase());
        save();
    }

    public Collection<DeathSwapGroup> getAllGroups() {
        // A read-only view over the map's values, so it reflects groups created or removed after
        // the call.
        return Collections.unmodifiableCollection(groupsByName.values());
    }
}
