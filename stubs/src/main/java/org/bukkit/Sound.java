// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

/** The sounds named in the plug-in's code and config.yml. */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_HAT, ENTITY_ENDERMAN_TELEPORT
}
