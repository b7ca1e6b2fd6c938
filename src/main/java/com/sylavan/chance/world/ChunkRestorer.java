package com.sylavan.chance.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * Time-sliced rollback of a set of chunks. It rewrites blocks in place toward
 * the captured snapshots, a few sections per call, until every chunk matches.
 * Sections that were all air and still are get skipped in one check; fluids
 * are placed last, after all other blocks.
 */
public final class ChunkRestorer {
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE | UPDATE_SUPPRESS_DROPS: clients see
     *  the change, no neighbour shape updates and no drops. */
    private static final int FLAGS = 50;

    private final ServerLevel level;
    private final List<ChunkSnapshot> chunks;
    private final List<BlockPos> fluidPos = new ArrayList<>();
    private final List<BlockState> fluidState = new ArrayList<>();
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /**
     * Resume point of step: chunk index and the section index within it. Both only move forward,
     * so a section finished before a deadline is never redone.
     */
    private int chunk;
    private int section;
    private boolean done;
    private int changed;
    /**
     * Positions in list order, built once so each step can ask ChunkWaiter about all of them.
     */
    private final List<ChunkPos> positions;

    public ChunkRestorer(ServerLevel level, List<ChunkSnapshot> chunks) {
        this.level = level;
        this.chunks = chunks;
        this.positions = new ArrayList<>();
        for (ChunkSnapshot snap : chunks) {
            positions.add(snap.pos);
        }
    }

    public int changed() {
        return changed;
    }

    public boolean isDone() {
        return done;
    }

    /** Restores for at most {@code budgetNanos}. Returns true when every
     *  chunk matches its snapshot again. */
    public boolean step(long budgetNanos) {
        if (done) {
            return true;
        }
        // Checked on every call before any write. When all chunks are loaded, this also renews
        // their tickets.
        if (!ChunkWaiter.ready(level, positions)) {
            return false; // not all chunks loaded yet
        }
        long deadline = System.nanoTime() + budgetNanos;
        while (chunk < chunks.size()) {
            ChunkSnapshot snap = chunks.get(chunk);
            LevelChunk live = level.m_7726_().m_7131_(snap.pos.f_45578_, snap.pos.f_45579_);
            // Nothing advances, so the next call retries the same chunk and section.
            if (live == null) {
                return false;
            }
            LevelChunkSection[] sections = live.m_7103_();
            // If the snapshot and the live chunk differ in section count, only the sections both
            // have are restored.
            int count = Math.min(sections.length, snap.sectionCount());
            while (section < count) {
                restoreSection(snap, live, sections[section], section);
                section++;
                // The deadline is checked after a section, so each call restores at least one
                // section, even with a budget of zero.
                if (System.nanoTime() > deadline) {
                    return false; // out of time; resume here on the next call
                }
            }
            section = 0;
            chunk++;
        }
        // Fluids last, once all other blocks are back in place.
        for (int i = 0; i < fluidPos.size(); i++) {
            set(fluidPos.get(i), fluidState.get(i));
        }
        // The fluid and block-entity passes ignore the deadline. They run in full within the call
        // that finishes the last section.
        fluidPos.clear();
        fluidState.clear();
        // Block entity data as a trailing pass, once blocks are consistent.
        for (ChunkSnapshot snap : chunks) {
            snap.blockEntities.forEach((pos, tag) -> {
                BlockEntity be = level.m_7702_(pos);
                if (be != null) {
                    try {
                        be.m_142466_(tag);
                        be.m_6596_();
                        BlockState s = level.m_8055_(pos);
                        // Old and new state are the same, so this only pushes the block out again
                        // after its data changed.
                        level.m_7260_(pos, s, s, 3);
                    } catch (Exception ignored) {
                        // restored block no longer matches the saved BE type
                    }
                }
            });
        }
        // From here on every call returns true at once.
        done = true;
        return true;
    }

    /**
     * Writes every block of one section that differs from the snapshot. Fluid targets get a
     * placeholder state now and are queued for the fluid pass.
     */
    private void restoreSection(ChunkSnapshot snap, LevelChunk live, LevelChunkSection cur, int index) {
        // When the section was all air and still is, nothing can differ, and the 4096 comparisons
        // are skipped.
        if (snap.allAir[index] && cur.m_188008_()) {
            return;
        }
        PalettedContainer<BlockState> want = snap.sections[index];
        PalettedContainer<BlockState> have = cur.m_63019_();
        // Section Y times 16. For example, section Y -4 gives base block Y -64.
        int baseY = level.m_151568_(index) << 4;
        int bx = snap.pos.m_45604_();
        int bz = snap.pos.m_45605_();
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    BlockState w = want.m_63087_(x, y, z);
                    // Block states are shared instances, so an identity comparison is enough.
                    if (have.m_63087_(x, y, z) == w) {
                        continue;
                    }
                    cursor.m_122178_(bx + x, baseY + y, bz + z);
                    if (w.m_60734_() instanceof LiquidBlock) {
                        // Stores a copy because the cursor is reused. Storing the cursor itself
                        // would leave every entry at the last position.
                        fluidPos.add(cursor.m_7949_());
                        fluidState.add(w);
                        w = Blocks.f_50069_.m_49966_();
                        // The fluid is still queued even when the placeholder is already in place.
                        if (have.m_63087_(x, y, z) == w) {
                            continue; // placeholder already there, fluid comes later
                        }
                    }
                    set(cursor, w);
                }
            }
        }
    }

    private void set(BlockPos pos, BlockState state) {
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            // Empties the block entity before its block is replaced.
            Clearable.m_18908_(be);
        }
        level.m_7731_(pos, state, FLAGS);
        // Counts every write. A fluid cell can count twice: once for the placeholder and once for
        // the fluid.
        changed++;
    }
}
