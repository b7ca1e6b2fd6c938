// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    private Util() {}
    private static final ExecutorService BACKGROUND = pool("Worker-Main-", Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
    /**
     * Four fixed threads in this stub; the real IO executor is a cached pool without that limit.
     */
    private static final ExecutorService IO = pool("IO-Worker-", 4);

    private static ExecutorService pool(String name, int threads) {
        AtomicInteger n = new AtomicInteger();
        return Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, name + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
    public static ExecutorService m_183991_() { return BACKGROUND; }
    public static ExecutorService m_183992_() { return IO; }
}
