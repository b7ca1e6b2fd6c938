/*
 * Builds an arena around a centre position in a server level, spreading the work over repeated
 * calls to step() that each get a nanosecond budget. Each block column in the 96-by-96 square
 * around the centre goes through column(), which picks a layout (market, island, rift or the
 * default ringed colosseum) and places rock, floor, walls, stands and decoration through set() and
 * connect(). Fluids and blocks recorded by connect() are queued while building and handled by
 * finish() once every column is placed. All progress is kept in fields, so a call can stop at its
 * deadline and the next call resumes where it left off. A builder made by morph() instead clears
 * and rebuilds columns one at a time in a noisy outward order, and reports floor positions that
 * changed in touched.
 */
package com.sylavan.chance.arena;

import com.sylavan.chance.world.ChunkWaiter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;

public final class ArenaBuilder {
    /**
     * Flags passed with every block write this class makes; clearColumn adds 32 to them.
     */
    private static final int FLAGS = 2 | 16;
    /**
     * Floor height used by the morph pass when it checks whether a column's surface block changed.
     */
    private static final int Y = 64;

    /**
     * Bump to rebuild arenas whose content changed.
     */
    public static final int VERSION = 4;

    /**
     * World being written to; every set, connect and clear goes through it.
     */
    private final ServerLevel level;
    /**
     * Arena origin; every dx and dz offset in the column methods is relative to its x and z.
     */
    private final BlockPos center;
    /**
     * Palette giving nearly every block state the layout methods place.
     */
    private final ArenaPalette p;

    /**
     * Every chunk that overlaps the 96-by-96 build square, filled once in the constructor and
     * walked in order by step().
     */
    private final List<ChunkPos> chunks = new ArrayList<>();
    /**
     * Absolute positions written by connect(); finish() re-evaluates each one after every other
     * block is in place.
     */
    private final List<BlockPos> connectables = new ArrayList<>();
    /** Fluids, placed after all other blocks. */
    private final List<BlockPos> fluidPos = new ArrayList<>();
    /**
     * Fluid states paired by index with fluidPos, so both lists must grow and clear together.
     */
    private final List<BlockState> fluidState = new ArrayList<>();
    /**
     * Scratch position reused by set() and clearColumn() so a write does not create a new
     * BlockPos; anything stored must be a copy.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    /**
     * Index into chunks of the chunk being processed; in clear-first mode it runs through the list
     * twice, once to clear and once to build.
     */
    private int next;
    /**
     * Column within the current chunk, 0 to 255; the high four bits give the x offset and the low
     * four the z offset, and it survives across calls so a half-done chunk resumes.
     */
    private int column;
    /**
     * Set only by finish(), after fluids are poured and connectables refreshed.
     */
    private boolean done;
    /**
     * True while the clear-first pass is still running; step() switches it off and restarts at
     * chunk 0 once every chunk is cleared.
     */
    private boolean clearing;
    /** Flat-world layers used as the baseline when clearing a column. */
    private final List<BlockState> terrain;
    /**
     * Layout chosen for this arena; column() checks it after the palette's market flag.
     */
    private final ArenaLayout.Kind kind;

    // ---- morph mode (arena-to-arena, column-streamed) ----
    private final boolean morph;
    /**
     * Morph visiting order, built on the first morph step as flattened pairs: entry 2i is dx and
     * 2i+1 is dz.
     */
    private int[] order;
    /**
     * Number of dx,dz pairs from order already rebuilt; progress() divides it by the pair count.
     */
    private int orderIndex;
    /**
     * Next fluidPos entry to pour; finish() keeps it across calls when it stops at the deadline.
     */
    private int pourIndex;
    /** Positions whose floor block actually changed this tick. */
    public final List<BlockPos> touched = new ArrayList<>();
    /**
     * Upper limit on columns rebuilt per morph step, on top of the time budget.
     */
    public static final int MORPH_COLUMNS = 40;

    /**
     * Uses the hell palette, without clearing first.
     */
    public ArenaBuilder(ServerLevel level, BlockPos center) {
        this(level, center, ArenaPalette.hell());
    }

    /**
     * Builds straight over whatever is already there, with no clearing pass.
     */
    public ArenaBuilder(ServerLevel level, BlockPos center, ArenaPalette palette) {
        this(level, center, palette, false);
    }

    /** Full reset: strips any existing blocks to a clean slate before building. */
    public ArenaBuilder(ServerLevel level, BlockPos center, ArenaPalette palette, boolean clearFirst) {
        // The layout kind is taken from ArenaLayout.kind for this centre.
        this(level, center, palette, clearFirst, ArenaLayout.kind(center), false);
    }

    /** Streamed arena-to-arena morph; clears and rebuilds column by column. */
    public static ArenaBuilder morph(ServerLevel level, BlockPos center, ArenaPalette palette, ArenaLayout.Kind kind) {
        // clearFirst is false here because stepMorph clears each column itself just before
        // rebuilding it.
        return new ArenaBuilder(level, center, palette, false, kind, true);
    }

    private ArenaBuilder(ServerLevel level, BlockPos center, ArenaPalette palette, boolean clearFirst, ArenaLayout.Kind kind, boolean morph) {
        this.level = level;
        this.center = center;
        this.p = palette;
        this.clearing = clearFirst;
        this.kind = kind;
        this.morph = morph;
        // When the level's chunk generator is a FlatLevelSource, its layer list becomes the
        // clearing baseline; otherwise the list is empty and clearColumn fills columns with air.
        this.terrain = level.m_7726_().m_8481_() instanceof FlatLevelSource flat ? flat.m_64191_().m_161917_() : List.of();

        // Chunk range covers x from centre-48 to centre+47. With centre x 0 that is chunks -3
        // through 2, six of them; with centre x 8 it is -40>>4 = -3 through 55>>4 = 3, seven of
        // them.
        int minCx = (center.m_123341_() - 48) >> 4;
        int maxCx = (center.m_123341_() + 48 - 1) >> 4;
        int minCz = (center.m_123343_() - 48) >> 4;
        int maxCz = (center.m_123343_() + 48 - 1) >> 4;
        for (int x = minCx; x <= maxCx; x++) {
            for (int z = minCz; z <= maxCz; z++) chunks.add(new ChunkPos(x, z));
        }
    }

    public boolean isDone() {
        return done;
    }

    public float progress() {
        // Morph progress counts rebuilt pairs, so with 96×96 = 9216 columns, 4608 done gives 0.5.
        // Before the order exists it reports 0.
        if (morph) return done ? 1 : order == null ? 0 : (float) orderIndex / (order.length / 2);
        // Build progress counts finished chunks only, so a chunk that is part way done adds
        // nothing.
        return chunks.isEmpty() ? 1 : (float) next / chunks.size();
    }

