package com.sylavan.chance.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Cracked floors. Each new step onto a solid tile at y 64 cracks it a stage
 * further; once a tile has been stepped on {@code steps} times it breaks
 * into air after a short delay.
 */
public final class FragileFloor {
    /**
     * A pending step: the tile, the tick when it takes effect, and the visit count it will settle
     * to.
     */
    private record Step(BlockPos pos, int due, int count) {}

    private static final class State {
        /**
         * Settled visit counts keyed by the tile's long form. A tile with a pending step keeps its
         * old count here until the step is due.
         */
        final Map<Long, Integer> visits = new HashMap<>();
        /**
         * The last floor tile per player, so standing still does not count as new steps.
         */
        final Map<UUID, Long> lastTile = new HashMap<>();
        final List<Step> steps = new ArrayList<>();
    }

    private static final Map<UUID, State> FLOORS = new HashMap<>();

    /** Ticks between a step and its effect. */
    public static final int LATENCY = 6;
    /** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE. */
    private static final int FLAGS = 18;

    private FragileFloor() {}

    /**
     * Registers new steps of the walkers onto floor tiles, advances pending
     * cracks and breaks tiles that reached {@code steps} visits.
     */
    public static void tick(ServerLevel level, UUID key, List<ServerPlayer> walkers,
                            int steps, int now) {
        // State is kept per run key and stays until clear or clearAll drops it.
        State st = FLOORS.computeIfAbsent(key, k -> new State());
        for (ServerPlayer p : walkers) {
            // Samples a point a quarter block below the feet to find the tile being stood on.
            BlockPos under = BlockPos.m_274561_(p.m_20185_(), p.m_20186_() - 0.25, p.m_20189_());
            // Only non-air tiles at y 64 count. A broken tile is air, so it cannot be stepped on
            // again.
            if (under.m_123342_() != 64 || level.m_8055_(under).m_60795_()) {
                // Leaving the floor and coming back onto the same tile counts as a new step.
                st.lastTile.remove(p.m_20148_()); // off the floor: forget the last tile
                continue;
            }
            long prevKey = under.m_121878_();
            Long last = st.lastTile.put(p.m_20148_(), prevKey);
            if (last != null && last == prevKey) {
                continue; // still on the same tile: nothing stepped
            }
            // Only one pending step per tile. A second player landing on it within LATENCY ticks
            // adds nothing.
            if (st.steps.stream().anyMatch(s -> s.pos.equals(under))) {
                continue; // already stepped and pending
            }
            int count = st.visits.getOrDefault(under.m_121878_(), 0) + 1;
            st.steps.add(new Step(under, now + LATENCY, count));
            // Show the crack one stage ahead while the step is pending.
            boolean breaks = count >= steps;
            // With steps 3, counts 1, 2 and 3 settle at stages 4, 6 and 8. While pending, the
            // first two show 5 and 7.
            level.m_6801_(crackId(under), under, stage(count, steps) + 1);
            sound(level, under, breaks ? SoundEvents.f_144115_ : SoundEvents.f_11985_, 0.8F, breaks ? 0.6F : 1.2F);
        }
        Iterator<Step> it = st.steps.iterator();
        while (it.hasNext()) {
            Step s = it.next();
            boolean breaks = s.count >= steps;
            if (now < s.due) {
                // Pending: a breaking tile's crack grows as the break nears.
                int left = s.due - now;
                level.m_6801_(crackId(s.pos), s.pos,
                        Math.min(9, stage(s.count, steps) + (breaks ? 3 - left / 3 : 1)));
                continue;
            }
            it.remove();
            if (!breaks) {
                st.visits.put(s.pos.m_121878_(), s.count);
                level.m_6801_(crackId(s.pos), s.pos, stage(s.count, steps));
                sound(level, s.pos, SoundEvents.f_144108_, 0.8F, 1.4F);
                continue;
            }
            // The count is dropped on break, so a tile that is later put back starts from zero.
            st.visits.remove(s.pos.m_121878_());
            level.m_6801_(crackId(s.pos), s.pos, -1);
            BlockState was = level.m_8055_(s.pos);
            level.m_7731_(s.pos, Blocks.f_50016_.m_49966_(), FLAGS);
            level.m_8767_(ParticleTypes.f_123756_,
                    s.pos.m_123341_() + 0.5, s.pos.m_123342_() + 0.2, s.pos.m_123343_() + 0.5, 6, 0.3, 0.1, 0.3, 0.0);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            was.m_60795_() ? Blocks.f_152559_.m_49966_() : was),
                    s.pos.m_123341_() + 0.5, s.pos.m_123342_() + 0.6, s.pos.m_123343_() + 0.5, 30, 0.35, 0.2, 0.35, 0.1);
            sound(level, s.pos, SoundEvents.f_11983_, 1.2F, 0.7F);
            sound(level, s.pos, SoundEvents.f_144113_, 1.2F, 0.6F);
        }
        // Re-send all settled cracks every 200 ticks.
        if (now % 200 == 0) {
            for (Map.Entry<Long, Integer> e : st.visits.entrySet()) {
                level.m_6801_(crackId(BlockPos.m_122022_(e.getKey())), BlockPos.m_122022_(e.getKey()),
                        stage(e.getValue(), steps));
            }
        }
    }

    /** How often this tile has been stepped on in the given run. */
    public static int visits(UUID key, BlockPos pos) {
        State st = FLOORS.get(key);
        return st == null ? 0 : st.visits.getOrDefault(pos.m_121878_(), 0);
    }

    /** Crack stage (2 to 8) for a tile stepped on {@code count} of {@code steps} times. */
    private static int stage(int count, int steps) {
        // For example, with steps 3, count 1 gives 2 + 6/3 = 4. A steps value of 0 is treated as
        // 1.
        return Math.min(8, 2 + count * 6 / Math.max(1, steps));
    }

    /** Drops one run's crack state. */
    public static void clear(UUID key) {
        FLOORS.remove(key);
    }

    public static void clearAll() {
        FLOORS.clear();
    }

    // Breaking-progress id derived from the position.
    private static int crackId(BlockPos pos) {
        long k = pos.m_121878_();
        // Folds the 64-bit key to 30 bits and sets bit 30, so every id is positive and lies in
        // [2^30, 2^31).
        return 0x40000000 | (int) ((k ^ (k >>> 32)) & 0x3FFFFFFF);
    }

    private static void sound(ServerLevel level, BlockPos at, SoundEvent s,
                              float vol, float pitch) {
        Vec3 v = Vec3.m_82512_(at);
        level.m_6263_(null, v.f_82479_, v.f_82480_, v.f_82481_, s,
                SoundSource.BLOCKS, vol, pitch);
    }
}
