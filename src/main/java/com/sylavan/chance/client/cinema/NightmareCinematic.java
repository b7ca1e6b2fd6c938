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

/** Nightmare reel: veins crack across your view, black floods the screen, out of it the
 *  watching eyes open one by one and drift closer, then after arrival a hole opens, the eyes
 *  shut and the dream mode's name crashes across the screen. The mode is folded into the
 *  palette — fragile is ice-blue, the others hell-red. */
final class NightmareCinematic extends Cinematic {
    /**
     * Timeline marks in seconds. The 3.0 and 7.0 passed to super match HOLD and END, so keep them
     * in step if these change.
     */
    private static final float VEINS = 0.0f, INK = 1.2f, BLACK = 2.4f, HOLD = 3.0f,
        REVEAL = 4.0f, SWEEP = 5.4f, GLIDE = 6.4f, END = 7.0f;
    private static final int EYES = 26;

    /**
     * Seeded from the clock, so every showing cracks along a different pattern.
     */
    private final List<Paint.Crack> veins = Paint.cracks(System.nanoTime());
    private final Random grainRnd = new Random();
    private final float[] eyeX = new float[EYES], eyeY = new float[EYES],
        eyeAt = new float[EYES], eyeClose = new float[EYES];

    NightmareCinematic(CinematicPacket data) {
        super(data, 3.0f, 7.0f);
        Random r = new Random();
        for (int i = 0; i < EYES; i++) {
            // most eyes gather near the side edges; every third one sits near the top or bottom
            float edge = r.nextFloat();
            // Each eye sits within 0.28 of the left or right edge; with edge 0.5 that is x 0.14 or
            // 0.86.
            eyeX[i] = r.nextBoolean() ? edge * 0.28f : 1 - edge * 0.28f;
            eyeY[i] = 0.08f + r.nextFloat() * 0.84f;
            // Every third eye (i = 0, 3, …, 24, so 9 of 26) is moved instead to x 0.1–0.9 and y in
            // the top or bottom 0.2.
            if (i % 3 == 0) { eyeX[i] = 0.1f + r.nextFloat() * 0.8f; eyeY[i] = r.nextBoolean() ? r.nextFloat() * 0.2f : 0.8f + r.nextFloat() * 0.2f; }
            // Eyes start opening between 1.4 and 2.9 s; with the 0.25 s opening, all are fully
            // open by 3.15 s.
            eyeAt[i] = INK + 0.2f + r.nextFloat() * 1.3f;
            // Eyes shut between 3.1 and 3.95 s, but only once arrived. The REVEAL fade hides every
            // eye by 4.3 s anyway.
            eyeClose[i] = HOLD + 0.1f + r.nextFloat() * 0.85f;
        }
        cue(VEINS, () -> { sound(SoundEvents.f_215762_, 1f, 0.8f); sound(SoundEvents.f_12325_.m_203334_(), 1f, 0.6f); });
        // THE HORN — fragile plays the melody theme instead
        boolean fragile = fragile();
        // The flag is copied into a local so the lambda keeps the value from construction time.
        cue(0.2f, () -> sound(fragile ? Chance.MELODY_SOUND.get() : Chance.HORN_SOUND.get(), 0.55f, fragile ? 1.0f : 0.62f));
        if (fragile) { // the mode's own sounds, on top
            cue(INK - 0.1f, () -> sound(SoundEvents.f_11983_, 0.8f, 0.6f));
            cue(INK + 0.5f, () -> sound(SoundEvents.f_144242_, 1f, 0.5f));
            cue(REVEAL + 0.1f, () -> sound(SoundEvents.f_12030_, 1f, 0.7f));
        }
        // quickening beats, each one a little higher in pitch
        float[] beats = {0.5f, 0.9f, 1.2f, 1.45f, 1.65f, 1.82f, 1.97f, 2.1f, 2.22f};
        // Each lambda gets its own copy of pitch, so the beats rise from 0.85 to 1.33 in steps of
        // 0.06.
        for (int i = 0; i < beats.length; i++) { float pitch = 0.85f + i * 0.06f; cue(beats[i], () -> sound(SoundEvents.f_215762_, 1f, pitch)); }
        cue(INK, () -> { sound(SoundEvents.f_11689_.m_203334_(), 1f, 0.5f); sound(SoundEvents.f_215740_, 1f, 0.5f); });
        cue(1.8f, () -> sound(SoundEvents.f_11689_.m_203334_(), 0.9f, 0.4f));
        cue(BLACK, () -> sound(SoundEvents.f_215781_, 0.7f, 0.6f));
        cue(3.2f, () -> sound(SoundEvents.f_215750_, 0.8f, 0.5f));
        cue(REVEAL, () -> { sound(SoundEvents.f_215771_, 0.6f, 0.5f); sound(SoundEvents.f_12377_.m_203334_(), 1f, 0.4f); });
        cue(REVEAL + 0.4f, () -> sound(SoundEvents.f_215769_, 0.6f, 0.5f));
        // THE GLIDE — a last low beat as the camera settles back
        cue(GLIDE, () -> sound(SoundEvents.f_215762_, 0.9f, 0.5f));
    }

