/*
 * Plays the wake-up sequence in two phases that switch when arrived() first reports a level
 * outside the dream dimension. Before the switch, pose tilts and shakes the camera at the eye, and
 * paint layers cracks, shards and a rising white flash. After it, the camera lies in bed with a
 * breathing bob, the eyelids blink open, particles fall and the gift panel slides in. Every step
 * is keyed to t in seconds against the phase constants. The constructor schedules all sounds up
 * front, including the gift chimes that match the line fade-ins in gifts().
 */
package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.net.CinematicPacket;

import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Waking from the dream. Cracks spread across the picture, it breaks up into shards and white floods
 * in; once back in the real world the eyes open while lying in bed and the gifts are listed line by line.
 */
final class DreamWakeCinematic extends Cinematic {

    /**
     * Phase marks in seconds of t; HOLD and END are also handed to the superclass constructor.
     */
    private static final float CRACK = 0.00f;
    private static final float SHATTER = 1.00f;
    private static final float HOLD = 2.20f;     // the awaken transition
    private static final float OPEN = 3.00f;
    private static final float GIFTS = 3.80f;
    private static final float END = 6.00f;

    private final DreamMode mode;
    /**
     * Cracks and the 60 shards are built once per cinematic from the current nanoTime.
     */
    private final List<Paint.Crack> cracks = Paint.cracks(System.nanoTime());
    private final List<Paint.Shard> shards = Paint.shards(System.nanoTime(), 60);
    private final Random grainRnd = new Random();

    DreamWakeCinematic(CinematicPacket data) {
        super(data, HOLD, END);
        this.mode = DreamMode.byId(data.mode());

        // Sounds for the cracking and the shatter.
        cue(CRACK, () -> { sound(SoundEvents.f_11700_, 0.8f, 1.3f); sound(SoundEvents.f_144243_, 1.0f, 0.5f); });
        cue(CRACK + 0.25f, () -> sound(SoundEvents.f_11983_, 0.5f, 0.6f));
        cue(0.65f, () -> sound(SoundEvents.f_144050_, 0.8f, 0.8f));
        cue(SHATTER, () -> { sound(SoundEvents.f_11983_, 1.0f, 1.0f); sound(SoundEvents.f_11983_, 1.0f, 0.7f); });
        cue(SHATTER + 0.20f, () -> sound(SoundEvents.f_12052_, 0.9f, 1.2f));
        cue(1.8f, () -> sound(SoundEvents.f_11859_, 0.8f, 1.4f));
        cue(OPEN, () -> sound(SoundEvents.f_144243_, 0.7f, 1.4f));

        // Gift chimes, lined up with the gift lines.
        int n = Math.min(6, data.lines().size());
        for (int i = 0; i < n; i++) {
            // These start times equal the fade-in starts used in gifts(): line i=2 chimes at 4.75s
            // with pitch 1.34.
            float at = 4.15f + i * 0.30f;
            float pitch = 1.1f + i * 0.12f;
            cue(at, () -> sound(SoundEvents.f_144243_, 0.8f, pitch));
        }
    }

    /**
     * A null level counts as not arrived, so the dream phase continues until a non-dream level is
     * loaded.
     */
    @Override boolean arrived() { return mc.f_91073_ != null && mc.f_91073_.m_46472_() != Chance.DREAM; }

    @Override
    void pose(float t, float partial) {
        if (!hasArrived()) {
            Vec3 eye = mc.f_91074_ == null ? startEye : mc.f_91074_.m_20299_(partial);
            float k = Paint.span(t, CRACK, HOLD);
            this.camPos = eye; // the camera stays at the eye in the dream
            this.yaw = startYaw + k * 6.0f;
            this.pitch = startPitch - k * 4.0f;
            this.roll = Paint.easeIn(k) * 9.0f;
            this.fov = Mth.m_14179_(Paint.easeIn(k), 1.0f, 0.80f);
            // Shake holds at 0.3 until SHATTER, then grows toward 1.8 by HOLD.
            this.shake = 0.3f + Paint.span(t, SHATTER, HOLD) * 1.5f;
        } else {
            // Lying in bed in the real world, breathing slowly.
            this.camPos = lyingEye(partial).m_82520_(0, Mth.m_14031_(t * 1.6f) * 0.015, 0);
            this.yaw = (mc.f_91074_ == null ? startYaw : mc.f_91074_.m_146908_());
            // At -80 the camera faces the ceiling, and it uses the same 1.6 sine rate as the
            // vertical bob, so tilt and height breathe together.
            this.pitch = -80.0f + Mth.m_14031_(t * 1.6f) * 1.2f; // eyes resting on the ceiling
            this.roll = Mth.m_14031_(t * 0.8f) * 0.8f;
            this.fov = 0.95f;
            this.shake = 0;
        }
    }
    @Override boolean hidePlayer(float t) { return true; }
    @Override float lockYaw() { return hasArrived() && mc.f_91074_ != null ? mc.f_91074_.m_146908_() : startYaw; }
    @Override float lockPitch() { return hasArrived() ? 0f : startPitch; }

