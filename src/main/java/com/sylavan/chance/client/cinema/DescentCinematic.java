/*
 * Plays a scripted seven-second descent cinematic on the client. The constructor schedules timed
 * sounds, and the base class then calls pose, fx, paint and the hide and lock queries with the
 * elapsed time t. Before arrival in the hell level the camera works from the starting eye
 * position. After arrival it orbits the player's live position. Landing is found in fx and stored
 * in landT and landTick, which later drive the camera shake, the shockwave ring, the landing flash
 * and the title timing.
 */
package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.client.ClientArena;
import com.sylavan.chance.net.CinematicPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The descent into hell: a heartbeat and a dizzy tilt, the ground cracking open under you,
 * the plummet down a tunnel, then the burst into the arena, a sweeping orbit around your
 * own body and the title landing with you.
 */
final class DescentCinematic extends Cinematic {

    /**
     * Timeline in seconds of t: breathing until CRACK, the ground splitting until FALL, the fall,
     * the reveal orbit from REVEAL to SWEEP, the sweep until GLIDE, then the glide back to the eye
     * until END.
     */
    private static final float CRACK = 1.20f;
    private static final float FALL = 2.60f;
    private static final float HOLD = 3.20f;
    private static final float REVEAL = 4.20f;
    private static final float SWEEP = 5.10f;
    private static final float GLIDE = 6.30f;
    private static final float END = 7.00f;
    /**
     * Starting angle in radians of the reveal orbit; the orbit adds 3.2, so it ends at 3.8, which
     * is where sweepPos starts.
     */
    private static final float PHI0 = 0.6f;

    /**
     * Crack shapes seeded from System.nanoTime(), so each run draws a different pattern.
     */
    private final List<Paint.Crack> cracks;
    /**
     * Kept apart from rnd so the film grain does not consume the random values used for particles.
     */
    private final Random grainRnd = new Random();

    /**
     * Feet position, taken from the eye position at start; the debris is centred here even after
     * the camera has fallen away.
     */
    private final BlockPos deathFeet;
    private final BlockState deathBlock;
    /**
     * -1 means no landing yet; land() sets both, and the impact, shockwave and title all test for
     * this sentinel.
     */
    private float landT = -1f;
    private int landTick = -1;
    /**
     * Set the first time the crack effects run, so the 60-particle debris burst fires once.
     */
    private boolean debris;
    private float sweepFrom;

    DescentCinematic(CinematicPacket data) {
        super(data, HOLD, END);
        cracks = Paint.cracks(System.nanoTime());
        // 1.62 below the starting eye gives the feet height; the same offset is added back in the
        // final glide to find the eye.
        deathFeet = BlockPos.m_274561_(startEye.f_82479_, startEye.f_82480_ - 1.62, startEye.f_82481_);
        BlockState under = mc.f_91073_ == null ? Blocks.f_50134_.m_49966_()
                : mc.f_91073_.m_8055_(deathFeet.m_7495_());
        // If there is no level, or the block state fails the check, a fixed block state is used so
        // the debris always has a block to show.
        this.deathBlock = under.m_60795_() ? Blocks.f_50134_.m_49966_() : under;

        // The three heartbeat sounds at 0.00, 0.55 and 1.05 line up with the pulses in heartbeat()
        // at 0.05, 0.60 and 1.07.
        cue(0.00f, () -> {
            sound(SoundEvents.f_215762_, 1.0f, 0.9f);
            sound(SoundEvents.f_12377_.m_203334_(), 0.6f, 0.5f);
        });
        cue(0.55f, () -> sound(SoundEvents.f_215762_, 1.0f, 0.85f));
        cue(1.05f, () -> {
            sound(SoundEvents.f_215762_, 1.0f, 0.75f);
            sound(SoundEvents.f_215750_, 0.35f, 0.5f);
        });
        cue(CRACK, () -> {
            sound(SoundEvents.f_11913_, 0.8f, 0.5f);
            sound(SoundEvents.f_11726_, 1.0f, 0.5f);
            sound(SoundEvents.f_12377_.m_203334_(), 0.8f, 0.4f);
        });
        cue(CRACK + 0.30f, () -> sound(SoundEvents.f_11726_, 0.9f, 0.6f));
        cue(1.80f, () -> sound(SoundEvents.f_11726_, 0.9f, 0.45f));
        cue(1.90f, () -> sound(SoundEvents.f_11922_, 0.5f, 0.6f));
        cue(CRACK + 1.00f, () -> sound(SoundEvents.f_11913_, 0.6f, 0.4f));
        cue(FALL, () -> {
            sound(SoundEvents.f_12232_, 0.9f, 0.5f);
            sound(SoundEvents.f_11701_, 0.6f, 0.5f);
        });
        cue(REVEAL, () -> {
            sound(SoundEvents.f_12090_, 0.8f, 0.7f);
            sound(SoundEvents.f_11913_, 0.7f, 0.6f);
        });
        // The crowd cue fires 0.15 s after the reveal flash; the separate "roar" cue comes from
        // land().
        cue(REVEAL + 0.15f, () -> ClientArena.crowd("big_cheer", 140));
        cue(GLIDE, () -> sound(SoundEvents.f_12326_, 0.6f, 0.7f));
    }

