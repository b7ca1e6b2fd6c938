package com.sylavan.chance.game;

import com.sylavan.chance.arena.ArenaLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The gates of a fight arena and the pens behind them: waiting enemies are
 * held in the pens, strike players who come too close, and march out through
 * the gates when a round is released.
 */
public final class Gates {

    static final int OPEN_ROW = 4;

    private static final String WAITING = "chance_waiting";
    private static final double STRIKE_REACH = 2.9;
    /**
     * Strike cooldowns keyed by mob id, holding the mob's own tick count at its last strike. The
     * map is static and shared by every run. Entries go on release and prune, and the whole map is
     * cleared past 512 entries, which only lets some pen mobs strike early once.
     */
    private static final Map<UUID, Integer> LAST_STRIKE = new HashMap<>();
    private static final double OUT_MARGIN = 1.5;

    private Gates() {}

    /** Marks a mob as pen-waiting (stored in its persistent data). */
    static void markWaiting(Mob mob) {
        mob.m_20331_(true);
        mob.getPersistentData().m_128379_(WAITING, true);
    }

    /** True while the mob is parked in a pen and not yet released. */
    public static boolean isWaiting(Entity e) {
        return e.getPersistentData().m_128471_(WAITING);
    }

    // ---- pens ----

    /**
     * Tops up the pens to {@code count} waiting mobs, spread round-robin over
     * the gates. A mob too big for a pen is discarded and another is tried.
     */
    static void fillPens(ServerLevel hell, HellRun run, int count) {
        prune(hell, run);
        BlockPos c = ArenaLayout.center(run.slot);
        List<ArenaLayout.Gate> gates = ArenaLayout.gates(c);
        RandomSource r = hell.m_213780_();
        // Starts at the current waiting count, so only missing mobs are added; a count at or below
        // it adds nothing. Gates are taken round-robin: with four gates, mob index 5 goes to gate
        // 1.
        for (int i = run.waiting.size(); i < count; i++) {
            ArenaLayout.Gate g = gates.get(i % gates.size());
            // lateral jitter so a pen is a snarl, not a conga line
            double lat = (r.m_188500_() - 0.5) * 2.4;
            // A provisional spot for a thin body; the final spot is recomputed below once the
            // mob's real width is known.
            Vec3 at = penSpot(c, g, 0.3, lat);
            float yaw = (float) (Mth.m_14136_(c.m_123343_() - at.f_82481_, c.m_123341_() - at.f_82479_) * 57.295776F) - 90F;
            Mob mob = null;
            // a mob that does not fit the pen is dropped and replaced, a bounded number of times
            for (int attempt = 0; attempt < 6 && mob == null; attempt++) {
                mob = HellManager.makeEnemy(hell, run, at, yaw, true);
                if (mob == null) {
                    // A null from makeEnemy is not retried, and the return below then leaves the
                    // pens short until the next call tops them up.
                    break;
                }
                if (!fits(c, mob)) {
                    // Drops the id in case it was already registered, so a discarded mob leaves
                    // nothing in the waiting set.
                    run.waiting.remove(mob.m_20148_());
                    mob.m_146870_();
                    mob = null;
                }
            }
            if (mob == null) {
                return;
            }
            // place it at the pen spot for its own width, facing the centre
            Vec3 fit = penSpot(c, g, mob.m_20205_() / 2F, lat);
            mob.m_7678_(fit.f_82479_, fit.f_82480_, fit.f_82481_, yaw, 0F);
            hold(mob);
            run.waiting.add(mob.m_20148_());
            hell.m_8767_(ParticleTypes.f_123745_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 12, 0.3, 0.6, 0.3, 0.02);
        }
    }

