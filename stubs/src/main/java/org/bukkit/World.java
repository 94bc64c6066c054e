// Stand-in for the Paper/Bukkit API (stubs/), not the real server: only what the DeathSwap plug-in calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** A world is its chunks, made on first use and loaded on demand. */
public class World {

    private final Map<Long, Chunk> chunks = new HashMap<>();

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xffffffffL), key -> new Chunk());
    }
}
