// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

public class Chunk {

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignores generate and always returns true; in Bukkit loading can fail.
     */
    public boolean load(boolean generate) {
        loaded = true;
        return true;
    }
}
