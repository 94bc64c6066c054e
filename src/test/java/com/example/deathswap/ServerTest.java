package com.example.deathswap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in from plugin.yml in a fresh folder, and drives it by console lines. */
abstract class ServerTest {

    /**
     * JUnit gives each test a new folder, so saved files never carry from one test to the next.
     */
    @TempDir
    Path folder;
    Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    /** Stops the server and starts it again on the same folder; returns what that printed. */
    String restart() throws ReflectiveOperationException {
        // Reset before stopping, so the text holds both the disable and the enable output.
        output.reset();
        server.stop();
        // Same folder, so what the plug-in saved is read again.
        start();
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Carries out console lines and returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** The first player makes group red, the others join it, player i stands at x = 100 * i, and the first starts the game. */
    String startGame(String... names) {
        for (int i = 0; i < names.length; i++) {
            // Teleported before the group is joined; the third player, for example, stands at 200
            // 64 0.
            run("join " + names[i], "tp " + names[i] + " " + 100 * i + " 64 0", names[i] + " /deathswap " + (i == 0 ? "create" : "join") + " red");
        }
        return run(names[0] + " /deathswap start");
    }

    /** Replaces a file of the plug-in's data folder and has the console reload the configuration. */
    void edit(String file, String yaml) throws IOException {
        Files.writeString(folder.resolve("plugins/DeathSwap/" + file), yaml);
        run("console /deathswap admin reload");
    }

    /**
     * Each line need only appear somewhere; order and other lines are not checked.
     */
    static void assertLines(String printed, String... lines) {
        List<String> all = printed.lines().toList();
        for (String line : lines) {
            assertTrue(all.contains(line), () -> "no line \"" + line + "\" in:\n" + printed);
        }
    }
}
