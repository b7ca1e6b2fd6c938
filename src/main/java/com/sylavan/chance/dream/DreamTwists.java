/*
 * Runs the per-mode side of a dream run: intro effects on the player, enemy type picks, dressing
 * of freshly spawned mobs, timed events each tick, and effects on kills, with modes not handled
 * here passed on to MoreDreams. Most tick events fire on a modular phase of run.timer or the `now`
 * counter, so each repeats on a fixed cycle. State that lasts across ticks (sinkholes, swap
 * targets, rising tiles, lava counters) lives in static maps keyed by the player's UUID. endRound,
 * endDream and clearAll are what empty those maps, and endRound is what puts open sinkholes back.
 * Fragile nightmares skip the mode switch entirely and run only the floor trial and the lava
 * rescue.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.world.FragileFloor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Per-mode dream twists: intro effects, spawn picks, enemy dressing, per-tick events and kill effects. */
public final class DreamTwists {
    /**
     * Static helpers only; never instantiated.
     */
    private DreamTwists() {}

    /**
     * Duration in ticks of every effect applied by intro and dress.
     */
    private static final int LONG = 36000;
    /**
     * Update flags shared by every block write in this class: opening and closing holes, and
     * moving the rising tile.
     */
    private static final int FLAGS = 18;

    /** A sinkhole - floor tiles fall open for a while, then close again. */
    private static final class Hole {
        /**
         * pos and was are parallel lists: was.get(i) is the state that stood at pos.get(i) before
         * it was cleared, and close depends on them staying the same length.
         */
        final List<BlockPos> pos = new ArrayList<>();
        final List<BlockState> was = new ArrayList<>();
        final BlockPos center;
        /**
         * Both are in the `now` clock passed to tick, not run.timer; glass sets them 30 and 130
         * ticks after the hole is created.
         */
        final int opensAt, closesAt;
        Hole(BlockPos center, int opensAt, int closesAt) {
            this.center = center; this.opensAt = opensAt; this.closesAt = closesAt;
        }
        /**
         * Open means at least one block was actually removed; a hole whose whole column was air
         * never becomes open and is discarded at once.
         */
        boolean open() { return !pos.isEmpty(); }
    }

    /**
     * Pending and open sinkholes per player. An entry is removed only when it reaches closesAt or
     * at endRound; clearAll drops entries without restoring their blocks.
     */
    private static final Map<UUID, List<Hole>> HOLES = new HashMap<>();
    /**
     * Enemy picked for the player's next swap; set at phase 170 of the swap cycle and removed at
     * phase 0 or at endRound.
     */
    private static final Map<UUID, UUID> SWAP_TARGET = new HashMap<>();

    // ---------- lifecycle ----------

