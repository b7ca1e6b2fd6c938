package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.client.ClientLucid;
import com.sylavan.chance.net.CinematicPacket;

import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Travel into a lucid dream. Rings ripple out, the picture breaks into shards and a dream tunnel closes
 * in; after arrival the eyes open while lying down, the camera rises from the lying spot to the eye while
 * looking at the sleeping body, and the destination's name is shown. Each destination has its own tint
 * and accent colour.
 */
final class LucidTravelCinematic extends Cinematic {

    private static final float PEEL = 0.40f;     // shards start to scatter
    private static final float FALL = 1.30f;     // the tunnel starts to close in
    private static final float HOLD = 2.00f;     // arrival
    private static final float RISE = 2.70f;     // the camera starts rising from the lying spot
    private static final float STOOD = 3.90f;    // back at eye height
    /**
     * Declared out of order: TITLE falls inside the rise, between RISE and STOOD.
     */
    private static final float TITLE = 2.90f;    // the destination's name fades in

    private static final float OPEN = 4.80f;
    private static final float END = 5.40f;

    private final int target;
    private final int tint;
    private final int accent;
    private final String key; // chance.cine.lucid.<key>
    private final List<Paint.Shard> shards = Paint.shards(System.nanoTime(), 70);
    private final Random grainRnd = new Random();
    private float arrivalYaw;
    private boolean arrivalKnown;

    LucidTravelCinematic(CinematicPacket data) {
        super(data, HOLD, END);
        // Modes outside 0 to 3 are clamped, so the default branch here, in arrived() and in the
        // arrival cue means 3, the arena in the DREAM dimension.
        this.target = Mth.m_14045_(data.mode(), 0, 3);
        switch (target) {
            case 0 -> { tint = 0x1E3A56; accent = 0xB8F0FF; key = "overworld"; }
            case 1 -> { tint = 0x3A0A08; accent = 0xFF8A4A; key = "nether"; }
            case 2 -> { tint = 0x120A24; accent = 0xE0B0FF; key = "end"; }
            default -> { tint = 0x2A1E4A; accent = 0xC9A8FF; key = "arena"; }
        }

        // Local copy of target, captured by the arrival cue.
        int t = target;
        cue(0.00f, () -> { sound(SoundEvents.f_276532_, 1.0f, 0.6f); sound(SoundEvents.f_11738_, 0.5f, 0.7f); });
        cue(0.45f, () -> sound(SoundEvents.f_12054_, 0.7f, 0.8f));
        cue(0.80f, () -> sound(SoundEvents.f_144050_, 0.8f, 0.7f));
        cue(1.25f, () -> sound(SoundEvents.f_12288_, 0.22f, 1.7f));
        cue(1.90f, () -> sound(SoundEvents.f_144050_, 1.0f, 0.5f));
        // Arrival sound, per destination.
        cue(2.05f, () -> {
            if (t == 1) { sound(SoundEvents.f_12404_, 1.0f, 0.6f); sound(SoundEvents.f_11701_, 0.3f, 0.5f); }
            else if (t == 2) { sound(SoundEvents.f_11859_, 0.9f, 0.6f); sound(SoundEvents.f_11897_, 0.8f, 0.7f); }
            else if (t == 0) { sound(SoundEvents.f_11700_, 0.7f, 1.4f); sound(SoundEvents.f_144243_, 1.0f, 1.1f); }
            else { sound(SoundEvents.f_144243_, 1.0f, 1.2f); sound(SoundEvents.f_12275_, 0.25f, 1.7f); }
        });
        cue(2.70f, () -> sound(SoundEvents.f_11678_, 0.6f, 0.8f));
        cue(RISE + 0.15f, () -> sound(SoundEvents.f_276532_, 0.5f, 1.2f));
        cue(2.90f, () -> sound(SoundEvents.f_11700_, 0.35f, 0.8f));
        cue(OPEN, () -> sound(SoundEvents.f_144243_, 0.6f, 1.5f));
    }

