/*
 * Forwards a player's quit to the active game of their group when a game is running, so the game
 * can react to the departure. Quits outside a running game are ignored.
 */
package com.example.deathswap.listener;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {
    private final DeathSwapPlugin plugin;

    public PlayerQuitListener(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Find the group this player is in
        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());

        // All three conditions must hold; a group marked running without a game object is skipped.
        if (group != null && group.isGameRunning() && group.getActiveGame() != null) {
            // Let the active game handle the quit
            group.getActiveGame().handlePlayerQuit(player);
        }
    }
}
