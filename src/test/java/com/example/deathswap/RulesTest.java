/*
 * Covers the refusals of each command, the edge cases of the game loop, and the fallbacks for bad
 * or missing configuration, using the same console lines as the other tests. Settings are changed
 * with edit, which writes the file and then reloads it through the admin command.
 */
package com.example.deathswap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules, refusals and fallbacks that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void createRefusals() {
        run("join alice", "join bob", "alice /deathswap create red");
        assertLines(run("console /deathswap create blue"), "[console] [DeathSwap] Only players can use this command.");
        assertLines(run("bob /deathswap create"), "[bob] Usage: /deathswap create <groupName>");
        assertLines(run("alice /deathswap create blue"), "[alice] [DeathSwap] You are already in a group. Leave it first with /deathswap leave.");
        // Names clash without regard to case, and the reply echoes the name as bob typed it.
        assertLines(run("bob /deathswap create RED"), "[bob] [DeathSwap] A group named RED already exists.");
        assertLines(run("bob /deathswap admin list"), "[bob] [DeathSwap] You do not have permission to do that.");
    }

    @Test
    void joinRefusals() throws Exception {
        edit("config.yml", "deathswap:\n  maximum-players: 2\n");
        run("join alice", "join bob", "join carol", "alice /deathswap create red", "carol /deathswap create blue");
        assertLines(run("bob /deathswap join green"), "[bob] [DeathSwap] Group green was not found.");
        assertLines(run("carol /deathswap join red"), "[carol] [DeathSwap] You are already in a group. Leave it first with /deathswap leave.");
        // bob fills red to its maximum of two. carol leaves blue, which removes blue because she
        // was its only member.
        run("bob /deathswap join red", "carol /deathswap leave");
        assertLines(run("carol /deathswap join red"), "[carol] [DeathSwap] Group red is full.");
        run("alice /deathswap start", "bob /deathswap leave");
        // After bob left, red has room again, so this refusal comes from the running game and not
        // from the size limit.
        assertLines(run("carol /deathswap join red"), "[carol] [DeathSwap] The game of group red has already started.");
    }

    @Test
    void startRefusals() {
        run("join alice", "join bob", "alice /deathswap start", "alice /deathswap create red");
        // bob is online but not in red, so only the online members of the group are counted,
        // giving 1.
        assertLines(run("alice /deathswap start"), "[alice] [DeathSwap] At least 2 players must be online; 1 are.");
        run("bob /deathswap join red");
        assertLines(run("bob /deathswap start"), "[bob] [DeathSwap] Only the group owner, alice, can do that.");
        run("alice /deathswap start");
        assertLines(run("alice /deathswap start"), "[alice] [DeathSwap] The game of group red has already started.");
        assertLines(run("join carol", "carol /deathswap start"), "[carol] [DeathSwap] You are not in a group.");
    }

    @Test
    void theOwnerLeavingPassesOwnershipAndTheLastToLeaveDisbands() throws Exception {
        run("join alice", "join bob", "alice /deathswap create red", "bob /deathswap join red", "alice /deathswap leave");
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] Owner: bob");
        run("bob /deathswap leave");
        assertLines(run("console /deathswap info red"), "[console] [DeathSwap] Group red was not found.");
        // alice leaving passed ownership to bob. His leaving, as the last member, removes red from
        // memory and from groups.yml.
        assertFalse(Files.readString(folder.resolve("plugins/DeathSwap/groups.yml")).contains("red"));
    }

    @Test
    void aSwapOfThreeMovesEveryoneToAnotherPlace() {
        startGame("alice", "bob", "carol");
        String printed = run("tick 6001");
        Set<String> targets = new HashSet<>();
        String[] names = {"alice", "bob", "carol"};
        for (int i = 0; i < names.length; i++) {
            String prefix = "[" + names[i] + " teleport] ";
            String target = printed.lines().filter(line -> line.startsWith(prefix)).findFirst().orElseThrow().substring(prefix.length());
            // Player i started at x 100 × i, so no player may land on his own starting place.
            assertNotEquals(100 * i + ".0 64.0 0.0", target);
            targets.add(target);
        }
        // The three targets are exactly the three starting places, each used once, so the swap
        // moves everyone and leaves no one in place.
        assertEquals(Set.of("0.0 64.0 0.0", "100.0 64.0 0.0", "200.0 64.0 0.0"), targets);
    }

    @Test
    void theActionBarShowsNormalWarningAndSurvivalThenBuildingAgain() {
        startGame("alice", "bob");
        // The bar steps once a second, first at tick 1. 5381 ticks is 1 + 269 × 20, so 300 − 269 =
        // 31 seconds are left. One step later, at 30 seconds, the bar switches to its warning
        // form.
        assertLines(run("tick 5381"), "[alice actionbar] ⚡ DeathSwap: 00:31");
        assertLines(run("tick 20"), "[alice actionbar] ⚠ Swap soon: 00:30");
        // 6041 ticks have passed in total, which is beyond the swap at the 6001st, so the bar now
        // counts down the survival phase.
        assertLines(run("tick 640"), "[alice actionbar] ⚔️ SURVIVAL PHASE: 01:00");
        String printed = run("tick 1220");
        assertLines(printed, "[alice actionbar] ⚔️ SURVIVAL PHASE: 00:00", "[bob gamemode] CREATIVE",
                "[bob title] BUILD TRAPS! / Creative Mode activated", "[alice actionbar] ⚡ DeathSwap: 05:00");
    }

    @Test
    void aQuitIsCheckedForAWinnerWhileTheQuitterStillCounts() {
        startGame("alice", "bob", "carol");
        run("die alice");
        // carol still counts as alive while her quit is checked, so bob and carol make two and no
        // winner is named.
        assertEquals("", run("quit carol"));
        // During his own quit bob is the only alive player counted, so he is named winner even
        // though he is leaving. The message reaches alice.
        assertLines(run("quit bob"), "[alice] [DeathSwap] bob is the last one standing and wins!", "[alice] [DeathSwap] The game has stopped.");
    }

    @Test
    void anotherDeathModeKeepsTheDeadPlaying() throws Exception {
        // With the death mode set to respawn, a death neither makes a spectator nor ends the game,
        // and the countdown goes on.
        edit("config.yml", "deathswap:\n  player-death:\n    mode: respawn\n");
        startGame("alice", "bob");
        assertEquals("", run("die alice"));
        assertLines(run("tick 1"), "[alice actionbar] ⚡ DeathSwap: 05:00");
    }

    @Test
    void theMenuKeepsTenSecondsChecksThePlayersAndTheOwner() {
        run("join alice", "join bob", "alice /deathswap create red", "alice /deathswap settings");
        // 30 seconds minus a minute would go below zero, so the time stops at 10 seconds.
        assertLines(run("click alice 18", "click alice 10"), "[alice inventory] 13 CLOCK Current Time: 00:10 | Click presets below or use adjustment buttons");
        // A start from the menu also needs two online members. The refused click redraws the start
        // button unchanged.
        assertLines(run("click alice 26"), "[alice] [DeathSwap] At least 2 players must be online; 1 are.", "[alice inventory] 26 EMERALD_BLOCK START GAME | Start DeathSwap game");
        run("bob /deathswap join red", "alice /deathswap leave");
        String printed = run("click alice 22");
        // alice left red but still has its menu open. The menu still acts on red and checks the
        // current owner, bob, on each click, so the preset is refused and the time stays 00:10.
        assertLines(printed, "[alice] [DeathSwap] Only the group owner, bob, can do that.", "[alice inventory] 22 PAPER 5 Minutes | Set duration to 5m");
        assertTrue(printed.contains("Current Time: 00:10"));
    }

    @Test
    void unknownSoundAndGameModeNamesFallBack() throws Exception {
        // creativ is no game mode and no.such.sound is no sound. default-time 10 makes the very
        // first second a 10 second warning, which plays with the fallback sound.
        edit("config.yml", "deathswap:\n  default-time: 10\n  game-mode:\n    preparation: creativ\n  sounds:\n    warning-sound: no.such.sound\n");
        assertLines(startGame("alice", "bob"), "[alice gamemode] CREATIVE");
        assertLines(run("tick 1"), "[alice sound] BLOCK_NOTE_BLOCK_PLING");
    }

    @Test
    void aMessageMissingFromTheEditedFileComesFromTheBundledOne() throws Exception {
        edit("messages.yml", "prefix: \"\"\n");
        // The file sets only an empty prefix, so the line has no [DeathSwap]. The group-created
        // text is absent from the file and comes from the bundled messages.
        assertLines(run("join alice", "alice /deathswap create red"), "[alice] Group red created. Others join it with /deathswap join red.");
    }
}
