/*
 * Drives the plug-in end to end through the helpers of ServerTest. Each test feeds console lines
 * to run, startGame or restart, and each of these clears the output first, so an assertion sees
 * only what those lines printed. assertLines only checks that each expected line appears somewhere
 * in the output, in any order and among other lines, so a check often samples one player's line.
 * Each test gets a new server on a fresh temporary folder, so tests share no state.
 */
package com.example.deathswap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, as players and the console use it. */
class JobsTest extends ServerTest {

    @Test
    void enableWritesTheFilesLoadsTheGroupsAndRegistersListenersAndCommand() throws Exception {
        // This is checked right after the @BeforeEach start, before any command has run, so
        // enabling alone writes both files into plugins/DeathSwap.
        assertTrue(Files.exists(folder.resolve("plugins/DeathSwap/config.yml")));
        assertTrue(Files.exists(folder.resolve("plugins/DeathSwap/messages.yml")));
        run("join alice", "alice /deathswap create red");
        // One group was made before the restart, so the next enable reads back a count of 1 from
        // groups.yml. restart clears the output before stopping, so these lines come only from the
        // disable and the new enable.
        assertLines(restart(), "[INFO] [DeathSwap] Loaded 1 group(s) from groups.yml", "[INFO] [DeathSwap] DeathSwap plugin enabled successfully!");
        // The restart built a new server with no players, so alice must join again. The refusal,
        // one online member against the minimum of two, shows the command works after the reload.
        assertLines(run("join alice", "alice /deathswap start"), "[alice] [DeathSwap] At least 2 players must be online; 1 are.");
    }

    @Test
    void helpListsTheCommandsAndTheAdminLineOnlyForAdmins() {
        String player = run("join alice", "alice /deathswap");
        assertLines(player, "[alice] /deathswap create <group> - Create a group", "[alice] /deathswap info [group] - View group information");
        // This check runs over the whole output, so no help line shown to a player without admin
        // rights may mention admin.
        assertFalse(player.contains("admin"));
        // The console holds every permission. An unknown sub-command also answers with the help,
        // which here includes the admin line.
        assertLines(run("console /deathswap nonsense"), "[console] /deathswap admin - Admin commands");
    }

