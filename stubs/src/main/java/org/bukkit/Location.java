// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

import java.util.Objects;

public class Location implements Cloneable {

    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    /** The 16 by 16 column of blocks that holds this location. */
    public Chunk getChunk() {
        return world.getChunkAt((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location o && o.world == world && o.x == x && o.y == y && o.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    /**
     * Bukkit prints a Location{world=...} form; this gives only "x y z".
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
