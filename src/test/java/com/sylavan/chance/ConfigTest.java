package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The server config is read from the world folder when the server starts. */
class ConfigTest {
    /** rounds = 3 gives three rounds; bowArrows = 5000, past its range (0..64), falls back to its default 8. */
    @Test
    void serverConfigComesFromTheWorldFolder() throws Exception {
        Path world = Files.createTempDirectory("chance-test");
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/chance-server.toml"), "[rules]\nrounds = 3\nbowRound = 1\nbowArrows = 5000\n");
        String hell = Host.boot(world).run("die", "tick 400");
        assertTrue(hell.contains("Round 1/3"), hell);
        assertTrue(hell.contains("A bow and 8 arrows for you."), hell);
    }
}
