/*
 * Swaps the positions of a group's online non-spectators. It snapshots their locations, assigns
 * each player a location held by another, loads the target chunks, and then teleports and notifies
 * everyone. All positions are read before any teleport, so moving one player can't change where
 * another is sent.
 */
package com.example.deathswap.game;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SwapManager {

    private final DeathSwapPlugin plugin;

    public SwapManager(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    public void executeSwap(DeathSwapGroup group) {
        List<Player> players = new ArrayList<>();
        for (UUID uuid : group.getMembers()) {
            if (group.isSpectator(uuid)) continue;
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                players.add(p);
            }
        }

        // A swap needs at least two players; with fewer it only logs a warning, so
        // computeSwapAssignments never sees fewer than two.
        if (players.size() < 2) {
            plugin.getLogger().warning("Group " + group.getName() + " attempted swap with fewer than 2 active players!");
            return;
        }

        Map<UUID, Location> initialLocations = new HashMap<>();
        for (Player p : players) {
            // Cloned so the snapshot stays fixed while players are teleported.
            initialLocations.put(p.getUniqueId(), p.getLocation().clone());
        }

        Map<UUID, Location> destinations = computeSwapAssignments(players, initialLocations);

        // Ensure destination chunks are loaded
        for (Location loc : destinations.values()) {
            if (loc.getWorld() != null) {
                Chunk chunk = loc.getChunk();
                if (!chunk.isLoaded()) {
                    // Passing true lets the chunk be generated if it does not exist yet, and every
                    // target is loaded before the first teleport.
                    chunk.load(true);
                }
            }
        }

        // Teleport players
        for (Player p : players) {
            Location target = destinations.get(p.getUniqueId());
            // The null check skips any player with no assigned target instead of teleporting them.
            if (target != null) {
                p.teleport(target);
                plugin.getMessageManager().sendTitle(p, "swap-title", "swap-subtitle", null, 10, 40, 10);
                plugin.getMessageManager().sendMessage(p, "swap-announced");
                plugin.getMessageManager().playSound(p, plugin.getConfigManager().getSwapSound(), 1f, 1f);
            }
        }
    }

    private Map<UUID, Location> computeSwapAssignments(List<Player> players, Map<UUID, Location> initialLocations) {
        Map<UUID, Location> assignments = new HashMap<>();
        int n = players.size();

        // Two players simply trade places, which already leaves no one at their own location.
        if (n == 2) {
            Player p1 = players.get(0);
            Player p2 = players.get(1);
            assignments.put(p1.getUniqueId(), initialLocations.get(p2.getUniqueId()));
            assignments.put(p2.getUniqueId(), initialLocations.get(p1.getUniqueId()));
            return assignments;
        }

        // Try up to 100 shuffles to find a derangement for three or more players
        List<Location> orig = new ArrayList<>();
        for (Player p : players) {
            orig.add(initialLocations.get(p.getUniqueId()));
        }

        List<Location> shuffled = new ArrayList<>(orig);
        boolean valid = false;
        int attempts = 0;

        // Reshuffles the same list in place until no index keeps its original location; e.g. for
        // locations [a,b,c], [b,c,a] is accepted and [a,c,b] is rejected. After 100 attempts the
        // last shuffle is used, whatever it holds.
        while (!valid && attempts < 100) {
            attempts++;
            Collections.shuffle(shuffled);
            valid = true;
            for (int i = 0; i < n; i++) {
                // Location equality is by value, so two players standing at identical coordinates
                // each match the other's slot too.
                if (shuffled.get(i).equals(orig.get(i))) {
                    valid = false;
                    break;
                }
            }
        }

        for (int i = 0; i < n; i++) {
            // Index i of shuffled pairs with players.get(i), the same order orig was built in.
            assignments.put(players.get(i).getUniqueId(), shuffled.get(i));
        }
        return assignments;
    }
}
