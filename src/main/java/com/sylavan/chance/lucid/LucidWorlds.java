package com.sylavan.chance.lucid;

import com.sylavan.chance.Chance;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Manages the lucid copies of the real dimensions and the dreamers walking them. */
@Mod.EventBusSubscriber(modid = "chance")
public final class LucidWorlds {
    /**
     * Static holder only; all state lives in static maps cleared in onStopped.
     */
    private LucidWorlds() {}

    static final org.slf4j.Logger LOG = com.mojang.logging.LogUtils.getLogger();

    /** A real world together with a dreamer's slot. */
    private record Key(net.minecraft.resources.ResourceKey<Level> real, int slot) {}

    /** Width in blocks, along x, of each dreamer's slot in the copies. */
    public static final int SLOT_BLOCKS = 100_000;
    /** Snapshots of the real world's loaded chunks around the arrival spot, taken when the dreamer entered. */
    private static final Map<Key, Map<Long, com.sylavan.chance.world.ChunkSnapshot>> FRESH =
            new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * 100_000 >> 4 = 6250 chunks. The division is exact, so slot k starts at block x = k * 100_000
     * and at chunk x = k * 6250.
     */
    public static final int SLOT_CHUNKS = SLOT_BLOCKS >> 4;

    // Each dreamer's exploration of the real world, copied on entry.
    private static final Map<Key, com.sylavan.chance.lucid.Exploration.Known> EXPLORED =
            new java.util.concurrent.ConcurrentHashMap<>();
    /** Which slot each present dreamer was given. A dreamer keeps theirs for the dream; when it
     *  ends, the slot waits 30 seconds before it is given again. */
    private static final Map<java.util.UUID, Integer> SLOT_OF = new java.util.HashMap<>();
    /**
     * Slot number to the System.currentTimeMillis() at which it was freed. A missing slot reads as
     * 0, which is always more than 30 s ago.
     */
    private static final Map<Integer, Long> RELEASED = new java.util.HashMap<>();
    /** Who is walking each copy right now. */
    private static final Map<net.minecraft.resources.ResourceKey<Level>, java.util.Set<java.util.UUID>> GHOSTS_IN = new java.util.HashMap<>();
    /**
     * Any key other than the two checked here, including other dimensions, maps to the overworld
     * copy.
     */
    public static ResourceKey<Level> copyOf(ResourceKey<Level> real) {
        if (real == Level.f_46429_) return Chance.LUCID_NETHER;
        if (real == Level.f_46430_) return Chance.LUCID_END;
        return Chance.LUCID_OVERWORLD;
    }

    /** Which real world a copy belongs to. */
    public static ResourceKey<Level> realOf(ResourceKey<Level> copy) {
        // Any key other than the Nether and End copies, including a key that is not a copy at all,
        // maps to the real overworld.
        if (copy == Chance.LUCID_NETHER) return Level.f_46429_;
        if (copy == Chance.LUCID_END) return Level.f_46430_;
        return Level.f_46428_;
    }

    /** X offset of the dreamer's slot, 0 if they have none. */
    public static int offset(java.util.UUID dreamer) {
        // A dreamer in slot 0 and a dreamer with no slot both get 0, so slot 0 walks at the real
        // coordinates.
        Integer k = SLOT_OF.get(dreamer);
        return k == null ? 0 : k * SLOT_BLOCKS;
    }

    /**
     * Gives the lowest slot that no present dreamer holds and that was not freed in the last 30
     * 000 ms. Calling it again returns the same slot.
     */
    private static int slotOf(java.util.UUID dreamer) {
        Integer k = SLOT_OF.get(dreamer);
        if (k != null) return k;
        long now = System.currentTimeMillis();
        int s = 0;
        while (SLOT_OF.containsValue(s) || now - RELEASED.getOrDefault(s, 0L) < 30_000) s++;
        SLOT_OF.put(dreamer, s);
        return s;
    }

    /** Frees the dreamer's slot and the data kept for it once they wake. */
    public static void endDream(java.util.UUID dreamer) {
        // Leaving runs before the slot is freed, so this dreamer's settle and memory state are
        // gone before another dreamer can take the slot.
        leaveCopy(dreamer);
        Integer k = SLOT_OF.remove(dreamer);
        if (k == null) return;
        RELEASED.put(k, System.currentTimeMillis());
        // Dropping by slot clears this dreamer's data for every real world at once.
        EXPLORED.keySet().removeIf(key -> key.slot() == k);
        FRESH.keySet().removeIf(key -> key.slot() == k);
    }

