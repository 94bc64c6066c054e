package com.example.deathswap.hud;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows the swap countdown on each online group member's action bar and clears it again; holds no
 * state besides the plugin.
 */
public class TimerHUD {
    private final DeathSwapPlugin plugin;

    public TimerHUD(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Update the HUD for all players in the group
     * @param group The group
     * @param secondsRemaining Time remaining
     * @param isFinalCountdown Whether to use the warning format
     */
    public void updateHUD(DeathSwapGroup group, int secondsRemaining, boolean isFinalCountdown) {
        updateHUD(group, secondsRemaining, isFinalCountdown, false);
    }

    /**
     * Update the HUD for all players
     * @param group The group
     * @param secondsRemaining Time remaining
     * @param isFinalCountdown Whether to use the warning format
     * @param isSurvivalPhase Whether we are in survival phase
     */
    public void updateHUD(DeathSwapGroup group, int secondsRemaining, boolean isFinalCountdown, boolean isSurvivalPhase) {
        // The HUD defaults to on, so a missing key still shows the timer.
        if (!plugin.getConfigManager().getConfig().getBoolean("deathswap.hud.enabled", true)) {
            return;
        }

        // Minutes are not capped at 59: 3725 seconds gives "62:05", and a negative input gives
        // negative parts.
        int minutes = secondsRemaining / 60;
        int seconds = secondsRemaining % 60;
        String timeStr = String.format("%02d:%02d", minutes, seconds);

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("time", timeStr);

        String actionBarFormat;
        // Survival phase wins over the final countdown when both flags are set.
        if (isSurvivalPhase) {
            actionBarFormat = plugin.getConfigManager().getConfig().getString("deathswap.hud.format-survival");
            if (actionBarFormat == null) {
                actionBarFormat = "<red>⚔️ SURVIVAL PHASE: <time></red>";
            }
        } else if (isFinalCountdown) {
            actionBarFormat = plugin.getConfigManager().getConfig().getString("deathswap.hud.format-warning");
            if (actionBarFormat == null) {
                // This fallback matches the normal one, so only a configured warning format looks
                // different.
                actionBarFormat = "<green>⚡ DeathSwap: <time></green>";
            }
        } else {
            actionBarFormat = plugin.getConfigManager().getConfig().getString("deathswap.hud.format-normal");
            if (actionBarFormat == null) {
                actionBarFormat = "<green>⚡ DeathSwap: <time></green>";
            }
        }

        // Members who are offline or unknown to the server are skipped, not queued.
        for (UUID memberUuid : group.getMembers()) {
            Player player = Bukkit.getPlayer(memberUuid);
            if (player != null && player.isOnline()) {
                plugin.getMessageManager().sendActionBar(player, actionBarFormat, placeholders);
            }
        }
    }

    /**
     * Clear the HUD for all players in the group
     */
    public void clearHUD(DeathSwapGroup group) {
        for (UUID memberUuid : group.getMembers()) {
            Player player = Bukkit.getPlayer(memberUuid);
            if (player != null && player.isOnline()) {
                // An empty component replaces any text still showing on the action bar.
                player.sendActionBar(Component.empty());
            }
        }
    }
}
