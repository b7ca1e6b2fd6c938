// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;

/** A server-side level: its chunk cache (loading and generation), spawn point and the sleep check. */
public class ServerLevel extends Level implements WorldGenLevel {
    public static final BlockPos f_8562_ = new BlockPos(100, 50, 0);

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final long seed;
    private BlockPos spawnPos;
    private boolean allSleeping;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator, long seed) {
        super(dimension, type, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, seed);
    }

    public MinecraftServer m_7654_() { return server; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }
    @Override public long m_7328_() { return seed; }
    public DimensionDataStorage m_8895_() { return server.dataStorage(); }

    public <T> HolderLookup.RegistryLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return m_9598_().m_255025_(key);
    }

    @Override public boolean hasChunk(int cx, int cz) { return chunkSource.m_7131_(cx, cz) != null; }
    public LevelChunk m_6325_(int x, int z) { return chunkSource.getChunk(x, z); }
    public boolean m_143340_(BlockPos pos) { return m_46749_(pos); }
    public boolean m_143319_(long chunkPos) { return hasChunk(ChunkPos.m_45592_(chunkPos), ChunkPos.m_45602_(chunkPos)); }

    public BlockPos m_220360_() {
        if (spawnPos != null) return spawnPos;
        m_6325_(0, 0);
        return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    public void m_8615_(long time) { setDayTime(time); }

    /** Other levels follow the overworld's clocks, as in the game. */
    private ServerLevel clock() {
        ServerLevel o = server.m_129783_();
        return o == null || o == this ? null : o;
    }

    @Override public long m_46467_() { ServerLevel c = clock(); return c != null ? c.m_46467_() : gameTime; }
    @Override public long m_46468_() { ServerLevel c = clock(); return c != null ? c.m_46468_() : dayTime; }
    @Override public void setGameTime(long t) { ServerLevel c = clock(); if (c != null) c.setGameTime(t); else gameTime = t; }
    @Override public void setDayTime(long t) { ServerLevel c = clock(); if (c != null) c.setDayTime(t); else dayTime = t; }
    @Override protected void tickTime() { if (clock() == null) super.tickTime(); }

    /**
     * Difficulty is a fixed 2.0 for every position, whereas the game derives it from the world
     * difficulty, the day time, the chunk's inhabited time and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0f); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public boolean m_8860_(Entity e) { return m_7967_(e); }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        // No particles are sent and the requested count comes back unchanged, whereas the game
        // returns how many players the particles reached.
        return count;
    }

    /** Re-counts the sleepers: when every non-spectator player sleeps, the night is skipped once they slept long enough. */
    public void m_8878_() {
        List<ServerPlayer> players = m_6907_();
        int awake = 0, asleep = 0;
        for (ServerPlayer p : players) {
            if (p.m_5833_()) continue;
            if (p.m_5803_()) asleep++; else awake++;
        }
        // Every non-spectator player must be asleep; the playersSleepingPercentage game rule that
        // the game checks is never read.
        allSleeping = asleep > 0 && awake == 0;
    }

    /** One level tick: chunk loading, the sleep check, then clocks and entities. */
    @Override
    public void tick() {
        chunkSource.tick();
        if (allSleeping) {
            m_8878_();
            List<ServerPlayer> players = m_6907_();
            boolean longEnough = allSleeping;
            for (ServerPlayer p : players) if (!p.m_5833_() && !p.m_36317_()) longEnough = false;
            if (longEnough) {
                long now = m_46468_();
                long morning = now + 24000L - now % 24000L;
                var event = new net.minecraftforge.event.level.SleepFinishedTimeEvent(this, morning, now);
                MinecraftForge.EVENT_BUS.post(event);
                // Rain and thunder are left as they are, whereas the game clears them here when
                // the weather cycle rule is on.
                setDayTime(event.getNewTime());
                for (ServerPlayer p : players) if (p.m_5803_()) p.m_6145_(false, false);
                allSleeping = false;
            }
        }
        super.tick();
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension.m_135782_() + "]"; }
}
