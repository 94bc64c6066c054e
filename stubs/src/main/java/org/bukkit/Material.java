// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

/** The item types that the plug-in's settings menu shows. */
public enum Material {
    GRAY_STAINED_GLASS_PANE, BOOK, RED_CONCRETE, ORANGE_CONCRETE, CLOCK, YELLOW_CONCRETE, LIME_CONCRETE,
    PAPER, BARRIER, EMERALD_BLOCK
}