    // ---------------------------------------------------------------------- arrival

    @Override
    boolean arrived() {
        // True only while the client level is the one keyed Chance.HELL and seesWorld() also
        // holds; hasArrived() selects every before- or after-arrival branch below.
        return mc.f_91073_ != null && mc.f_91073_.m_46472_() == Chance.HELL && seesWorld();
    }

    private float heartbeat(float t) {
        // Sum of three pulses timed to the heartbeat cues; it feeds camera height, fov, shake and
        // the red screen tint.
        return Paint.pulse(t, 0.05f, 7.0f) + Paint.pulse(t, 0.60f, 7.0f) + Paint.pulse(t, 1.07f, 7.0f);
    }

    private float impact(float t) {
        // Zero until land() has set landT, so the post-arrival shake stays flat until touchdown.
        return landT < 0 ? 0f : Paint.pulse(t, landT, 3.5f);
    }

    // ------------------------------------------------------------------------ camera

    @Override
    void pose(float t, float partial) {
        // Before arrival the camera is built only from t and the starting eye. After arrival it
        // follows playerPos(partial), so it tracks the player wherever the level places them.
        if (!hasArrived() && t < CRACK) {
            // breathing: a slow dizzy tilt, the heartbeat thrumming
            float e = Paint.smooth(t / CRACK);
            float beat = heartbeat(t);
            // At e = 1 this gives -0.75 height, +6 yaw, 32 pitch, 20 roll and fov 0.88; the
            // plummet branch starts from exactly these values, so the hand-off at CRACK does not
            // jump.
            camPos = startEye.m_82520_(0, -0.75f * e - 0.04f * beat, 0);
            yaw = startYaw + 6f * e;
            pitch = Mth.m_14179_(e, startPitch, 32f);
            roll = 20f * e;
            fov = 1.0f - 0.12f * e + 0.04f * beat;
            shake = 0.25f + 0.90f * beat;
            return;
        } else if (!hasArrived()) {
            // the plummet: a camera for gravity -- drop, tip over, accelerate downward
            float s = Paint.span(t, CRACK, FALL);
            // Time past FALL while still not arrived: the camera keeps sinking 22 units and
            // turning 80 degrees per second until the level changes.
            float over = Math.max(0f, t - FALL);
            // No drop for the first 45% of the span, then a curve up to 14. For example, s = 0.725
            // gives 0.5^2.2 ≈ 0.22, so a drop of about 3.
            float drop = s < 0.45f ? 0f
                    : 14f * (float) Math.pow((s - 0.45f) / 0.55f, 2.2f);
            camPos = startEye.m_82520_(0, -0.75f - drop - over * 22f, 0);
            yaw = startYaw + 6f + 110f * s * s + over * 80f;
            pitch = Mth.m_14179_(Paint.easeIn(s), 32f, 89f);
            roll = Mth.m_14179_(s, 20f, 0f) + Mth.m_14031_(t * 25f) * 2f * s;
            fov = Mth.m_14179_(Paint.easeIn(s), 0.88f, 1.45f);
            shake = 1.2f + 2.8f * s;
            return;
        }

        Vec3 p = playerPos(partial);
        // Reveal orbit at radius 1.2, sinking from 6.5 to 4.5 above the player and looking at a
        // point 4 below them.
        if (t < SWEEP) {
            // the underworld opens around you: a slow sinking orbit
            float u = Paint.span(t, REVEAL, SWEEP);
            float phi = PHI0 + 3.2f * Paint.easeOut(u);
            camPos = p.m_82520_(Mth.m_14089_(phi) * 1.2, 6.5 - 2.0 * u, Mth.m_14031_(phi) * 1.2);
            float[] a = look(camPos, p.m_82520_(0, -4.0, 0));
            yaw = a[0];
            pitch = a[1];
            roll = 0f;
            fov = Mth.m_14179_(Paint.easeOut(u), 1.50f, 1.15f);
            shake = 0.5f + 5.0f * impact(t);
            return;
        }
        // Sweep end point, recomputed every frame from the current player position; the glide
        // branch starts from it.
        Vec3 end = sweepPos(1f, p);
        if (t < GLIDE) {
            float v = Paint.span(t, SWEEP, GLIDE);
            camPos = sweepPos(v, p);
            // The look target moves from 4 below the player to 1.30 above them during the first
            // 40% of the sweep.
            Vec3 target = lerp(Paint.smooth(v / 0.4f), p.m_82520_(0, -4.0, 0), p.m_82520_(0, 1.30, 0));
            float[] a = look(camPos, target);
            yaw = a[0];
            pitch = a[1];
            roll = -12f * Mth.m_14031_(3.1415927f * v);
            fov = Mth.m_14179_(Paint.easeInOut(v), 1.15f, 1.0f);
            shake = 5.0f * impact(t);
        } else {
            // the end: glide back down to your own eyes, settle into your own view
            float w = Paint.easeInOut(Paint.span(t, GLIDE, END));
            Vec3 eye = p.m_82520_(0, 1.62, 0);
            // Moves from the sweep end point to the eye, 1.62 above the feet.
            camPos = lerp(w, end, eye);
            float[] a = look(end, p.m_82520_(0, 1.30, 0));
            // Yaw and pitch settle at 180 and 0, the same values lockYaw and lockPitch return
            // after arrival, so handing control back does not snap the view.
            yaw = lerpAngle(w, a[0], 180f);
            pitch = Mth.m_14179_(w, a[1], 0f);
            roll = 0f;
            fov = 1.0f;
            shake = 0f;
        }
    }

