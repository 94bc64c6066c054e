/*
 * Handles clicks in the DeathSwap settings menu. A click inside an inventory held by
 * DeathSwapSettingsGUI is always cancelled. Players who are neither the group owner nor holders of
 * the admin permission get an error instead. For permitted players, mapped slots change the
 * group's swap time or start or stop a game. The groups are then saved and the menu is rebuilt
 * from the group's current state. Clicks in any other inventory pass through untouched.
 */
package com.example.deathswap.listener;

import com.example.deathswap.DeathSwapPlugin;
import com.example.deathswap.game.DeathSwapGame;
import com.example.deathswap.group.DeathSwapGroup;
import com.example.deathswap.gui.DeathSwapSettingsGUI;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class InventoryListener implements Listener {
    private final DeathSwapPlugin plugin;

    public InventoryListener(DeathSwapPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by non-player entities are ignored, and the pattern binds the clicker as player
        // for the rest of the method.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory inventory = event.getInventory();

        // Check if it's our GUI
        if (inventory.getHolder() instanceof DeathSwapSettingsGUI gui) {
            // Cancelling before the permission check means even rejected clicks cannot take or
            // move menu items.
            event.setCancelled(true); // Prevent moving items

            DeathSwapGroup group = gui.getGroup();

            // Check ownership
            boolean isOwner = group.getOwner().equals(player.getUniqueId());
            boolean isAdmin = player.hasPermission("deathswap.admin");

            if (!isOwner && !isAdmin) {
                Player ownerPlayer = Bukkit.getPlayer(group.getOwner());
                // When the owner is offline, getPlayer returns null and the message falls back to
                // the literal name "Owner".
                String ownerName = ownerPlayer != null ? ownerPlayer.getName() : "Owner";
                plugin.getMessageManager().sendMessage(player, "error-not-owner",
                    Map.of("owner", ownerName));
                // Returning here skips the save and rebuild, so a rejected click changes nothing.
                return;
            }

            // Raw slots number the top inventory first, so these cases address the menu itself.
            // Any unlisted slot, including the player's own inventory, falls through with no
            // change.
            int slot = event.getRawSlot();

            // Handle button clicks based on slot
            switch (slot) {
                // ========== QUICK TIME SETTINGS (30s-15m) ==========
                case 18 -> group.setSwapTime(30);      // 30 seconds
                case 19 -> group.setSwapTime(60);      // 1 minute
                case 20 -> group.setSwapTime(120);     // 2 minutes
                case 21 -> group.setSwapTime(180);     // 3 minutes
                case 22 -> group.setSwapTime(300);     // 5 minutes
                case 23 -> group.setSwapTime(600);     // 10 minutes
                case 24 -> group.setSwapTime(900);     // 15 minutes

                // ========== INCREMENT/DECREMENT TIME ==========
                case 10 -> group.setSwapTime(group.getSwapTime() - 60);  // -1 minute
                // Step buttons work from the current value. For example, 300 with slot 11 gives
                // 270, and slot 10 gives 240. No lower limit is applied here before setSwapTime.
                case 11 -> group.setSwapTime(group.getSwapTime() - 30);  // -30 seconds
                case 15 -> group.setSwapTime(group.getSwapTime() + 30);  // +30 seconds
                case 16 -> group.setSwapTime(group.getSwapTime() + 60);  // +1 minute

                // ========== START / STOP GAME ==========
                case 26 -> {
                    // A game marked as running is stopped only if the group still holds a game
                    // object; otherwise nothing happens.
                    if (group.isGameRunning()) {
                        if (group.getActiveGame() != null) {
                            group.getActiveGame().stopGame();
                        }
                    } else {
                        // Validation: Check minimum players
                        int minPlayers = plugin.getConfigManager().getMinimumPlayers();
                        // Only members who resolve to an online player count toward the configured
                        // minimum.
                        int onlinePlayers = 0;
                        for (UUID memberUuid : group.getMembers()) {
                            Player p = Bukkit.getPlayer(memberUuid);
                            if (p != null && p.isOnline()) onlinePlayers++;
                        }
                        if (onlinePlayers < minPlayers) {
                            plugin.getMessageManager().sendMessage(player, "error-not-enough-players",
                                Map.of("min", String.valueOf(minPlayers), "online", String.valueOf(onlinePlayers)));
                            // This break leaves only the switch, so the save and rebuild below
                            // still run.
                            break;
                        }

                        DeathSwapGame game = new DeathSwapGame(plugin, group);
                        game.startGame();
                    }
                }
            }

            // Save groups and update GUI
            plugin.getGroupManager().save();
            // Saving and rebuilding happen after every permitted click, even on slots that changed
            // nothing, so the menu shows the new time and game state.
            gui.buildGUI();
        }
    }
}