    @Override
    void fx(float t) {
        ClientLevel level = mc.f_91073_;
        // No particles are spawned before arrival, or while the level or player is missing.
        if (level == null || mc.f_91074_ == null || !hasArrived()) return;
        // After waking, particles drift down around the player for a few seconds.
        if (t > 5.0f) return;
        // One particle every other tick, placed 3 to 8 blocks out horizontally and 5 to 9 above,
        // drifting down at 0.03.
        if (ticks() % 2 != 0) return;
        Vec3 p = mc.f_91074_.m_20182_();
        double a = rnd.nextDouble() * Math.PI * 2, r = 3.0 + rnd.nextDouble() * 5.0;
        level.m_7106_(ParticleTypes.f_123810_,
                p.f_82479_ + Math.cos(a) * r, p.f_82480_ + 5 + rnd.nextDouble() * 4, p.f_82481_ + Math.sin(a) * r,
                0, -0.03, 0);
    }

    @Override
    void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
        int accent = mode.accent;
        if (!hasArrived()) {
            // A faint white flash, at most 0.12 alpha, over the first 0.4s.
            float f = Paint.span(t, 0.0f, 0.4f);
            Paint.flash(g, w, h, 0xFFFFFF, f * 0.12f);
            float sp = Paint.easeOut(Paint.span(t, CRACK, 1.1f));
            // Cracks spread until 1.1s and fade between 1.2s and 1.5s, overlapping the shards that
            // start at SHATTER.
            Paint.drawCracks(g, cracks, w, h, sp, 1f - Paint.span(t, 1.2f, 1.5f), accent);
            Paint.drawShards(g, shards, w, h, Paint.span(t, SHATTER, HOLD), accent);
            Paint.flash(g, w, h, 0xFFFFFF, Paint.easeIn(Paint.span(t, 1.4f, HOLD)));
        } else {
            // The white carried over from the shatter fades between HOLD and 2.6s after arrival.
            float aw = 1f - Paint.smooth(Paint.span(t, HOLD, 2.6f));
            // The eyes open halfway, close again, then open fully.
            float lid = t < OPEN ? 1f
                    : t < OPEN + 0.35f ? 1f - Paint.smooth(Paint.span(t, OPEN, OPEN + 0.35f)) * 0.6f
                    : t < OPEN + 0.55f ? 0.4f + 0.45f * Paint.smooth(Paint.span(t, OPEN + 0.35f, OPEN + 0.55f))
                    : 0.85f * (1f - Paint.smooth(Paint.span(t, OPEN + 0.55f, OPEN + 1.1f)));
            // The lid value stays 1 until 3.0s, drops to 0.4 by 3.35s, rises to 0.85 by 3.55s,
            // then falls to 0 by 4.1s.
            Paint.eyelids(g, w, h, lid);
            Paint.flash(g, w, h, 0xFFFFFF, aw);
            gifts(g, t, w, h, accent);
        }
        Paint.grain(g, w, h, grainRnd, 80, 0.06f);
        // The letterbox bars fade away between 5.4s and 5.95s.
        Paint.letterbox(g, w, h, 1f - Paint.smooth(Paint.span(t, 5.4f, 5.95f)));
    }

    private void gifts(GuiGraphics g, float t, int w, int h, int accent) {
        float in = Paint.span(t, GIFTS, GIFTS + 0.3f), out = Paint.span(t, 5.5f, 6.0f);
        // Panel alpha fades in from 3.8s to 4.1s and out from 5.5s to 6.0s; below 0.01 nothing is
        // drawn.
        float a = in * (1f - out);
        if (a <= 0.01f) return;
        List<Component> lines = data.lines();
        // The height grows 12 px per line, so three lines give a 70 px panel.
        float panelH = 34 + lines.size() * 12;
        float slide = (1f - Paint.easeOut(Paint.span(t, GIFTS, 4.3f))) * 30f;
        float top = h * 0.60f + slide;
        // The panel is capped at 300 px wide, or w minus 40 on narrow screens, and centred with (w
        // - pw) / 2.
        float pw = Math.min(w - 40, 300);
        Paint.rect(g, (w - pw) / 2f, top, pw, panelH, Paint.argb(a * 0.62f, 10, 8, 20));
        Paint.rect(g, (w - pw) / 2f, top, pw, 1, Paint.argb(a, (accent >> 16) & 0xFF, (accent >> 8) & 0xFF, accent & 0xFF));
        Paint.glowText(g, Component.m_237115_("chance.cine.dream_awake"),
                w / 2f, top + 12, 1.3f,
                Paint.argb(a, (accent >> 16) & 0xFF, (accent >> 8) & 0xFF, accent & 0xFF), Paint.argb(a * 0.2f, 0, 0, 0));
        for (int i = 0; i < lines.size(); i++) {
            // Each line fades over its own 0.25s window, scaled by the panel alpha, and slides in
            // from 12 px to the right as la rises.
            float la = Paint.span(t, 4.15f + i * 0.30f, 4.40f + i * 0.30f) * a;
            if (la <= 0.01f) continue;
            Paint.text(g, lines.get(i), w / 2f + (1f - la) * 12, top + 30 + i * 12, 1.0f, Paint.argb(la, 255, 255, 255));
        }
    }
}
