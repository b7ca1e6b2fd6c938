package com.sylavan.chance.client.cinema;

import com.sylavan.chance.net.CinematicPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Lying-down reel: the camera lowers from where you stood onto the bed, breathing, while the
 *  eyelids grow heavy and blink. It runs until the player stops sleeping, then the camera
 *  rises back to the standing eye and the lids lift. */
final class SleepCinematic extends Cinematic {
    private static final float LIE = 1.3f, RISE = 0.9f;
    private final boolean fresh;
    /**
     * -1 means still asleep. It is set to the tick the player stopped sleeping.
     */
    private int wokeTick = -1;
    private Vec3 lastLying;
    /**
     * -80 matches the lying pitch, so rising works even if no pose was captured.
     */
    private float lastPitch = -80f;
    private final Vec3 from;
    private final float fromYaw, fromPitch;

    SleepCinematic(boolean fresh, Vec3 from, float fromYaw, float fromPitch) {
        // The durations are Float.MAX_VALUE, so the reel ends only through finished().
        super(new CinematicPacket(CinematicPacket.Kind.DESCENT, BlockPos.f_121853_,
            0, 0, 0, 0, 0, -1, List.of()), Float.MAX_VALUE, Float.MAX_VALUE);
        this.fresh = fresh;
        this.lastLying = from;
        this.from = from;
        this.fromYaw = fromYaw;
        this.fromPitch = fromPitch;
    }

    @Override boolean arrived() { return true; }
    /**
     * RISE is in seconds at 20 ticks each, so 0.9 s is 18 ticks.
     */
    @Override boolean finished() { return wokeTick >= 0 && (ticks() - wokeTick) / 20f >= RISE; }
    @Override float lockYaw() { return startYaw; }
    @Override float lockPitch() { return wokeTick >= 0 ? 0f : startPitch; }

    /** Eased progress of lying down; when not fresh the camera starts already lying. */
    private float lieProgress(float t) { return fresh ? Paint.easeInOut(t / LIE) : 1f; }

    @Override void pose(float t, float partial) {
        Vec3 lying = lyingEye(partial);
        float breathe = Mth.m_14031_(t * 1.6f) * 1.4f;
        if (wokeTick >= 0) { // straighten up toward wherever you stand
            float k = Paint.easeInOut((ticks() - wokeTick + partial) / 20f / RISE);
            Vec3 eye = mc.f_91074_ == null ? lying : mc.f_91074_.m_20299_(partial);
            camPos = lerp(k, lastLying, eye);
            yaw = startYaw;
            pitch = Mth.m_14179_(k, lastPitch, 0f);
            roll = 0f;
            fov = 1.0f;
            return;
        }
        // freeze the lying pose the instant the player stops sleeping
        if (mc.f_91074_ != null && !mc.f_91074_.m_5803_()) { wokeTick = ticks(); lastLying = camPos; lastPitch = pitch; }
        float k = lieProgress(t);
        Vec3 path = lerp(k, from, lying);
        camPos = path.m_82520_(0, Mth.m_14031_(3.1415927f * k) * 0.15, 0);
        yaw = lerpAngle(k, fromYaw, startYaw);
        // Breathing is scaled by k, so the ±1.4° sway fades in as you lie down.
        pitch = Mth.m_14179_(k, fromPitch, -80f) + breathe * k;
        roll = Mth.m_14031_(3.1415927f * k) * 18f + Mth.m_14031_(t * 0.8f) * 0.8f * k;
        fov = Mth.m_14179_(k, 1.0f, 0.94f);
        shake = 0f;
    }

    @Override boolean hidePlayer(float t) { return true; }

    @Override void fx(float t) { }

    @Override void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
        if (wokeTick >= 0) { // the lids lift and the bars open as you get up
            float k = (ticks() - wokeTick + partial) / 20f / RISE;
            // The lids start half shut and are fully open by half of RISE.
            Paint.eyelids(g, w, h, 0.5f * (1f - Paint.easeOut(k * 2f)));
            Paint.letterbox(g, w, h, 0.6f * (1f - Paint.smooth(k)));
            return;
        }
        float k = lieProgress(t);
        Paint.letterbox(g, w, h, k * 0.6f);
        Paint.vignette(g, w, h, 0.35f, Paint.argb(0.45f * k, 0, 0, 10));
        // EYELIDS — heavier the longer you lie, with a slow blink every few seconds
        float rest = Math.max(0f, t - LIE);
        // Heaviness reaches its 0.42 cap 8.4 s after lying down, at t = 9.7.
        float heavy = Math.min(0.42f, rest * 0.05f); // the lids settle a touch onto your sight
        float blinkPhase = (rest % 3.7f) / 3.7f;
        // In a 3.7 s cycle, the last 14% (about 0.52 s) is one sine blink, closing and reopening.
        float blink = blinkPhase > 0.86f ? Mth.m_14031_((blinkPhase - 0.86f) / 0.14f * 3.1415927f) : 0f;
        // At the blink's peak with full heaviness: 0.42 + 0.9 × 0.58 ≈ 0.94.
        float shut = heavy + blink * (1f - heavy) * 0.9f;
        Paint.eyelids(g, w, h, shut);
        // The hint fades in over 1.6–2.2 s and out over 6–7 s.
        float hint = Paint.span(t, 1.6f, 2.2f) * (1 - Paint.span(t, 6.0f, 7.0f));
        if (hint > 0.01f)
            Paint.text(g, Component.m_237115_("chance.sleep.hint"), w / 2f, h - h * 0.115f * 0.6f - 12, 1.0f, Paint.argb(hint * 0.8f, 220, 220, 235));
    }
}
