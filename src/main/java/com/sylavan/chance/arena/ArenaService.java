package com.sylavan.chance.arena;

import com.sylavan.chance.Chance;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.world.ChunkRestorer;
import com.sylavan.chance.world.ChunkSnapshot;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * The arena lifecycle in every dimension. Each slot walks a small state
 * machine: load the saved snapshot and restore from it, or build and then
 * capture a snapshot; after a round the arena is restored from that snapshot.
 * Work is spread over server ticks within {@link #BUDGET} per tick.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class ArenaService {

    private static final Logger LOG = LogUtils.getLogger();

    /** Nanoseconds of arena work per server tick. */
    private static final long BUDGET = 8_000_000L;

    enum State {UNKNOWN, LOADING, BUILDING, RESTORING, READY}

    private static final class Arena {
        final ResourceKey<Level> dim;
        final int slot;
        State state = State.UNKNOWN;
        /** Work is pending for this arena. */
        boolean wanted;
        /**
         * A round has used the arena, so it must be restored before it is ready again.
         */
        boolean dirty;
        /** Served before non-urgent arenas each tick. */
        boolean urgent;
        @Nullable ArenaBuilder builder;
        @Nullable ChunkRestorer restorer;
        /** Restore passes run so far. */
        int passes;
        @Nullable List<ChunkSnapshot> pristine;
        @Nullable CompletableFuture<List<ChunkSnapshot>> loading;

        Arena(ResourceKey<Level> dim, int slot) {
            this.dim = dim;
            this.slot = slot;
        }
    }

    /**
     * The key is the dimension id, then "#", then the slot, so slots in different dimensions stay
     * apart.
     */
    private static final Map<String, Arena> ARENAS = new HashMap<>();

    private ArenaService() {
    }

    private static Arena arena(ResourceKey<Level> dim, int slot) {
        return ARENAS.computeIfAbsent(dim.m_135782_() + "#" + slot, k -> new Arena(dim, slot));
    }

    /**
     * Start (or continue) preparing the arena and report whether it is fully
     * built and clean. Until it is, the arena is served first each tick.
     */
    public static boolean ready(ServerLevel level, int slot) {
        var a = arena(level.m_46472_(), slot);
        // True only when the arena is ready and not dirty. A false result sets urgent, so the
        // arena is served first.
        if (a.state == State.READY && !a.dirty) return true;
        a.wanted = true;
        a.urgent = true;
        return false;
    }

    /** Fire-and-forget form of {@link #ready}. */
    public static void prepare(ServerLevel level, int slot) {
        ready(level, slot);
    }

    /** Ask for eventual convergence without making any caller wait for it. */
    public static void warm(ServerLevel level, int slot) {
        var a = arena(level.m_46472_(), slot);
        // Unlike ready, this never sets urgent, so the arena waits behind urgent ones.
        if (a.state == State.READY && !a.dirty) return;
        a.wanted = true;
    }

    /** The round is over: mark the slot for restoring and drop any form
     *  override. */
    public static void release(ServerLevel level, int slot) {
        if (slot < 0) return;
        var a = arena(level.m_46472_(), slot);
        a.dirty = true;
        a.wanted = true;
        // The override is dropped here, so the next round starts from the slot default.
        ArenaLayout.setKind(ArenaLayout.center(slot), null);
    }

    /** Regenerate the arena from scratch, ignoring the saved snapshot. */
    public static void rebuild(ServerLevel level, int slot) {
        var a = arena(level.m_46472_(), slot);
        a.wanted = true;
        startBuild(level, a);
    }

    /** The slot's state and whether it is dirty. */
    public static String describe(ServerLevel level, int slot) {
        var a = arena(level.m_46472_(), slot);
        return a.state + (a.dirty ? " (dirty)" : "");
    }

    /** Whether the arena is being built or restored. */
    public static boolean busy(ServerLevel level, int slot) {
        var a = arena(level.m_46472_(), slot);
        return a.state == State.BUILDING || a.state == State.RESTORING;
    }

    // ── the per-tick state machine ───────────────────────────────────────────

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        // The arena work runs once per tick, in the END phase.
        if (e.phase != TickEvent.Phase.END) return;
        var server = e.getServer();
        var deadline = System.nanoTime() + BUDGET;
        // Urgent arenas get the budget first.
        for (var pass = 0; pass < 2; pass++) for (var a : ARENAS.values()) {
            if (!a.wanted || a.urgent != (pass == 0)) continue;
            var level = server.m_129880_(a.dim);
            if (level == null) continue;
            var left = deadline - System.nanoTime();
            // Once the budget is spent, the remaining arenas wait for the next tick.
            if (left <= 0) return;
            advance(server, level, a, left);
            // urgent is cleared only once no work remains for the arena.
            if (!a.wanted) a.urgent = false;
        }
    }

    private static void advance(MinecraftServer server, ServerLevel level, Arena a, long budget) {
        switch (a.state) {
            case UNKNOWN -> {
                var file = file(server, a);
                a.state = State.LOADING;
                // The file is read off the server thread; LOADING polls the future on later ticks.
                a.loading = CompletableFuture.supplyAsync(() -> read(file), Util.m_183991_());
            }
            case LOADING -> {
                if (a.loading == null || !a.loading.isDone()) return;
                var snap = a.loading.getNow(null);
                a.loading = null;
                // A missing, outdated, unreadable or empty snapshot all lead to a fresh build.
                if (snap == null || snap.isEmpty()) startBuild(level, a);
                else {
                    a.pristine = snap;
                    startRestore(level, a);
                }
            }
            case BUILDING -> {
                // A true result from step is taken as finished.
                if (a.builder == null || !a.builder.step(budget)) return;
                a.builder = null;
                // The capture runs right after the build, before any round, and is saved so later
                // starts restore instead of rebuilding.
                a.pristine = capture(level, a);
                save(server, a);
                a.state = State.READY;
                a.dirty = false;
                a.wanted = false;
                LOG.info("Chance: arena {} #{} built and snapshotted",
                        a.dim.m_135782_(), a.slot);
            }
            case RESTORING -> {
                if (a.restorer == null || !a.restorer.step(budget)) return;
                // changed is read before the restorer is dropped.
                var changed = a.restorer.changed();
                a.restorer = null;
                sweep(level, a);
                // Repeat the restore while blocks still change, at most three passes.
                if (changed > 0 && ++a.passes < 3) {
                    a.restorer = new ChunkRestorer(level, a.pristine);
                    if (a.passes == 1) LOG.info("Chance: arena {} #{} restored ({} blocks)",
                            a.dim.m_135782_(), a.slot, changed);
                    return;
                }
                a.state = State.READY;
                a.wanted = false;
            }
            case READY -> {
                if (a.dirty) startRestore(level, a);
                else a.wanted = false;
            }
        }
    }

    private static void startBuild(ServerLevel level, Arena a) {
        a.state = State.BUILDING;
        // Clearing loading makes any read still in flight be ignored.
        a.dirty = false;
        a.restorer = null;
        a.loading = null;
        a.builder = new ArenaBuilder(level, ArenaLayout.center(a.slot),
                palette(level, a.slot), true);
    }

    private static void startRestore(ServerLevel level, Arena a) {
        if (a.pristine == null) {
            startBuild(level, a); // no snapshot; build instead
            return;
        }
        a.state = State.RESTORING;
        a.dirty = false;
        a.passes = 0;
        a.restorer = new ChunkRestorer(level, a.pristine);
    }

    /** Block palette for a slot: the dream's own in the dream dimension, the
     *  end palette for slots 400–499, the rift palette for other rift slots,
     *  otherwise the hell palette. */
    private static ArenaPalette palette(ServerLevel level, int slot) {
        // The dream dimension comes first. Slots 400–499 get the end palette even though their
        // kind is RIFT.
        if (level.m_46472_() == Chance.DREAM) return DreamMode.ofSlot(slot).palette();
        if (slot >= 400 && slot < 500) return ArenaPalette.end();
        // This uses the slot default, not any override.
        return ArenaLayout.defaultKind(slot) == ArenaLayout.Kind.RIFT
                ? ArenaPalette.rift()
                : ArenaPalette.hell();
    }

    /** Removes every non-player entity inside the arena bounds. */
    private static void sweep(ServerLevel level, Arena a) {
        // Players stay; every other entity in the 96 × 96 column is removed.
        for (var e : level.m_6249_((Entity) null, ArenaLayout.bounds(ArenaLayout.center(a.slot)),
                en -> !(en instanceof Player)))
            e.m_146870_();
    }

    private static List<ChunkSnapshot> capture(ServerLevel level, Arena a) {
        BlockPos c = ArenaLayout.center(a.slot);
        var e = ArenaLayout.EXTENT;
        var out = new ArrayList<ChunkSnapshot>();
        // >> 4 rounds down to chunk indices, and −1 keeps the last block inclusive. Slot 1 gives x
        // chunks 61..66 and z chunks −3..2, 36 snapshots in all.
        for (int x = (c.m_123341_() - e) >> 4; x <= (c.m_123341_() + e - 1) >> 4; x++)
            for (int z = (c.m_123343_() - e) >> 4; z <= (c.m_123343_() + e - 1) >> 4; z++)
                out.add(ChunkSnapshot.capture(level.m_6325_(x, z)));
        return out;
    }

    // ── snapshot cache (per world per slot, one file) ────────────────────────

    private static Path file(MinecraftServer server, Arena a) {
        // Slashes in the dimension id become underscores, so each arena gets a single file name.
        var dim = a.dim.m_135782_().m_135827_() + "_" + a.dim.m_135782_().m_135815_().replace('/', '_');
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("chance_arenas").resolve(dim + "_" + a.slot + ".dat");
    }

    @Nullable
    private static List<ChunkSnapshot> read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try {
            var t = NbtIo.m_128937_(file.toFile());
            // This must match the version that save writes. Any other value discards the cache and
            // forces a rebuild.
            if (t.m_128451_("version") != 4) return null;
            var list = t.m_128437_("chunks", 10);
            var out = new ArrayList<ChunkSnapshot>(list.size());
            for (int i = 0; i < list.size(); i++) out.add(ChunkSnapshot.load(list.m_128728_(i)));
            return out;
        } catch (Exception ex) {
            LOG.warn("Chance: arena snapshot {} unreadable, rebuilding: {}",
                    file.getFileName(), ex.toString());
            return null;
        }
    }

    private static void save(MinecraftServer server, Arena a) {
        if (a.pristine == null) return;
        // The tag is built on the server thread; only the disk write runs elsewhere.
        var t = new CompoundTag();
        t.m_128405_("version", 4);
        var list = new ListTag();
        for (var s : a.pristine) list.add(s.save());
        t.m_128365_("chunks", list);
        var file = file(server, a);
        // Write off the server thread, via a temporary file.
        Util.m_183992_().execute(() -> {
            try {
                Files.createDirectories(file.getParent());
                // Writing to .tmp and then moving it means the final file is replaced only after a
                // complete write.
                var tmp = file.resolveSibling(file.getFileName() + ".tmp");
                NbtIo.m_128944_(t, tmp.toFile());
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                LOG.warn("Chance: could not store arena snapshot {}: {}", file.getFileName(), ex.toString());
            }
        });
    }

    /** In arena worlds, fluids may not place this block; the original state
     *  is kept instead. */
    @SubscribeEvent
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent e) {
        if (e.getLevel() instanceof Level level && Chance.isArenaWorld(level.m_46472_())) {
            if (e.getNewState().m_60713_(Blocks.f_50083_)) e.setNewState(e.getOriginalState());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) {
        // Clearing this map makes the next server start load every arena from disk again.
        ARENAS.clear();
    }
}