    static void intro(DreamRun run, ServerPlayer p) {
        // The extra boolean makes the player's effects hide their particles but keep the icon;
        // MOON stacks two effects, the first at amplifier 2.
        switch (run.mode) {
            case MOON -> {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, LONG, 2, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, LONG, 0, false, false, true));
            }
            case SYRUP -> p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, LONG, 0, false, false, true));
            default -> {
                // Nightmares skip the extra dreams' intro.
                if (!run.inNightmare) MoreDreams.intro(p.m_284548_(), run, p, ArenaLayout.center(run.activeSlot()));
            }
        }
    }

    // ---------- spawn ----------

    @Nullable
    static EntityType<?> pick(DreamMode mode, RandomSource r) {
        // The first CHICKEN entry appears twice, so it comes up 2 times in 5 and the other three
        // types 1 in 5 each. Each random bound must match its list size: 5 and 12.
        return switch (mode) {
            case CHICKEN -> List.of(EntityType.f_20501_, EntityType.f_20501_, EntityType.f_20458_,
                EntityType.f_20562_, EntityType.f_20530_).get(r.m_188503_(5));
            // One roll in three gives the first type, otherwise the second.
            case PARTY -> r.m_188503_(3) == 0 ? EntityType.f_20468_ : EntityType.f_20526_;
            case WTF -> List.of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_,
                EntityType.f_20526_, EntityType.f_20513_, EntityType.f_20458_, EntityType.f_20481_,
                EntityType.f_20495_, EntityType.f_20562_, EntityType.f_20554_, EntityType.f_20531_,
                EntityType.f_20493_).get(r.m_188503_(12));
            // Other modes are picked by MoreDreams.
            default -> MoreDreams.pick(mode, r);
        };
    }

    /** Dresses a freshly spawned enemy. Returns the entity to track: the mob itself, or the
     *  chicken a CHICKEN-mode baby zombie rides. */
    static Entity dress(DreamRun run, Mob mob, ServerLevel dream) {
        // Rolls use the mob's own random source, not the player's.
        var r = mob.m_217043_();
        switch (run.mode) {
            // Enemies get the same two effects as the player in MOON, without the icon flag.
            case MOON -> {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19591_, LONG, 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19603_, LONG, 2, false, false));
            }
            case SYRUP -> mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, LONG, 0, false, false));
            case CHICKEN -> {
                // Zombies become babies; half of them ride a chicken.
                if (mob instanceof Zombie z) {
                    z.m_6863_(true);
                    // One zombie in two gets a mount.
                    if (r.m_188503_(2) == 0) {
                        Chicken c = EntityType.f_20555_.m_20615_(dream);
                        // If creating the chicken fails, the zombie stays on foot and the mob
                        // itself is returned below.
                        if (c != null) {
                            // The chicken takes the zombie's position and yaw with zero pitch, so
                            // the pair appears where the zombie was spawned.
                            c.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_146908_(), 0f);
                            c.m_28273_(true);
                            mob.m_7998_(c, true);
                            // Returning the mount means the caller tracks the chicken rather than
                            // the zombie.
                            return c;
                        }
                    }
                }
            }
            // The value passed is 2 plus a roll of 0 or 1, so 2 or 3.
            case PARTY -> { if (mob instanceof Slime s) s.m_7839_(2 + r.m_188503_(2), true); }
            default -> { if (!run.inNightmare) MoreDreams.dress(run, mob); }
        }
        return mob;
    }

    // ---------- ticks ----------

    static void tick(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now) {
        RandomSource r = p.m_217043_();
        // Fragile nightmares run their own floor trial.
        if (run.inNightmare && run.realmMode == DreamMode.FRAGILE) {
            // Returning here means fragile nightmares get none of the mode events below.
            fragile(dream, run, p, now); return;
        }
        switch (run.mode) {
            case MOON -> moon(dream, run, p, c);
            case SYRUP -> {
                // SYRUP mixes clocks: particles every 6th tick of `now`, a sound at phase 45 of a
                // 90-tick run.timer cycle.
                if (now % 6 == 0) {
                    var a = floorSpot(c, r);
                    // The burst sits 6 blocks above the floor spot, at y 71.
                    dream.m_8767_(ParticleTypes.f_123780_,
                        a.f_82479_, a.f_82480_ + 6, a.f_82481_, 2, 3, 1, 3, 0);
                }
                if (run.timer % 90 == 45) HellManager.sound(dream, floorSpot(c, r), SoundEvents.f_11968_, 1.2f, 0.6f);
            }
            case CHICKEN -> chickens(dream, run, c, r);
            case PARTY -> {
                // Every 40 ticks at phase 20, confetti bursts 5 to 9 blocks above a random spot;
                // the pitch is 0.8 plus 0 to 4 steps of 0.1, so 0.8 to 1.2.
                if (run.timer % 40 == 20) {
                    var a = floorSpot(c, r);
                    confetti(dream, a.m_82520_(0, 5 + r.m_188500_() * 4, 0), r, 18);
                    HellManager.sound(dream, a, SoundEvents.f_12210_.m_203334_(), 1.5f, 0.8f + r.m_188503_(5) * 0.1f);
                }
            }
            case WTF -> rising(dream, run, c, r);
            case GLASS -> glass(dream, run, p, c, now, r);
            case SWAP -> swap(dream, run, p);
            default -> { if (!run.inNightmare) MoreDreams.tick(dream, run, p, c, now); }
        }
    }

    private static void moon(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        // A 160-tick cycle: at 60 a particle and sound warning around the player, at 80 a 22-tick
        // effect at amplifier 1 on the player and on every enemy that still resolves to a living
        // entity.
        int t = run.timer % 160;
        if (t == 60) {
            dream.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 0.2, p.m_20189_(),
                30, 6, 0.1, 6, 0.02);
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11739_, 1.2f, 1.6f);
        }
        if (t == 80) {
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12417_, 1.5f, 0.6f);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 22, 1, false, false));
            // Enemy ids that no longer resolve, or resolve to a non-living entity, are skipped.
            for (UUID id : run.enemies) {
                if (dream.m_8791_(id) instanceof LivingEntity e) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 22, 1, false, false));
                    dream.m_8767_(ParticleTypes.f_123810_, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                        6, 0.3, 0.1, 0.3, 0.02);
                }
            }
        }
    }

    private static void chickens(ServerLevel dream, DreamRun run, BlockPos c, RandomSource r) {
        // Every 30 ticks at phase 10 one chicken drops from 16 blocks above a random spot (y 81),
        // unless 24 or more chickens are already inside the floor bounds; mounts from dress count
        // toward that cap.
        var box = ArenaLayout.floorBounds(c);
        if (run.timer % 30 == 10 && dream.m_45976_(Chicken.class, box).size() < 24) {
            Chicken ch = EntityType.f_20555_.m_20615_(dream);
            if (ch != null) {
                var a = floorSpot(c, r);
                ch.m_7678_(a.f_82479_, a.f_82480_ + 16, a.f_82481_, r.m_188501_() * 360f, 0f);
                dream.m_7967_(ch);
                HellManager.sound(dream, a.m_82520_(0, 10, 0), SoundEvents.f_11750_, 1.2f, 0.8f + r.m_188501_() * 0.5f);
            }
        }
        // An egg shower.
        if (run.timer % 12 == 4) {
            // Every 12 ticks at phase 4 an egg starts 18 blocks above a random spot (y 83) and is
            // given a downward speed of 0.2.
            var a = floorSpot(c, r);
            var egg = new ThrownEgg(dream, a.f_82479_, a.f_82480_ + 18, a.f_82481_);
            egg.m_20334_(0, -0.2, 0);
            dream.m_7967_(egg);
        }
    }

    private static void glass(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now, RandomSource r) {
        // The list is created on first use and kept between ticks until endRound.
        var holes = HOLES.computeIfAbsent(run.player, k -> new ArrayList<>());
        // Every 100 ticks at phase 50, four tries at offsets of -15 to 15 on each axis; a try
        // inside the 5x5 square around the centre is dropped, so fewer than four holes may appear.
        // For example, dx 2, dz 7 is kept and dx -2, dz 1 is skipped.
        if (run.timer % 100 == 50) {
            for (int i = 0; i < 4; i++) {
                int dx = r.m_188503_(31) - 15, dz = r.m_188503_(31) - 15;
                if (Math.abs(dx) < 3 && Math.abs(dz) < 3) continue; // never at the centre
                holes.add(new Hole(new BlockPos(c.m_123341_() + dx, 64, c.m_123343_() + dz), now + 30, now + 130));
            }
        }
        // An iterator is used so that finished or empty holes can be removed during the walk. Each
        // hole goes from warning, to opening once, to open until closesAt.
        for (var it = holes.iterator(); it.hasNext(); ) {
            Hole h = it.next();
            // Cracks every 4 ticks and a sound every 12 while the hole waits.
            if (!h.open() && now < h.opensAt) {
                // Warning cracks on the floor.
                if (now % 4 == 0) {
                    dream.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50058_.m_49966_()),
                        h.center.m_123341_() + 0.5, h.center.m_123342_() + 1.05, h.center.m_123343_() + 0.5,
                        8, 1.2, 0.02, 1.2, 0);
                    if (now % 12 == 0) HellManager.sound(dream, Vec3.m_82512_(h.center),
                        SoundEvents.f_11985_, 1.0f, 0.6f + r.m_188501_() * 0.3f);
                }
            } else if (!h.open() && now >= h.opensAt) {
                // Open a 3x3 hole four blocks deep, remembering what was there.
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
                    for (int y = 0; y >= -3; y--) {
                        BlockPos q = h.center.m_7918_(dx, y, dz);
                        BlockState s = dream.m_8055_(q);
                        if (s.m_60795_()) continue;
                        h.pos.add(q); h.was.add(s);
                        dream.m_7731_(q, Blocks.f_50016_.m_49966_(), FLAGS);
                    }
                if (h.pos.isEmpty()) { it.remove(); continue; } // the floor was air
                HellManager.sound(dream, Vec3.m_82512_(h.center), SoundEvents.f_11983_, 1.6f, 0.8f);
                dream.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50058_.m_49966_()),
                    h.center.m_123341_() + 0.5, h.center.m_123342_() + 0.5, h.center.m_123343_() + 0.5, 60, 1, 0.3, 1, 0.1);
            } else if (now >= h.closesAt) {
                close(dream, h);
                it.remove();
            }
        }
    }

    /**
     * Restores blocks in recorded order; it does not empty the lists, so callers remove the hole
     * afterwards.
     */
    private static void close(ServerLevel dream, Hole h) {
        for (int i = 0; i < h.pos.size(); i++) dream.m_7731_(h.pos.get(i), h.was.get(i), FLAGS);
        HellManager.sound(dream, Vec3.m_82512_(h.center), SoundEvents.f_144243_, 1.0f, 1.4f);
    }

    private static void swap(ServerLevel dream, DreamRun run, ServerPlayer p) {
        // A 200-tick cycle: a victim is picked at 170, both swirl every 3 ticks from 171 to 199,
        // and positions swap at 0.
        int t = run.timer % 200;
        if (t == 170 && !run.enemies.isEmpty()) {                      // pick a victim
            List<UUID> alive = new ArrayList<>();
            // Keeps only ids that resolve to a living entity and pass the liveness check, so a
            // stale id can never be picked.
            for (UUID id : run.enemies) if (dream.m_8791_(id) instanceof LivingEntity e && e.m_6084_()) alive.add(id);
            if (alive.isEmpty()) return;
            // The pick uses the player's random source.
            UUID pick = alive.get(p.m_217043_().m_188503_(alive.size()));
            SWAP_TARGET.put(run.player, pick);
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12288_, 0.35f, 1.8f);
        }
        UUID target = SWAP_TARGET.get(run.player);
        // If the target has died or vanished, everything below is skipped, including the removal
        // at phase 0, so the stale entry waits until the next pick overwrites it or endRound
        // clears it.
        if (target == null || !(dream.m_8791_(target) instanceof LivingEntity e) || !e.m_6084_()) return;
        if (t > 170 && t % 3 == 0) { // portal swirl on both
            dream.m_8767_(ParticleTypes.f_123760_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 10, 0.4, 0.8, 0.4, 0.3);
            dream.m_8767_(ParticleTypes.f_123760_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 10, 0.4, 0.8, 0.4, 0.3);
        }
        if (t == 0) {
            SWAP_TARGET.remove(run.player);
            // Both positions are read before either move, so each one lands exactly on the other's
            // old spot.
            Vec3 a = p.m_20182_(), b = e.m_20182_();
            p.m_6021_(b.f_82479_, b.f_82480_, b.f_82481_);
            e.m_6021_(a.f_82479_, a.f_82480_, a.f_82481_);
            // The same field is zeroed after every move of an entity in this class.
            p.f_19789_ = 0;
            for (Vec3 v : new Vec3[]{a, b}) {
                dream.m_8767_(ParticleTypes.f_123789_, v.f_82479_, v.f_82480_ + 1, v.f_82481_,
                    40, 0.4, 0.8, 0.4, 0.05);
                HellManager.sound(dream, v, SoundEvents.f_11852_, 1.2f, 1.2f);
            }
            HellManager.sound(dream, b, SoundEvents.f_11757_, 1, 0.8f);
        }
    }

    // ---------- WTF: the rising tile ----------

    /** A floor tile that rises one block at a time, carrying whoever stands on it. */
    private static final class Riser {
        /**
         * Mutable: it follows the tile upward one block per rise.
         */
        BlockPos pos;           // the rising block's current position
        final BlockState state;
        /**
         * Uses the run.timer clock, unlike Hole, which uses `now`.
         */
        int next;               // run.timer of the next rise

        Riser(BlockPos pos, BlockState state, int next) {
            this.pos = pos;
            this.state = state;
            this.next = next;
        }
    }

    /**
     * At most one rising tile per player. Once it is removed (blocked, changed, or at the top),
     * the next WTF tick starts looking for a new one.
     */
    private static final Map<UUID, Riser> RISERS = new HashMap<>();
    /** Ticks between rises. */
    static final int RISE_EVERY = 8;
    /** Blocks the tile climbs above the floor before it stops. */
    static final int RISE_TOP = 10;

    /** Current position of the player's rising tile, or null when there is none. */
    @Nullable
    public static BlockPos rising(UUID player) {
        // Null both before the first tile is chosen and between one tile finishing and the next
        // being picked.
        Riser rs = RISERS.get(player);
        return rs == null ? null : rs.pos;
    }

    private static void rising(ServerLevel dream, DreamRun run, BlockPos c, RandomSource r) {
        // With no tile, up to 20 random spots are floored to block coordinates at y 64 and the
        // first solid one with air above is taken.
        Riser rs = RISERS.get(run.player);
        if (rs == null) {
            // Pick a solid floor tile with air above it.
            for (int tries = 0; tries < 20 && rs == null; tries++) {
                var a = floorSpot(c, r);
                BlockPos b = new BlockPos(Mth.m_14107_(a.f_82479_), 64, Mth.m_14107_(a.f_82481_));
                BlockState st = dream.m_8055_(b);
                if (st.m_60795_() || !dream.m_8055_(b.m_7494_()).m_60795_()) continue;
                // The first rise is scheduled 16 ticks after the tile is chosen.
                rs = new Riser(b, st, run.timer + 16);
            }
            // If all 20 tries fail, the search runs again on the next tick.
            if (rs == null) return;
            RISERS.put(run.player, rs);
            dream.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, rs.state),
                rs.pos.m_123341_() + 0.5, rs.pos.m_123342_() + 1.05, rs.pos.m_123343_() + 0.5,
                14, 0.3, 0.05, 0.3, 0.05);
            HellManager.sound(dream, Vec3.m_82512_(rs.pos), SoundEvents.f_276532_, 1, 0.5f + r.m_188501_());
            // Returning here keeps the tile from also rising on the tick it was chosen.
            return;
        }
        if (run.timer % 3 == 0) {
            dream.m_8767_(ParticleTypes.f_123789_,
                rs.pos.m_123341_() + 0.5, rs.pos.m_123342_() - 0.1, rs.pos.m_123343_() + 0.5, 3, 0.3, 0.05, 0.3, 0.01);
        }
        // The next rise is booked before the checks, so a stopped tile is simply discarded.
        if (run.timer < rs.next) return;
        rs.next = run.timer + RISE_EVERY;
        BlockPos up = rs.pos.m_7494_();
        // Stops when the space above is not air, or when the block at the tile's spot no longer
        // matches the carried state's block.
        if (!dream.m_8055_(up).m_60795_() || !dream.m_8055_(rs.pos).m_60713_(rs.state.m_60734_())) {
            RISERS.remove(run.player); // blocked, or the tile was changed - stop
            return;
        }
        // Everyone standing on the tile goes up with it.
        AABB column = new AABB(rs.pos.m_123341_(), rs.pos.m_123342_() + 1, rs.pos.m_123343_(),
            rs.pos.m_123341_() + 1, rs.pos.m_123342_() + 2.9, rs.pos.m_123343_() + 1);
        List<Entity> riders = dream.m_6249_((Entity) null,
            column, e -> e instanceof LivingEntity && e.m_6084_());
        dream.m_7731_(rs.pos, Blocks.f_50016_.m_49966_(), FLAGS);
        dream.m_7731_(up, rs.state, FLAGS);
        for (Entity e : riders) {
            // Riders are only ever raised, to at least the top of the new block. A tile moving
            // from 66 to 67 lifts an entity at y 67.0 to 68.0, while one already at 68.4 keeps its
            // height.
            double y = Math.max(e.m_20186_(), up.m_123342_() + 1);
            if (e instanceof ServerPlayer sp) sp.m_6021_(sp.m_20185_(), y, sp.m_20189_());
            else e.m_6034_(e.m_20185_(), y, e.m_20189_());
            e.f_19789_ = 0;
        }
        rs.pos = up;
        HellManager.sound(dream, Vec3.m_82512_(up), SoundEvents.f_12312_, 0.5f, 1.4f + r.m_188501_() * 0.4f);
        dream.m_8767_(ParticleTypes.f_123810_,
            up.m_123341_() + 0.5, up.m_123342_() - 0.2, up.m_123343_() + 0.5, 4, 0.3, 0.05, 0.3, 0.01);
        // Ten rises from y 64 reach y 74. The tile then stays in the air, and because each step
        // clears the spot below it, its original floor spot is left as air.
        if (up.m_123342_() >= 64 + RISE_TOP) { // top reached - the tile stays there
            RISERS.remove(run.player);
            HellManager.sound(dream, Vec3.m_82512_(up), SoundEvents.f_12211_.m_203334_(), 1.2f, 0.5f + r.m_188501_());
            dream.m_8767_(ParticleTypes.f_123758_,
                up.m_123341_() + 0.5, up.m_123342_() + 1.2, up.m_123343_() + 0.5, 1, 0, 0, 0, r.m_188500_());
        }
    }

    // ---------- fragile ----------

    /** Ticks each player has spent in lava. */
    private static final Map<UUID, Integer> LAVA_TICKS = new HashMap<>();

    private static void fragile(ServerLevel dream, DreamRun run, ServerPlayer p, int now) {
        // The floor trial is advanced before the lava check runs.
        FragileFloor.tick(dream, run.player, List.of(p), 2, now);
        if (p.m_20077_()) {
            // The counter counts consecutive ticks, because any tick out of lava removes it.
            int t = LAVA_TICKS.merge(run.player, 1, Integer::sum);
            if (t >= 25) { // after 25 ticks in lava, move to the nearest solid ground
                LAVA_TICKS.remove(run.player);
                // The search is centred on the arena of the run's active slot and starts from the
                // player's own position.
                Vec3 g = solidGround(dream, ArenaLayout.center(run.activeSlot()), p.m_20182_());
                p.m_6021_(g.f_82479_, g.f_82480_, g.f_82481_);
                p.f_19789_ = 0;
                p.m_20095_();
                HellManager.sound(dream, g, SoundEvents.f_11937_, 1, 0.8f);
            }
        } else LAVA_TICKS.remove(run.player);
    }

    /** A standing position on the nearest solid tile to near - the arena's player spawn when none is close. */
    public static Vec3 solidGround(ServerLevel dream, BlockPos c, Vec3 near) {
        // Searches square rings of growing radius r from 0 to 23 around the floored position,
        // keeping only the border cells where max(|dx|, |dz|) equals r. The first valid cell found
        // wins, with lower dx, then lower dz, winning ties within a ring. For example, near x
        // 10.7, z -3.2, ring 0 checks only (10, -4) and ring 1 checks its 8 neighbours.
        int nx = Mth.m_14107_(near.f_82479_), nz = Mth.m_14107_(near.f_82481_);
        for (int r = 0; r < 24; r++) for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
            BlockPos b = new BlockPos(nx + dx, 64, nz + dz);
            // The candidate must lie inside the floor bounds, measured from the point one block
            // above the tile's centre.
            if (!ArenaLayout.insideFloor(c, Vec3.m_82512_(b).m_82520_(0, 1, 0))) continue;
            if (!dream.m_8055_(b).m_60795_() && dream.m_8055_(b.m_7494_()).m_60795_())
                return Vec3.m_82539_(b.m_7494_());
        }
        // Reached only when no ring up to radius 23 holds a solid tile with air above it.
        return ArenaLayout.playerSpawn(c);
    }

    /** Clears per-player state when the dream ends. */
    static void endDream(DreamRun run) {
        // Sinkholes and swap targets are not touched here; endRound handles those. A tile left in
        // the air by the rising event stays where it is.
        FragileFloor.clear(run.player);
        LAVA_TICKS.remove(run.player);
        RISERS.remove(run.player);
        MoreDreams.endDream(run);
        DreamCurses.forget(run.player);
    }

    // ---------- kills ----------

    static void kill(ServerLevel dream, DreamRun run, Entity dead) {
        // MoreDreams is skipped in nightmares, but the PARTY effects below still run in any run
        // whose mode is PARTY.
        if (!run.inNightmare) MoreDreams.kill(dream, run, dead);
        if (run.mode != DreamMode.PARTY) return;
        // Uses the random source of the dead entity's level.
        RandomSource r = dead.m_9236_().m_213780_();
        confetti(dream, dead.m_20182_().m_82520_(0, 1.2, 0), r, 40);
        dream.m_8767_(ParticleTypes.f_123815_, dead.m_20185_(), dead.m_20186_() + 1, dead.m_20189_(),
            25, 0.3, 0.3, 0.3, 0.15);
        HellManager.sound(dream, dead.m_20182_(), SoundEvents.f_11928_, 1.5f, 1.0f);
        HellManager.sound(dream, dead.m_20182_(), SoundEvents.f_11934_, 1.2f, 1.1f);
        // The pitch is 0.9 plus 0 to 3 steps of 0.2, so 0.9 to 1.5.
        HellManager.sound(dream, dead.m_20182_(), SoundEvents.f_12216_.m_203334_(), 1.2f, 0.9f + r.m_188503_(4) * 0.2f);
    }

    // ---------- teardown ----------

    static void endRound(@Nullable ServerLevel dream, DreamRun run) {
        // The list is always removed. Open holes are refilled only when a level is given, so with
        // a null level they stay open, and pending holes are dropped because nothing was dug yet.
        List<Hole> holes = HOLES.remove(run.player);
        if (holes != null && dream != null)
            for (Hole h : holes) if (h.open()) close(dream, h);
        SWAP_TARGET.remove(run.player);
        MoreDreams.endRound(dream, run);
    }

    /**
     * Drops every player's state in one go, without putting any hole's blocks back.
     */
    static void clearAll() {
        FragileFloor.clearAll();
        LAVA_TICKS.clear();
        RISERS.clear();
        HOLES.clear();
        SWAP_TARGET.clear();
        MoreDreams.clearAll();
    }

    // ---------- helpers ----------

    private static Vec3 floorSpot(BlockPos c, RandomSource r) {
        // Picks a uniform point in a 34x34 square centred on c, at y 65, one above the y 64 floor
        // used elsewhere. A roll of 0.25 gives an offset of -8.5.
        return new Vec3(c.m_123341_() + (r.m_188500_() - 0.5) * 34.0, 65,
            c.m_123343_() + (r.m_188500_() - 0.5) * 34.0);
    }

    /**
     * Six colours packed as 0xRRGGBB.
     */
    private static final int[] CONFETTI = {0xFF4A6A, 0xFFD23A, 0x4AD2FF, 0x7CFF6A, 0xC87AFF, 0xFF9A3A};

    private static void confetti(ServerLevel dream, Vec3 at, RandomSource r, int count) {
        for (int i = 0; i < count; i++) {
            // Each particle picks its colour on its own, so one burst mixes the whole palette.
            int col = CONFETTI[r.m_188503_(CONFETTI.length)];
            // Each channel is unpacked to a 0 to 1 float. For example, 0x336699 gives red 0x33 =
            // 51, which becomes 0.2; the particle scale is 1.2.
            dream.m_8767_(new DustParticleOptions(new Vector3f(
                    ((col >> 16) & 0xff) / 255f, ((col >> 8) & 0xff) / 255f, (col & 0xff) / 255f), 1.2f),
                at.f_82479_, at.f_82480_, at.f_82481_, 1, 1.2, 0.8, 1.2, 0.05);
        }
    }
}
