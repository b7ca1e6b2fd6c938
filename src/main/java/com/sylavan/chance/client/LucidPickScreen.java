/*
 * Shows a timed choice among dream modes as animated bubbles and sends the clicked mode's ordinal
 * to the server. open stores the packet and a wall-clock deadline in static fields before showing
 * the screen; keepOpen can later rebuild the screen from those fields with only the remaining
 * time, while a click, done, an expired deadline, a missing player or an active arena clears them.
 * Each tick advances age and counts down ticksLeft. Render turns age into seconds that drive a
 * fade, seeded motes and bubble motion, and recomputes the hovered bubble by a circle hit test
 * that the click handler then reads.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.ChooseLucidPacket;
import com.sylavan.chance.net.LucidPickPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** The Lucid choice: a living fresco of dream-bubbles drifting across the sky. The player clicks one. */
public final class LucidPickScreen extends Screen {
    /**
     * Upper bound of the band the bubbles sit in; midY and ringY measure from it down to 70 pixels
     * above the bottom edge.
     */
    private static final int HORIZON = 52;   // sky top

    private final LucidPickPacket data;
    private final List<Bubble> bubbles = new ArrayList<>();
    /**
     * Reseeded with the same value every frame, so it gives the motes fixed base positions rather
     * than fresh random ones.
     */
    private final Random rnd = new Random();

    /**
     * Ticks since the screen was built; render divides it by 20 to get the animation clock in
     * seconds.
     */
    private int age;
    private int ticksLeft;
    /**
     * Guards the click handler so only one choice packet is sent even if clicks arrive before the
     * screen closes.
     */
    private boolean sent;
    /**
     * Rewritten on every render pass and read by the click handler, so a click acts on the bubble
     * under the cursor in the last drawn frame.
     */
    private DreamMode hovered;

    /**
     * Static so the offer outlives this screen instance, which lets keepOpen rebuild it after
     * another screen has replaced it.
     */
    private static LucidPickPacket pending;
    private static long pendingUntil;

    private LucidPickScreen(LucidPickPacket data) {
        super(Component.m_237115_("chance.lucid.pick.title"));
        this.data = data;
        this.ticksLeft = data.timeoutTicks();
        // The ring dreams in angular order from the top, plus Lucid towering at the centre.
        List<DreamMode> ring = new ArrayList<>(DreamMode.LUCID_CHOICES);
        // LUCID is placed separately at the centre, so it is taken out before the ring angles are
        // spaced.
        ring.remove(DreamMode.LUCID);
        int n = ring.size();
        for (int i = 0; i < n; i++) {
            // Angles start half a step past straight up; with four ring modes they are -45°, 45°,
            // 135° and 225°, so no bubble sits directly above the centre one.
            double ang = Math.toRadians(-90 + (180.0 / n) + i * (360.0 / n));
            bubbles.add(new Bubble(ring.get(i), (float) Math.cos(ang), (float) Math.sin(ang),
                    n > 6 ? 27f : 34f, i * 0.7f));
        }
        // The centre bubble has a zero offset and the largest base radius, and it is added last,
        // so it wins the hover test wherever it overlaps a ring bubble.
        bubbles.add(new Bubble(DreamMode.LUCID, 0, 0, 48f, 0.4f));
    }