    @Override boolean arrived() {
        // Arrival needs a player, a level, and the dream dimension.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91073_.m_46472_() != Chance.DREAM) return false;
        Vec3 p = mc.f_91074_.m_20182_();
        // The test is a 120-block square on X and Z around the centre; height is ignored.
        return Math.abs(p.f_82479_ - data.center().m_123341_()) < 60 && Math.abs(p.f_82481_ - data.center().m_123343_()) < 60;
    }

    @Override void pose(float t, float partial) {
        if (!hasArrived()) {
            // not yet in the dream: the view tilts, sways and narrows where you stand
            Vec3 eye = mc.f_91074_ == null ? startEye : mc.f_91074_.m_20299_(partial);
            float k = Paint.span(t, VEINS, HOLD);
            camPos = eye;
            yaw = startYaw + 8f * Paint.easeIn(k) + Mth.m_14031_(t * 7) * 0.6f * k;
            pitch = startPitch + 6f * Paint.easeIn(k);
            roll = -14f * Paint.easeIn(k);
            fov = Mth.m_14179_(Paint.easeIn(k), 1.0f, 0.72f);
            shake = 0.3f + 1.4f * Paint.span(t, INK, BLACK);
            return;
        }
        Vec3 p = playerPos(partial);
        if (t < SWEEP) {
            // SWEEP: the camera wheels around high above you, looking down past you
            float u = Paint.span(t, HOLD + 0.7f, SWEEP);
            // phi ends at 2.1, the same angle sweep() starts from. At u = 1 the camera is at
            // radius 1.4 and height 3.6, exactly sweep(0) (1.3 + 2.3), so the two segments join
            // without a jump.
            float phi = 0.3f + 1.8f * Paint.easeOut(u);
            camPos = p.m_82520_(Mth.m_14089_(phi) * 1.4, 5.0 - 1.4 * u, Mth.m_14031_(phi) * 1.4);
            float[] a = look(camPos, p.m_82520_(0, -3.0, 0));
            yaw = a[0]; pitch = a[1];
            roll = Mth.m_14031_(t * 1.7f) * 3f;
            fov = Mth.m_14179_(Paint.easeOut(u), 1.3f, 1.05f);
            shake = 0.4f;
        } else {
            // GLIDE: the camera swings wide around you, then settles back into your eyes
            Vec3 end = sweep(1.0f, p);
            if (t < GLIDE) {
                float v = Paint.span(t, SWEEP, GLIDE);
                camPos = sweep(v, p);
                // During roughly the first 40% of the glide, the aim moves from 3 below the player
                // up to chest height.
                float[] a = look(camPos, lerp(Paint.smooth(v / 0.4f), p.m_82520_(0, -3.0, 0), p.m_82520_(0, 1.3, 0)));
                yaw = a[0]; pitch = a[1];
                // Roll is 0 at both ends of the glide and reaches -6° halfway through.
                roll = -6f * Mth.m_14031_(3.1415927f * v);
                fov = Mth.m_14179_(Paint.easeInOut(v), 1.05f, 1.0f);
                shake = 0.2f;
            } else {
                float w = Paint.easeInOut(Paint.span(t, GLIDE, END));
                camPos = lerp(w, end, p.m_82520_(0, 1.62, 0));
                // The look is taken from the fixed end point, so yaw and pitch ease from the
                // glide's final direction.
                float[] a = look(end, p.m_82520_(0, 1.3, 0));
                // The targets 180° and 0° must equal lockYaw and lockPitch after arrival, or
                // control would snap when the reel ends.
                yaw = lerpAngle(w, a[0], 180f);
                pitch = Mth.m_14179_(w, a[1], 0f);
                roll = 0; fov = 1.0f; shake = 0;
            }
        }
    }