    /** The pen spot for a body of half-width {@code half} at a gate, shifted
     *  sideways by {@code lat} within the pen width. */
    public static Vec3 penSpot(BlockPos c, ArenaLayout.Gate g, double half, double lat) {
        // Horizontal unit vector from the centre towards this pen; side is its perpendicular.
        // Depth and lateral offset are measured along these two axes.
        Vec3 in = g.pen().m_82546_(Vec3.m_82528_(c)).m_82542_(1, 0, 1).m_82541_();
        Vec3 side = new Vec3(-in.f_82481_, 0, in.f_82479_);
        double pad = half + 0.1;
        // The body must sit one block past the gate front and clear the pen back by its pad. For
        // example, half 0.3 gives pad 0.4; with a gate front of 10 and a pen back of 14 the range
        // is 11.4 to 13.6 and the spot is at 11.4.
        double min = ArenaLayout.gateFront(c) + 1 + pad;
        double max = ArenaLayout.penBack(c) - pad;
        // a pen too shallow for the body: take the middle between both limits
        double d = min <= max ? min : (min + max) / 2;
        // The pen counts as 2 blocks either side of its axis; pad 0.4 allows a shift of ±1.6, and
        // a pad of 2 or more forces the centre line.
        double latMax = Math.max(0, 2 - pad);
        lat = Mth.m_14008_(lat, -latMax, latMax);
        // Height is fixed at 65, inside the 64.5 to 68 band that inPen accepts.
        return new Vec3(c.m_123341_() + in.f_82479_ * d + side.f_82479_ * lat,
                65.0, c.m_123343_() + in.f_82481_ * d + side.f_82481_ * lat);
    }

    /** Whether a body of this size fits into a pen. */
    static boolean fits(BlockPos c, Mob mob) {
        double pad = mob.m_20205_() / 2F + 0.1;
        // Must agree with penSpot: the same depth condition, and pad <= 2 so the lateral limit is
        // not negative.
        return ArenaLayout.gateFront(c) + 1 + pad <= ArenaLayout.penBack(c) - pad
                && pad <= 2 && mob.m_20206_() < 3;
    }

    /**
     * Whether a mob stands inside the given gate's pen: between the gate front
     * and the pen back, within the pen width, and at pen floor height.
     */
    public static boolean inPen(BlockPos c, ArenaLayout.Gate g, Mob mob) {
        Vec3 in = g.pen().m_82546_(Vec3.m_82528_(c)).m_82542_(1, 0, 1).m_82541_();
        Vec3 side = new Vec3(-in.f_82481_, 0, in.f_82479_);
        Vec3 rel = mob.m_20182_().m_82492_(c.m_123341_(), 0, c.m_123343_());
        double axial = rel.f_82479_ * in.f_82479_ + rel.f_82481_ * in.f_82481_;
        double lateral = Math.abs(rel.f_82479_ * side.f_82479_ + rel.f_82481_ * side.f_82481_);
        double half = mob.m_20205_() / 2F;
        // The tolerances (0.35 in front, 0.3 behind, 2.3 sideways against 2 in penSpot) accept
        // every spot penSpot produces plus a little drift.
        return axial >= ArenaLayout.gateFront(c) + 1 + half - 0.35
                && axial <= ArenaLayout.penBack(c) + 0.3
                && lateral <= 2.3
                && mob.m_20186_() > 64.5 && mob.m_20186_() < 68;
    }

    private static void hold(Mob mob) {
        mob.m_20331_(true);
        mob.getPersistentData().m_128379_(WAITING, true);
        // The MOVE flag handled here is switched back with m_25374_ in fightGates and sweep once
        // the mob leaves the pen.
        mob.f_21345_.m_25355_(Goal.Flag.MOVE);
        stay(mob);
    }

    private static void stay(Mob mob) {
        // 12,000 ticks is ten minutes at 20 ticks a second, long enough to outlast a wait. go()
        // removes the same effect when the mob is let out.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12_000, 10, false, false));
        mob.m_21573_().m_26573_();
    }

    private static void go(Mob mob) {
        mob.m_21195_(MobEffects.f_19597_);
    }

