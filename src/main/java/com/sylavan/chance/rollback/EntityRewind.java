package com.sylavan.chance.rollback;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.lucid.LucidMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives rewound rounds back their entities.
 * <p>
 * This records, every {@value #FRAME_EVERY} ticks, the entities around each active player, and on
 * a rollback restores the nearest frame at or before the rewind point: the entities that existed in
 * it come back, and any spawned at-or-after the rewind point are culled. Players are never touched.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class EntityRewind {
    private EntityRewind() {}

    private static final int FRAME_EVERY = 100; // 5 s

    /**
     * Entities around a player at one instant: the saved root entities plus the ids of everything
     * they carry.
     */
    public record Frame(long timeMs, ResourceKey<Level> dim, Vec3 center, int radius, ListTag roots, Set<UUID> uuids) {
        /**
         * The dimension is written as its location string; load rebuilds the key under the
         * dimension registry.
         */
        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("time", timeMs);
            t.m_128359_("dim", dim.m_135782_().toString());
            t.m_128347_("x", center.f_82479_);
            t.m_128347_("y", center.f_82480_);
            t.m_128347_("z", center.f_82481_);
            t.m_128405_("radius", radius);
            t.m_128365_("roots", roots);
            ListTag ids = new ListTag();
            for (UUID id : uuids) ids.add(NbtUtils.m_129226_(id));
            t.m_128365_("uuids", ids);
            return t;
        }

        public static Frame load(CompoundTag t) {
            Set<UUID> ids = new HashSet<>();
            ListTag list = t.m_128437_("uuids", 11);
            for (Tag x : list) ids.add(NbtUtils.m_129233_(x));
            return new Frame(t.m_128454_("time"),
                    ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(t.m_128461_("dim"))),
                    new Vec3(t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z")),
                    t.m_128451_("radius"), t.m_128437_("roots", 10), ids);
        }

        AABB box() {
            // Same box capture searched, so apply clears exactly the area that was recorded.
            return new AABB(center, center).m_82400_(radius);
        }
    }

    /**
     * Per player, oldest frame first. Frames are appended with a non-decreasing time, which
     * frameAt relies on.
     */
    private static final Map<UUID, ArrayDeque<Frame>> FRAMES = new HashMap<>();

    /** When each non-player entity was created (wall-clock ms) — lets a rewind tell old from spawned-during. */
    private static final LinkedHashMap<UUID, Long> BORN = new LinkedHashMap<>();

    /** Writes in flight — our own placements must not be recorded as fresh spawns. */
    private static boolean restoring;

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        // Entities placed by apply() are skipped. Otherwise they would count as born now and be
        // culled by the next rewind. Chunk reloads are not spawns either.
        if (restoring || e.getLevel().f_46443_ || e.loadedFromDisk()) return;
        if (e.getEntity() instanceof Player) return;
        if (Chance.isDreamlike(e.getLevel().m_46472_())) return; // dreamlike dimensions are not tracked
        // Wall-clock ms, the same clock as RollbackTracker.windowMs() and Frame.timeMs.
        BORN.put(e.getEntity().m_20148_(), System.currentTimeMillis());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();

        // Pending restores run every tick; frames are only taken every FRAME_EVERY ticks.
        tickJobs(server);

        // Expiry and capture run only on ticks divisible by FRAME_EVERY, e.g. ticks 0, 100, 200.
        if (server.m_129921_() % FRAME_EVERY != 0) return;
        long now = System.currentTimeMillis();
        long window = RollbackTracker.windowMs();
        // BORN is filled in join order, so its age is ordered too: once one entity is within the
        // window every later one is, and expiry stops at the first such entry.
        while (!BORN.isEmpty()) {
            Map.Entry<UUID, Long> first = BORN.entrySet().iterator().next();
            if (now - first.getValue() <= window) break;
            BORN.remove(first.getKey());
        }
        // BORN expiry above runs even with entity rollback off, so the map stays bounded by the
        // window.
        if (!ChanceConfig.ROLLBACK_ENTITIES.get()) return;
        if (!RollbackTracker.rewindsWorld(server)) return;
        int radius = ChanceConfig.ROLLBACK_ENTITY_RADIUS.get();

        // A skipped player gets no new frame, and their queue is not pruned on this pass.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (RollbackTracker.isPaused(p.m_20148_())) continue;
            if (Chance.isDreamlike(p.m_9236_().m_46472_())) continue;
            if (p.m_5833_() || !p.m_6084_()) continue;
            if (LucidMode.isLucid(p)) continue;

            ArrayDeque<Frame> q = FRAMES.computeIfAbsent(p.m_20148_(), k -> new ArrayDeque<>());
            q.addLast(capture(p.m_284548_(), p.m_20182_(), radius, now));

            // Keep only what a window could ever reach, or this records forever.
            while (!q.isEmpty() && now - q.peekFirst().timeMs() > window) q.removeFirst();
        }
    }

    /**
     * Passengers are stored with their root vehicle, which is saved only once.
     */
    static Frame capture(ServerLevel level, Vec3 center, int radius, long now) {
        ListTag roots = new ListTag();
        Set<UUID> ids = new HashSet<>();
        // Two passengers of one vehicle share a root, and this set saves that root once.
        Set<Entity> seen = new HashSet<>();
        for (Entity en : level.m_6249_((Entity) null, new AABB(center, center).m_82400_(radius), x -> !(x instanceof Player))) {
            Entity root = en.m_20201_();
            // A stack whose root is a player is left out entirely, along with its passengers.
            if (root instanceof Player || !seen.add(root)) continue;
            CompoundTag t = new CompoundTag();
            try {
                if (!root.m_20223_(t)) continue; // the entity declined to be saved
            } catch (Exception ex) {
                continue; // one malformed entity must not stop the rest of the frame
            }
            roots.add(t);
            root.m_20199_().forEach(x -> { if (!(x instanceof Player)) ids.add(x.m_20148_()); });
        }
        return new Frame(now, level.m_46472_(), center, radius, roots, ids);
    }

    /** Drop a player's frames. */
    static void forget(UUID player) {
        FRAMES.remove(player);
    }

    /**
     * The frame to restore to: the newest one at or before {@code targetMs}. There is normally
     * none exactly there — frames are taken every 5 s — so the nearest earlier one is the
     * approximation, and the earliest in hand if the window reaches further back than we have
     * been recording.
     */
    @Nullable
    static Frame frameAt(UUID player, long targetMs) {
        // Frames are oldest first, so the scan stops at the first newer one. With frames at 0,
        // 5000 and 10000, a target of 7000 picks 5000; a target of -1 falls back to 0.
        ArrayDeque<Frame> q = FRAMES.get(player);
        if (q == null || q.isEmpty()) return null;
        Frame pick = null;
        for (Frame f : q) {
            if (f.timeMs() > targetMs) break;
            pick = f;
        }
        return pick != null ? pick : q.peekFirst();
    }

    /**
     * Every entity recorded as spawned at or after {@code sinceMs}, with its spawn time.
     */
    static ListTag bornSince(long sinceMs) {
        ListTag out = new ListTag();
        for (Map.Entry<UUID, Long> en : BORN.entrySet()) {
            // Inclusive: an entity born exactly at sinceMs is returned.
            if (en.getValue() < sinceMs) continue;
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", en.getKey());
            t.m_128356_("t", en.getValue());
            out.add(t);
        }
        return out;
    }

    /**
     * A pending entity restore, held until the frame's chunks are loaded or its deadline tick passes.
     */
    private record Job(ResourceKey<Level> dim, Frame frame, Map<UUID, Long> born, int deadline) {}

    /**
     * Queue an entity restore to run once the world is there to hold it, or after 120 ticks at the
     * latest so a chunk that never loads does not hold the job forever.
     */
    static void schedule(MinecraftServer server, Frame frame, ListTag born) {
        Map<UUID, Long> b = new HashMap<>();
        for (int i = 0; i < born.size(); i++) {
            CompoundTag t = born.m_128728_(i);
            // Entries without an id are dropped.
            if (t.m_128403_("id")) b.put(t.m_128342_("id"), t.m_128454_("t"));
        }
        // 120 ticks is 6 s at 20 ticks per second. After that the job runs whether or not the
        // chunks are loaded.
        JOBS.add(new Job(frame.dim(), frame, b, server.m_129921_() + 120));
    }

    private static final List<Job> JOBS = new ArrayList<>();

    private static void tickJobs(MinecraftServer server) {
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            ServerLevel level = server.m_129880_(j.dim());
            // The job is dropped, not retried, when its dimension is gone.
            if (level == null) { it.remove(); continue; }
            if (!loaded(level, j.frame()) && server.m_129921_() < j.deadline()) continue;
            it.remove();
            apply(level, j.frame(), j.born());
        }
    }

    /**
     * Whether every chunk covering the frame's area (plus one chunk of margin) is loaded.
     */
    private static boolean loaded(ServerLevel level, Frame f) {
        // One chunk of margin beyond the radius. Radius 32 gives r = 3, a 7x7 chunk square. The
        // shift rounds down, so x = -1.5 floors to -2 and lands in chunk -1.
        int r = (f.radius() >> 4) + 1;
        int cx = (int) Math.floor(f.center().f_82479_) >> 4;
        int cz = (int) Math.floor(f.center().f_82481_) >> 4;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++) {
                if (!level.m_143319_(ChunkPos.m_45589_(cx + x, cz + z))) return false;
            }
        return true;
    }

    /**
     * Put a frame's entities back: clear what is now in the way, then respawn from the saved tags.
     * Returns how many root entities were added back.
     */
    static int apply(ServerLevel level, Frame f, Map<UUID, Long> born) {
        // Set before any removal or add, so onJoin ignores these placements. The finally block
        // clears it even if a load throws.
        restoring = true;
        int back = 0;
        try {
            // An entity whose id was in this frame is respawned below, so the live one goes to avoid
            // a duplicate. So does anything born at or after the frame. Everything else is left alone.
            for (Entity en : level.m_6249_((Entity) null, f.box(), x -> !(x instanceof Player))) {
                Long b = born.get(en.m_20148_());
                // The born time is compared against the frame's time, not the rewind target. An
                // entity born between the frame and the target is also removed.
                if (f.uuids().contains(en.m_20148_()) || (b != null && b >= f.timeMs()))
                    en.m_146870_();
            }
            // A frame entity that has wandered outside the box would also yield a duplicate.
            for (UUID id : f.uuids()) {
                Entity elsewhere = level.m_8791_(id);
                if (elsewhere != null && !(elsewhere instanceof Player)) elsewhere.m_146870_();
            }
            for (int i = 0; i < f.roots().size(); i++) {
                // Tags that fail to load, and entities the level refuses, are not counted in the
                // result.
                Entity e = EntityType.m_20645_(f.roots().m_128728_(i).m_6426_(), level, x -> x);
                if (e != null && level.m_8860_(e)) back++;
            }
        } finally {
            restoring = false;
        }
        return back;
    }

    /** Do not carry frames across server restarts. */
    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent e) {
        FRAMES.clear();
        BORN.clear();
        JOBS.clear();
    }
}
