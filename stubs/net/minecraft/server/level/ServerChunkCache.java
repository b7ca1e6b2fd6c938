// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The loaded chunks of a server level. Tickets and players keep chunks loaded; a chunk asked for by a
 * ticket loads on the next tick (as if loaded in the background). A chunk loaded for the first time is
 * generated: the generator fills it, then runs its decoration step.
 */
public class ServerChunkCache extends ChunkSource {
    /** Chunks around each player that stay loaded (radius in chunks). */
    public static int PLAYER_RADIUS = 2;

    public final ChunkMap f_8325_;
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();

    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long expires) {}

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, long seed) {
        this.level = level;
        this.generator = generator;
        this.f_8325_ = new ChunkMap(level, seed);
    }

    @Override public ServerLevel m_7653_() { return level; }
    public ChunkGenerator m_8481_() { return generator; }

    @Override
    public LevelChunk m_7131_(int x, int z) { return loaded.get(ChunkPos.m_45589_(x, z)); }

    /** Loads (generating if needed) and returns the chunk at once. */
    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk c = loaded.get(key);
        if (c != null) return c;
        c = view(new ChunkPos(x, z));
        loaded.put(key, c);
        if (f_8325_.generated.add(key)) {
            generator.fill(level, c);
            generator.m_213609_(level, c, new StructureManager(level));
            c.commit();
        }
        return c;
    }

    /** The loaded chunk, or a fresh view that is not marked loaded. */
    LevelChunk loadedOrView(ChunkPos pos) {
        LevelChunk c = loaded.get(pos.m_45588_());
        return c != null ? c : view(pos);
    }

    /** A chunk over the level's blocks with its remembered inhabited time. */
    private LevelChunk view(ChunkPos pos) {
        LevelChunk c = new LevelChunk(level, pos);
        c.m_6141_(f_8325_.inhabited.getOrDefault(pos.m_45588_(), 0L));
        return c;
    }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        long expires = type.m_9469_() > 0 ? level.m_46467_() + type.m_9469_() : Long.MAX_VALUE;
        tickets.removeIf(t -> t.type == type && t.pos.equals(pos) && t.distance == distance);
        tickets.add(new Ticket(type, pos, distance, value, expires));
    }

    /** Drops expired tickets, loads what tickets and players ask for, and unloads the rest. */
    public void tick() {
        long now = level.m_46467_();
        tickets.removeIf(t -> t.expires <= now);
        Set<Long> wanted = new HashSet<>();
        for (Ticket t : tickets) around(t.pos.f_45578_, t.pos.f_45579_, t.distance, wanted);
        Set<Long> nearPlayers = new HashSet<>();
        for (ServerPlayer p : level.m_6907_()) {
            var b = p.m_20183_();
            around(b.m_123341_() >> 4, b.m_123343_() >> 4, PLAYER_RADIUS, nearPlayers);
        }
        wanted.addAll(nearPlayers);
        for (long key : wanted) if (!loaded.containsKey(key)) getChunk(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key));
        // Inhabited time grows for chunks near a player.
        for (long key : nearPlayers) { LevelChunk c = loaded.get(key); c.m_6141_(c.m_6319_() + 1); }
        Iterator<Map.Entry<Long, LevelChunk>> it = loaded.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, LevelChunk> e = it.next();
            if (wanted.contains(e.getKey())) continue;
            it.remove();
            unload(e.getValue());
        }
    }

    private static void around(int cx, int cz, int r, Set<Long> out) {
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) out.add(ChunkPos.m_45589_(cx + dx, cz + dz));
    }

    /**
     * Saving an unloaded chunk posts ChunkDataEvent.Save; a listener that marks it "minecraft:empty"
     * makes it count as never generated: its blocks are dropped and it generates anew next time.
     */
    private void unload(LevelChunk c) {
        f_8325_.inhabited.put(c.m_7697_().m_45588_(), c.m_6319_());
        CompoundTag tag = save(c);
        if ("minecraft:empty".equals(tag.m_128461_("Status"))) forget(c);
    }

    CompoundTag save(LevelChunk c) {
        CompoundTag tag = f_8325_.write(c);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ChunkDataEvent.Save(c, level, tag));
        c.m_8092_(false);
        return tag;
    }

    /** Saves every loaded chunk (posting ChunkDataEvent.Save for each). */
    public void m_8419_(boolean flush) {
        for (LevelChunk c : loaded.values()) save(c);
    }

    private void forget(LevelChunk c) {
        ChunkPos p = c.m_7697_();
        f_8325_.generated.remove(p.m_45588_());
        f_8325_.inhabited.remove(p.m_45588_());
        int x0 = p.m_45604_(), z0 = p.m_45605_();
        for (int y = level.m_141937_(); y < level.m_151558_(); y += 16) {
            if (level.sectionEmpty(x0, y, z0)) continue;
            for (int dy = 0; dy < 16; dy++) for (int dx = 0; dx < 16; dx++) for (int dz = 0; dz < 16; dz++)
                level.putBlock(x0 + dx, y + dy, z0 + dz, net.minecraft.world.level.Level.air());
        }
        for (var pos : c.m_5928_()) level.m_46747_(pos);
    }
}
