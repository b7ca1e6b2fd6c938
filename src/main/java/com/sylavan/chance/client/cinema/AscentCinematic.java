package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.net.CinematicPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The ascent out of HELL: a crane up over the player's shoulder, then a climbing
 * spiral with a rewinding clock. Once home, the camera spirals down onto the player
 * and eases back to the eyes before control returns.
 */
final class AscentCinematic extends Cinematic {

    /**
     * Phase boundaries on the same clock as t. They must stay increasing. Several cues and fades
     * below repeat 1.6 and 3.4 as literals, so those must be moved along with any change here.
     */
    private static final float CRANE = 1.6f;    // end of the crane over the shoulder
    private static final float HOLD = 3.4f;     // end of the climbing spiral
    private static final float REVEAL = 4.4f;   // camera starts the spiral down
    private static final float GLIDE = 6.2f;    // spiral down settles
    private static final float END = 7.0f;

    /**
     * Grain and glitch have their own generators, so neither shifts the other's sequence or the
     * particle rolls in fx.
     */
    private final Random grainRnd = new Random(), glitchRnd = new Random();

    /** Behind-your-back horizontal direction at the start. */
    private final Vec3 back;
    /** Across your shoulder — the crane swings the camera to this side. */
    private final Vec3 side;

    /** The player's facing on arrival: where the spiral ends, and the angle it lands on. */
    private float homeYaw, homePitch;
    private boolean homeCaptured;

    AscentCinematic(CinematicPacket data) {
        super(data, HOLD, END);
        float rad = (float) Math.toRadians(startYaw);
        // Unit vector along the start yaw: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0). For
        // the first, side is (1, 0, 0).
        Vec3 forward = new Vec3(-Mth.m_14031_(rad), 0.0, Mth.m_14089_(rad));
        this.back = forward.m_82490_(-1.0);
        this.side = new Vec3(forward.f_82481_, 0, -forward.f_82479_);

        cue(0.0f, () -> {
            sound(SoundEvents.f_11736_, 1.0f, 0.80f);
            sound(SoundEvents.f_144243_, 0.80f, 0.60f);
        });
        cue(0.4f, () -> sound(SoundEvents.f_12376_, 0.70f, 0.8f));
        cue(0.9f, () -> sound(SoundEvents.f_12376_, 0.70f, 1.0f));
        cue(1.4f, () -> sound(SoundEvents.f_12376_, 0.70f, 1.2f));
        cue(1.6f, () -> {
            sound(SoundEvents.f_11699_, 0.80f, 0.5f);
            sound(SoundEvents.f_11700_, 0.60f, 0.8f);
            sound(SoundEvents.f_12288_, 0.55f, 1.3f);
        });
        cue(3.1f, () -> {
            sound(SoundEvents.f_11852_, 0.8f, 0.5f);
            sound(SoundEvents.f_12052_, 0.8f, 0.7f);
        });
        cue(3.4f, () -> sound(SoundEvents.f_11859_, 0.8f, 1.5f));
        cue(REVEAL, () -> sound(SoundEvents.f_11739_, 0.9f, 1.0f));
    }

    @Override boolean arrived() {
        // Home once the player is in any dimension other than HELL.
        boolean home = mc.f_91073_ != null && mc.f_91073_.m_46472_() != Chance.HELL;
        // Captured only once. Nothing clears homeCaptured, so a later arrival keeps the first
        // facing.
        if (home && !homeCaptured && mc.f_91074_ != null) {
            // Read the home facing once, so later drift of the live player doesn't move the spiral.
            homeCaptured = true;
            homeYaw = mc.f_91074_.m_146908_();
            homePitch = mc.f_91074_.m_146909_();
        }
        return home;
    }

    /** The facing held during the cinematic: the start facing, then the home facing after arrival. */
    @Override float lockYaw() { return hasArrived() ? homeYaw : startYaw; }
    @Override float lockPitch() { return hasArrived() ? homePitch : startPitch; }

