// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    private Util() {}
    public static final UUID f_137441_ = new UUID(0L, 0L);
    private static final ExecutorService BACKGROUND = pool("Worker-Main-", Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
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
    public static long m_137569_() { return System.nanoTime(); }
    public static long m_137574_() { return System.currentTimeMillis(); }
    public static ExecutorService m_183991_() { return BACKGROUND; }
    public static ExecutorService m_183992_() { return IO; }
    public static <T> T m_137469_(T value, Consumer<? super T> init) { init.accept(value); return value; }
    public static <T> T m_137537_(Supplier<T> make) { return make.get(); }
}