    /**
     * Returns true once the arena is complete, and false while it is still working or while
     * ChunkWaiter has not yet reported every chunk in the list ready. Callers keep calling it each
     * tick until it returns true.
     */
    public boolean step(long budgetNanos) {
        if (done) return true;
        if (!ChunkWaiter.ready(level, chunks)) return false;
        long deadline = System.nanoTime() + budgetNanos;

        // Morph mode skips the chunk walk entirely and uses its own column order.
        if (morph) return stepMorph(deadline);
        if (clearing) {
            // The deadline is checked only between batches of 16 columns, so one call can run past
            // its budget by up to one batch.
            while (next < chunks.size() && System.nanoTime() < deadline) {
                ChunkPos chunk = chunks.get(next);
                int perTick = 0;
                while (perTick < 16 && column < 256) {
                    int x = chunk.m_45604_() + (column >> 4);
                    int z = chunk.m_45605_() + (column & 15);
                    int rx = x - center.m_123341_();
                    int rz = z - center.m_123343_();
                    // Chunks extend past the square, so columns outside -48..47 on either axis are
                    // walked but left alone.
                    if (rx >= -48 && rx < 48
                            && rz >= -48 && rz < 48) clearColumn(x, z);
                    perTick++;
                    column++;
                }
                if (column >= 256) {
                    column = 0;
                    next++;
                }
            }
            // Clearing is not finished; the next call resumes at the saved chunk and column.
            if (next < chunks.size()) return false;
            next = 0;
            column = 0;
            // Counters reset so the build pass starts again from the first chunk.
            clearing = false;
            // Remove every non-player entity left in the arena bounds.
            for (Entity entity : level.m_6249_((Entity) null, ArenaLayout.bounds(center),
                    en -> !(en instanceof Player))) {
                // Runs once, after the whole square is cleared, and the step still returns false
                // so building starts on the next call.
                entity.m_146870_();
            }
            return false;
        }

        // Same chunk and column walk as the clearing pass, but each column inside the square is
        // built with column().
        while (next < chunks.size() && System.nanoTime() < deadline) {
            ChunkPos chunk = chunks.get(next);
            int perTick = 0;
            while (perTick < 16 && column < 256) {
                int x = chunk.m_45604_() + (column >> 4);
                int z = chunk.m_45605_() + (column & 15);
                int rx = x - center.m_123341_();
                int rz = z - center.m_123343_();
                if (rx >= -48 && rx < 48
                        && rz >= -48 && rz < 48) column(rx, rz);
                perTick++;
                column++;
            }
            if (column >= 256) {
                column = 0;
                next++;
            }
        }
        // May be entered on several calls in a row, because finish() can return before setting
        // done when it runs out of time.
        if (next >= chunks.size()) finish(deadline);
        return done;
    }

    /**
     * Pours the queued fluids first and re-evaluates connectables last, so both run only after
     * every solid block is placed. Any positions added again by a later morph step are handled by
     * the next finish() call.
     */
    private void finish(long deadline) {
        while (pourIndex < fluidPos.size()) {
            level.m_7731_(fluidPos.get(pourIndex), fluidState.get(pourIndex), FLAGS);
            pourIndex++;
            // The clock is read only every 256 placements; when time is up it returns with
            // pourIndex kept, and the next call carries on.
            if ((pourIndex & 255) == 0 && System.nanoTime() > deadline) return;
        }
        fluidPos.clear();
        fluidState.clear();
        pourIndex = 0;
        for (BlockPos pos : connectables) {
            BlockState state = level.m_8055_(pos);
            // Each recorded position's current state is passed through Block.m_49931_ with the
            // level and position, and the result is written back.
            level.m_7731_(pos, Block.m_49931_(state, level, pos), FLAGS);
        }
        connectables.clear();
        done = true;
    }

    // ---- morph ----------------------------------------------------------------
    //
    // Columns are cleared and rebuilt one at a time, ordered by distance from
    // the centre plus some noise.

    private boolean stepMorph(long deadline) {
        // Cleared at the start of every morph step, so it only ever holds positions changed by
        // this call.
        touched.clear();
        if (order == null) {
            List<int[]> cols = new ArrayList<>();
            int r = 48;
            for (int dx = -r; dx < r; dx++) {
                for (int dz = -r; dz < r; dz++) {
                    // Sort key is distance from the centre of the cell plus 7 times a noise value,
                    // so the rebuild spreads outward with a ragged front.
                    double key = Math.hypot(dx + 0.5, dz + 0.5)
                            + ArenaLayout.noise(dx, dz, 41) * 7;
                    // The key is scaled by 100 and truncated, so keys within 0.01 of each other
                    // tie; List.sort is stable, which keeps tied columns in their generation
                    // order, dx then dz.
                    cols.add(new int[] {dx, dz, (int) (key * 100)});
                }
            }
            cols.sort(Comparator.comparingInt(v -> v[2]));
            // Stores pairs flat in one int array rather than a list of arrays, for the whole
            // 96-by-96 square.
            order = new int[cols.size() * 2];
            for (int i = 0; i < cols.size(); i++) {
                order[i * 2] = cols.get(i)[0];
                order[i * 2 + 1] = cols.get(i)[1];
            }
        }

        // This local counts columns in this step. The field of the same name is what this method
        // returns.
        int done = 0;
        // Stops at whichever comes first: end of the order, 40 columns, or the deadline.
        while (orderIndex < order.length / 2 && done < MORPH_COLUMNS && System.nanoTime() < deadline) {
            int dx = order[orderIndex * 2];
            int dz = order[orderIndex * 2 + 1];
            orderIndex++;
            done++;

            // The surface state is read before clearing so that an unchanged floor is not reported
            // in touched.
            BlockState before = level.m_8055_(at(dx, Y, dz));
            clearColumn(center.m_123341_() + dx, center.m_123343_() + dz);
            column(dx, dz);
            // States are compared by identity, so a column rebuilt to the same surface block is
            // left out of touched.
            if (level.m_8055_(at(dx, Y, dz)) != before) touched.add(at(dx, Y, dz));
        }
        // finish() also pours the fluids queued during the morph and refreshes connectables.
        if (orderIndex >= order.length / 2) finish(deadline);
        return this.done;
    }

    // ---- one column ---------------------------------------------------------

