/*
 * Forwards each player death to the active game of that player's group, but only when the group
 * has a game running. Deaths of players outside a running game are left entirely to normal
 * handling.
 */
package com.example.deathswap.listener;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {
    private final DeathSwapPlugin plugin;

    public PlayerDeathListener(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Find the group this player is in
        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());

        // The game is called only when the player has a group, it is marked running and it holds a
        // game object.
        if (group != null && group.isGameRunning() && group.getActiveGame() != null) {
            // Let the active game handle the death
            group.getActiveGame().handlePlayerDeath(player);
        }
    }
}
