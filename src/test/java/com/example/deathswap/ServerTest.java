package com.example.deathswap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plug-in from plugin.yml in a fresh folder, and drives it by console lines. */
abstract class ServerTest {

    @TempDir
    Path folder;
    Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    /** The server stopped and started again on the same folder. */
    void restart() throws ReflectiveOperationException {
        server.stop();
        start();
    }

    /** Carries out console lines and returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    Path dataFolder() {
        return folder.resolve("plugins/DeathSwap");
    }
}
