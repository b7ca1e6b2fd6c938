// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.Comparator;

import net.minecraft.world.level.ChunkPos;

/** A kind of chunk ticket: a name, how values compare, and a lifetime in ticks (0 = until removed). */
public class TicketType<T> {
    public static final TicketType<ChunkPos> f_9444_ = m_9465_("player", Comparator.comparingLong(ChunkPos::m_45588_), 0);
    public static final TicketType<ChunkPos> f_9449_ = m_9465_("forced", Comparator.comparingLong(ChunkPos::m_45588_), 0);

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    public long m_9469_() { return timeout; }
    @Override public String toString() { return name; }
}