    /** Sections of each copy that were filled in from the real world. */
    private static final Map<net.minecraft.resources.ResourceKey<Level>, java.util.Set<Long>> REMEMBERED =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether the player stands in a section filled in from the real world. */
    public static boolean remembered(net.minecraft.server.level.ServerPlayer p) {
        java.util.Set<Long> set = REMEMBERED.get(p.m_9236_().m_46472_());
        return set != null && set.contains(net.minecraft.core.SectionPos.m_175568_(p.m_20183_()));
    }
    /** The state of remembering last told to each dreamer, so it is sent only when it turns over. */
    private static final Map<java.util.UUID, Boolean> MEMORY = new java.util.HashMap<>();

    /**
     * What {@link #enter} found.
     */
    public enum Result {
        OK,
        FADING,
        MISSING
    }

    /**
     * Arrival follows straight after prepare without waiting for ready; the settle step in onTick
     * waits for the chunk before moving the dreamer.
     */
    public static Result enter(net.minecraft.server.level.ServerPlayer p, com.sylavan.chance.dream.DreamRun run, ResourceKey<Level> real) {
        Result r = prepare(p, run, real);
        if (r == Result.OK) arrive(p, run, real);
        return r;
    }

    /**
     * Tickets are compared by packed chunk position. The 600 is the ticket's lifetime in ticks, 30
     * s at 20 ticks per second.
     */
    private static final net.minecraft.server.level.TicketType<net.minecraft.world.level.ChunkPos> TRAVEL =
            net.minecraft.server.level.TicketType.m_9465_("chance_lucid_travel",
                    java.util.Comparator.comparingLong(net.minecraft.world.level.ChunkPos::m_45588_), 600);

    public static void preload(ServerLevel level, net.minecraft.world.phys.Vec3 at) {
        net.minecraft.world.level.ChunkPos cp = new net.minecraft.world.level.ChunkPos(net.minecraft.core.BlockPos.m_274446_(at));
        // Distance 2 around the arrival chunk. The chunk position is also the ticket's value.
        level.m_7726_().m_8387_(TRAVEL, cp, 2, cp);
    }

    /** Is the arrival spot loaded yet? */
    public static boolean ready(ServerLevel level, net.minecraft.world.phys.Vec3 at) {
        net.minecraft.core.BlockPos b = net.minecraft.core.BlockPos.m_274446_(at);
        // Floor then shift, so negative coordinates map to the right chunk: x = -1 gives chunk -1.
        return level.m_7726_().m_7131_(b.m_123341_() >> 4, b.m_123343_() >> 4) != null;
    }

