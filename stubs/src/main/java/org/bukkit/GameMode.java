// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, SPECTATOR
}
