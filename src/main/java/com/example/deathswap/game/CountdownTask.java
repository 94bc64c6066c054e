/*
 * A repeating scheduled task that advances its game one step per run and cancels itself once the
 * game reports it has stopped.
 */
package com.example.deathswap.game;

import org.bukkit.scheduler.BukkitRunnable;

public class CountdownTask extends BukkitRunnable {

    private final DeathSwapGame game;

    public CountdownTask(DeathSwapGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (!game.isGameRunning()) {
            cancel();
            return;
        }
        game.tick();
    }
}