    /**
     * Gets the dreamer ready to enter the copy: reseeds an empty copy, gives the dreamer a slot,
     * snapshots the real world around the arrival spot and preloads that spot in the copy.
     */
    public static Result prepare(net.minecraft.server.level.ServerPlayer p, com.sylavan.chance.dream.DreamRun run, ResourceKey<Level> real) {
        MinecraftServer srv = p.f_8924_;
        ResourceKey<Level> copyKey = copyOf(real);
        ServerLevel copy = srv.m_129880_(copyKey);
        ServerLevel realLevel = srv.m_129880_(real);
        // Nothing is changed when either level is absent.
        if (copy == null || realLevel == null) return Result.MISSING;
        // The first dreamer into an empty copy gets a new seed and a fresh memory.
        java.util.Set<java.util.UUID> here = GHOSTS_IN.computeIfAbsent(copyKey,
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        // The check runs before leaveCopy below. A dreamer who re-enters a copy only they walk
        // still counts as present here, so the copy keeps its seed.
        if (here.isEmpty()) {
            // Multiplication binds before XOR: the key's hash is scaled by the constant, then
            // mixed with the server seed and System.nanoTime(), so each reseed differs.
            reseed(copy, srv.m_129783_().m_7328_() ^ copyKey.m_135782_().hashCode() * -7046029254386353131L ^ System.nanoTime());
            REMEMBERED.put(copyKey, java.util.concurrent.ConcurrentHashMap.newKeySet());
        }
        // The slot is taken before leaving the old copy, so a dreamer moving between copies keeps
        // their slot.
        int slot = slotOf(p.m_20148_());
        int off = slot * SLOT_BLOCKS;
        leaveCopy(p.m_20148_());
        here.add(p.m_20148_());
        // Copy the dreamer's exploration of this world.
        EXPLORED.put(new Key(real, slot), com.sylavan.chance.lucid.Exploration.copy(
                com.sylavan.chance.lucid.Exploration.get(srv).of(p.m_20148_(), real)));
        float yaw = p.m_146908_();
        net.minecraft.world.phys.Vec3 at;
        // Arrival: beside the body in its home world, the scaled home position in the Nether,
        // the End platform, otherwise the world spawn.
        if (real == run.homeDim) {
            // Step off the body and face it.
            at = run.homePos.m_82520_(1.6, 0.2, 0.3);
            // atan2(dz, dx) in degrees minus 90 turns to face the body. The offset to the body is
            // (-1.6, -0.3), giving about -169.4 - 90 = -259.4, which is the same heading as 100.6.
            yaw = (float) (net.minecraft.util.Mth.m_14136_(run.homePos.f_82481_ - at.f_82481_,
                    run.homePos.f_82479_ - at.f_82479_) * 57.2957763671875) - 90.0f;
        }
        else if (real == Level.f_46429_) {
            boolean fromOverworld = run.homeDim == Level.f_46428_;
            // Overworld x and z are divided by 8, so a home at x = 800 arrives at x = 100. From
            // any other home dimension the arrival is at (0.5, 70, 0.5).
            at = new net.minecraft.world.phys.Vec3(fromOverworld ? run.homePos.f_82479_ / 8.0 : 0.5, 70, fromOverworld ? run.homePos.f_82481_ / 8.0 : 0.5);
        }
        else if (real == Level.f_46430_) at = net.minecraft.world.phys.Vec3.m_82539_(net.minecraft.server.level.ServerLevel.f_8562_);
        else {
            net.minecraft.core.BlockPos spawn = realLevel.m_220360_();
            at = net.minecraft.world.phys.Vec3.m_82539_(spawn).m_82520_(0, 1, 0);
        }
        // Snapshot the real world's loaded chunks around the arrival spot.
        java.util.Map<Long, com.sylavan.chance.world.ChunkSnapshot> fresh = new java.util.HashMap<>();
        // The snapshot uses real coordinates, before the slot shift below.
        int cx = net.minecraft.util.Mth.m_14107_(at.f_82479_) >> 4, cz = net.minecraft.util.Mth.m_14107_(at.f_82481_) >> 4;
        // A 17 x 17 square of 289 chunks; chunks not loaded in the real world are skipped and
        // later read from disk.
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) {
            net.minecraft.world.level.chunk.LevelChunk c = realLevel.m_7726_().m_7131_(cx + dx, cz + dz);
            // Keyed by the packed real chunk position, which is what pressExplored looks up.
            if (c != null) fresh.put(net.minecraft.world.level.ChunkPos.m_45589_(cx + dx, cz + dz),
                    com.sylavan.chance.world.ChunkSnapshot.capture(c));
        }
        FRESH.put(new Key(real, slot), fresh);
        // Shift into the dreamer's slot.
        at = at.m_82520_(off, 0, 0);
        // Hold a ticket so the arrival chunk loads before the teleport.
        run.travelPos = at; run.travelYaw = yaw;
        preload(copy, at);
        return Result.OK;
    }

    /** Put a prepared dreamer into the copy. Call once {@link #ready} is true. */
    public static void arrive(net.minecraft.server.level.ServerPlayer p, com.sylavan.chance.dream.DreamRun run, ResourceKey<Level> real) {
        ResourceKey<Level> copyKey = copyOf(real);
        ServerLevel copy = p.f_8924_.m_129880_(copyKey);
        if (copy == null) return;
        // If no prepared position is left, the dreamer is teleported in place.
        net.minecraft.world.phys.Vec3 at = run.travelPos != null ? run.travelPos : p.m_20182_();
        teleport(p, copy, at, run.travelYaw, 10.0f);
        // Cleared after use, so a second arrive does not reuse the old spot.
        run.travelPos = null;
        p.m_150110_().f_35935_ = true;
        LucidMode.enable(p, true);
        // Starts the per-tick check in onTick that lifts the dreamer out of blocks.
        SETTLE.put(p.m_20148_(), 0);
        run.away = copyKey;
        // Tell the client where the sleeping body is, shifted into the dreamer's slot, and whether
        // it lies in this world.
        boolean bodyHere = real == run.homeDim;
        // offset reads the slot given in prepare, so prepare must have run first.
        com.sylavan.chance.net.ChanceNetwork.toPlayer(p, new com.sylavan.chance.net.DreamerBodyPacket(bodyHere,
                copyKey, run.homePos.m_82520_(offset(p.m_20148_()), 0, 0), run.homeYaw));
    }