    /** A sweeping path that drifts from above the player, around them, to front-and-above. */
    private Vec3 sweepPos(float v, Vec3 p) {
        // Angle, radius and height start at a0, 1.2 and 1.30 + 3.2 = 4.5, matching the orbit's end
        // (3.8, 1.2, 6.5 - 2.0).
        float ev = Paint.easeInOut(v);
        float a0 = PHI0 + 3.2f; // where the reveal orbit ends
        float a1 = 1.5707964f;
        // Pushes the target angle forward by full turns until it is at least 0.4 turn past a0.
        // With a0 = 3.8 the limit is about 6.31, so π/2 becomes about 7.85 after one step, and the
        // camera keeps turning the same way.
        while (a1 < a0 + Math.PI * 2.0 * 0.4) {
            a1 += 6.2831855f;
        }
        float phi = Mth.m_14179_(ev, a0, a1);
        // The sine terms peak at v = 0.5, pushing the path 5.5 farther out and 1.5 higher
        // mid-sweep, and vanish again at both ends.
        float rr = Mth.m_14179_(ev, 1.2f, 4.5f) + 5.5f * Mth.m_14031_(3.1415927f * v);
        float hh = Mth.m_14179_(ev, 3.2f, 1.0f) + 1.5f * Mth.m_14031_(3.1415927f * v);
        return p.m_82520_(Mth.m_14089_(phi) * rr, 1.30 + hh, Mth.m_14031_(phi) * rr);
    }

    @Override
    boolean hidePlayer(float t) {
        // The player model is hidden until REVEAL, shown during the orbit and sweep, and hidden
        // again past 55% of the glide as the camera nears the eye.
        if (!hasArrived()) {
            return true; // hidden while the fall is seen through your eyes
        }
        if (t < REVEAL) {
            return true;
        }
        return Paint.span(t, GLIDE, END) > 0.55f;
    }