    private void column(int dx, int dz) {
        // The market flag wins over the layout kind, so a market palette always gets the market
        // layout.
        if (p.market) {
            marketColumn(dx, dz);
            return;
        }
        if (kind == ArenaLayout.Kind.ISLAND) {
            islandColumn(dx, dz);
            return;
        }
        if (kind == ArenaLayout.Kind.RIFT) {
            riftColumn(dx, dz);
            return;
        }
        // Folded offsets let the layout tests work on one symmetric piece instead of the whole
        // square.
        int ax = ArenaLayout.fold(dx);
        int az = ArenaLayout.fold(dz);
        double ring = ArenaLayout.radius(ax, az);

        // ---- towers ---------------------------------------------------------
        double towerR = ArenaLayout.towerDistance(dx, dz);
        // Towers are tested before anything else, so they cut through the wall, moat and stands
        // rings.
        if (towerR < 6.5) {
            tower(dx, dz, towerR);
            return;
        }

        // ---- outer ring -----------------------------------------------------
        if (ring >= 42) {
            // Past ring 42 only scattered rock appears, and only between 42 and 43.5, where about
            // half the columns get a small island topped at 66 to 69.
            if (ring < 43.5 && ArenaLayout.noise(dx, dz, 3) < 0.5) {
                island(dx, dz, ring, 66 + (int) (ArenaLayout.noise(dx, dz, 4) * 4));
            }
            return;
        }

        // ---- emperor raised box --------------------------------------------
        if (ArenaLayout.isInBox(dx, dz)) {
            emperorBox(dx, dz, ax, az);
            return;
        }

        // ---- plaza ----------------------------------------------------------
        if (ring < 20) {
            // Plaza: rock up to 60, then three sub layers; with lavaBed, y 62 and 63 become lava
            // and are deferred to finish() by set().
            island(dx, dz, ring, 60);
            for (int y = 61; y < 64; y++) {
                set(dx, y, dz, p.lavaBed && y > 61 ? Blocks.f_49991_.m_49966_() : p.sub);
            }
            set(dx, 64, dz, floor(dx, dz, ax, az, ring));
        } else if (ring < 21) {
            // Ring 20 to 21 is the plaza wall, standing on rock that ends at 60.
            island(dx, dz, ring, 60);
            wall(dx, dz, ax, az);
        } else if (ring < 24) {
            // Moat: without a moat fluid there is no rock underneath.
            if (!p.moatFluid.m_60795_()) {
                // Rock ends at 59 here, one lower than under the plaza.
                island(dx, dz, ring, 59);
            }
            moat(dx, dz, ax, az);
        } else if (ring < 40) {
            // Ring 24 to 40 holds the stands; ring 40 to 42 holds the back wall.
            island(dx, dz, ring, 59);
            stands(dx, dz, ax, az, ring);
        } else {
            island(dx, dz, ring, 59);
            backWall(dx, dz, ax, az);
        }
    }

    // ---- island ------------------------------------------------------------

    private void islandColumn(int dx, int dz) {
        // Island layout uses true distance rather than ArenaLayout.radius, so the platform is
        // round.
        int ax = ArenaLayout.fold(dx);
        int az = ArenaLayout.fold(dz);
        double d = Math.hypot(dx + 0.5, dz + 0.5);

        // Cage columns at distance 21 are tested first, so they break through the rim.
        if (ArenaLayout.isCage(ax, az, 21)) {
            cone(dx, dz, d, 63);
            cage(dx, dz, ax, az, 21);
            return;
        }

        // Inner disc of radius 21: rock up to 60, sub layers, optional lava bed, and the patterned
        // floor at 64.
        if (d < 21) {
            cone(dx, dz, d, 60);
            for (int y = 61; y < 64; y++) {
                set(dx, y, dz, p.lavaBed && y > 61 ? Blocks.f_49991_.m_49966_() : p.sub);
            }
            set(dx, 64, dz, floor(dx, dz, ax, az, d));
        } else if (d < 24.5) {
            // In the outer band between 23.5 and 24.5, about a third of the columns turn to sea,
            // which gives the shore a ragged edge.
            if (d > 23.5 && ArenaLayout.noise(dx, dz, 22) < 0.35) {
                lavaSea(dx, dz, d);
                return;
            }
            cone(dx, dz, d, 63);
            // The same hash picks both light floor tiles (h % 9 == 0) and lamp posts (h % 5 == 0),
            // so a column with h divisible by 45 gets both.
            long h = ArenaLayout.hash(dx, dz);
            set(dx, 64, dz,
                    h % 9 == 0 ? p.floorLight : ArenaLayout.noise(dx, dz, 21) < 0.3 ? p.floorCracked : p.edge);
            if (d >= 23.4 && h % 5 == 0) {
                // The two post blocks go through connect() so finish() re-evaluates them with
                // their neighbours.
                connect(dx, 65, dz, p.post);
                connect(dx, 66, dz, p.post);
                set(dx, 67, dz, p.lantern);
            }
        } else {
            lavaSea(dx, dz, d);
        }
    }

    // ---- market ------------------------------------------------------------

    /** House centres around the well. */
    public static final int[][] MARKET_HOUSES = {{0, -15}, {15, 0}, {0, 15}, {-15, 0}};

    /**
     * Tree centres as dx,dz offsets; the first one whose 5-by-5 canopy covers a column wins.
     */
    private static final int[][] MARKET_TREES = {
            {8, -7}, {-9, 6}, {7, 9}, {-7, -9}, {19, -9}, {-19, 8}, {9, 19}, {-10, -19}
    };