    public static void backToArena(net.minecraft.server.level.ServerPlayer p, com.sylavan.chance.dream.DreamRun run, ServerLevel dream) {
        leaveCopy(p.m_20148_());
        net.minecraft.world.phys.Vec3 s = com.sylavan.chance.arena.ArenaLayout.playerSpawn(com.sylavan.chance.arena.ArenaLayout.center(run.activeSlot()));
        teleport(p, dream, s, 180.0f, 0.0f);
        run.away = null;
        // Ticks of grace after returning.
        run.returnGrace = 60;
        LucidMode.enable(p, false);
        // Stop drawing the body.
        com.sylavan.chance.net.ChanceNetwork.toPlayer(p, new com.sylavan.chance.net.DreamerBodyPacket(
                false, Chance.LUCID_OVERWORLD, net.minecraft.world.phys.Vec3.f_82478_, 0));
    }

    /** Forgets the player's settling and memory state and removes them from every copy. */
    public static void leaveCopy(java.util.UUID player) {
        SETTLE.remove(player);
        MEMORY.remove(player);
        // Removes the player from every copy, not only the one they are in.
        for (var en : GHOSTS_IN.entrySet()) en.getValue().remove(player);
    }

    /** Set while we teleport, so {@link #onTravel} lets our own moves through. */
    private static boolean travelling;

    /** Teleports the player and refreshes the client's lucid state. */
    public static void teleport(net.minecraft.server.level.ServerPlayer p, ServerLevel to, net.minecraft.world.phys.Vec3 at, float yaw, float pitch) {
        // Reset in finally, so a failing teleport cannot leave onTravel letting every move
        // through.
        travelling = true;
        try { p.m_8999_(to, at.f_82479_, at.f_82480_, at.f_82481_, yaw, pitch); }
        finally { travelling = false; }
        // Runs after the flag is cleared and only once the teleport returned.
        LucidMode.refreshClient(p);
    }

    /**
     * Gives a copy a new seed by replacing the chunk map's random state and structure state,
     * reached through {@link ObfuscationReflectionHelper}.
     */
    private static void reseed(ServerLevel copy, long seed) {
        try {
            var map = copy.m_7726_().f_8325_;
            var gen = copy.m_7726_().m_8481_();
            // Generators that are not noise based fall back to the default settings below.
            Holder<NoiseGeneratorSettings> settings = gen instanceof NoiseBasedChunkGenerator n ? n.m_224341_() : null;
            var rs = RandomState.m_255302_(
                    settings != null ? settings.m_203334_() : NoiseGeneratorSettings.m_238396_(),
                    copy.m_9598_().m_255025_(Registries.f_256865_), seed);
            var structures = gen.m_255169_(copy.m_9598_().m_255025_(Registries.f_256998_), rs, seed);
            // Fields are found by name and written directly; any failure is logged and the copy
            // keeps its old generation state.
            var random = ObfuscationReflectionHelper.findField(ChunkMap.class, "f_214834_");
            var state = ObfuscationReflectionHelper.findField(ChunkMap.class, "f_254626_");
            random.set(map, rs);
            state.set(map, structures);
        } catch (Exception ex) {
            LOG.warn("Chance: could not give the dream copy {} a new seed: {}",
                    copy.m_46472_().m_135782_(), ex.toString());
        }
    }

    private static final com.mojang.serialization.Codec<net.minecraft.world.level.chunk.PalettedContainer<
            net.minecraft.world.level.block.state.BlockState>> STATES = com.sylavan.chance.world.ChunkSnapshot.STATES;
    private static final net.minecraft.world.level.levelgen.Heightmap.Types[] HEIGHTMAPS = net.minecraft.world.level.levelgen.Heightmap.Types.values();

