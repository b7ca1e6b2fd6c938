package com.sylavan.chance;

import com.sylavan.chance.example.Start;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Boots the mod the way the start does and runs lines through it, returning what was printed. */
public final class Host {
    public final Start start;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    private Host(Path world) throws IOException {
        start = Start.boot(world != null ? world : Files.createTempDirectory("chance-test"), new PrintStream(buf, true, StandardCharsets.UTF_8));
    }

    /** One boot per JVM (surefire forks one JVM per test class). */
    private static Host instance;

    public static Host boot() {
        return boot(null);
    }

    /** The boot with this world folder (a new temporary one when null), if it is the JVM's first. */
    public static synchronized Host boot(Path world) {
        try {
            if (instance == null) instance = new Host(world);
            return instance;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the lines in order and returns what they printed. */
    public String run(String... lines) {
        buf.reset();
        for (String line : lines) start.run(line);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