    private Vec3 sweep(float v, Vec3 p) {
        float ev = Paint.easeInOut(v);
        float from = 2.1f;
        float to = 1.5707964f;
        // end at least 0.7 pi past the start
        while (to < from + 2.199114857512855) to += 6.2831855f;
        float theta = Mth.m_14179_(ev, from, to);
        // The radius runs from 1.4 to 4.0, plus a bulge of up to 3 in the middle that fades back
        // out by v = 1.
        float r = Mth.m_14179_(ev, 1.4f, 4.0f) + 3.0f * Mth.m_14031_(3.1415927f * v);
        float h = Mth.m_14179_(ev, 2.3f, 1.0f) + 0.8f * Mth.m_14031_(3.1415927f * v);
        return p.m_82520_(Mth.m_14089_(theta) * r, 1.3 + h, Mth.m_14031_(theta) * r);
    }

    @Override boolean hidePlayer(float t) {
        if (!hasArrived()) return true;
        // After arrival the body stays visible while the camera circles. It is hidden from about
        // 6.73 s, when the camera nears eye height.
        return Paint.span(t, GLIDE, END) > 0.55f;
    }

    /**
     * These must match the final pose at the end of the glide: yaw 180°, pitch 0°.
     */
    @Override float lockYaw() { return hasArrived() ? 180f : startYaw; }
    @Override float lockPitch() { return hasArrived() ? 0f : startPitch; }