    /**
     * Fills a copy chunk with the explored sections of the real world, taken from the entry
     * snapshot or else from the saved real chunk.
     */
    static void pressExplored(ResourceKey<Level> real, net.minecraft.world.level.WorldGenLevel region,
            net.minecraft.world.level.chunk.ChunkAccess chunk) throws Exception {
        var srv = LucidWorlds.server;
        net.minecraft.world.level.ChunkPos cp = chunk.m_7697_();
        // Which slot the chunk belongs to, and the matching real chunk.
        int slot = Math.floorDiv(cp.f_45578_ + SLOT_CHUNKS / 2, SLOT_CHUNKS);
        int off = slot * SLOT_BLOCKS;
        // Only x is shifted; z is the same in copy and real world.
        net.minecraft.world.level.ChunkPos rp = new net.minecraft.world.level.ChunkPos(cp.f_45578_ - slot * SLOT_CHUNKS, cp.f_45579_);
        Key key = new Key(real, slot);
        Exploration.Known known = EXPLORED.get(key);
        // Without a running server or a copied exploration for this slot and world, the generated
        // chunk is left as it is.
        if (srv == null || known == null) return;
        ServerLevel realLevel = srv.m_129880_(real);
        if (realLevel == null) return;
        int minSec = chunk.m_151560_(), maxSec = chunk.m_151561_();
        java.util.Map<Integer, CompoundTag> raw = new java.util.HashMap<>();
        java.util.Map<Integer, net.minecraft.world.level.chunk.PalettedContainer<
                net.minecraft.world.level.block.state.BlockState>> states = new java.util.HashMap<>();
        java.util.List<CompoundTag> blockEntities = new java.util.ArrayList<>();
        long inhabited;
        // Prefer the snapshot taken on entry; otherwise read the saved chunk.
        java.util.Map<Long, com.sylavan.chance.world.ChunkSnapshot> freshMap = FRESH.get(key);
        var fresh = freshMap == null ? null : freshMap.get(rp.m_45588_());
        if (fresh != null) {
            // In this branch raw stays empty, so decode serves every section from these copies,
            // and a section missing from the snapshot decodes as all air.
            for (int i = 0; i < fresh.sectionCount(); i++) states.put(fresh.minSection + i, fresh.sectionCopy(i));
            blockEntities.addAll(fresh.blockEntities().values());
            inhabited = fresh.inhabited;
        } else {
            // Blocks until the saved chunk is read.
            var read = realLevel.m_7726_().f_8325_.m_223454_(rp).join();
            if (read.isEmpty()) return;
            CompoundTag tag = read.get();
            // Only chunks saved at exactly the running data version are read; older or newer saves
            // are skipped rather than upgraded.
            if (tag.m_128451_("DataVersion") != net.minecraft.SharedConstants.m_183709_().m_183476_().m_193006_()) return;
            String status = tag.m_128461_("Status");
            // Partly generated chunks are skipped. Both the namespaced and the bare status
            // spelling are accepted.
            if (!status.equals("minecraft:full") && !status.equals("full")) return;
            ListTag secs = tag.m_128437_("sections", 10);
            // Sections are keyed by their Y byte.
            for (int i = 0; i < secs.size(); i++) raw.put((int) secs.m_128728_(i).m_128445_("Y"), secs.m_128728_(i));
            ListTag bes = tag.m_128437_("block_entities", 10);
            for (int i = 0; i < bes.size(); i++) blockEntities.add(bes.m_128728_(i));
            inhabited = tag.m_128454_("InhabitedTime");
        }

        boolean[] take = new boolean[maxSec - minSec];
        boolean any = false;
        for (int sy = minSec; sy < maxSec; sy++) {
            // Exploration is recorded in real section coordinates, so rp is used, not cp.
            if (known.sections.contains(net.minecraft.core.SectionPos.m_123209_(rp.f_45578_, sy, rp.f_45579_))) {
                take[sy - minSec] = true; any = true;
            }
        }
        boolean surface = !realLevel.m_6042_().f_63856_()
                && (known.surface.contains(rp.m_45588_()) || inhabited >= 600); // 600 ticks
        if (surface) {
            int top = lowestSurface(raw, states, minSec, maxSec);
            // Take everything from a little below the lowest column top upward.
            if (top != Integer.MIN_VALUE) {
                // Starts at least 6 blocks below the lowest top. A top of 70 gives block 64,
                // section 4; a top of 66 gives block 60, section 3.
                for (int sy = net.minecraft.core.SectionPos.m_123171_(top - 6); sy < maxSec; sy++) {
                    if (sy >= minSec) { take[sy - minSec] = true; any = true; }
                }
            }
        }
        // Nothing taken means the generated chunk stays untouched.
        if (!any) return;

        // Biomes come from the same source as the blocks.
        net.minecraft.core.Registry<net.minecraft.world.level.biome.Biome> biomes =
                region.m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256952_);
        var biomeCodec = net.minecraft.world.level.chunk.PalettedContainer.m_238418_(
                biomes.m_206115_(), biomes.m_206110_(), net.minecraft.world.level.chunk.PalettedContainer.Strategy.f_188138_,
                biomes.m_246971_(net.minecraft.world.level.biome.Biomes.f_48202_));
        net.minecraft.world.level.chunk.LevelChunkSection[] sections = chunk.m_7103_();