    @Override
    void pose(float t, float dt) {
        if (!hasArrived()) {
            Vec3 p = playerPos(dt);

            if (t < CRANE) {
                // The crane: a slow curve up and back over your shoulder.
                float u = Paint.easeInOut(t / CRANE);
                camPos = p.m_82520_(0, 1.62, 0)
                        .m_82549_(back.m_82490_(4.5 * u))
                        .m_82520_(0, 6.0f * u, 0)
                        .m_82549_(side.m_82490_(1.5 * Mth.m_14031_(3.1415927f * u)));
                float[] a = look(camPos, p.m_82520_(0, 1.0, 0));
                // The view turns to the look-at angle within the first 0.7 of t, ahead of the
                // crane's own easing.
                float k = Paint.smooth(t / 0.7f);
                yaw = lerpAngle(k, startYaw, a[0]);
                pitch = Mth.m_14179_(k, startPitch, a[1]);
                roll = 4.0f * Mth.m_14031_(3.1415927f * u);
                fov = Mth.m_14179_(u, 1.0f, 0.95f);
                shake = 0.15f;
                return;
            }

            // The spiral: 1½ turns, climbing and tightening, starting behind your back.
            float v = Paint.span(t, CRANE, HOLD);
            // The crane ends 4.5 along back and 7.62 up (1.62 + 6). At v = 0 the spiral has r =
            // 4.5, height 7.62 and this start angle. Because back is unit length, the two paths
            // meet without a jump.
            float phi0 = (float) Math.atan2(back.f_82481_, back.f_82479_);   // start: behind your back
            // The 1.7 power starts the turn slowly: at v = 0.5 the camera has swept about 0.46 of
            // the 1.5 turns.
            float phi = phi0 + (float) (1.5 * 2 * Math.PI * Math.pow(v, 1.7));
            float r = Mth.m_14179_(v, 4.5f, 2.4f);
            float hgt = 7.62f + 11.0f * v * v;
            camPos = p.m_82520_(Mth.m_14089_(phi) * r, hgt, Mth.m_14031_(phi) * r);
            float[] a = look(camPos, p.m_82520_(0, 1.0, 0));
            yaw = a[0]; pitch = a[1];
            roll = 20.0f * v * v;
            // Starts at 0.95, where the crane's fov ends.
            fov = Mth.m_14179_(v * v, 0.95f, 0.62f);   // narrowing toward telephoto
            shake = 0.30f + 1.6f * v;
            return;
        }

        // Back on top: spiral down onto the player, then ease back to the eyes.
        Vec3 p = playerPos(dt), target = p.m_82520_(0, 1.3, 0);
        float reveal = Paint.span(t, REVEAL, GLIDE);
        // The max keeps the camera waiting at the spiral's high, wide start until REVEAL.
        Vec3 high = spiral(Math.max(0, reveal), target);

        if (t < GLIDE) {
            camPos = high;
            float[] a = look(camPos, target);
            float w = Paint.span(t, REVEAL, GLIDE);
            yaw = a[0]; pitch = a[1];
            roll = 10.0f * (1.0f - Paint.easeOut(w)) * Mth.m_14031_(t * 2.5f);
            fov = Mth.m_14179_(Paint.easeOut(w), 1.25f, 1.0f);
            shake = 0;
            return;
        }

        // Snap home: from the end of the spiral back down to your eyes.
        float w = Paint.easeInOut(Paint.span(t, GLIDE, END));
        Vec3 end = spiral(1.0f, target);
        // The look angle comes from the fixed spiral end, not the moving camera. The blend
        // therefore runs from the spiral's last angle to the home facing. At w = 1 it matches
        // lockYaw and lockPitch exactly.
        camPos = lerp(w, end, p.m_82520_(0, 1.62, 0));
        float[] a = look(end, target);
        yaw = lerpAngle(w, a[0], homeYaw);
        pitch = Mth.m_14179_(w, a[1], homePitch);
        roll = 0;
        fov = 1.0f;
        shake = 0;
    }

    /** The descending orbit at progress w (0 = high and wide, 1 = low behind the player). */
    private Vec3 spiral(float w, Vec3 target) {
        w = Paint.easeOut(w);
        // Measured from the captured home yaw, not the live player — see arrived().
        float rad = (float) Math.toRadians(homeYaw);
        // Angle of the vector opposite the home facing, so the orbit ends behind the player.
        float behind = (float) Math.atan2(-Mth.m_14089_(rad), Mth.m_14031_(rad));
        // 6.9115 is 2.2π, so the orbit unwinds 1.1 turns. It narrows from radius 7 to 4.2 and
        // drops from 24 to 1 above the target.
        float theta = behind + (float) (6.911503837897546 * (1.0f - w));
        float r = Mth.m_14179_(w, 7.0f, 4.2f);
        float h = Mth.m_14179_(w, 24.0f, 1.0f);
        return target.m_82520_(Mth.m_14089_(theta) * r, h, Mth.m_14031_(theta) * r);
    }

    @Override
    boolean hidePlayer(float t) {
        // Returns true for the first 0.55 of t, and after arrival once the descent is past 55%.
        if (!hasArrived()) return t < 0.55f;
        return Paint.span(t, REVEAL, GLIDE) > 0.55f;
    }

    @Override float wind(float t) {
        // Rises from 0.2 to 0.8 between CRANE and 3.2, then stops.
        if (!hasArrived() && t >= CRANE) return t < 3.2f ? 0.20f + 0.60f * Paint.span(t, CRANE, 3.2f) : 0.0f;
        return 0;
    }