    @Override boolean arrived() {
        if (mc.f_91073_ == null) return false;
        ResourceKey<Level> d = mc.f_91073_.m_46472_();
        return switch (target) {
            case 0 -> d == Chance.LUCID_OVERWORLD;
            case 1 -> d == Chance.LUCID_NETHER;
            case 2 -> d == Chance.LUCID_END;
            default -> d == Chance.DREAM;
        };
    }

    /**
     * Wind builds over PEEL to FALL and dies over HOLD to HOLD + 0.8, peaking at 0.5.
     */
    @Override float wind(float t) {
        float w = Paint.span(t, PEEL, FALL) * (1f - Paint.span(t, HOLD, HOLD + 0.8f));
        return 0.5f * w;
    }
    /**
     * Wind pitch rises from 0.7 to 1.2 between PEEL and HOLD.
     */
    @Override float windPitch(float t) { return 0.7f + 0.5f * Paint.span(t, PEEL, HOLD); }

    @Override
    void pose(float t, float partial) {
        if (!hasArrived()) {
            // The camera drifts up, turns and tilts as the view is pulled away.
            float d = Paint.easeIn(Paint.span(t, 0f, 2.0f));
            // At d = 1 the camera is 1.2 blocks above the start eye, with yaw +25 and roll 10.
            this.camPos = startEye.m_82520_(0, 1.2 * d, 0);
            this.yaw = startYaw + d * 25f;
            this.pitch = Mth.m_14179_(d, startPitch, -25f); // glance up
            this.roll = d * 10f;
            this.fov = Mth.m_14179_(d, 1.0f, 1.45f);
            this.shake = 0.1f + Paint.span(t, FALL, HOLD) * 0.6f;
        } else {
            Vec3 eye = mc.f_91074_ == null ? startEye : mc.f_91074_.m_20299_(partial);
            // Captured once, on the first arrived frame that has a player; until then arrivalYaw
            // is 0.
            if (!arrivalKnown && mc.f_91074_ != null) {
                arrivalKnown = true;
                arrivalYaw = mc.f_91074_.m_146908_(); // remembered so the lying view keeps a fixed facing
            }

            // Lie at the sleeping body when it is within 6 blocks, otherwise at the player's own position.
            Vec3 body = ClientLucid.bodyPos();
            // home decides both where the camera lies and whether the rise turns towards the body;
            // when it is false the rise keeps arrivalYaw and ends at pitch 5.
            boolean home = body != null && body.m_82557_(eye) < 36.0;
            // The lying spot is 0.32 above the body, or 0.3 above the player's position.
            Vec3 lying = home ? body.m_82520_(0, 0.32, 0) : playerPos(partial).m_82520_(0, 0.3, 0);
            float breathe = Mth.m_14031_(t * 1.6f) * 1.2f;
            if (t < RISE) {
                // Lying still, eyes on the ceiling.
                this.camPos = lying;
                this.yaw = arrivalYaw;
                this.pitch = -80f + breathe;
                this.roll = Mth.m_14031_(t * 0.8f) * 1.5f;
                this.fov = Mth.m_14179_(Paint.span(t, HOLD, RISE), 1.25f, 1.05f);
                this.shake = 0;
            } else {
                // Rise from the lying spot to the eye while looking at the body, then blend into the player's own view.
                float p = Paint.easeInOut(Paint.span(t, RISE, STOOD));
                Vec3 path = lerp(p, lying, eye);
                this.camPos = path.m_82520_(0, Mth.m_14031_((float) Math.PI * p) * 0.25, 0);
                Vec3 focus = focus(eye);
                float[] look = look(eye, focus);
                // From STOOD to 5.1 s the rise view hands over to the player's own yaw and pitch,
                // so the last frames match the player's view.
                float blend = Paint.smooth(Paint.span(t, STOOD, 5.1000004f));
                float pYaw = mc.f_91074_ == null ? arrivalYaw : mc.f_91074_.m_146908_();
                float pPitch = mc.f_91074_ == null ? 0f : mc.f_91074_.m_146909_();
                float lookYaw = home ? look[0] : arrivalYaw;
                float lookPitch = home ? look[1] : 5f;
                this.yaw = lerpAngle(blend, lerpAngle(p, arrivalYaw, lookYaw), pYaw);
                this.pitch = Mth.m_14179_(blend, Mth.m_14179_(p, -80f + breathe, lookPitch), pPitch);
                this.roll = Mth.m_14031_((float) Math.PI * p) * -9f;
                this.fov = Mth.m_14179_(p, 1.05f, 1.0f);
                this.shake = 0;
            }
        }
    }