    private void marketColumn(int dx, int dz) {
        // The shoreline radius r is 23 plus up to four times noise, so the island edge wobbles.
        double d = Math.hypot(dx + 0.5, dz + 0.5);
        double r = 23 + ArenaLayout.noise(dx, dz, 51) * 4;

        // Beyond the shore: a sand bed under water.
        set(dx, 57, dz, Blocks.f_49992_.m_49966_());
        // Past the beach band the column is sea floor with water from 59 to 63, and that water is
        // deferred to finish() like any fluid.
        if (d > r + 3) {
            set(dx, 58, dz, ArenaLayout.noise(dx, dz, 52) < 0.2
                    ? Blocks.f_49994_.m_49966_() : Blocks.f_49992_.m_49966_());
            for (int vy = 59; vy <= 63; vy++) set(dx, vy, dz, Blocks.f_49990_.m_49966_());
            return;
        }
        // Between r and r+3 the sand runs from 57 up to 63, one block under the grass level.
        if (d > r) {
            for (int vy = 58; vy <= 63; vy++) set(dx, vy, dz, Blocks.f_49992_.m_49966_());
            return;
        }

        // Island body: stone, then dirt, then the surface.
        for (int y = 58; y <= 61; y++) {
            set(dx, y, dz, Blocks.f_50069_.m_49966_());
        }
        set(dx, 62, dz, Blocks.f_50493_.m_49966_());
        set(dx, 63, dz, Blocks.f_50493_.m_49966_());
        set(dx, 64, dz, Blocks.f_50440_.m_49966_());

        // Well at the centre: water in the middle, a rim, corner posts and a cover.
        boolean hub = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
        // The 3-by-3 hub is the well; the middle column gets water at 63 and 64, deferred to
        // finish().
        if (hub) {
            if (dx == 0 && dz == 0) {
                set(dx, 63, dz, Blocks.f_49990_.m_49966_());
                set(dx, 64, dz, Blocks.f_49990_.m_49966_());
            } else {
                set(dx, 64, dz, Blocks.f_50652_.m_49966_());
                set(dx, 65, dz, Blocks.f_50652_.m_49966_());
            }
            // Only the four diagonal hub columns carry the posts at 66; the cover at 67 spans all
            // nine.
            if (Math.abs(dx) == 1 && Math.abs(dz) == 1) {
                set(dx, 66, dz, Blocks.f_50132_.m_49966_());
            }
            set(dx, 67, dz, Blocks.f_50398_.m_49966_());
            return;
        }
        // Lamp posts at the corners around the well.
        if ((Math.abs(dx) == 3 && Math.abs(dz) == 3)) {
            // Posts at the four (±3, ±3) columns go through connect() so finish() can re-evaluate
            // them.
            connect(dx, 65, dz, Blocks.f_50132_.m_49966_());
            connect(dx, 66, dz, Blocks.f_50132_.m_49966_());
            set(dx, 67, dz, Blocks.f_50681_.m_49966_());
            return;
        }

        // Each house covers a 7-by-7 footprint, |rx| and |rz| at most 3, around its centre 15
        // blocks out on an axis.
        for (int[] b : MARKET_HOUSES) {
            int rx = dx - b[0];
            int rz = dz - b[1];
            if (Math.abs(rx) <= 3 && Math.abs(rz) <= 3) {
                house(dx, dz, rx, rz, b);
                return;
            }
        }

        // Paths leading out from the well.
        int ax = Math.abs(dx);
        int az = Math.abs(dz);
        // Paths are three wide and run from 2 to 11 out along each axis; the house at (0,-15)
        // starts at dz -12, so a path ends one block short of the door wall.
        if ((ax <= 1 && az >= 2 && az <= 11) || (az <= 1 && ax >= 2 && ax <= 11)) {
            set(dx, 64, dz, Blocks.f_152481_.m_49966_());
            return;
        }

        // Trees.
        for (int[] h : MARKET_TREES) {
            int rx = dx - h[0];
            int rz = dz - h[1];
            int tr = Math.max(Math.abs(rx), Math.abs(rz));
            if (tr > 2) continue;
            if (rx == 0 && rz == 0) {
                // Only the trunk column gets the pillar from 65 to 68.
                for (int ty = 65; ty <= 68; ty++) {
                    set(dx, ty, dz, Blocks.f_49999_.m_49966_());
                }
            }
            // Layers 67 and 68 leave out the trunk and the four corners, where |rx| and |rz| are
            // both 2.
            boolean corner = Math.abs(rx) == 2 && Math.abs(rz) == 2;
            if ((rx != 0 || rz != 0) && !corner) {
                set(dx, 67, dz, leaves());
                set(dx, 68, dz, leaves());
            }
            // The inner 3-by-3 gets leaves at 69, and its plus shape (rx or rz zero) gets one more
            // at 70; the trunk column meets both tests.
            if (tr <= 1) {
                set(dx, 69, dz, leaves());
                if (rx == 0 || rz == 0) set(dx, 70, dz, leaves());
            }
            return;
        }

        // Scattered decoration.
        double n = ArenaLayout.noise(dx, dz, 53);
        // Noise under 0.05 is split into three roughly equal bands of three blocks; 0.05 to 0.16
        // gets a fourth block at 65.
        if (n < 0.05) {
            set(dx, 65, dz, (n < 0.017 ? Blocks.f_50112_
                    : n < 0.034 ? Blocks.f_50111_ : Blocks.f_50121_).m_49966_());
        } else if (n < 0.16) {
            set(dx, 65, dz, Blocks.f_50034_.m_49966_());
        }
    }