    /**
     * Walks a mob out through its nearest gate. Returns true once it has
     * arrived at its place outside the gate.
     */
    private static boolean march(Mob mob, BlockPos c, List<ArenaLayout.Gate> gates) {
        return march(mob, c, gates, false);
    }

    /**
     * As above; with {@code throughOnly} it already returns true once the mob
     * is past the gate mouth.
     */
    private static boolean march(Mob mob, BlockPos c, List<ArenaLayout.Gate> gates,
                                 boolean throughOnly) {
        ArenaLayout.Gate g = nearestGate(gates, mob.m_20182_());
        Vec3 dir = g.out().m_82546_(g.pen()).m_82542_(1, 0, 1).m_82541_();
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        Vec3 fromPen = mob.m_20182_().m_82546_(g.pen());
        // Clamped to ±1 so the inner waypoint stays within the gate mouth.
        double lateral = Mth.m_14008_(fromPen.m_82526_(side), -1, 1);
        // spread the mobs across the gate exit, derived from the entity id
        double spread = ((mob.m_19879_() * 37) % 9 - 4) * 0.8;
        // The inner waypoint lies 45% of the way from the pen to the exit.
        Vec3 inside = g.pen().m_82549_(dir.m_82490_(g.pen().m_82554_(g.out()) * 0.45))
                .m_82549_(side.m_82490_(lateral));
        Vec3 place = g.out().m_82549_(side.m_82490_(spread));
        boolean out = ArenaLayout.insideFloor(c, mob.m_20182_())
                && mob.m_20182_().m_82557_(g.pen()) > inside.m_82557_(g.pen()) - 1;
        if (out && throughOnly) {
            return true;
        }
        Vec3 to = out ? place : inside;
        // Arrival means within 0.8 of the place outside the gate.
        if (out && mob.m_20182_().m_82557_(place) < 0.8) {
            return true;
        }
        mob.m_21566_().m_6849_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0);
        // brain-driven mobs move by their walk target memory, so set it too
        Brain<?> brain = mob.m_6274_();
        if (brain.m_21876_(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED)) {
            brain.m_21879_(MemoryModuleType.f_26370_,
                    new WalkTarget(to, 1.0F, 0));
        }
        return false;
    }

    // ---- round flow ----

    /** During the intro the pens behave as while waiting. */
    static void intro(ServerLevel hell, HellRun run, List<ServerPlayer> fighters, int t) {
        watch(hell, run, fighters, t);
    }

    /**
     * Frees every waiting mob, hands it over to the exit march and starts the
     * gate animation.
     */
    static List<Mob> release(ServerLevel hell, HellRun run) {
        List<Mob> out = new ArrayList<>();
        for (UUID id : run.waiting) {
            Entity e = hell.m_8791_(id);
            if (e instanceof Mob mob && mob.m_6084_()) {
                // The pen effect stays on here; fightGates removes it at tick 8, when the last bar
                // row is open.
                mob.m_21557_(false);
                mob.m_20331_(false);
                mob.getPersistentData().m_128473_(WAITING);
                run.exiting.add(mob.m_20148_());
                out.add(mob);
            }
        }
        for (Mob m : out) {
            LAST_STRIKE.remove(m.m_20148_());
        }
        run.waiting.clear();
        // gateClose 0 starts the animation on the next fightGates call; closeAt -1 means closing
        // has not begun.
        run.gateClose = 0;
        run.closeAt = -1;
        return out;
    }

    /**
     * The gate animation after a release: the bar rows open one every four
     * ticks, the released mobs march out and go for the nearest fighter, then
     * the rows close again bottom up and the pens are refilled for the next
     * round.
     */
    static void fightGates(ServerLevel hell, HellRun run, List<ServerPlayer> fighters) {
        // A negative gateClose means no animation is running; otherwise it counts ticks since the
        // release.
        if (run.gateClose < 0) {
            return;
        }
        int t = run.gateClose++;
        BlockPos c = ArenaLayout.center(run.slot);
        List<ArenaLayout.Gate> gates = ArenaLayout.gates(c);

        // the gates open, top row first
        if (t == 0 || t == 4 || t == 8) {
            // Ticks 0, 4 and 8 clear rows 3, 2 and 1, which are y 67, 66 and 65. Bars at y 64 are
            // never opened.
            int row = 3 - t / 4; // 3, 2, 1
            for (ArenaLayout.Gate g : gates) {
                for (BlockPos b : g.bars()) {
                    if (b.m_123342_() == 64 + row && hell.m_8055_(b).m_60713_(Blocks.f_50183_)) {
                        hell.m_7731_(b, Blocks.f_50016_.m_49966_(), 3);
                        hell.m_8767_(ParticleTypes.f_123755_, b.m_123341_() + 0.5, b.m_123342_() + 0.5,
                                b.m_123343_() + 0.5, 2, 0.2, 0.2, 0.2, 0.01);
                    }
                }
                HellManager.sound(hell, g.pen(),
                        t == 0 ? SoundEvents.f_12056_ : SoundEvents.f_11794_, 1.6F, 0.5F + row * 0.1F);
                if (t == 0) {
                    HellManager.sound(hell, g.pen(), SoundEvents.f_12311_, 1.4F, 0.5F);
                }
            }
        }

        if (t == 8) {
            for (UUID id : run.exiting) {
                if (hell.m_8791_(id) instanceof Mob mob) {
                    go(mob);
                }
            }
        }

        // the released mobs walk out through the gates
        if (t >= 8 && !run.exiting.isEmpty()) {
            Iterator<UUID> it = run.exiting.iterator();
            while (it.hasNext()) {
                Entity e = hell.m_8791_(it.next());
                if (!(e instanceof Mob mob) || !mob.m_6084_()) {
                    it.remove();
                    continue;
                }
                // past this tick a mob that has not made it out is let go anyway
                boolean late = t > 48;
                if (march(mob, c, gates, true) || late) {
                    // a late mob off the floor is moved to its gate's exit
                    if (late && !ArenaLayout.insideFloor(c, mob.m_20182_())) {
                        Vec3 o = nearestGate(gates, mob.m_20182_()).out();
                        mob.m_6021_(o.f_82479_, o.f_82480_, o.f_82481_);
                        hell.m_8767_(ParticleTypes.f_123755_, o.f_82479_, o.f_82480_ + 0.5, o.f_82481_,
                                8, 0.3, 0.4, 0.3, 0.02);
                    }
                    mob.f_21345_.m_25374_(Goal.Flag.MOVE);
                    ServerPlayer prey = nearest(fighters, mob);
                    if (prey != null) {
                        HellManager.aggro(mob, prey);
                    }
                    it.remove();
                }
            }
            // Closing waits until every exiting mob is handed over or gone.
            return;
        }
        if (t < 8) {
            return;
        }

        // the bars return row by row, bottom up
        if (run.closeAt < 0) {
            // Closing is timed from the first tick with no mob still exiting.
            run.closeAt = t;
        }
        int k = t - run.closeAt;
        // Rows 1, 2 and 3 return at k = 4, 8 and 12. Bars are only placed into air, so a block
        // standing there is left alone.
        if (k == 4 || k == 8 || k == 12) {
            int row = k / 4; // 1, 2, 3
            for (ArenaLayout.Gate g : gates) {
                for (BlockPos b : g.bars()) {
                    if (b.m_123342_() == 64 + row && hell.m_8055_(b).m_60795_()) {
                        BlockState bars = Block
                                .m_49931_(Blocks.f_50183_.m_49966_(), hell, b);
                        hell.m_7731_(b, bars, 3);
                    }
                }
                HellManager.sound(hell, g.pen(), SoundEvents.f_11745_, 1.4F, 0.6F + row * 0.1F);
            }
        }
        // gates shut: refill the pens if rounds remain and end the animation
        if (k == 16) {
            if (run.round < run.rounds) {
                fillPens(hell, run, run.enemiesPerRound());
            }
            run.gateClose = -1;
            run.closeAt = -1;
        }
    }

    /**
     * The waiting pens: each mob drops any target, looks at the nearest
     * fighter and strikes a fighter within reach, at most once every 20 ticks.
     */
    static void watch(ServerLevel hell, HellRun run, List<ServerPlayer> fighters, int now) {
        if (run.waiting.isEmpty() || fighters.isEmpty()) {
            return;
        }
        for (UUID id : run.waiting) {
            if (!(hell.m_8791_(id) instanceof Mob mob) || !mob.m_6084_()) {
                continue;
            }
            calm(mob);
            ServerPlayer seen = nearest(fighters, mob);
            // Squared distance: fighters within 24 blocks are watched.
            if (seen != null && seen.m_20280_(mob) < 24 * 24) {
                mob.m_21563_().m_24960_(seen, 10F, 20F);
            }
            ServerPlayer near = null;
            // Only fighters strictly closer than 2.9 blocks can be struck; the nearest of them is
            // hit.
            double best = STRIKE_REACH * STRIKE_REACH;
            for (ServerPlayer p : fighters) {
                double d = p.m_20280_(mob);
                if (d < best) {
                    best = d;
                    near = p;
                }
            }
            if (near == null) {
                continue;
            }
            // The default of -100 lets a mob strike at once; after that each mob waits 20 of its
            // own ticks.
            int last = LAST_STRIKE.getOrDefault(id, -100);
            if (mob.f_19797_ - last < 20) {
                continue;
            }
            LAST_STRIKE.put(id, mob.f_19797_);
            strike(mob, near);
        }
    }

    private static void strike(Mob mob, ServerPlayer p) {
        mob.m_6674_(InteractionHand.MAIN_HAND);
        AttributeInstance attr = mob.m_21051_(Attributes.f_22281_);
        // Damage is at least 2 when the mob has the attribute, and 3 when it has none.
        float dmg = attr != null ? (float) Math.max(2, attr.m_22135_()) : 3F;
        p.m_6469_(mob.m_269291_().m_269333_(mob), dmg);
        // knock the player back away from the mob
        Vec3 push = p.m_20182_().m_82546_(mob.m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(0.6);
        p.m_5997_(push.f_82479_, 0.25, push.f_82481_);
        p.f_19864_ = true;
    }

    /** Drops any target a waiting mob has picked. */
    private static void calm(Mob mob) {
        mob.m_6710_(null);
        Brain<?> brain = mob.m_6274_();
        if (brain.m_21874_(MemoryModuleType.f_26372_)) {
            brain.m_21936_(MemoryModuleType.f_26372_);
        }
    }

    private static ArenaLayout.Gate nearestGate(List<ArenaLayout.Gate> gates, Vec3 at) {
        // Needs at least one gate; on a tie the earlier gate wins.
        ArenaLayout.Gate best = gates.get(0);
        for (ArenaLayout.Gate g : gates) {
            if (g.pen().m_82557_(at) < best.pen().m_82557_(at)) {
                best = g;
            }
        }
        return best;
    }

    /** Drops dead/missing ids so counts stay honest. */
    static void prune(ServerLevel hell, HellRun run) {
        run.waiting.removeIf(id -> {
            Entity e = hell.m_8791_(id);
            // An id whose entity is not loaded also counts as gone.
            boolean gone = e == null || !e.m_6084_();
            if (gone) {
                LAST_STRIKE.remove(id);
            }
            return gone;
        });
        if (LAST_STRIKE.size() > 512) {
            LAST_STRIKE.clear();
        }
    }

    // ---- the referee ----

    /**
     * Removes mobs that do not belong: waiting mobs outside their pen, foreign
     * hostiles in the arena, and round enemies beyond the floor edge or below
     * the floor.
     */
    static void sweep(ServerLevel hell, HellRun run) {
        BlockPos c = ArenaLayout.center(run.slot);
        List<ArenaLayout.Gate> gates = ArenaLayout.gates(c);
        boolean changed = false;
        for (Mob mob : hell.m_45976_(Mob.class, ArenaLayout.bounds(c))) {
            if (!mob.m_6084_()) {
                continue;
            }
            UUID id = mob.m_20148_();
            if (isWaiting(mob)) {
                // A waiting mob is never a round enemy; losing that entry changes the counts, so a
                // sync follows.
                if (run.enemies.remove(id)) {
                    changed = true;
                }
                // still inside its own pen: leave it waiting
                if (run.waiting.contains(id)
                        && inPen(c, nearestGate(gates, mob.m_20182_()), mob)) {
                    continue;
                }
                run.waiting.remove(id);
                disqualify(hell, mob);
                continue;
            }
            // Checked before the foreign-hostile rule so mate zombies are never removed.
            if (Duo.isMateZombie(mob)) {
                continue;
            }
            boolean ours = run.enemies.contains(id) || run.exiting.contains(id);
            if (!ours) {
                if (mob instanceof Enemy) {
                    disqualify(hell, mob);
                }
                continue;
            }
            // Undoes the pen state for a round mob that still carries it.
            if (mob.m_20147_()) {
                mob.m_20331_(false);
                mob.f_21345_.m_25374_(Goal.Flag.MOVE);
                go(mob);
            }
            if (run.exiting.contains(id)) {
                // Exiting mobs pass through the gate beyond the floor, so the floor limits do not
                // apply to them yet.
                continue;
            }
            double r = ArenaLayout.reach(c, mob.m_20185_() - c.m_123341_(), mob.m_20189_() - c.m_123343_());
            // 1.5 blocks past the floor edge, or below y 62.5, ends the mob's part in the round.
            if (r > ArenaLayout.floorEdge(c) + OUT_MARGIN || mob.m_20186_() < 62.5) {
                disqualify(hell, mob);
                changed = true;
            }
        }
        // Removing a foreign mob alone does not change the run, so it triggers no sync.
        if (changed) {
            HellManager.sync(hell.m_7654_(), run);
        }
    }

    /** Removes a mob with particles and a sound, together with its riders. */
    private static void disqualify(ServerLevel hell, Mob mob) {
        hell.m_8767_(ParticleTypes.f_123755_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0F,
                mob.m_20189_(), 16, 0.3, 0.5, 0.3, 0.02);
        hell.m_8767_(ParticleTypes.f_123745_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0F,
                mob.m_20189_(), 10, 0.3, 0.5, 0.3, 0.02);
        HellManager.sound(hell, mob.m_20182_(), SoundEvents.f_11937_, 1.2F, 0.7F);
        // Riders are removed from a copy, so removals cannot disturb the list being walked.
        for (Entity rider : List.copyOf(mob.m_20197_())) {
            rider.m_146870_();
        }
        mob.m_146870_();
    }

    /** True when the mob is waiting in a pen of any run. */
    static boolean claimed(HellData data, UUID id) {
        for (HellRun run : data.runs.values()) {
            if (run.waiting.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** Puts iron bars back into every empty bar slot of all gates. */
    static void closeAll(ServerLevel hell, BlockPos c) {
        for (ArenaLayout.Gate g : ArenaLayout.gates(c)) {
            for (BlockPos b : g.bars()) {
                if (hell.m_8055_(b).m_60795_()) {
                    hell.m_7731_(b, Block
                            .m_49931_(
                                    Blocks.f_50183_.m_49966_(), hell, b), 3);
                }
            }
        }
    }

    @Nullable
    static ServerPlayer nearest(List<ServerPlayer> fighters, Entity to) {
        // Null only when there are no fighters.
        ServerPlayer best = null;
        double bd = Double.MAX_VALUE;
        for (ServerPlayer p : fighters) {
            double d = p.m_20280_(to);
            if (d < bd) {
                bd = d;
                best = p;
            }
        }
        return best;
    }
}