    /**
     * Pitch climbs from 0.8 to 1.6 over the same span.
     */
    @Override float windPitch(float t) { return 0.80f + 0.80f * Paint.span(t, CRANE, 3.2f); }

    @Override
    void fx(float t) {
        ClientLevel level = mc.f_91073_;
        LocalPlayer lp = mc.f_91074_;
        if (level == null || lp == null) return;
        Vec3 p = lp.m_20182_();

        if (!hasArrived()) {
            for (int i = 0; i < 2; i++) {   // upward drift and a swirl around you
                level.m_7106_(ParticleTypes.f_123810_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 2.0,
                        p.f_82480_ + rnd.nextDouble() * 2.0, p.f_82481_ + (rnd.nextDouble() - 0.5) * 2.0, 0, 0.04, 0);
                double a = rnd.nextDouble() * Math.PI * 2;
                level.m_7106_(ParticleTypes.f_123767_, p.f_82479_ + Math.cos(a) * 1.2, p.f_82480_ + rnd.nextDouble() * 2.0,
                        p.f_82481_ + Math.sin(a) * 1.2, -Math.sin(a) * 0.2, 0.05, Math.cos(a) * 0.2);
            }
            for (int i = 0; i < 4; i++) {   // debris pulled inward and down
                double a = rnd.nextDouble() * Math.PI * 2;
                level.m_7106_(ParticleTypes.f_123809_, p.f_82479_ + Math.cos(a) * 3.0, p.f_82480_ + 1 + rnd.nextDouble() * 2.0,
                        p.f_82481_ + Math.sin(a) * 3.0, -Math.cos(a) * 3.0, -1.0, -Math.sin(a) * 3.0);
            }
            if (t >= CRANE) {
                for (int i = 0; i < 5; i++)
                    level.m_7106_(ParticleTypes.f_123760_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 3,
                            p.f_82480_ + rnd.nextDouble() * 3, p.f_82481_ + (rnd.nextDouble() - 0.5) * 3,
                            (rnd.nextDouble() - 0.5) * 2, -rnd.nextDouble(), (rnd.nextDouble() - 0.5) * 2);
                // A repeating sound, faster and higher as the climb goes on.
                float v = Paint.span(t, CRANE, 3.3f);
                // Interval shrinks from 6 ticks to 1. At v = 0.5, round(3.5) gives 4. The max
                // keeps the modulo off zero.
                int every = Math.max(1, Math.round(Mth.m_14179_(v, 6.0f, 1.0f)));
                if (t < 3.3f && ticks() % every == 0)
                    sound(SoundEvents.f_12215_.m_203334_(), 0.35f, 1.6f + 0.4f * v);
            }
            return;
        }

        // After arrival: particles around the player while the camera spirals down.
        if (t >= REVEAL && t < 6.0f) {
            for (int i = 0; i < 2; i++) {
                double a = rnd.nextDouble() * Math.PI * 2;
                double r = 3.5 + rnd.nextDouble() * 4.0;
                level.m_7106_(ParticleTypes.f_123767_, p.f_82479_ + Math.cos(a) * r, p.f_82480_ + 3 + rnd.nextDouble() * 3,
                        p.f_82481_ + Math.sin(a) * r, 0, -0.1, 0);
            }
            level.m_7106_(ParticleTypes.f_123810_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 4, p.f_82480_ + rnd.nextDouble() * 2.5,
                    p.f_82481_ + (rnd.nextDouble() - 0.5) * 4, 0, 0.02, 0);
            if (t < 5.8f && ticks() % 5 == 0)
                sound(SoundEvents.f_144243_, 0.35f, 0.9f + rnd.nextFloat() * 0.7f);
        }
    }