    /** Where to look: the sleeping body if it is within 8 blocks, otherwise just below the eye. */
    private Vec3 focus(Vec3 eye) {
        Vec3 b = ClientLucid.bodyPos();
        if (b != null && eye.m_82557_(b) < 64) return b.m_82520_(0, 0.30, 0);
        return eye.m_82520_(0, -1.20, 0);
    }

    @Override
    void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
        float cx = w / 2f, cy = h / 2f;
        int ar = (accent >> 16) & 0xFF, ag = (accent >> 8) & 0xFF, ab = accent & 0xFF;
        // The bars close in over the first 0.5 s and retract from OPEN to 5.35 s.
        Paint.letterbox(g, w, h, Paint.smooth(Paint.span(t, 0f, 0.5f)) * (1f - Paint.smooth(Paint.span(t, OPEN, 5.35f))));

        if (!hasArrived()) {
            // Rings ripple out from the centre, the vignette darkens and the picture breaks into shards.
            for (int i = 0; i < 3; i++) {
                // Three rings start 0.18 s apart and each lasts 0.9 s; a ring is skipped before it
                // starts and after it ends.
                float rt = Paint.span(t, i * 0.18f, 0.9f + i * 0.18f);
                if (rt <= 0f || rt >= 1f) continue;
                // The radius grows to 0.8 of the larger screen side while the stroke thins from 6
                // to 2 px.
                Paint.ring(g, cx, cy, rt * Math.max(w, h) * 0.8f, 2f + 4f * (1f - rt), 72,
                        Paint.argb((1f - rt) * 0.55f, 255, 255, 255));
            }
            Paint.vignette(g, w, h, 0.25f + 0.45f * Paint.span(t, 0.4f, HOLD), Paint.argb(0.75f * Paint.span(t, 0.4f, HOLD), 10, 4, 24));
            Paint.stars(g, w, h, anim, Paint.span(t, 0.7f, 1.5f), 0xF4ECFF);
            Paint.drawShards(g, shards, w, h, Paint.span(t, PEEL, FALL + 0.6f), accent);
            float tunnel = Paint.smooth(Paint.span(t, FALL, HOLD));
            // The fifth argument shrinks from max(w, h) to 0 as the tunnel closes.
            Paint.dreamTunnel(g, w, h, anim, tunnel, (1f - tunnel) * Math.max(w, h), tint, accent);
            // A flash of the accent colour right before arrival.
            Paint.flash(g, w, h, accent, 0.85f * Paint.span(t, HOLD - 0.15f, HOLD));
        } else {
            // The tunnel fades out, then the eyelids open halfway, close again and open fully.
            float aw = 1f - Paint.smooth(Paint.span(t, HOLD, 2.6f));
            // After arrival the tunnel is drawn fully closed and fades out with the accent flash
            // over HOLD to 2.6 s; it is skipped once faint.
            if (aw > 0.01f) { Paint.dreamTunnel(g, w, h, anim, aw, 0, tint, accent); Paint.flash(g, w, h, accent, 0.85f * aw); }
            float lid = t < 2.35f ? 1f
                    : t < 2.6f ? 1f - 0.55f * Paint.smooth(Paint.span(t, 2.35f, 2.6f))
                    : t < 2.75f ? 0.45f + 0.50f * Paint.smooth(Paint.span(t, 2.6f, 2.75f))
                    : 0.95f * (1f - Paint.smooth(Paint.span(t, 2.75f, 2.9f)));
            // lid runs from 1 to 0.45 at 2.6 s, to 0.95 at 2.75 s, then to 0 at 2.9 s, and each
            // piece starts where the last ended. These times are literals, so moving HOLD or RISE
            // does not move the eyelids.
            Paint.eyelids(g, w, h, lid);
            // A tinted vignette that fades down to a faint edge.
            Paint.vignette(g, w, h, 0.4f, Paint.argb(0.45f * (1f - Paint.span(t, 2.4f, END)) + 0.08f, ar / 4, ag / 5, ab / 3));

            // The title fades in over 2.9 to 3.4 s and out over 4.5 to 5.1 s.
            float ta = Paint.span(t, TITLE, TITLE + 0.5f) * (1f - Paint.span(t, 4.5f, 5.1000004f));
            if (ta > 0.01f) {
                float ty = h * 0.34f;
                Component name = Component.m_237115_("chance.cine.lucid." + key);
                Paint.spaced(g, name.getString(), cx, ty, 2.2f, 2.5f, Paint.argb(ta, ar, ag, ab), Paint.argb(ta * 0.25f, ar / 2, ag / 2, ab / 2));
                Paint.text(g, Component.m_237115_("chance.cine.lucid." + key + ".sub"),
                        cx, ty + 26, 1.05f, Paint.argb(ta * 0.9f, 230, 226, 240));
            }
        }
        Paint.grain(g, w, h, grainRnd, 70, 0.05f);
    }

    @Override
    void fx(float t) {
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;
        Vec3 p = mc.f_91074_.m_20182_();
        if (!hasArrived()) {
            // Before arrival, particles rise around the player.
            if (t < FALL && ticks() % 2 == 0) {
                double a = rnd.nextDouble() * Math.PI * 2, r = 1.5 + rnd.nextDouble() * 2;
                level.m_7106_(ParticleTypes.f_123789_,
                        p.f_82479_ + Math.cos(a) * r, p.f_82480_ + rnd.nextDouble() * 2, p.f_82481_ + Math.sin(a) * r,
                        0, 0.05, 0);
            }
            return;
        }
        // Arrival particles stop at 5.3 s, just before END.
        if (t >= 5.3f) return;
        // After arrival, particles drift down and inward around the player, plus some for the destination.
        for (int i = 0; i < 3; i++) {
            // Three per tick, 3 to 9 blocks out and 1 to 6 up, with velocity pointing back towards
            // the player.
            double a = rnd.nextDouble() * Math.PI * 2, r = 3.0 + rnd.nextDouble() * 6.0;
            level.m_7106_(ParticleTypes.f_123810_,
                    p.f_82479_ + Math.cos(a) * r, p.f_82480_ + 1 + rnd.nextDouble() * 5, p.f_82481_ + Math.sin(a) * r,
                    -Math.cos(a) * 0.06, -0.02, -Math.sin(a) * 0.06);
        }
        // Destination extras: nether and end every third tick, overworld every fourth.
        if (target == 1 && ticks() % 3 == 0) level.m_7106_(ParticleTypes.f_123745_, p.f_82479_ + rnd.nextGaussian() * 3, p.f_82480_ + 0.2, p.f_82481_ + rnd.nextGaussian() * 3, 0, 0.03, 0);
        if (target == 2 && ticks() % 3 == 0) level.m_7106_(ParticleTypes.f_123799_, p.f_82479_ + rnd.nextGaussian() * 3, p.f_82480_ + 0.5, p.f_82481_ + rnd.nextGaussian() * 3, 0, 0.01, 0);
        if (target == 0 && ticks() % 4 == 0) level.m_7106_(ParticleTypes.f_276452_, p.f_82479_ + rnd.nextGaussian() * 4, p.f_82480_ + 6, p.f_82481_ + rnd.nextGaussian() * 4, 0, 0, 0);
    }

    @Override boolean hidePlayer(float t) { return true; }
    @Override float lockYaw() { return hasArrived() && mc.f_91074_ != null ? mc.f_91074_.m_146908_() : startYaw; }
    @Override float lockPitch() { return hasArrived() && mc.f_91074_ != null ? mc.f_91074_.m_146909_() : startPitch; }
}