    @Test
    void createMakesAGroup() {
        assertLines(run("join alice", "alice /deathswap create Red"), "[alice] [DeathSwap] Group Red created. Others join it with /deathswap join Red.");
        // Looking up red finds Red, so group names match without regard to case, while replies
        // keep the case the group was created with.
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] === Group Red ===");
    }

    @Test
    void joinAddsTheMemberAndTellsTheOthers() {
        String printed = run("join alice", "join bob", "join carol", "alice /deathswap create red", "bob /deathswap join red", "carol /deathswap join RED");
        assertLines(printed, "[carol] [DeathSwap] You joined group red.", "[alice] [DeathSwap] carol joined your group.", "[bob] [DeathSwap] carol joined your group.");
        // The joiner gets the reply, but not the notice that goes to the members already in the
        // group.
        assertFalse(printed.contains("[carol] [DeathSwap] carol joined"));
    }

    @Test
    void leaveRemovesTheMemberAndTellsThoseLeft() {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red");
        assertLines(run("bob /deathswap leave"), "[bob] [DeathSwap] You left your group.", "[alice] [DeathSwap] bob left your group.");
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] Members (1): alice");
    }

    @Test
    void startPutsEveryMemberInThePreparationMode() {
        // startGame puts alice at x 0 and bob at x 100, makes red with alice as its owner, adds
        // bob and has alice start the game.
        String printed = startGame("alice", "bob");
        for (String name : new String[] {"alice", "bob"}) {
            assertLines(printed, "[" + name + "] [DeathSwap] The game has started! Build your traps before the swap.",
                    "[" + name + " title] BUILD TRAPS! / You are in Creative Mode", "[" + name + " gamemode] CREATIVE");
        }
    }

    @Test
    void theGameCountsDownAndSwapsThePlayers() {
        startGame("alice", "bob");
        assertLines(run("tick 1"), "[alice actionbar] ⚡ DeathSwap: 05:00", "[bob actionbar] ⚡ DeathSwap: 05:00");
        // Together with the tick above, 6001 ticks have passed. The first one-second step comes at
        // tick 1 and shows 05:00, so after 300 steps of 20 ticks the countdown reaches zero.
        String printed = run("tick 6000");
        // The two players trade places: alice goes to bob's x of 100 and bob goes to alice's x of
        // 0. The warning lines are samples, alice's at 10 seconds and bob's at 1 second, and they
        // carry different sounds.
        assertLines(printed, "[alice] [DeathSwap] Swapping in 10 seconds!", "[alice sound] BLOCK_NOTE_BLOCK_PLING",
                "[bob] [DeathSwap] Swapping in 1 seconds!", "[bob sound] BLOCK_NOTE_BLOCK_HAT",
                "[alice teleport] 100.0 64.0 0.0", "[bob teleport] 0.0 64.0 0.0", "[alice title] SWAP! / You took another player's place",
                "[bob title] SWAPPED! / Survive the trap!", "[bob sound] ENTITY_ENDERMAN_TELEPORT", "[alice gamemode] SURVIVAL");
        // The last ten seconds are not all announced: the warning at 6 seconds is never printed.
        assertFalse(printed.contains("Swapping in 6 seconds"));
    }

    @Test
    void stopEndsTheGameForEveryone() {
        startGame("alice", "bob");
        // bob did not type the stop, yet he is told, set back to survival, and his action bar is
        // cleared to empty text.
        assertLines(run("tick 1", "alice /deathswap stop"), "[bob] [DeathSwap] The game has stopped.", "[bob gamemode] SURVIVAL", "[bob actionbar] ");
        // Forty more ticks print nothing, so the stop also ends the per-second timer. A second
        // stop is then refused with an unprefixed reply.
        assertEquals("", run("tick 40"));
        assertLines(run("alice /deathswap stop"), "[alice] Your group's game is not currently running!");
    }

    @Test
    void settingsOpensTheMenu() {
        String printed = run("join alice", "alice /deathswap create red", "alice /deathswap settings");
        assertLines(printed, "[alice inventory] ⚡ DeathSwap Settings: red",
                "[alice inventory] 4 BOOK Group Details | Group: red | Status: IDLE | Time: 05:00 | Members: 1 players",
                "[alice inventory] 13 CLOCK Current Time: 05:00 | Click presets below or use adjustment buttons",
                "[alice inventory] 10 RED_CONCRETE -1 Minute | Decrease time by 60 seconds", "[alice inventory] 16 LIME_CONCRETE +1 Minute | Increase time by 60 seconds",
                "[alice inventory] 18 PAPER 30 Seconds | Set duration to 30s", "[alice inventory] 24 PAPER 15 Minutes | Set duration to 15m",
                "[alice inventory] 26 EMERALD_BLOCK START GAME | Start DeathSwap game");
        // The 28 lines are the title line plus 27 item lines, one for each of slots 0 to 26.
        assertEquals(28, printed.lines().filter(line -> line.startsWith("[alice inventory]")).count());
    }

    @Test
    void menuClicksChangeTheTimeAndStartTheGame() throws Exception {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red", "alice /deathswap settings");
        // Slot 23 sets a preset and slot 15 adds 30 seconds. The result of 10:30 means the preset
        // was 600 seconds. The new time is written to groups.yml at once, in seconds (630), and
        // the menu redraws after each click.
        assertLines(run("click alice 23", "click alice 15"), "[alice inventory] 13 CLOCK Current Time: 10:30 | Click presets below or use adjustment buttons",
                "[alice inventory] 15 YELLOW_CONCRETE +30 Seconds | Increase time by 30 seconds");
        assertTrue(Files.readString(folder.resolve("plugins/DeathSwap/groups.yml")).contains("swap-time: 630"));
        assertLines(run("click alice 26"), "[bob] [DeathSwap] The game has started! Build your traps before the swap.",
                "[alice inventory] 26 BARRIER STOP GAME | Stop active DeathSwap game");
    }

    @Test
    void infoShowsTheGroupWithOnlineAndOfflineMembers() {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red", "quit bob");
        // An offline member is listed by the first 8 characters of his id and marked offline. The
        // test expects that id to be the name-based UUID of OfflinePlayer:bob.
        String bob = UUID.nameUUIDFromBytes("OfflinePlayer:bob".getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
        assertLines(run("alice /deathswap info"), "[alice] [DeathSwap] === Group red ===", "[alice] [DeathSwap] Owner: alice",
                "[alice] [DeathSwap] Status: IDLE", "[alice] [DeathSwap] Swap time: 05:00", "[alice] [DeathSwap] Members (2): alice, " + bob + " (offline)");
    }

    @Test
    void adminJoinMovesAPlayerIntoTheGroup() {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap create blue");
        assertLines(run("console /deathswap admin add bob red"), "[console] Successfully added bob to group red");
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] Members (2): alice, bob");
        // bob was the only member of blue, so moving him out with admin add removes that group.
        assertLines(run("console /deathswap info blue"), "[console] [DeathSwap] Group blue was not found.");
    }

    @Test
    void adminStartsAndStopsAGame() {
        run("join alice", "alice /deathswap create red");
        // A forced start runs with alice as the only member, whereas /deathswap start needs two
        // online members.
        assertLines(run("console /deathswap admin start red"), "[console] Force-started game for group red", "[alice gamemode] CREATIVE");
        assertLines(run("console /deathswap admin stop red"), "[console] Force-stopped game for group red", "[alice] [DeathSwap] The game has stopped.");
    }

    @Test
    void adminReloadReadsTheFilesAgain() throws Exception {
        Files.writeString(folder.resolve("plugins/DeathSwap/messages.yml"), "group-created: \"Made <group>.\"\n");
        assertLines(run("console /deathswap admin reload"), "[console] [DeathSwap] Configuration and messages reloaded.");
        // The new text is used, and the [DeathSwap] prefix still shows even though the file no
        // longer sets it, so keys missing from the edited file keep their bundled values.
        assertLines(run("join alice", "alice /deathswap create red"), "[alice] [DeathSwap] Made red.");
    }

    @Test
    void adminListsTheGroupsAndShowsOne() {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red");
        assertLines(run("console /deathswap admin list"), "[console] === Active DeathSwap Groups ===", "[console] - red | Status: IDLE | Members: 2");
        assertLines(run("console /deathswap admin info red"), "[console] [DeathSwap] Owner: alice");
    }

    @Test
    void tabCompletesSubCommandsGroupsAndPlayers() {
        run("join alice", "join bob", "alice /deathswap create red");
        assertLines(run("tab alice /deathswap "), "[alice tab] create, join, leave, start, stop, settings, info");
        assertLines(run("tab console /deathswap a"), "[console tab] admin");
        assertLines(run("tab bob /deathswap join R"), "[bob tab] red");
        // The player argument of admin join offers the online players in the order they joined.
        assertLines(run("tab console /deathswap admin join "), "[console tab] alice, bob");
    }

    @Test
    void deathMakesASpectatorAndTheLastPlayerWins() {
        startGame("alice", "bob");
        assertLines(run("die alice"), "[alice gamemode] SPECTATOR", "[alice] [DeathSwap] bob is the last one standing and wins!",
                "[bob title] 🎉 VICTORY! 🎉 / You survived DeathSwap!", "[bob] [DeathSwap] The game has stopped.");
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] Status: IDLE");
    }

    @Test
    void quitStopsTheGameAtTheNextSecondAndARejoiningSpectatorStaysOne() {
        startGame("alice", "bob", "carol");
        run("tick 1", "die carol", "quit carol");
        assertLines(run("join carol"), "[carol gamemode] SPECTATOR");
        // bob's quit prints nothing. While his quit is handled, bob still counts as alive
        // alongside alice, so there is no winner yet.
        assertEquals("", run("quit bob"));
        // At the next second only alice counts, because carol is online but dead. The game
        // therefore stops for lack of players rather than with a winner.
        assertLines(run("tick 20"), "[alice] [DeathSwap] At least 2 players must be online; 1 are.", "[alice] [DeathSwap] The game has stopped.");
    }

    @Test
    void groupsAreKeptAcrossARestart() throws Exception {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red", "alice /deathswap settings", "click alice 19",
                "join carol", "carol /deathswap create blue.team");
        restart();
        // Slot 19 had set 01:00, and blue.team has a dot in its name; both survive the save and
        // load. alice and bob join again so that info can print them by name.
        assertLines(run("join alice", "join bob", "console /deathswap info red", "console /deathswap info blue.team"), "[console] [DeathSwap] Owner: alice",
                "[console] [DeathSwap] Swap time: 01:00", "[console] [DeathSwap] Members (2): alice, bob", "[console] [DeathSwap] === Group blue.team ===");
    }

    @Test
    void disableStopsGamesSavesTheGroupsAndLogs() throws Exception {
        startGame("alice", "bob");
        Files.delete(folder.resolve("plugins/DeathSwap/groups.yml"));
        // groups.yml was deleted while the game ran. The disable stops the game and restores
        // survival, then writes the file again, which is why the new enable loads one group.
        assertLines(restart(), "[bob] [DeathSwap] The game has stopped.", "[bob gamemode] SURVIVAL",
                "[INFO] [DeathSwap] DeathSwap plugin disabled safely.", "[INFO] [DeathSwap] Loaded 1 group(s) from groups.yml");
    }
}