    /**
     * Leaves state with LeavesBlock.f_54419_ set to true.
     */
    private static BlockState leaves() {
        return Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    /** One small house with log corners, windows, a stepped roof and a lantern; the door faces the centre. */
    private void house(int dx, int dz, int rx, int rz, int[] b) {
        // Chebyshev distance from the house centre; a column is on a wall when it reaches 3 on
        // either axis.
        int tr = Math.max(Math.abs(rx), Math.abs(rz));
        int edge = 3;
        set(dx, 64, dz, Blocks.f_50741_.m_49966_());
        // Door on the side facing the centre.
        boolean walls = tr == edge || Math.abs(rx) == edge || Math.abs(rz) == edge;
        // The door offset points back toward the arena centre. For the house at (15,0), doorX is
        // -3, so the door sits at rx -3, rz 0, which is dx 12.
        int doorX = -Integer.signum(b[0]) * edge;
        int doorZ = -Integer.signum(b[1]) * edge;
        // The b[0] != 0 and b[1] != 0 guards stop an axis with no offset from placing a door on
        // that axis.
        boolean door = (b[0] != 0 && rx == doorX && rz == 0) || (b[1] != 0 && rz == doorZ && rx == 0);
        for (int y = 65; y <= 67; y++) {
            // A door column leaves 65 and 66 unbuilt, which opens a two-high gap, while 67 keeps
            // the wall above it.
            if (walls && !(door && y <= 66)) {
                boolean corner = Math.abs(rx) == edge && Math.abs(rz) == edge;
                if (corner) {
                    set(dx, y, dz, Blocks.f_49999_.m_49966_());
                } else if (y == 66 && (Math.abs(rx) == edge && Math.abs(rz) == 1
                        || Math.abs(rz) == edge && Math.abs(rx) == 1)) {
                    // Windows go at height 66, one block to each side of each wall's middle, and
                    // are recorded for connection.
                    connect(dx, y, dz, Blocks.f_50185_.m_49966_());
                } else {
                    set(dx, y, dz, Blocks.f_50705_.m_49966_());
                }
            }
        }
        // Eave then roof stepping inward.
        set(dx, 68, dz, Blocks.f_50745_.m_49966_());
        // Roof layers shrink from 7-by-7 at 68 to 5-by-5 at 69 and 3-by-3 at 70.
        if (Math.abs(rx) <= edge - 1 && Math.abs(rz) <= edge - 1) {
            set(dx, 69, dz, Blocks.f_50745_.m_49966_());
        }
        if (Math.abs(rx) <= edge - 2 && Math.abs(rz) <= edge - 2) {
            set(dx, 70, dz, Blocks.f_50745_.m_49966_());
        }
        // Hangs one lantern at 67 in the middle, under the roof.
        if (rx == 0 && rz == 0) set(dx, 67, dz, hanging(Blocks.f_50681_.m_49966_()));
        // Only the (+2, +2) interior corner gets the single block at 65.
        if (Math.abs(rx) == edge - 1 && Math.abs(rz) == edge - 1 && rx > 0 && rz > 0) {
            set(dx, 65, dz, Blocks.f_50618_.m_49966_());
        }
    }

    /** Square platform with a sunken lava layer, a lantern-lit ledge and fires at the corners. */
    private void riftColumn(int dx, int dz) {
        // Rift rings are square, because ring is the larger of the folded offsets.
        int ax = ArenaLayout.fold(dx);
        int az = ArenaLayout.fold(dz);
        int ring = Math.max(ax, az);

        // Scales the square ring into the distance used by cone and lavaSea; ring 30 gives about
        // 21.6 and ring 34 gives 24.5.
        double d = ring * 0.7205882352941176;
        // The cage at ring 30 is tested first, so it cuts through the ledge.
        if (ArenaLayout.isCage(ax, az, 30)) {
            cone(dx, dz, d, 63);
            cage(dx, dz, ax, az, 30);
            return;
        }
        // Inside ring 30 the lava under the floor sits at 62 and 63 and is deferred to finish();
        // endless palettes use sub there instead.
        if (ring < 30) {
            cone(dx, dz, d, 60);
            set(dx, 61, dz, p.sub);
            set(dx, 62, dz, p.endless ? p.sub : Blocks.f_49991_.m_49966_());
            set(dx, 63, dz, p.endless ? p.sub : Blocks.f_49991_.m_49966_());
            set(dx, 64, dz, floor(dx, dz, ax, az, ring * 0.6666666666666666));
        } else if (ring < 34) {
            cone(dx, dz, d, 63);
            long h = ArenaLayout.hash(dx, dz);
            set(dx, 64, dz, ring == 30 ? p.wallTop : h % 9 == 0 ? p.floorLight
                    : ArenaLayout.noise(dx, dz, 21) < 0.3 ? p.floorCracked : p.edge);
            // Lamp posts only on the outermost ledge ring, at columns whose hash is a multiple of
            // 4.
            if (ring == 33 && h % 4 == 0) {
                connect(dx, 65, dz, p.post);
                connect(dx, 66, dz, p.post);
                set(dx, 67, dz, p.lantern);
            }
            // Fires sit where both folded offsets reach 32, which is a 2-by-2 patch in each
            // corner.
            if (ax >= 32 && az >= 32) {
                set(dx, 65, dz, p.fireBase);
                set(dx, 66, dz, p.fire);
            }
        } else {
            lavaSea(dx, dz, d);
        }
    }

    /**
     * Lays one cage column: gate floor at 64, bars from 65 to 67 on its outer faces, and a cap at
     * 68.
     */
    private void cage(int dx, int dz, int ax, int az, int ring) {
        // The choice of orientation decides which offset is the width a and which is the depth b.
        // The bars stand on the faces at b == ring and b == ring+3 and on the side at a == 2.
        boolean alongX = ax <= 2 && az >= ring && az <= ring + 3;
        int a = alongX ? ax : az;
        int b = alongX ? az : ax;
        set(dx, 64, dz, p.gateFloor);
        boolean bars = b == ring || b == ring + 3 || a == 2;
        for (int y = 65; y <= 67; y++) {
            if (bars) connect(dx, y, dz, p.bars);
        }
        set(dx, 68, dz, a == 2 || b == ring || b == ring + 3 ? p.wallChisel : p.wallTop);
        // One lantern per cage, hung at 67 on its centre line and two blocks in.
        if (a == 0 && b == ring + 2) {
            set(dx, 67, dz, hanging(p.lantern));
        }
    }

    private void lavaSea(int dx, int dz, double d) {
        // Per the existing comment, p.sea reporting m_60795_ is the empty-sea case.
        if (p.endless || p.sea.m_60795_()) {
            // Endless palettes and empty seas get nothing here.
            return;
        }
        // The bounds are uneven because offsets run from -48 to 47, so this picks the outermost
        // two columns on each side.
        boolean edge = dx <= -47 || dx >= 46 || dz <= -47 || dz >= 46;
        set(dx, 52, dz, p.rockA);
        set(dx, 53, dz, p.rockA);
        // A rock wall closes off the outer edge.
        if (edge) {
            // The edge columns get a solid wall from 54 to 56, above the sea level of 55.
            for (int y = 54; y <= 56; y++) {
                set(dx, y, dz, p.rockB);
            }
            return;
        }
        set(dx, 54, dz, p.sea);
        set(dx, 55, dz, p.sea);
        // Occasional rock stacks, some topped with fire.
        if (d > 27.5 && ArenaLayout.noise(dx, dz, 33) < 0.012) {
            int top = 60 + (int) (ArenaLayout.noise(dx, dz, 34) * 10);
            for (int y = 54; y <= top; y++) {
                set(dx, y, dz, ArenaLayout.noise(dx, y, 35) < 0.15 ? p.ore1 : p.rockB);
            }
            // About half the stacks get a fire on top.
            if (ArenaLayout.noise(dx, dz, 36) < 0.5) {
                set(dx, top + 1, dz, p.fireBase);
                set(dx, top + 2, dz, p.fire);
            }
        }
    }

    // ---- rock bodies ----------------------------------------------------------

    private void cone(int dx, int dz, double ring, int top) {
        // Rock gets deeper toward the centre. At ring 0 it starts at 58 - 22 = 36, minus up to 3
        // from noise; at ring 25.5 or more it starts at 58. The lower bound is 31.
        int bedrock = 58 - (int) ((25.5 - ring) * 0.9)
                - (int) (ArenaLayout.noise(dx, dz, 1) * 4);
        bedrock = Math.max(bedrock, 31);
        for (int y = bedrock; y <= top; y++) {
            // Strata noise is sampled on a sheared grid that mixes y into x and z, so the ore and
            // rock bands slope.
            double stratum = ArenaLayout.noise(dx * 7 + y, dz * 3 - y, 2);
            BlockState state = stratum < 0.03 ? p.ore1
                    : stratum < 0.05 ? p.ore2
                    : stratum < 0.22 ? p.rockA
                    : stratum < 0.36 ? p.rockB : p.rockC;
            set(dx, y, dz, state);
        }
    }

    /**
     * Same layering as cone() but with a shallower slope. At ring 0 the rock starts at 59 - 26 =
     * 33, at ring 20 at 59 - 13 = 46, each minus up to 3 from noise.
     */
    private void island(int dx, int dz, double ring, int top) {
        int bedrock = 59 - (int) ((42.0 - ring) * 0.62)
                - (int) (ArenaLayout.noise(dx, dz, 1) * 4);
        bedrock = Math.max(bedrock, 31);
        for (int y = bedrock; y <= top; y++) {
            double stratum = ArenaLayout.noise(dx * 7 + y, dz * 3 - y, 2);
            BlockState state = stratum < 0.03 ? p.ore1
                    : stratum < 0.05 ? p.ore2
                    : stratum < 0.22 ? p.rockA
                    : stratum < 0.36 ? p.rockB : p.rockC;
            set(dx, y, dz, state);
        }
    }

    /**
     * Picks the surface block for a plaza column. The first rule that matches wins, in this order:
     * emblem, rings, checker or cross lines, lights, stains, bones, edge patches, then random
     * floor. The ring argument drives only the bone and edge thresholds; the emblem uses true
     * distance.
     */
    private BlockState floor(int dx, int dz, int ax, int az, double ring) {
        double r = Math.hypot(dx + 0.5, dz + 0.5);

        if (r < 2.5) return p.emblemCore;
        if (r < 3.5) return p.emblemRing;
        if (r > 5.6 && r < 6.6) return p.ring6;
        // The band at distance 10 alternates over 24 sectors of 15 degrees, using the parity of
        // the sector index.
        if (r > 9.5 && r < 10.5) {
            double angle = Math.atan2(dz + 0.5, dx + 0.5);
            return (((int) ((angle + Math.PI) / (Math.PI / 12)) & 1) == 0) ? p.ring10A : p.ring10B;
        }

        if (p.checker) {
            // The checker layout keeps the lights on the 8-block grid but drops the cross lines
            // and all the noise rules.
            if (ax % 8 == 4 && az % 8 == 4 && r > 11) return p.floorLight;
            // Halving dx and dz makes the squares 2 by 2.
            return (((dx >> 1) + (dz >> 1)) & 1) == 0 ? p.floorBase : p.floorAlt1;
        }

        boolean cross = ax == 0 || az == 0;
        // Lines along both folded axes start past the emblem; every third block outward is an
        // accent.
        if (cross && r > 6.6) return Math.max(ax, az) % 3 == 0 ? p.lineAccent : p.line;

        // Lights sit where both folded offsets are 4 modulo 8, outside radius 11.
        if (ax % 8 == 4 && az % 8 == 4 && r > 11) return p.floorLight;
        // Stains come from coarse noise over 4-by-4 cells and are thinned by a second, per-block
        // noise.
        if (ArenaLayout.noise(dx >> 2, dz >> 2, 5) < 0.09 && ArenaLayout.noise(dx, dz, 6) < 0.6) return p.stain;

        if (ring > 17 && ArenaLayout.noise(dx, dz, 7) < 0.05) {
            BlockState bone = p.bone;
            // A bone block is rotated to lie along whichever folded axis is larger, but only if
            // its state has the RotatedPillarBlock.f_55923_ property.
            if (bone.m_61138_(RotatedPillarBlock.f_55923_)) {
                bone = bone.m_61124_(RotatedPillarBlock.f_55923_,
                        ax > az ? Direction.Axis.X : Direction.Axis.Z);
            }
            return bone;
        }
        if (ring > 16.5 && ArenaLayout.noise(dx >> 1, dz >> 1, 8) < 0.2) return p.edge;

        // Thresholds give cracked below 0.13, alt1 up to 0.21, alt2 up to 0.3, and base otherwise.
        double v = ArenaLayout.noise(dx, dz, 9);
        if (v < 0.13) return p.floorCracked;
        if (v < 0.21) return p.floorAlt1;
        if (v < 0.3) return p.floorAlt2;
        return p.floorBase;
    }

    private void wall(int dx, int dz, int ax, int az) {
        // Gate columns are tested first and get bars instead of the wall top.
        boolean gate = ArenaLayout.isGateColumn(dx, dz);
        // With az an integer the range reduces to az == 20, so this picks the wall column two
        // blocks beside each gate axis.
        boolean tower = (ax == 2 && az >= 20 && az < 21) || (az == 2 && ax >= 20 && ax < 21);

        for (int y = 61; y <= 64; y++) {
            set(dx, y, dz, p.wall);
        }

        if (gate) {
            set(dx, 64, dz, p.gateFloor);
            for (int y = 65; y <= 67; y++) {
                connect(dx, y, dz, p.bars);
            }
            set(dx, 68, dz, p.wallChisel);
            set(dx, 69, dz, p.wallAccent);
            return;
        }

        if (tower) {
            for (int y = 65; y <= 69; y++) {
                set(dx, y, dz, p.wallChisel);
            }
            set(dx, 70, dz, p.lantern);
            return;
        }

        // The sum of the folded offsets spaces the details: every 4th step gets accent and chisel
        // blocks, every 6th a post and lantern. At 12 both apply.
        int along = ax + az;
        set(dx, 65, dz, p.wall);
        set(dx, 66, dz, along % 4 == 0 ? p.wallAccent
                : ArenaLayout.noise(dx, dz, 10) < 0.3 ? p.wallCracked : p.wall);
        set(dx, 67, dz, along % 4 == 0 ? p.wallChisel : p.wallTop);
        if (along % 6 == 0) {
            connect(dx, 68, dz, p.post);
            set(dx, 69, dz, p.lantern);
        } else {
            // Bars are recorded for connection so finish() re-evaluates them with their
            // neighbours.
            connect(dx, 68, dz, p.bars);
        }
    }

    private void moat(int dx, int dz, int ax, int az) {
        boolean gate = ArenaLayout.isGateColumn(dx, dz);
        boolean tower = (ax == 2 && az >= 21 && az < 24) || (az == 2 && ax >= 21 && ax < 24);
        // With no fluid, only gate and pier columns are built, so the moat is an open gap down to
        // the rock below.
        boolean drown = p.moatFluid.m_60795_(); // no fluid: an open drop

        if (drown && !gate && !tower) return;
        if (drown) {
            set(dx, 63, dz, p.moatFloor.m_60795_() ? p.wall : p.moatFloor);
        } else {
            set(dx, 60, dz, p.moatFloor);
            set(dx, 61, dz, p.moatFloor);
        }

        if (tower) {
            // Pier columns rise to 65 with a post at 66; without fluid they start at 63, with
            // fluid at 62 over the moat floor at 60 and 61.
            for (int y = (drown ? 63 : 62); y <= 65; y++) set(dx, y, dz, p.wall);
            connect(dx, 66, dz, p.post);
            return;
        }
        if (!drown) {
            set(dx, 62, dz, p.moatFluid);
            set(dx, 63, dz, gate || ArenaLayout.noise(dx, dz, 11) >= 0.07
                    ? p.moatFluid : p.moatCrust);
        }
        if (gate) set(dx, 64, dz, p.gateFloor);
    }

    private void stands(int dx, int dz, int ax, int az, double ring) {
        // tier, its top height and whether the ring is an outer cell all come from ArenaLayout and
        // set the step of each seat row.
        int tier = ArenaLayout.tier(ring);
        int top = ArenaLayout.tierTop(tier);
        boolean outer = ArenaLayout.isOuterCell(ring);
        boolean spoke = ArenaLayout.isAisle(dx, dz);
        // Tunnels run through the stands only inside ring 27, along the gate columns.
        boolean tunnel = ArenaLayout.isGateColumn(dx, dz) && ring < 27;
        boolean open = ring < 25;

        for (int y = 60; y < top; y++) {
            // Leaves 65 to 67 unbuilt to make the passage; 64 becomes gate floor.
            if (tunnel && (y >= 65 && y <= 67)) continue;
            // The inner face (ring below 25) and the tunnel lining up to 68 use the front block;
            // elsewhere the body is fill.
            BlockState state = (open || (tunnel && y <= 68)) ? p.front : p.fill;
            if (tunnel && y == 64) state = p.gateFloor;
            if (open && y == 65 && (ax + az) % 5 == 0) state = p.frontAccent;
            set(dx, y, dz, state);
        }

        if (tunnel) {
            if (ArenaLayout.fold(dz) == 26 || ArenaLayout.fold(dx) == 26) {
                set(dx, 65, dz, p.smoke);
            }
            if (ArenaLayout.fold(dz) == 24 || ArenaLayout.fold(dx) == 24) {
                set(dx, 67, dz, hanging(p.lantern));
            }
        }

        // Stair tops face away from the arena centre.
        Direction out = outward(dx, dz);
        BlockState topState;
        if (spoke) {
            // Aisle columns get an aisle top on outer cells and aisle stairs elsewhere. Other
            // inner cells get seats that alternate by tier, tier 6 and up uses standTop, and lower
            // outer cells use alternating stand blocks with about 12% cracked.
            topState = outer ? p.aisleTop : stairs(p.aisleStairs, out);
        } else if (!outer) {
            topState = stairs(tier % 2 == 0 ? p.seatA : p.seatB, out);
        } else if (tier >= 6) {
            topState = p.standTop;
        } else {
            topState = tier % 2 == 0
                    ? (ArenaLayout.noise(dx, dz, 12) < 0.12 ? p.standACracked : p.standA)
                    : (ArenaLayout.noise(dx, dz, 12) < 0.12 ? p.standBCracked : p.standB);
        }
        set(dx, top, dz, topState);

        // Smoke at the foot of each aisle, fire at its top.
        if (spoke && outer && tier == 0) set(dx, top + 1, dz, p.smoke);
        // On the top tier the aisle's top block is replaced by the fire base, so the fire sits at
        // top+1.
        if (spoke && outer && tier == 7) {
            set(dx, top, dz, p.fireBase);
            set(dx, top + 1, dz, p.fire);
        }
    }

    private void backWall(int dx, int dz, int ax, int az) {
        int top = 80;
        // Sector edges are every 15 degrees.
        double angle = Math.atan2(dz + 0.5, dx + 0.5);
        double segment = Math.PI / 12;
        // Converts the angular offset to the nearest 15-degree line into a distance along the arc.
        // At radius 41 an offset of 0.02 sector gives about 0.02 × 41 × 0.262 ≈ 0.21, which is
        // under 1.2, so it is a pillar.
        double edge = Math.abs(angle / segment - Math.round(angle / segment)) * Math.hypot(dx + 0.5, dz + 0.5) * segment;
        boolean pillar = edge < 1.2;

        for (int y = 60; y <= top; y++) {
            // Pillars use an accent at 76; between pillars the top five courses, 76 to 80, mix in
            // backAlt.
            BlockState state = pillar
                    ? (y == top - 4 ? p.pillarAccent : p.pillar)
                    : (y > top - 5 ? (ArenaLayout.noise(dx + y, dz, 13) < 0.25 ? p.backAlt : p.back) : p.back);
            set(dx, y, dz, state);
        }
        if (pillar) {
            set(dx, top + 1, dz, p.pillar);
            set(dx, top + 2, dz, p.pillar);
            set(dx, top + 3, dz, p.fireBase);
            set(dx, top + 4, dz, p.fire);
            // Lights are inset only on pillar columns inside radius 41.
            if (ArenaLayout.radius(ax, az) < 41.0) {
                set(dx, top - 3, dz, p.light);
            }
        } else if (((ax + az) & 1) == 0) {
            set(dx, top + 1, dz, p.backAlt);
        }
    }

    private void emperorBox(int dx, int dz, int ax, int az) {
        // The box floor is at 73. Walls go up to 78, the roof is at 79 and crenellations and fires
        // reach 81.
        int clear = 73; // floor height of the box
        // The rock goes only to 59 because the box body fills 60 to 72.
        island(dx, dz, ArenaLayout.radius(ax, az), 59);

        // Open tunnel through the base at gate columns; 65..67 stay unbuilt.
        boolean tunnel = ArenaLayout.isGateColumn(dx, dz) && az < 27;
        for (int y = 60; y < clear; y++) {
            if (tunnel && y >= 65 && y <= 67) continue;
            // The band every fourth course appears only on the front part, where az is below 25.
            BlockState state = az < 25 && y % 4 == 0 ? p.boxBand : p.boxBase;
            if (tunnel && y == 64) state = p.gateFloor;
            set(dx, y, dz, state);
        }
        if (tunnel && az == 26) set(dx, 65, dz, p.smoke);
        if (tunnel && az == 24) set(dx, 67, dz, hanging(p.lantern));

        // The side walls are at ax 4, the back wall at az 33 and the front fascia at az 24. Where
        // a side meets the fascia, the corner gets both walls and fires.
        boolean side = ax == 4;
        boolean back = az == 33;
        boolean fascia = az == 24;

        // Floor: carpet down the middle, plain floor elsewhere.
        set(dx, clear, dz, (ax <= 1 && !back) ? p.carpet : p.boxFloor);

        // Side and back walls in alternating courses; a rail along the front.
        if (side || back) {
            for (int y = clear + 1; y <= clear + 5; y++) {
                // Odd courses above the floor use boxWallA; even courses use boxBack on the back
                // wall and boxWallB on the sides.
                BlockState shell = (y - clear) % 2 == 1 ? p.boxWallA : back ? p.boxBack : p.boxWallB;
                set(dx, y, dz, shell);
            }
        } else if (fascia) {
            connect(dx, clear + 1, dz, p.rail);
        }

        // Throne against the back wall.
        if (ax == 0 && az == 31) {
            set(dx, clear + 1, dz, p.throne);
        }
        // A column of throne blocks from 74 to 77, topped at 78, stands behind the single seat
        // block at az 31.
        if (ax == 0 && az == 32) {
            for (int y = clear + 1; y <= clear + 4; y++) set(dx, y, dz, p.throne);
            set(dx, clear + 5, dz, p.throneTop);
        }
        if (ax == 2 && az == 32) set(dx, clear + 1, dz, p.smoke);
        if (ax == 2 && (az == 26 || az == 30)) {
            set(dx, clear + 5, dz, hanging(p.lantern));
        }

        // Roof, with crenellations over the sides and front.
        set(dx, clear + 6, dz, p.roof);
        // Crenellations go on every other block of the sides and front, picked by the parity of ax
        // plus az.
        if ((side || fascia) && ((ax + az) & 1) == 0) {
            set(dx, clear + 7, dz, p.roofTop);
        }

        // Fires on the front corners.
        if (side && fascia) {
            set(dx, clear + 7, dz, p.fireBase);
            set(dx, clear + 8, dz, p.fire);
        }
    }

    private void tower(int dx, int dz, double r) {
        // The base starts between 35 and 38 by noise and never below 31.
        int bottom = Math.max(31, 38 - (int) (ArenaLayout.noise(dx, dz, 14) * 4));
        boolean shell = r > 5.2;
        double angle = Math.atan2(dz, dx);
        // The shell is split into 16 sectors of 22.5 degrees, and every other one is a rib.
        boolean rib = shell && (((int) Math.floor((angle + Math.PI) / (Math.PI / 8))) & 1) == 0;

        // Bands at 74, 79 and 84 override ribs; below 62 the shell uses the two low blocks.
        for (int y = bottom; y <= 90; y++) {
            BlockState state;
            if (!shell) {
                state = p.towerCore;
            } else if (y == 74 || y == 84) {
                state = p.towerBandA;
            } else if (y == 79) {
                state = p.towerBandB;
            } else if (rib) {
                state = p.towerRib;
            } else if (y < 62) {
                state = ArenaLayout.noise(dx + y, dz - y, 15) < 0.4 ? p.towerLowA : p.towerLowB;
            } else {
                state = ArenaLayout.noise(dx + y, dz, 16) < 0.15 ? p.towerCracked : p.towerShell;
            }
            set(dx, y, dz, state);
        }

        int top = 90;
        // Tower top by distance: basin at the core, a fire ring out to 3.4, scattered smoke or
        // floor out to 4.6, then battlements on the shell. The basin gets an extra block above it
        // only when it is the block tested here.
        if (r < 2.2) {
            set(dx, top, dz, p.basin);
            set(dx, top - 1, dz, p.basinBottom);
            if (p.basin.m_60713_(Blocks.f_50136_)) {
                set(dx, top + 1, dz, Blocks.f_50084_.m_49966_());
            }
        } else if (r < 3.4) {
            set(dx, top + 1, dz, p.fireBase);
            set(dx, top + 2, dz, p.fire);
        } else if (r < 4.6) {
            if (ArenaLayout.noise(dx, dz, 17) < 0.28) {
                set(dx, top, dz, p.smokeBase);
                BlockState signal = p.signal;
                // The signal block gets CampfireBlock.f_51228_ set to true when its state has that
                // property.
                if (signal.m_61138_(CampfireBlock.f_51228_)) {
                    signal = signal.m_61124_(CampfireBlock.f_51228_, true);
                }
                set(dx, top + 1, dz, signal);
            } else {
                set(dx, top, dz, p.towerFloor);
            }
        } else if (shell && ((dx + dz) & 1) == 0) {
            set(dx, top + 1, dz, p.battlement);
            set(dx, top + 2, dz, p.battlementTop);
        } else if (shell && ArenaLayout.noise(dx, dz, 18) < 0.3) {
            set(dx, top - 1, dz, p.battlement);
        }

        // A few chains with hanging lanterns on the outer shell.
        if (shell && r > 5.8 && ArenaLayout.noise(dx, dz, 19) < 0.18) {
            int y = 70 + (int) (ArenaLayout.noise(dx, dz, 20) * 12);
            BlockPos pos = at(dx, y, dz);
            // The direction is taken from dx and dz shifted by 31, or by -32 on the negative side,
            // rather than from the arena centre.
            Direction out = outward(dx - (dx >= 0 ? 31 : -32), dz - (dz >= 0 ? 31 : -32));
            BlockPos chain = pos.m_121945_(out);
            // Chain and lantern are written directly, not through set(), so they are neither
            // deferred nor recorded for connection. Both are skipped when the spot is not empty.
            if (level.m_8055_(chain).m_60795_()) {
                level.m_7731_(chain, p.chain, FLAGS);
                level.m_7731_(chain.m_7495_(), hanging(p.lantern), FLAGS);
            }
        }
    }

    // ---- clearing -----------------------------------------------------------

    /** Reset one column to the flat-world layers, air everywhere else. */
    private void clearColumn(int x, int z) {
        // Covers the full build height of the level, not just the arena's layers.
        int minY = level.m_141937_();
        int maxY = level.m_151558_();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int y = minY; y < maxY; y++) {
            int i = y - minY;
            // Layer i of the flat-world list is the block at minY + i; past the list, or for a
            // null entry, the target is air.
            BlockState want = i < terrain.size() && terrain.get(i) != null ? terrain.get(i) : air;
            cursor.m_122178_(x, y, z);
            BlockState have = level.m_8055_(cursor);
            // Identical states are skipped, which cuts writes on columns that are already clear.
            if (have != want) {
                BlockEntity be = level.m_7702_(cursor);
                // A block entity has Clearable.m_18908_ applied before the block is replaced.
                if (be != null) Clearable.m_18908_(be);
                level.m_7731_(cursor, want, FLAGS | 32);
            }
        }
    }