    @Override
    float lockYaw() {
        // Before arrival the starting view is held; after arrival it is 180 yaw and 0 pitch,
        // matching the glide's end.
        return hasArrived() ? 180f : startYaw;
    }

    @Override
    float lockPitch() {
        return hasArrived() ? 0f : startPitch;
    }

    @Override
    float wind(float t) {
        // Wind strength: silent until 1.90, rising to full at FALL, and full for the whole fall.
        if (t < 1.90f) {
            return 0f;
        }
        if (t < FALL) {
            return Paint.span(t, 1.90f, FALL);
        }
        // After arrival and the reveal it holds at 0.60 until landing, then fades to zero over 0.5
        // s from landT.
        if (hasArrived() && t >= REVEAL) {
            if (landT < 0) {
                return 0.60f;
            }
            return 0.60f * (1f - Paint.span(t, landT, landT + 0.5f));
        }
        return 1f;
    }

    @Override
    float windPitch(float t) {
        // Wind pitch rises from 0.80 to 1.20 between 1.90 and 3.0, then is 1 from the reveal on.
        return t < REVEAL ? 0.80f + 0.40f * Paint.span(t, 1.90f, 3.0f) : 1f;
    }

    // --------------------------------------------------------------------- world fx

    @Override
    void fx(float t) {
        ClientLevel level = mc.f_91073_;
        LocalPlayer me = mc.f_91074_;
        if (level == null || me == null) {
            return;
        }

        // the earth giving way during the crack
        if (!hasArrived() && t >= CRACK && t < FALL + 0.30f) {
            // Crack effects run from CRACK until 0.30 s past FALL, only before arrival, and are
            // centred on the starting feet block.
            Vec3 f = Vec3.m_82539_(deathFeet);
            if (!debris) {
                debris = true;
                for (int i = 0; i < 60; i++) { // the block under your feet tumbling away
                    level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, deathBlock),
                            f.f_82479_ + (rnd.nextDouble() - 0.5) * 3.0, f.f_82480_ + 0.1,
                            f.f_82481_ + (rnd.nextDouble() - 0.5) * 3.0,
                            (rnd.nextDouble() - 0.5) * 0.4, 0.30 + rnd.nextDouble() * 0.5,
                            (rnd.nextDouble() - 0.5) * 0.4);
                }
            }
            // Four smoke particles per call at random angles within 2.2 of the centre, rising
            // slowly.
            for (int i = 0; i < 4; i++) { // smoke leaping out of the widening rift
                double a = rnd.nextDouble() * Math.PI * 2.0, rr = rnd.nextDouble() * 2.2;
                level.m_7106_(ParticleTypes.f_123744_,
                        f.f_82479_ + Math.cos(a) * rr, f.f_82480_ + 0.1, f.f_82481_ + Math.sin(a) * rr,
                        0, 0.05 + rnd.nextDouble() * 0.12, 0);
            }
            level.m_7106_(ParticleTypes.f_123756_, f.f_82479_ + (rnd.nextDouble() - 0.5) * 2, f.f_82480_ + 0.1,
                    f.f_82481_ + (rnd.nextDouble() - 0.5) * 2, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123755_, f.f_82479_ + (rnd.nextDouble() - 0.5) * 2, f.f_82480_ + 0.2,
                    f.f_82481_ + (rnd.nextDouble() - 0.5) * 2, 0, 0.06, 0);
            level.m_7106_(ParticleTypes.f_123745_, f.f_82479_ + (rnd.nextDouble() - 0.5) * 2, f.f_82480_ + 0.1,
                    f.f_82481_ + (rnd.nextDouble() - 0.5) * 2, 0, 0.09, 0);
        }

        // the rushing air past you as you fall
        if (!hasArrived() && t >= 2.70f && ticks() % 7 == 0) {
            // Every seventh tick from 2.70 s a rushing-air sound plays with a random pitch; from
            // HOLD on, one call in three also adds a quieter second sound.
            sound(SoundEvents.f_11874_, 0.45f, 0.5f + rnd.nextFloat() * 0.3f);
            if (t >= HOLD && rnd.nextInt(3) == 0) {
                sound(SoundEvents.f_11922_, 0.25f, 0.5f + rnd.nextFloat() * 0.2f);
            }
        }

        // impact: bursts around your body, then the rolling shockwave sells the landing
        if (hasArrived() && landT < 0) {
            // These bursts come every call after arrival until landing is detected, then stop
            // because landT is no longer negative.
            Vec3 p = me.m_20182_();
            for (int i = 0; i < 5; i++) {
                level.m_7106_(ParticleTypes.f_123744_,
                        p.f_82479_ + (rnd.nextDouble() - 0.5) * 0.8, p.f_82480_ + rnd.nextDouble() * 1.8,
                        p.f_82481_ + (rnd.nextDouble() - 0.5) * 0.8, 0, 0.25, 0);
            }
            level.m_7106_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 0, 0.35, 0);
            if (rnd.nextBoolean()) {
                level.m_7106_(ParticleTypes.f_123756_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 0, 0, 0);
            }
            // Landing is taken when the player check passes after 4.0 s. As a fallback it is
            // forced after 5.6 s, so the title and shockwave still appear if the player never
            // touches down in time.
            if (t > REVEAL - 0.2f && me.m_20096_()) {
                land(t);
            } else if (t > END - 1.4f) {
                land(t);
            }
        }

        // the shockwave: a ground ring spreading out from where you land
        if (landTick >= 0) {
            // The ring runs for four steps while ticks() - landTick is 0 to 3; it grows one step
            // per tick of difference.
            int k = ticks() - landTick;
            if (k >= 0 && k < 4) {
                shockwave(k);
            }
        }
    }

    private void land(float t) {
        // Stores the landing time and tick once; impact, wind, the title and the shockwave all key
        // off these.
        landT = t;
        landTick = ticks();
        sound(SoundEvents.f_11913_, 1.0f, 0.8f);
        sound(SoundEvents.f_11668_, 0.6f, 0.5f);
        sound(SoundEvents.f_11894_, 0.45f, 0.7f);
        ClientArena.crowd("roar", 60);
    }

    private void shockwave(int step) {
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) {
            return;
        }
        Vec3 p = mc.f_91074_.m_20182_();
        // Rings grow in radius and particle count: step 0 is radius 2.5 with 14 particles, step 3
        // is radius 7.9 with 38.
        double r = 2.5 + step * 1.8;
        int n = 14 + step * 8;
        for (int i = 0; i < n; i++) {
            double a = i * Math.PI * 2.0 / n;
            double x = p.f_82479_ + Math.cos(a) * r, z = p.f_82481_ + Math.sin(a) * r;
            // Particles move outward along the ring angle; only step 1 uses a different particle
            // type for the inner layer.
            level.m_7106_(step == 1 ? ParticleTypes.f_123813_ : ParticleTypes.f_123755_,
                    x, p.f_82480_ + 0.2, z, Math.cos(a) * 0.05, 0.02, Math.sin(a) * 0.05);
            level.m_7106_(ParticleTypes.f_123745_, x, p.f_82480_ + 0.1, z,
                    Math.cos(a) * 0.25, 0.08, Math.sin(a) * 0.25);
        }
        if (step == 0) { // the first ground burst throws rock
            // Uses the block under the player; a fixed block state replaces it when the check
            // passes, as in the constructor.
            BlockState under = level.m_8055_(mc.f_91074_.m_20183_().m_7495_());
            if (under.m_60795_()) {
                under = Blocks.f_50723_.m_49966_();
            }
            for (int i = 0; i < 70; i++) {
                level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, under),
                        p.f_82479_ + (rnd.nextDouble() - 0.5) * 3.0, p.f_82480_ + 0.1,
                        p.f_82481_ + (rnd.nextDouble() - 0.5) * 3.0,
                        (rnd.nextDouble() - 0.5) * 0.8, 0.40 + rnd.nextDouble() * 0.6,
                        (rnd.nextDouble() - 0.5) * 0.8);
            }
            for (int i = 0; i < 16; i++) {
                level.m_7106_(ParticleTypes.f_123756_, p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 0, 0, 0);
            }
        }
    }

    // ---------------------------------------------------------------------- screen

    @Override
    void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
        float beat = heartbeat(t);
        // The shake set by pose() becomes a screen offset, with different rates and phases on each
        // axis so they do not move in step.
        float sx = shake * 1.2f * Paint.wobble(anim * 17f, 2.2f);
        float sy = shake * 1.2f * Paint.wobble(anim * 15f, 5.9f);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Everything up to the matching call before the letterbox is offset by this shake; the
        // letterbox bars stay still.
        pose.m_252880_(sx, sy, 0);

        // --- bloom of breath, then the heart in your ears
        float red = Paint.smooth(Paint.span(t, 0f, 1.0f)) * (1f - Paint.span(t, 2.40f, 2.80f));
        // The red envelope rises over the first second and fades between 2.40 and 2.80; the
        // heartbeat adds flashes on top while not yet arrived.
        if (!hasArrived()) {
            Paint.flash(g, w, h, 0x000000, 0.28f * red);
            Paint.flash(g, w, h, 0x700000, 0.10f * red + 0.14f * beat);
            Paint.vignette(g, w, h, 0.42f, Paint.argb(0.62f * red + 0.25f * beat, 110, 0, 0));
            caption(g, "chance.cine.heart", t, 0.25f, 1.15f, w, h * 0.70f, 0xFFF0C8C0);
        }

        // --- the ground, splitting ahead of you
        if (!hasArrived() && t >= CRACK - 0.05f) {
            // The cracks spread between CRACK and 2.30 and fade out from 2.50 to 2.80, just as the
            // tunnel fades in.
            float p = Paint.easeOut(Paint.span(t, CRACK, 2.30f));
            float fade = 1f - Paint.span(t, 2.50f, 2.80f);
            Paint.vgrad(g, 0, h * 0.40f, w, h * 0.60f, Paint.argb(0f, 255, 90, 10),
                    Paint.argb(0.55f * p * fade, 255, 90, 10));
            Paint.drawCracks(g, cracks, w, h, p, fade);
            caption(g, "chance.cine.ground", t, 1.35f, 2.45f, w, h * 0.30f, 0xFFFFD0A0);
        }

        // --- the fall through the rock: a tunnel, until the hole opens onto the arena
        float diag = Mth.m_14116_(w * w + h * h);
        float tunnelA = Paint.smooth(Paint.span(t, 2.50f, 2.85f));
        // The hole grows from REVEAL over 0.55 s, scaled by 0.75 of the screen diagonal, which
        // covers a centred circle's full reach of half the diagonal.
        float hole = t >= REVEAL ? Paint.easeIn(Paint.span(t, REVEAL, REVEAL + 0.55f)) * diag * 0.75f : 0f;
        // The threshold is just under the 0.75 scale, so the tunnel is dropped once the hole fills
        // the screen.
        if (hole >= diag * 0.74f) {
            tunnelA = 0f; // the hole has swallowed the whole screen
        }
        Paint.tunnel(g, w, h, anim, tunnelA, hole);
        if (tunnelA > 0f && t < REVEAL) {
            // Before arrival and past HOLD the caption alpha swings between 0 and 1; otherwise it
            // is full.
            float held = t >= HOLD && !hasArrived()
                    ? 0.5f + 0.5f * Mth.m_14031_(anim * 4f) : 1f; // pulses while still waiting to arrive
            caption(g, "chance.cine.deeper", t, 2.90f, 3.90f, w, h * 0.50f,
                    Paint.argb(held, 255, 220, 170));
        }

        // --- contact flash, then the title lands
        Paint.flash(g, w, h, 0xFFF0C0, 0.9f * Paint.pulse(t, REVEAL, 5.0f));
        // The landing flash and title wait for land(); without a landing neither is drawn.
        if (landT >= 0) {
            Paint.flash(g, w, h, 0xFF8030, 0.45f * Paint.pulse(t, landT, 4.0f));
            title(g, t, w, h);
        }

        Paint.vignette(g, w, h, 0.30f, Paint.argb(0.35f, 0, 0, 0));
        Paint.grain(g, w, h, grainRnd, 140, 0.10f);
        pose.m_85849_();
        // Bars slide in over the first 0.6 s and back out between 6.35 and 6.95, before END.
        Paint.letterbox(g, w, h, Paint.smooth(Paint.span(t, 0f, 0.6f)) * (1f - Paint.smooth(Paint.span(t, END - 0.65f, END - 0.05f))));
    }

    private void title(GuiGraphics g, float t, int w, int h) {
        // All title parts fade out together between 6.2 and 6.8.
        float out = 1f - Paint.span(t, END - 0.8f, END - 0.2f);
        float k = Paint.span(t, landT, landT + 0.22f);
        float a = Paint.span(t, landT, landT + 0.06f) * out;
        if (a <= 0f) {
            return;
        }
        // The word appears within 0.06 s of landing and shrinks from scale 9 to 4.2 over 0.22 s,
        // while its letter spacing closes from 20 to 7 over 1.4 s.
        float scale = Mth.m_14179_(Paint.easeBack(k), 9.0f, 4.2f);
        float spacing = Mth.m_14179_(Paint.easeOut(Paint.span(t, landT, landT + 1.4f)), 20f, 7f);
        float cy = h * 0.40f;
        String word = Component.m_237115_("chance.cine.hell_title").getString();
        Paint.spaced(g, word, w / 2f, cy, scale, spacing, Paint.argb(a, 255, 104, 46),
                Paint.argb(a * 0.35f, 140, 0, 0));

        // heraldic rule lines grow out from the word, ember diamonds at their tips
        float orn = Paint.easeOut(Paint.span(t, landT + 0.1f, landT + 0.9f));
        // Half-width from a fixed 32.2 per character plus a 14 gap; a five-letter word gives 80.5
        // + 14 = 94.5 from the centre to where each rule starts.
        float half = word.length() * 32.199997f / 2f + 14f;
        float len = w * 0.16f * orn;
        Paint.line(g, w / 2f - half - len, cy, w / 2f - half, cy, 1.5f, Paint.argb(a * 0.9f, 232, 176, 74));
        Paint.line(g, w / 2f + half, cy, w / 2f + half + len, cy, 1.5f, Paint.argb(a * 0.9f, 232, 176, 74));
        Paint.rotRect(g, w / 2f - half - len, cy, 4f, 4f, 45f, Paint.argb(a, 255, 200, 90));
        Paint.rotRect(g, w / 2f + half + len, cy, 4f, 4f, 45f, Paint.argb(a, 255, 200, 90));

        float sa = Paint.span(t, landT + 0.35f, landT + 0.70f) * out;
        if (sa > 0f) {
            Paint.text(g, Component.m_237110_("chance.cine.hell_sub", data.level(), data.rounds(), data.enemies()),
                    w / 2f, cy + 30f, 1.1f, Paint.argb(sa, 230, 214, 208));
        }
        float ta = Paint.span(t, landT + 0.80f, landT + 1.20f) * out;
        if (ta > 0f) {
            Paint.glowText(g, Component.m_237115_("chance.cine.hell_tag"), w / 2f, cy + 48f, 1.4f,
                    Paint.argb(ta, 255, 90, 60), Paint.argb(ta * 0.3f, 90, 0, 0));
        }
    }

    // --------------------------------------------------------------------- helpers

    /** A phase caption: floats up while it fades in, lingers, then dissolves upward. */
    private static void caption(GuiGraphics g, String key, float t, float from, float to, int w, float y, int color) {
        // Fades in over 0.25 s from from and out over the last 0.30 s before to; below 0.01
        // nothing is drawn.
        float a = Paint.span(t, from, from + 0.25f) * (1f - Paint.span(t, to - 0.30f, to));
        if (a <= 0.01f) {
            return;
        }
        // Splits the ARGB colour: the top byte scales the fade (0xFF gives a × 1.0) and the low 24
        // bits give the channels.
        int base = color & 0xFFFFFF;
        float ca = (color >>> 24) / 255f * a;
        // Rises 3 pixels per second after from, so a caption drifts upward as it plays.
        float drift = (t - from) * 3f;
        Paint.glowText(g, Component.m_237115_(key), w / 2f, y - drift, 1.6f,
                Paint.argb(ca, base >> 16 & 0xFF, base >> 8 & 0xFF, base & 0xFF),
                Paint.argb(ca * 0.3f, 60, 0, 0));
    }
}