        // Remembered sections use copy coordinates, which is what remembered(p) looks up from the
        // player's position.
        java.util.Set<Long> remembered = REMEMBERED.computeIfAbsent(copyOf(real),
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        for (int sy = minSec; sy < maxSec; sy++) {
            if (!take[sy - minSec]) continue;
            remembered.add(net.minecraft.core.SectionPos.m_123209_(cp.f_45578_, sy, cp.f_45579_));
            int idx = sy - minSec;
            // The same cached container lowestSurface used, so each section is decoded at most
            // once.
            var s = decode(raw, states, sy);
            CompoundTag r = raw.get(sy);
            var b = sections[idx].m_187996_();
            if (fresh != null) {
                var fb = sy - fresh.minSection >= 0 && sy - fresh.minSection < fresh.sectionCount()
                        ? fresh.biomeCopy(sy - fresh.minSection) : null;
                // Outside the snapshot's range, or when it has no biomes, the generated biomes
                // stay.
                if (fb != null) b = fb;
            } else if (r != null && r.m_128441_("biomes")) {
                // Biomes that fail to parse keep the generated ones.
                b = biomeCodec.parse(NbtOps.f_128958_, r.m_128469_("biomes")).result().orElse(b);
            }
            sections[idx] = new net.minecraft.world.level.chunk.LevelChunkSection(s, b);
        }
        // Drop the generated block entities of the taken sections.
        for (net.minecraft.core.BlockPos pos : new ArrayList<>(chunk.m_5928_())) {
            int sy = net.minecraft.core.SectionPos.m_123171_(pos.m_123342_());
            if (sy >= minSec && sy < maxSec && take[sy - minSec]) chunk.m_8114_(pos);
        }
        // Add the real ones of the taken sections, shifted into the slot.
        for (CompoundTag be : blockEntities) {
            int sy = net.minecraft.core.SectionPos.m_123171_(be.m_128451_("y"));
            if (sy < minSec || sy >= maxSec || !take[sy - minSec]) continue;
            CompoundTag moved = be.m_6426_();
            // Only x moves, because slots are laid out along x.
            moved.m_128405_("x", be.m_128451_("x") + off);
            chunk.m_5604_(moved);
        }
        // Heightmaps are rebuilt for every type because sections were replaced beneath them.
        net.minecraft.world.level.levelgen.Heightmap.m_64256_(chunk, java.util.EnumSet.copyOf(java.util.Arrays.asList(HEIGHTMAPS)));
        chunk.m_8092_(true);
    }

    private static net.minecraft.world.level.chunk.PalettedContainer<net.minecraft.world.level.block.state.BlockState>
            decode(java.util.Map<Integer, CompoundTag> raw,
                    java.util.Map<Integer, net.minecraft.world.level.chunk.PalettedContainer<
                            net.minecraft.world.level.block.state.BlockState>> cache, int sy) {
        // Caches per section index. A missing section or a parse failure gives an all-air
        // container.
        return cache.computeIfAbsent(sy, y -> {
            CompoundTag r = raw.get(y);
            return r != null && r.m_128441_("block_states")
                    ? STATES.parse(NbtOps.f_128958_, r.m_128469_("block_states"))
                            .result().orElseGet(() -> new net.minecraft.world.level.chunk.PalettedContainer<>(
                                    net.minecraft.world.level.block.Block.f_49791_,
                                    net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(),
                                    net.minecraft.world.level.chunk.PalettedContainer.Strategy.f_188137_))
                    : new net.minecraft.world.level.chunk.PalettedContainer<>(
                            net.minecraft.world.level.block.Block.f_49791_,
                            net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(),
                            net.minecraft.world.level.chunk.PalettedContainer.Strategy.f_188137_);
        });
    }