    // ---- helpers ------------------------------------------------------------

    private static BlockState stairs(BlockState state, Direction facing) {
        // States without the StairBlock.f_56841_ property are returned unchanged.
        return state.m_61138_(StairBlock.f_56841_) ? state.m_61124_(StairBlock.f_56841_, facing) : state;
    }

    private static BlockState hanging(BlockState state) {
        // Sets LanternBlock.f_153459_ to true when the state has it; other blocks are returned
        // unchanged.
        return state.m_61138_(LanternBlock.f_153459_) ? state.m_61124_(LanternBlock.f_153459_, true) : state;
    }

    /** Cardinal direction pointing away from the origin of (dx, dz). */
    private static Direction outward(int dx, int dz) {
        // Uses the cell centre. When |x| equals |z| the result is north or south: dx -1, dz 0
        // gives x -0.5, z 0.5, so SOUTH.
        double x = dx + 0.5;
        double z = dz + 0.5;
        if (Math.abs(x) > Math.abs(z)) return x > 0 ? Direction.EAST : Direction.WEST;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private BlockPos at(int dx, int y, int dz) {
        // Returns a new immutable position each call, unlike the shared cursor.
        return new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz);
    }

    private void set(int dx, int y, int dz, BlockState state) {
        cursor.m_122178_(center.m_123341_() + dx, y, center.m_123343_() + dz);
        // A state with a non-empty fluid is not placed yet. A placeholder holds the spot:
        // moatFloor, or a fixed block when moatFloor is empty.
        if (!state.m_60819_().m_76178_()) {
            // Fluids are deferred to finish(); a solid block holds the spot meanwhile.
            level.m_7731_(cursor, p.moatFloor.m_60795_() ? Blocks.f_50069_.m_49966_()
                    : p.moatFloor, FLAGS);
            // The cursor is reused for the next write, so the stored position comes from m_7949_
            // and not from the cursor itself.
            fluidPos.add(cursor.m_7949_());
            fluidState.add(state);
        } else {
            level.m_7731_(cursor, state, FLAGS);
        }
    }

    /**
     * Placed like any other block, and the position is recorded so finish() re-evaluates it once
     * its neighbours exist.
     */
    private void connect(int dx, int y, int dz, BlockState state) {
        set(dx, y, dz, state);
        connectables.add(at(dx, y, dz));
    }
}