    @Override
    void paint(GuiGraphics g, float t, float dt, int w, int h, float s) {
        PoseStack pose = g.m_280168_();
        // Offsets scale with shake, so the overlay shakes only as much as the camera.
        float sx = shake * 1.2f * Paint.wobble(dt * 17f, 2.2f);
        float sy = shake * 1.2f * Paint.wobble(dt * 15f, 5.9f);
        pose.m_85836_();
        pose.m_252880_(sx, sy, 0);

        float v = Paint.span(t, CRANE, HOLD);

        if (!hasArrived()) {
            // Warm light rising over the first seconds, fading before the end of the climb.
            float light = Paint.smooth(Paint.span(t, 0.0f, 1.2f)) * (1.0f - Paint.span(t, 2.8f, 3.3f));
            Paint.rays(g, w, h, dt, light);
            Paint.flash(g, w, h, 0x00FFD080, 0.06f + 0.12f * light + 0.12f * v);

            caption(g, "chance.cine.release", t, 0.3f, 1.55f, w, h * 0.74f);

            // The clock runs backwards as you climb, with a rewinding counter below it.
            if (t >= CRANE) {
                float close = Paint.easeBack(Paint.span(t, CRANE, 2.05f));
                float r = Math.min(w, h) * 0.30f * close;
                float a = Paint.smooth(Paint.span(t, CRANE, CRANE + 0.3f))
                        * (1.0f - Paint.span(t, HOLD - 0.15f, HOLD));
                float hands = -(float) Math.pow(v, 2.3f) * 14.0f;

                float cx = w / 2f, cy = h * 0.47f;
                Paint.clock(g, cx, cy, r, hands, a, dt);

                Paint.spaced(g, Component.m_237115_("chance.cine.rewind").getString(), cx, cy - r - 14, 1.2f, 2.5f,
                        Paint.argb(a, 255, 226, 150), Paint.argb(a * 0.25f, 120, 70, 0));
                // The counter grows from 0 to data.seconds(). 125 seconds shows as "−02:05".
                int secs = Math.round(data.seconds() * Paint.easeIn(v));
                String counter = String.format("−%02d:%02d", secs / 60, secs % 60);
                float ty = cy + r + 18;
                // Red and cyan offsets under the main text.
                Paint.text(g, Component.m_237113_(counter), cx - 1.6f, ty, 2.4f, Paint.argb(a * 0.7f, 255, 60, 60));
                Paint.text(g, Component.m_237113_(counter), cx + 1.6f, ty, 2.4f, Paint.argb(a * 0.7f, 60, 220, 255));
                Paint.text(g, Component.m_237113_(counter), cx, ty, 2.4f, Paint.argb(a, 255, 244, 220));

                Paint.glitch(g, w, h, glitchRnd, v);
            }
        }

        // White-out at the end of the climb, fading out after arrival.
        float fl = !hasArrived() ? Paint.easeIn(Paint.span(t, HOLD - 0.4f, HOLD))
                : 1.0f - Paint.smooth(Paint.span(t, REVEAL, 5.0f));
        Paint.flash(g, w, h, 0x00FFFFFF, fl);

        if (hasArrived()) {
            // A fading, growing ghost of the clock, a shower of sparkles and the closing caption.
            float appr = Paint.span(t, REVEAL, 5.3f);
            float ghost = 0.45f * (1.0f - Paint.span(t, REVEAL, 5.3f));
            Paint.clock(g, w / 2f, h * 0.47f, Math.min(w, h) * 0.30f * (1.0f + 0.4f * appr), 0.0f, ghost, dt);
            float fate = Paint.span(t, REVEAL, REVEAL + 0.3f) * (1.0f - Paint.span(t, 5.6f, 6.3f));
            sparkles(g, w, h, dt, fate);
            caption(g, "chance.cine.forgotten", t, 4.8f, 6.1f, w, h * 0.74f);
        }

        Paint.vignette(g, w, h, 0.30f, Paint.argb(0.28f, 40, 24, 0));
        Paint.grain(g, w, h, grainRnd, 110, 0.08f);

        // Popped before the letterbox, so the bars stay still while the rest shakes.
        pose.m_85849_();
        Paint.letterbox(g, w, h, Paint.smooth(Paint.span(t, 0.0f, 0.6f))
                * (1.0f - Paint.smooth(Paint.span(t, END - 0.65f, END - 0.05f))));
    }

    private static void sparkles(GuiGraphics g, int w, int h, float dt, float a) {
        if (a <= 0.01f) return;
        for (int i = 0; i < 40; i++) {
            // Position, speed and size are hashed from the index, so each of the 40 sparkles stays
            // consistent from frame to frame.
            float x = Paint.hash(i, 21) * w;
            float y = Mth.m_14187_(Paint.hash(i, 22) + dt * (0.08f + Paint.hash(i, 23) * 0.10f)) * h;
            float tw = 0.5f + 0.5f * Mth.m_14031_(dt * 6f + i);
            float s = 1.5f + 2.5f * Paint.hash(i, 24);
            Paint.rotRect(g, x, y, s, s, 45, Paint.argb(a * tw, 255, 230, 150));
        }
    }

    private static void caption(GuiGraphics g, String key, float t, float from, float to, int w, float y) {
        // Fades in over 0.3 after from and out over the last 0.35 before to. The text drifts up 2
        // pixels per unit of t.
        float a = Paint.span(t, from, from + 0.3f) * (1.0f - Paint.span(t, to - 0.35f, to));
        if (a <= 0.01f) return;
        Paint.glowText(g, Component.m_237115_(key), w / 2f, y - (t - from) * 2.0f, 1.5f,
                Paint.argb(a, 255, 244, 214), Paint.argb(a * 0.3f, 120, 80, 0));
    }
}