    /** Lowest of the column tops (highest solid or fluid block of each column) in the chunk. */
    private static int lowestSurface(java.util.Map<Integer, CompoundTag> raw,
            java.util.Map<Integer, net.minecraft.world.level.chunk.PalettedContainer<
                    net.minecraft.world.level.block.state.BlockState>> cache, int minSec, int maxSec) {
        // Returns Integer.MIN_VALUE when no column has a top, which pressExplored treats as no
        // surface.
        int lowest = Integer.MAX_VALUE;
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            int top = Integer.MIN_VALUE;
            // Scans sections top down and stops a column at its first hit; a column with nothing
            // is left out of the minimum.
            for (int sy = maxSec - 1; sy >= minSec && top == Integer.MIN_VALUE; sy--) {
                var s = decode(raw, cache, sy);
                for (int y = 15; y >= 0; y--) {
                    var st = s.m_63087_(x, y, z);
                    if (!st.m_60795_() && (st.m_280555_() || !st.m_60819_().m_76178_())) {
                        // Absolute block y: section 4, y 6 gives 70.
                        top = sy * 16 + y;
                        break;
                    }
                }
            }
            if (top != Integer.MIN_VALUE) lowest = Math.min(lowest, top);
        }
        return lowest == Integer.MAX_VALUE ? Integer.MIN_VALUE : lowest;
    }

    @Nullable
    private static MinecraftServer server;

    /** Copies are never kept: a saved copy chunk is stripped to an empty stub. */
    @SubscribeEvent
    public static void onSave(ChunkDataEvent.Save e) {
        // Keeps only the data version and chunk position and marks the chunk empty, so it is read
        // back as not yet generated.
        if (!(e.getLevel() instanceof Level level) || !com.sylavan.chance.Chance.isLucidWorld(level.m_46472_())) return;
        CompoundTag t = e.getData();
        int v = t.m_128451_("DataVersion"), x = t.m_128451_("xPos"), y = t.m_128451_("yPos"), z = t.m_128451_("zPos");
        // Iterates over a copy of the keys because they are removed while looping.
        for (String k : new java.util.ArrayList<>(t.m_128431_())) t.m_128473_(k);
        t.m_128405_("DataVersion", v);
        t.m_128405_("xPos", x); t.m_128405_("yPos", y); t.m_128405_("zPos", z);
        t.m_128359_("Status", "minecraft:empty");
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        // Client-side levels are ignored.
        if (e.getLevel().f_46443_) return;
        if (!com.sylavan.chance.Chance.isLucidWorld(e.getLevel().m_46472_())) return;
        // Entities loaded from disk are dropped; only players stay.
        if (e.loadedFromDisk() && !(e.getEntity() instanceof net.minecraft.world.entity.player.Player)) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onSpawn(MobSpawnEvent.FinalizeSpawn e) {
        if (!(e.getLevel() instanceof net.minecraft.server.level.ServerLevel level)
                || !com.sylavan.chance.Chance.isLucidWorld(level.m_46472_())) return;
        // No natural, generated or spawner mobs in a copy.
        var t = e.getSpawnType();
        // Commands, spawn eggs, breeding and other player-driven spawns still go through.
        if (t == MobSpawnType.NATURAL || t == MobSpawnType.CHUNK_GENERATION
                || t == MobSpawnType.STRUCTURE || t == MobSpawnType.PATROL
                || t == MobSpawnType.SPAWNER || t == MobSpawnType.REINFORCEMENT
                || t == MobSpawnType.JOCKEY || t == MobSpawnType.EVENT) {
            e.setSpawnCancelled(true);
        }
    }

    /** Refuses the spawn position as well, for most of the kinds {@link #onSpawn} cancels. */
    @SubscribeEvent
    public static void onSpawnPosition(MobSpawnEvent.PositionCheck e) {
        var level = e.getLevel().m_6018_();
        if (level == null || !com.sylavan.chance.Chance.isLucidWorld(level.m_46472_())) return;
        var t = e.getSpawnType();
        // JOCKEY and EVENT are not refused here, only cancelled in onSpawn.
        if (t == MobSpawnType.NATURAL || t == MobSpawnType.CHUNK_GENERATION
                || t == MobSpawnType.STRUCTURE || t == MobSpawnType.PATROL
                || t == MobSpawnType.SPAWNER || t == MobSpawnType.REINFORCEMENT) {
            e.setResult(Event.Result.DENY);
        }
    }

    /** No dimension travel into or out of a copy, except our own teleports. */
    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent e) {
        // Set only inside teleport, so moves made there are let through.
        if (travelling) return;
        if (com.sylavan.chance.Chance.isLucidWorld(e.getEntity().m_9236_().m_46472_())
                || com.sylavan.chance.Chance.isLucidWorld(e.getDimension())) e.setCanceled(true);
    }

    /** Ticks each arriving dreamer has waited to be settled on free ground. */
    private static final java.util.Map<java.util.UUID, Integer> SETTLE = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onTick(net.minecraftforge.event.TickEvent.ServerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // Memory state is checked every 10 ticks, not every tick.
        if (e.getServer().m_129921_() % 10 == 0) tellMemory(e.getServer());
        if (SETTLE.isEmpty()) return;
        var it = SETTLE.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            var p = e.getServer().m_6846_().m_11259_(en.getKey());
            // Gives up after about 200 ticks (10 s), or once the player is gone or has left the
            // copies.
            if (p == null || !com.sylavan.chance.Chance.isLucidWorld(p.m_9236_().m_46472_()) || en.getValue() > 200) { it.remove(); continue; }
            en.setValue(en.getValue() + 1);
            var level = p.m_284548_();
            net.minecraft.core.BlockPos at = p.m_20183_();
            // Wait until the chunk the dreamer stands in is loaded.
            if (level.m_7726_().m_7131_(at.m_123341_() >> 4, at.m_123343_() >> 4) == null) continue;
            // Removed as soon as the chunk is loaded, so each dreamer is checked for free ground
            // only once.
            it.remove();
            if (free(level, at)) continue;
            // Stuck in blocks: move to the nearest free spot above or below.
            for (int d = 1; d < 64; d++) for (int dir : new int[]{1, -1}) {
                net.minecraft.core.BlockPos q = at.m_6630_(d * dir);
                // Keeps clear of the bottom of the world and of the last two blocks under the top,
                // leaving room for feet and head.
                if (q.m_123342_() <= level.m_141937_() || q.m_123342_() >= level.m_151558_() - 2) continue;
                if (free(level, q)) {
                    // x and z are kept; the small lift above the block keeps the player off its
                    // surface.
                    p.m_6021_(p.m_20185_(), q.m_123342_() + 0.05, p.m_20189_());
                    return;
                }
            }
        }
    }

    private static void tellMemory(net.minecraft.server.MinecraftServer srv) {
        for (var en : GHOSTS_IN.values())
            for (java.util.UUID id : en) {
                var p = srv.m_6846_().m_11259_(id);
                if (p == null || !com.sylavan.chance.Chance.isLucidWorld(p.m_9236_().m_46472_())) continue;
                boolean known = remembered(p);
                // Sends only on a change. The first check after entering always sends, because
                // leaveCopy removes the stored state.
                Boolean before = MEMORY.put(id, known);
                if (before == null || before != known)
                    com.sylavan.chance.net.ChanceNetwork.toPlayer(p, new com.sylavan.chance.net.LucidMemoryPacket(known));
            }
    }

    private static boolean free(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos feet) {
        // Both the feet block and the block above must have no collision shape.
        return level.m_8055_(feet).m_60812_(level, feet).m_83281_()
            && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_();
    }

    @SubscribeEvent
    public static void onAboutToStart(net.minecraftforge.event.server.ServerAboutToStartEvent e) {
        // Kept for pressExplored, which has no server of its own.
        server = e.getServer();
        // The copies' saved data is wiped on every start.
        java.nio.file.Path dims = e.getServer().m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                .resolve("dimensions").resolve("chance");
        // Only the three copy folders are deleted; real dimensions are not touched.
        for (String name : new String[]{"lucid_overworld", "lucid_nether", "lucid_end"}) {
            java.nio.file.Path dir = dims.resolve(name);
            if (!java.nio.file.Files.isDirectory(dir)) continue;
            try (var walk = java.nio.file.Files.walk(dir)) {
                // Reverse order lists children before their folders, so each folder is empty when
                // it is deleted. Files that fail to delete are skipped.
                walk.sorted(java.util.Comparator.reverseOrder()).forEach(f -> {
                    try { java.nio.file.Files.deleteIfExists(f); } catch (java.io.IOException ignored) {}
                });
            } catch (java.io.IOException ex) {
                LOG.debug("Chance: could not clear {}: {}", dir, ex.toString());
            }
        }
    }

    @SubscribeEvent
    public static void onStopped(net.minecraftforge.event.server.ServerStoppedEvent e) {
        // Clears all static state, so a later server start in the same process begins with no
        // slots or dreamers.
        server = null;
        EXPLORED.clear();
        GHOSTS_IN.clear();
        SLOT_OF.clear();
        RELEASED.clear();
        FRESH.clear();
        SETTLE.clear();
        REMEMBERED.clear();
        MEMORY.clear();
    }
}
