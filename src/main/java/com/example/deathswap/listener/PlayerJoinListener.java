package com.example.deathswap.listener;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    private final DeathSwapPlugin plugin;

    public PlayerJoinListener(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Find the group this player is in
        DeathSwapGroup group = plugin.getGroupManager().getPlayerGroup(player.getUniqueId());

        // If the game is running and player is a spectator, apply spectator mode
        if (group != null && group.isGameRunning() && group.getActiveGame() != null) {
            // A spectator who rejoins mid-game may not be in spectator mode yet, so it is applied
            // again on join.
            if (group.isSpectator(player.getUniqueId())) {
                player.setGameMode(GameMode.SPECTATOR);
            }
        }
    }
}