    @Override void fx(float t) {
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;
        Vec3 p = mc.f_91074_.m_20182_();
        if (!hasArrived() && t > INK) // particles drift up around you
            for (int i = 0; i < 4; i++)
                level.m_7106_(ParticleTypes.f_123765_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 6.0, p.f_82480_ + rnd.nextDouble() * 3.0,
                    p.f_82481_ + (rnd.nextDouble() - 0.5) * 6.0, 0.0, 0.02, 0.0);
        if (hasArrived() && t < GLIDE) { // and closer around you once arrived
            for (int i = 0; i < 3; i++)
                level.m_7106_(ParticleTypes.f_235898_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 4.0, p.f_82480_ + rnd.nextDouble() * 2.0,
                    p.f_82481_ + (rnd.nextDouble() - 0.5) * 4.0, 0.0, 0.04, 0.0);
            level.m_7106_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 0.0, 0.1, 0.0);
        }
    }

    @Override void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
        if (!hasArrived()) {
            // before arrival: the veins crack across your own view
            float curdle = Paint.smooth(Paint.span(t, VEINS, 1.6f));
            Paint.flash(g, w, h, fragile() ? 0x001830 : 0x300004, 0.45f * curdle);
            Paint.drawCracks(g, veins, w, h, Paint.easeOut(Paint.span(t, VEINS, INK + 1.0f)),
                curdle, fragile() ? 0x9FE8FF : 0xC00018);
            Paint.vignette(g, w, h, 0.35f + 0.3f * Paint.span(t, INK, BLACK),
                Paint.argb(0.5f + 0.5f * Paint.span(t, INK, BLACK), 0, 0, 0));
        }

        // BLACK: the ink floods the whole screen, then after arrival a hole irises open out of it
        float ink = hasArrived() ? 1.0f : Paint.easeIn(Paint.span(t, INK, BLACK));
        float diag = Mth.m_14116_(w * w + h * h);
        // The hole is the half-size of a centred square. It grows to 0.75 of the diagonal within
        // 0.9 s.
        float hole = hasArrived() && t >= REVEAL ? Paint.easeIn(Paint.span(t, REVEAL, REVEAL + 0.9f)) * diag * 0.75f : 0f;
        // By 0.74 of the diagonal the square is already well past the screen edges, so drawing
        // stops. On 854×480 the cutoff is about 725 px.
        if (ink > 0f && hole < diag * 0.74f) inkFrame(g, w, h, ink, hole, anim);

        // THE WATCHERS — pairs of eyes open in the black, blink, and shut again
        for (int i = 0; i < EYES; i++) {
            float open = Paint.span(t, eyeAt[i], eyeAt[i] + 0.25f);
            float shut = hasArrived() ? Paint.span(t, eyeClose[i], eyeClose[i] + 0.15f) : 0f;
            // When the sine goes above 0.97, the eye drops to 10% for a brief blink.
            float blink = Mth.m_14031_(anim * 1.3f + i * 2.1f) > 0.97f ? 0.1f : 1f;
            // After REVEAL every eye fades out within 0.3 s, whatever its own close time.
            float a = open * (1 - shut) * blink * (hasArrived() && t >= REVEAL ? 1f - Paint.span(t, REVEAL, REVEAL + 0.3f) : 1f);
            if (a <= 0.02f) continue;
            float x = eyeX[i] * w, y = eyeY[i] * h;
            // Between BLACK and HOLD the eyes move 12% of the way toward the screen centre.
            float pull = Paint.span(t, BLACK, HOLD) * 0.12f; // they close in on you
            x += (w / 2f - x) * pull; y += (h / 2f - y) * pull;
            // Eye sizes cycle from 2 to 5 px.
            float size = 2 + i % 4;
            float gap = size * 2.2f;
            int col = fragile() ? Paint.argb(a, 150, 230, 255) : Paint.argb(a, 255, 20, 30);
            Paint.rect(g, x - gap / 2 - size, y - size / 3, size, size * 0.66f, col);
            Paint.rect(g, x + gap / 2, y - size / 3, size, size * 0.66f, col);
            Paint.rect(g, x - gap / 2 - size - 1, y - size / 3 - 1, size + 2, size * 0.66f + 2, Paint.argb(a * 0.25f, 255, 0, 0));
            Paint.rect(g, x + gap / 2 - 1, y - size / 3 - 1, size + 2, size * 0.66f + 2, Paint.argb(a * 0.25f, 255, 0, 0));
        }

        // THE BURST — a flash of the mode's colour as the hole opens
        Paint.flash(g, w, h, fragile() ? 0x9FE8FF : 0x900010, 0.5f * Paint.pulse(t, REVEAL, 4.0f));

        // THE TITLE — the mode's name, punched across the centre
        if (hasArrived()) title(g, t, anim, w, h);

        Paint.grain(g, w, h, grainRnd, 160, 0.12f);
        // The bars come in over the first 0.6 s and leave between 6.35 and 6.95 s.
        Paint.letterbox(g, w, h, Paint.smooth(Paint.span(t, VEINS, VEINS + 0.6f)) * (1f - Paint.smooth(Paint.span(t, END - 0.65f, END - 0.05f))));
    }

    /** The black frame, drawn procedurally: four bars that close in with the ink, with drips
     *  along their inner edges; once the hole opens, black all round a jagged opening. */
    private static void inkFrame(GuiGraphics g, int w, int h, float ink, float hole, float anim) {
        if (hole > 0f) {
            float cx = w / 2f, cy = h / 2f, big = w + h;
            // big = w + h pushes the four black slabs past every screen edge, whatever the hole
            // size.
            Paint.rect(g, cx - big, cy - big, big * 2f, big - hole, 0xFF000000);
            Paint.rect(g, cx - big, cy + hole, big * 2f, big - hole, 0xFF000000);
            Paint.rect(g, cx - big, cy - hole, big - hole, hole * 2f, 0xFF000000);
            Paint.rect(g, cx + hole, cy - hole, big - hole, hole * 2f, 0xFF000000);
            for (int i = 0; i < 40; i++) { // the hole is not round
                float a = i / 40f * 3.1415927f * 2f;
                float len = hole * (0.15f + 0.2f * Paint.hash(i, 51)) * (0.8f + 0.2f * Mth.m_14031_(anim * 3 + i));
                Paint.line(g, cx + Mth.m_14089_(a) * hole * 1.1f, cy + Mth.m_14031_(a) * hole * 1.1f,
                    cx + Mth.m_14089_(a) * (hole * 1.1f - len), cy + Mth.m_14031_(a) * (hole * 1.1f - len), 3, 0xFF000000);
            }
            return;
        }
        // Each bar covers ink × half the screen, so at ink 1 they meet and the screen is fully
        // black.
        float bw = w / 2f * ink, bh = h / 2f * ink;
        Paint.rect(g, 0f, 0f, w, bh, 0xFF000000);
        Paint.rect(g, 0f, h - bh, w, bh, 0xFF000000);
        Paint.rect(g, 0f, 0f, bw, h, 0xFF000000);
        Paint.rect(g, w - bw, 0f, bw, h, 0xFF000000);
        for (int i = 0; i < 60; i++) { // drips reaching in from the bars' inner edges
            float along = Paint.hash(i, 61);
            float len = (18 + 40 * Paint.hash(i, 62)) * ink * (0.7f + 0.3f * Mth.m_14031_(anim * 2 + i));
            float thick = 2 + 3 * Paint.hash(i, 63);
            // i % 4 picks the edge, so each bar gets 15 drips.
            switch (i % 4) {
                case 0 -> Paint.rect(g, along * w - thick / 2, bh, thick, len, 0xFF000000);
                case 1 -> Paint.rect(g, along * w - thick / 2, h - bh - len, thick, len, 0xFF000000);
                case 2 -> Paint.rect(g, bw, along * h - thick / 2, len, thick, 0xFF000000);
                default -> Paint.rect(g, w - bw - len, along * h - thick / 2, len, thick, 0xFF000000);
            }
        }
    }

    private void title(GuiGraphics g, float t, float anim, int w, int h) {
        // Starts at 4.35 s, just after the eyes' fade ends at 4.3 s.
        float from = REVEAL + 0.35f; // the eyes are shut — now the name
        // The title fades out between 6.1 and 6.7 s.
        float out = 1f - Paint.span(t, END - 0.9f, END - 0.3f);
        float a = Paint.span(t, from, from + 0.25f) * out;
        if (a <= 0.01f) return;
        float cy = h * 0.36f;
        boolean fragile = data.mode() == DreamMode.FRAGILE.ordinal(), hell = data.mode() == DreamMode.HELL.ordinal();
        // Any mode other than FRAGILE or HELL uses the "abyss" keys.
        String key = fragile ? "fragile" : hell ? "hell" : "abyss";
        String word = Component.m_237115_("chance.cine." + key + "_title").getString();
        float k = Paint.span(t, from, from + 0.4f);
        // The scale drops from 5 to 3.2, and the spacing from 9 to 3.
        float scale = Mth.m_14179_(Paint.easeBack(k), 5f, 3.2f);
        float jitter = 1.5f * (1f - Paint.span(t, from, from + 1.5f)) + 0.4f; // settles to a slight tremble
        float x0 = Mth.m_14031_(anim * 37) * jitter, y0 = Mth.m_14089_(anim * 29) * jitter;
        Paint.spaced(g, word, w / 2f + x0, cy + y0, scale, Mth.m_14179_(Paint.easeOut(Paint.span(t, from, from + 1.4f)), 9f, 3f),
            fragile ? Paint.argb(a, 160, 232, 255) : Paint.argb(a, 210, 16, 28),
            fragile ? Paint.argb(a * 0.4f, 0, 30, 60) : Paint.argb(a * 0.4f, 40, 0, 0));
        float sa = Paint.span(t, from + 0.45f, from + 0.75f) * out;
        if (sa > 0f)
            Paint.text(g, Component.m_237110_("chance.cine." + key + "_sub", data.rounds(), data.enemies()), w / 2f, cy + 28, 1.05f, Paint.argb(sa, 220, 200, 200));
        float ta = Paint.span(t, from + 0.8f, from + 1.1f) * out;
        if (ta > 0f)
            Paint.glowText(g, Component.m_237115_("chance.cine." + key + "_tag"), w / 2f, cy + 44, 1.3f,
                fragile ? Paint.argb(ta, 120, 220, 255) : Paint.argb(ta, 255, 60, 60),
                fragile ? Paint.argb(ta * 0.3f, 0, 40, 60) : Paint.argb(ta * 0.3f, 60, 0, 0));
    }

    private boolean fragile() { return data.mode() == DreamMode.FRAGILE.ordinal(); }
}
