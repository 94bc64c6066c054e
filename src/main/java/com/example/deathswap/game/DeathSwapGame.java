/*
 * Runs one group's match as a two-phase loop driven by a once-per-second CountdownTask. In
 * BUILDING, players are in the preparation game mode while remainingSeconds counts down from the
 * group's swap time with chat and sound warnings. At zero, SwapManager swaps positions, players
 * switch to the active mode, and SURVIVING counts down the survival break before returning to
 * BUILDING. Deaths turn players into spectators, and stopGame ends the match when too few online
 * players remain or one survivor is left, cancelling the task, clearing HUD and spectators and
 * resetting members to survival.
 */
package com.example.deathswap.game;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.group.DeathSwapGroup;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class DeathSwapGame {

    /**
     * BUILDING is the trap-building countdown before a swap; SURVIVING is the break after it.
     */
    public enum Phase {
        BUILDING,
        SURVIVING
    }

    private final DeathSwapPlugin plugin;
    private final DeathSwapGroup group;
    private Phase phase;
    /**
     * Seconds left in the current phase, decremented once per tick and reset when the phase
     * changes.
     */
    private int remainingSeconds;
    /**
     * Handle to the running CountdownTask; null before startGame and after stopGame.
     */
    private BukkitTask task;

    public DeathSwapGame(DeathSwapPlugin plugin, DeathSwapGroup group) {
        this.plugin = plugin;
        this.group = group;
        this.phase = Phase.BUILDING;
        this.remainingSeconds = group.getSwapTime();
    }

    public void startGame() {
        group.setStatus(DeathSwapGroup.Status.ACTIVE);
        group.setActiveGame(this);
        // Spectators from an earlier match are cleared first, so every member is set to the
        // preparation mode and counts as a player again.
        group.getSpectators().clear();
        this.phase = Phase.BUILDING;
        this.remainingSeconds = group.getSwapTime();

        // Switch players to preparation game mode and get ready
        GameMode prepMode = plugin.getConfigManager().getPreparationGameMode();
        for (UUID uuid : group.getMembers()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                player.setGameMode(prepMode);
                plugin.getMessageManager().sendMessage(player, "game-started");
                plugin.getMessageManager().sendTitle(player, "<green><bold>BUILD TRAPS!</bold></green>", "<white>You are in Creative Mode</white>", null, 10, 60, 20);
            }
        }

        // No initial delay and a 20-tick period, so tick runs immediately and then about once per
        // second at the normal server rate.
        this.task = new CountdownTask(this).runTaskTimer(plugin, 0L, 20L);
    }

    public void tick() {
        if (!group.isGameRunning()) {
            stopGame();
            return;
        }

        // Only online non-spectators count, so logouts can end the match here; e.g. with a minimum
        // of 2 and one survivor online, the group is told and the game stops.
        int onlineCount = getOnlineActivePlayerCount();
        int minPlayers = plugin.getConfigManager().getMinimumPlayers();

        if (onlineCount < minPlayers) {
            broadcastToGroup("error-not-enough-players", Map.of("min", String.valueOf(minPlayers), "online", String.valueOf(onlineCount)));
            stopGame();
            return;
        }

        // Each BUILDING tick also refreshes the HUD, flagging a warning once remainingSeconds is
        // at or below the group's warning time, e.g. 30 or less of 300.
        if (phase == Phase.BUILDING) {
            // Warnings fire once at 10 and on each second from 5 down to 1; 0 is excluded, so the
            // swap tick sends no countdown message.
            if (remainingSeconds == 10) {
                for (UUID uuid : group.getMembers()) {
                    if (group.isSpectator(uuid)) continue;
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null && player.isOnline()) {
                        plugin.getMessageManager().sendMessage(player, "warning-countdown", Map.of("time", "10"));
                        plugin.getMessageManager().playSound(player, plugin.getConfigManager().getWarningSound(), 1f, 1.2f);
                    }
                }
            } else if (remainingSeconds > 0 && remainingSeconds <= 5) {
                for (UUID uuid : group.getMembers()) {
                    if (group.isSpectator(uuid)) continue;
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null && player.isOnline()) {
                        plugin.getMessageManager().sendMessage(player, "warning-countdown", Map.of("time", String.valueOf(remainingSeconds)));
                        plugin.getMessageManager().playSound(player, plugin.getConfigManager().getCountdownSound(), 1f, 1.5f);
                    }
                }
            }

            // Update Timer HUD
            plugin.getTimerHUD().updateHUD(group, remainingSeconds, remainingSeconds <= group.getWarningTime(), false);

            // The swap happens on the tick that sees 0, one tick after 1 is shown: with a swap
            // time of 3, the ticks show 3, 2, 1, 0 and the swap comes on the fourth, about three
            // seconds after start.
            if (remainingSeconds <= 0) {
                // Swap execution
                plugin.getSwapManager().executeSwap(group);

                // Switch active participants to the active game mode
                GameMode activeMode = plugin.getConfigManager().getActiveGameMode();
                for (UUID uuid : group.getMembers()) {
                    if (group.isSpectator(uuid)) continue;
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null && player.isOnline()) {
                        player.setGameMode(activeMode);
                        plugin.getMessageManager().sendTitle(player, "<red><bold>SWAPPED!</bold></red>", "<yellow>Survive the trap!</yellow>", null, 5, 50, 15);
                        plugin.getMessageManager().playSound(player, plugin.getConfigManager().getSwapSound(), 1f, 1.0f);
                    }
                }

                // remainingSeconds is reset without a decrement, so the full survival break is
                // shown on the next tick.
                this.phase = Phase.SURVIVING;
                this.remainingSeconds = plugin.getConfigManager().getSurvivalBreakTime();
            } else {
                remainingSeconds--;
            }
        } else if (phase == Phase.SURVIVING) {
            // Update Timer HUD Survival countdown
            plugin.getTimerHUD().updateHUD(group, remainingSeconds, false, true);

            if (remainingSeconds <= 0) {
                // Switch back to building phase
                this.phase = Phase.BUILDING;
                // The swap time is reread from the group each round rather than kept from
                // startGame.
                this.remainingSeconds = group.getSwapTime();

                GameMode prepMode = plugin.getConfigManager().getPreparationGameMode();
                for (UUID uuid : group.getMembers()) {
                    if (group.isSpectator(uuid)) continue;
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null && player.isOnline()) {
                        player.setGameMode(prepMode);
                        plugin.getMessageManager().sendTitle(player, "<green><bold>BUILD TRAPS!</bold></green>", "<white>Creative Mode activated</white>", null, 5, 50, 15);
                    }
                }
            } else {
                remainingSeconds--;
            }
        }
    }

    public void stopGame() {
        // The task is cancelled first so no further tick runs while the match is being torn down.
        if (task != null) {
            task.cancel();
            task = null;
        }
        group.setStatus(DeathSwapGroup.Status.IDLE);
        group.setActiveGame(null);
        plugin.getTimerHUD().clearHUD(group);

        // Reset game modes to survival for all participants
        for (UUID uuid : group.getMembers()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                plugin.getMessageManager().sendMessage(player, "game-stopped");
                // Everyone, spectators included, is set to SURVIVAL regardless of the configured
                // active mode.
                player.setGameMode(GameMode.SURVIVAL);
            }
        }
        // Cleared last, so the next match starts with no spectators.
        group.getSpectators().clear();
    }

    public void handlePlayerDeath(Player player) {
        if (!group.isGameRunning()) return;
        UUID uuid = player.getUniqueId();
        String deathMode = plugin.getConfigManager().getPlayerDeathMode();

        // Both SPECTATOR and ELIMINATE move the player to spectator mode and out of the active
        // count; any other mode leaves the player in play unchanged.
        if ("SPECTATOR".equalsIgnoreCase(deathMode) || "ELIMINATE".equalsIgnoreCase(deathMode)) {
            group.addSpectator(uuid);
            player.setGameMode(GameMode.SPECTATOR);
            checkWinCondition();
        }
    }

    public void checkWinCondition() {
        int activeCount = 0;
        Player lastPlayer = null;
        for (UUID uuid : group.getMembers()) {
            if (group.isSpectator(uuid)) continue;
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                activeCount++;
                lastPlayer = p;
            }
        }

        // Exactly one online non-spectator wins, zero ends the game with no winner, and two or
        // more leave it running. Offline non-spectators are not counted, so a win can be declared
        // while another survivor is logged out.
        if (activeCount == 1 && lastPlayer != null) {
            broadcastToGroup("winner-announced", Map.of("player", lastPlayer.getName()));
            plugin.getMessageManager().sendTitle(lastPlayer, "<gold><bold>🎉 VICTORY! 🎉</bold></gold>", "<yellow>You survived DeathSwap!</yellow>", null, 10, 80, 20);
            stopGame();
        } else if (activeCount == 0) {
            stopGame();
        }
    }

    public void handlePlayerQuit(Player player) {
        if (!group.isGameRunning()) return;
        // Reuses the win check, since a quit can lower the count of online active players.
        checkWinCondition();
    }

    public boolean isGameRunning() {
        return group.isGameRunning();
    }

    public Phase getPhase() {
        return phase;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public int getOnlineActivePlayerCount() {
        int count = 0;
        for (UUID uuid : group.getMembers()) {
            if (group.isSpectator(uuid)) continue;
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends to every online member, spectators included, unlike the phase messages that skip
     * spectators.
     */
    public void broadcastToGroup(String messageKey, Map<String, String> placeholders) {
        for (UUID uuid : group.getMembers()) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                plugin.getMessageManager().sendMessage(player, messageKey, placeholders);
            }
        }
    }
}