    public static void open(LucidPickPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        pending = p;
        // Converts ticks to milliseconds at 50 ms per tick, so a 200-tick timeout gives a deadline
        // 10 000 ms from now.
        pendingUntil = System.currentTimeMillis() + p.timeoutTicks() * 50L;
        mc.m_91152_(new LucidPickScreen(p));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_276532_, 0.6f, 0.8f));
    }

    @Override
    public void m_86600_() {
        age++;
        if (ticksLeft > 0) ticksLeft--;
    }

    /** Re-opens the pick screen while a pick is pending and its time hasn't run out. */
    public static void keepOpen() {
        if (pending == null) return;
        Minecraft mc = Minecraft.m_91087_();
        long left = pendingUntil - System.currentTimeMillis();
        // Clears the pending offer instead of reopening when the deadline has passed, there is no
        // local player, or the arena is active.
        if (left <= 0 || mc.f_91074_ == null || ClientArena.state().active()) {
            pending = null;
            return;
        }
        // Only re-open if no other screen is up (so we don't fight the inventory etc.).
        if (mc.f_91080_ == null || mc.f_91080_ instanceof InBedChatScreen) {
            // Turns the remaining milliseconds back into ticks for the countdown, so 3 000 ms left
            // becomes 60 ticks.
            LucidPickScreen s = new LucidPickScreen(new LucidPickPacket((int) (left / 50), pending.level()));
            // At age 30 the clock reads 1.5 s: the black fade has finished at 0.6 s, and a bubble
            // with phase 0 is already fully shown, since (1.5 − 0.6) / 0.9 = 1.
            s.age = 30; // skip the opening cinematic on a re-open
            mc.m_91152_(s);
        }
    }

    /**
     * Clearing pending is what stops keepOpen from rebuilding the screen.
     */
    public static void done() { pending = null; }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }
    @Override public void m_280273_(GuiGraphics g) { /* the fresco is the background */ }

    /* ====================================================================== *
     *  Layout — bubbles live inside the sky band below HORIZON
     * ====================================================================== */

    private float midY() { return (HORIZON + (f_96544_ - 70)) / 2f; }
    /**
     * With a screen height of 240 this gives max(46, (170 − 52) / 2 − 22 = 37) = 46; ringX is then
     * at most 46 × 2.3 ≈ 105.8 pixels.
     */
    private float ringY() { return Math.max(46f, ((f_96544_ - 70) - HORIZON) / 2f - 22f); }
    private float ringX() { return Math.min(f_96543_ * 0.4f, ringY() * 2.3f); }

    /**
     * The ring height scales the base radius, clamped to 60–120 %; a ringY of 46 gives 46 / 110 ≈
     * 0.42, which is clamped up to 0.6.
     */
    private float size(Bubble b) { return b.r * Mth.m_14036_(ringY() / 110f, 0.6f, 1.2f); }
    private float cx(Bubble b, float t) { return f_96543_ / 2f + b.fx * ringX() + Mth.m_14031_(t * 0.7f + b.phase) * 4f; }
    private float cy(Bubble b, float t) {
        // The bubble starts 60 pixels low and eases up over 1.2 s; a larger phase delays the start
        // by phase × 0.08 s.
        float rise = (1 - ease(Mth.m_14036_((t - 0.6f - b.phase * 0.08f) / 1.2f, 0, 1))) * 60f; // pop up from below
        return midY() + b.fy * ringY() + Mth.m_14031_(t * 0.9f + b.phase * 2f) * 5f + rise;
    }
    /**
     * Uses the same start as the rise but a shorter 0.9 s span, so a bubble is fully opaque before
     * it finishes rising.
     */
    private float appear(Bubble b, float t) { return Mth.m_14036_((t - 0.6f - b.phase * 0.08f) / 0.9f, 0, 1); }

    /**
     * Cubic ease-out: it moves fast at first and slows near 1; for example ease(0.5) = 1 − 0.125 =
     * 0.875.
     */
    private static float ease(float x) { return 1 - (1 - x) * (1 - x) * (1 - x); }

    /* ====================================================================== *
     *  Render
     * ====================================================================== */

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Animation clock in seconds, with the partial tick added so motion stays smooth between
        // ticks.
        float t = (age + pt) / 20f;

        // 1) fade in to black
        int black = (int) (Mth.m_14036_(t / 0.6f, 0, 1) * 255);
        g.m_280509_(0, 0, f_96543_, f_96544_, black << 24);

        // 2) drift of dream-motes
        rnd.setSeed(42);
        for (int i = 0; i < 90; i++) {
            float x = (rnd.nextFloat() * f_96543_ + t * (2 + rnd.nextFloat() * 5f)) % f_96543_;
            // Motes drift right and upward, and the modulo wraps them around the screen edges.
            float y = (rnd.nextFloat() * f_96544_ - t * (1 + rnd.nextFloat() * 3f) + f_96544_) % f_96544_;
            // Each mote twinkles between 0 and 50 % alpha and fades in between t = 0.3 s and 1.3
            // s.
            int a = (int) ((0.25f + 0.25f * Mth.m_14031_(t * 1.7f + i)) * 255 * Mth.m_14036_(t - 0.3f, 0, 1));
            int c = (i % 5 == 0) ? 0xD8C8FF : 0xFFFFFF;
            g.m_280509_((int) x, (int) y, (int) x + 1, (int) y + 1, (a << 24) | c);
        }

        // 3) bubbles
        hovered = null;
        for (Bubble b : bubbles) {
            float x = cx(b, t), y = cy(b, t), r = size(b);
            // Only bubbles past 80 % visibility can be hovered, and the test uses the squared
            // distance against the unenlarged radius; if several match, the last in list order
            // wins.
            if (appear(b, t) > 0.8f && (Mth.m_14207_(mouseX - x) + Mth.m_14207_(mouseY - y)) < r * r) hovered = b.mode;
        }
        for (Bubble b : bubbles) drawBubble(g, b, t, b.mode == hovered);

        // 4) header + name / copy of the hovered dream (or the timeout countdown)
        float ui = Mth.m_14036_((t - 1.4f) / 0.8f, 0, 1);
        int ua = (int) (ui * 255);
        // Text is skipped until its alpha is above 4.
        if (ua > 4) {
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(f_96543_ / 2f, 16, 0);
            pose.m_85841_(1.6f, 1.6f, 1f);
            g.m_280653_(f_96547_, f_96539_.m_6881_().m_130940_(ChatFormatting.BOLD), 0, 0, (ua << 24) | 0xD8C8FF);
            pose.m_85849_();
            g.m_280653_(f_96547_, Component.m_237115_("chance.lucid.pick.sub").m_130940_(ChatFormatting.ITALIC),
                    f_96543_ / 2, 34, (ua << 24) | 0x9A90B8);

            DreamMode m = hovered;
            if (m != null) {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.m_237115_("chance.dream.name." + m.id).m_130940_(ChatFormatting.BOLD));
                lines.add(Component.m_237115_("chance.dream.twist." + m.id));
                lines.add(Component.m_237115_("chance.hud.gift." + m.id).m_130940_(ChatFormatting.GOLD));
                if (m == DreamMode.LUCID) lines.add(Component.m_237115_("chance.lucid.pick.lucid_hint").m_130940_(ChatFormatting.AQUA));
                List<FormattedCharSequence> wrapped = new ArrayList<>();
                for (Component c : lines) wrapped.addAll(f_96547_.m_92923_(c, 330));
                int y0 = f_96544_ - 8 - wrapped.size() * 11;
                g.m_280509_(f_96543_ / 2 - 170, y0 - 5, f_96543_ / 2 + 170, f_96544_ - 4, 0x90000000);
                int y = y0;
                for (var s : wrapped) {
                    g.m_280364_(f_96547_, s, f_96543_ / 2, y, 0xFFFFFFFF);
                    y += 11;
                }
            } else {
                // The seconds are rounded up, so 21 ticks left shows as 2.
                g.m_280653_(f_96547_, Component.m_237110_("chance.lucid.pick.timeout", Mth.m_14167_(ticksLeft / 20f)),
                        f_96543_ / 2, f_96544_ - 20, (ua << 24) | 0x807898);
            }
        }
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    private void drawBubble(GuiGraphics g, Bubble b, float t, boolean hover) {
        float a = appear(b, t);
        if (a <= 0) return;
        float x = cx(b, t), y = cy(b, t);
        // The radius grows from 60 % to 100 % as the bubble appears, and hovering enlarges it by a
        // further 12 %.
        float r = size(b) * (0.6f + 0.4f * ease(a)) * (hover ? 1.12f : 1f);
        int accent = b.mode.accent, tint = b.mode.tint;
        int alpha = (int) (a * 255);

        // outer glow rings
        for (int i = 3; i >= 1; i--) circle(g, x, y, r + i * 3f, ((int) (alpha * 0.07f * (hover ? 2 : 1)) << 24) | accent);
        // bubble body — soft tint, rim, dark interior, specular sheen
        circle(g, x, y, r, ((int) (alpha * 0.85f) << 24) | (tint & 0xFFFFFF));
        // A dark disc at 86 % of the radius covers the tint, so the tint shows only as a band
        // around the rim.
        circle(g, x, y, r * 0.86f, ((int) (alpha * 0.55f) << 24) | 0x05030A);
        ring(g, x, y, r, 1.4f, (alpha << 24) | accent);
        // Two small white discs toward the upper left act as a highlight.
        circle(g, x - r * 0.38f, y - r * 0.42f, r * 0.16f, ((int) (alpha * 0.45f) << 24) | 0xFFFFFF);
        circle(g, x - r * 0.22f, y - r * 0.55f, r * 0.07f, ((int) (alpha * 0.6f) << 24) | 0xFFFFFF);
        // Lucid pulses — the one that can become any bubble
        if (b.mode == DreamMode.LUCID) {
            float pulse = 0.5f + 0.5f * Mth.m_14031_(t * 3f);
            ring(g, x, y, r + 5 + pulse * 3f, 1f, ((int) (alpha * (0.3f + 0.4f * pulse)) << 24) | 0xFFFFFF);
        }

        // labels, scaled to sit inside the bubble
        int ta = Math.max(5, (int) (a * a * 255));
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        // The scale matches the bubble size factor clamped to 0.7–1.2, and the centre bubble's
        // text is larger.
        float sc = (b.mode == DreamMode.LUCID ? 1.2f : 0.85f) * Mth.m_14036_(size(b) / b.r, 0.7f, 1.2f);
        pose.m_85841_(sc, sc, 1f);
        Component name = Component.m_237115_("chance.dream.name." + b.mode.id).m_130940_(ChatFormatting.BOLD);
        // The wrap width is 1.85 × radius in screen pixels, divided by the scale so that after
        // scaling the text fits inside the bubble.
        List<FormattedCharSequence> nl = f_96547_.m_92923_(name, (int) (r * 1.85f / sc));
        // Each extra wrapped line moves the first line up by half of the 10-pixel line height,
        // which keeps the block centred.
        int ny = -6 - (nl.size() - 1) * 5;
        for (var s : nl) {
            g.m_280364_(f_96547_, s, 0, ny, (ta << 24) | 0xFFFFFF);
            ny += 10;
        }
        // One star per point of the mode's stars value, drawn below the last name line in the
        // accent colour.
        g.m_280137_(f_96547_, "★".repeat(b.mode.stars), 0, ny + 1, (ta << 24) | (accent & 0xFFFFFF));
        pose.m_85849_();
    }

    /** Filled disc. */
    private static void circle(GuiGraphics g, float cx, float cy, float r, int argb) {
        // Fills the disc one pixel row at a time; each row's half-width comes from the chord at
        // that row's centre (y + 0.5).
        int top = (int) Math.floor(cy - r), bot = (int) Math.ceil(cy + r);
        for (int y = top; y <= bot; y++) {
            float dy = (y + 0.5f) - cy;
            float half = r * r - dy * dy;
            // Rows that fall outside the circle at their centre are skipped.
            if (half <= 0) continue;
            float w = (float) Math.sqrt(half);
            g.m_280509_(Math.round(cx - w), y, Math.round(cx + w), y + 1, argb);
        }
    }

    /** Ring outline, approximated with dots along the circle. */
    private static void ring(GuiGraphics g, float cx, float cy, float r, float thick, int argb) {
        // Uses about three dots per pixel of radius, with at least 24, so large rings stay closed.
        int steps = Math.max(24, (int) (r * 3));
        for (int i = 0; i < steps; i++) {
            double ang = i * Math.PI * 2 / steps;
            int x = Math.round(cx + (float) Math.cos(ang) * r);
            int y = Math.round(cy + (float) Math.sin(ang) * r);
            // Each dot is a square of the rounded thickness, at least 1 pixel.
            int k = Math.max(1, Math.round(thick));
            g.m_280509_(x, y, x + k, y + k, argb);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Acts only on the left button, only when a bubble is hovered, and only once; any other
        // click goes to the default handling.
        if (button == 0 && hovered != null && !sent) {
            sent = true;
            // Only the ordinal is sent, so the server must read it against the same order of
            // DreamMode constants.
            ChanceNetwork.CHANNEL.sendToServer(new ChooseLucidPacket(hovered.ordinal()));
            // Clears the pending offer so keepOpen does not bring the screen back after the
            // choice.
            pending = null;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_144243_, 1.0f, 1.2f));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_11773_, 1.0f, 0.8f));
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    /** A bubble in the fresco: polar seed (fx,fy ∈ [-1,1]), base radius, motion phase. */
    private record Bubble(DreamMode mode, float fx, float fy, float r, float phase) {}
}
