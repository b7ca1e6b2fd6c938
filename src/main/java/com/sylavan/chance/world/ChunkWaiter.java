package com.sylavan.chance.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Shared check for "is the terrain around this point actually loaded".
 * Each {@link #ready} call puts a ticket on every chunk it asks about that
 * is not loaded yet, so it loads in the background. Callers that get false
 * try again later.
 */
public final class ChunkWaiter {
    private static final TicketType<ChunkPos> WAIT =
            TicketType.m_9465_("chance_work", Comparator.comparingLong(ChunkPos::m_45588_), 400);

    public static final int PATIENCE = 240;

    private ChunkWaiter() {}

    public static boolean ready(ServerLevel level, Vec3 at) {
        ChunkPos c = new ChunkPos(BlockPos.m_274446_(at));
        // The chunk holding the point plus its eight neighbours, a 3×3 square.
        List<ChunkPos> around = new ArrayList<>(9);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                around.add(new ChunkPos(c.f_45578_ + dx, c.f_45579_ + dz));
            }
        }
        return ready(level, around);
    }

    /** Asks for the chunks within {@code radius} of a spot to load, without waiting. */
    public static void warm(ServerLevel level, Vec3 at, int radius) {
        ChunkPos c = new ChunkPos(BlockPos.m_274446_(at));
        // Places one ticket centred on the spot that covers the radius. Nothing is checked and
        // nothing waits.
        level.m_7726_().m_8387_(WAIT, c, radius, c);
    }

    /**
     * True if all of these chunks are loaded. Missing ones get a ticket; when
     * all are loaded, the tickets on all of them are renewed.
     */
    public static boolean ready(ServerLevel level, List<ChunkPos> chunks) {
        boolean all = true;
        ServerChunkCache source = level.m_7726_();
        for (ChunkPos cp : chunks) {
            if (source.m_7131_(cp.f_45578_, cp.f_45579_) != null) {
                continue;
            }
            all = false;
            source.m_8387_(WAIT, cp, 0, cp);
        }
        // Tickets are renewed only when every chunk is present. An empty list returns true without
        // placing any ticket.
        if (all) {
            for (ChunkPos cp : chunks) {
                source.m_8387_(WAIT, cp, 0, cp);
            }
        }
        return all;
    }
}
