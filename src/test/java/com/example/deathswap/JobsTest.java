package com.example.deathswap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, as players and the console use it. */
class JobsTest extends ServerTest {

    @Test
    void helpListsTheCommandsAndTheAdminLineOnlyForAdmins() {
        String player = run("join alice", "alice /deathswap");
        assertTrue(player.contains("[alice] /deathswap create <group> - Create a group"));
        assertFalse(player.contains("admin"));
        assertTrue(run("console /deathswap nonsense").contains("[console] /deathswap admin - Admin commands"));
    }
}
