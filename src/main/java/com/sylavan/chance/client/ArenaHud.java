/*
 * Draws the arena overlay each frame from state held by ClientArena. A pulsing red vignette comes
 * first while the horn counter is positive. Then, unless a client option flag is set, no arena is
 * active or a cinematic plays, it draws a fixed-width panel at top centre. PREPARING shows only
 * the header and one status line. Other phases add round pips, a phase status line, a reward row
 * and a next-reward line, plus a scaled bonus popup below. Dream runs swap the gold header for the
 * mode's accent colour and change several text keys.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.client.cinema.Cinema;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.game.Phase;
import com.sylavan.chance.net.ArenaStatePacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/** Compact arena HUD pinned to the top centre of the screen. */
public final class ArenaHud implements IGuiOverlay {

    /**
     * Colours are ARGB; the background's 0xb0 alpha keeps the panel translucent.
     */
    private static final int BG = 0xb0120404, BORDER = 0xff6e0e0e, BORDER_HI = 0xffb8321a;
    private static final int GOLD = 0xffe8b04a, TEXT = 0xffe6d6d0, DIM = 0xff9a8580,
            RED = 0xffe0402a;
    /**
     * Panel width in GUI pixels, centred as (sw - W) / 2, so a 480-wide screen puts the left edge
     * at 122.
     */
    private static final int W = 236;

    /** Red edge vignette that pulses while the horn is sounding. */
    private static void hornPulse(GuiGraphics g, int w, int h, float pt) {
        // The horn counter minus the partial tick, scaled by 80, so a counter of 80 gives about 1
        // and the value shrinks smoothly between ticks.
        float left = (ClientArena.hornPulse() - pt) / 80f;
        // sin(left·6π) runs three periods as left goes from 1 to 0; clamping negatives to 0 and
        // cubing leaves short, sharp beats between 0 and 1.
        float beat = (float) Math.pow(Math.max(0, Math.sin(left * Math.PI * 6)), 3);
        // Strength stays full until left drops below 0.5, then fades out; peak alpha ranges 70 to
        // 180, e.g. left 0.25 on a full beat gives 0.5·180 = 90.
        int a = (int) (Math.min(1f, left * 2f) * (70 + 110 * beat));
        // Each vignette band covers 28% of the screen height, at least 8 pixels.
        int edge = Math.max(8, (int) (h * 0.28f));
        g.m_280024_(0, 0, w, edge, (a << 24) | 0x3a0006, 0x00000000);
        g.m_280024_(0, h - edge, w, h, 0x00000000, (a << 24) | 0x3a0006);
        // A faint tint over the whole screen at 35% of the band alpha.
        g.m_280509_(0, 0, w, h, ((int) (a * 0.35f) << 24) | 0x120002);
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float pt, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        // The horn vignette is hidden while a cinematic plays.
        if (ClientArena.hornPulse() > 0 && !Cinema.isActive())
            hornPulse(g, sw, sh, pt);
        // The vignette above is drawn before this check, so it still shows when the panel is
        // skipped.
        if (mc.f_91066_.f_92062_ || !ClientArena.active()
                || Cinema.isActive()) return;
        ArenaStatePacket s = ClientArena.state();
        Font f = mc.f_91062_;
        Phase phase = ClientArena.phase();

        // 30 pixels fits the header plus one line; 62 fits the header and four 11-pixel rows
        // starting at y + 17.
        int x = (sw - W) / 2, y = 4, h = phase == Phase.PREPARING ? 30 : 62;
        g.m_280509_(x, y, x + W, y + h, BG);
        g.m_280509_(x, y, x + W, y + 1, BORDER_HI);
        g.m_280509_(x, y + h - 1, x + W, y + h, BORDER);
        g.m_280509_(x, y, x + 1, y + h, BORDER); g.m_280509_(x + W - 1, y, x + W, y + h, BORDER);

        // ── Header ──
        g.m_280509_(x + 2, y + 13, x + W - 2, y + 14, 0x806e0e0e);
        // Stays null outside dreams; every later dream branch keys off this null check.
        DreamMode dream = s.isDream() ? DreamMode.byId(s.mode()) : null;
        // OR with 0xff000000 forces the accent fully opaque.
        int headColor = dream == null ? GOLD : 0xff000000 | dream.accent;
        Component head = dream == null
                ? Component.m_237110_("chance.hud.title", s.level()).m_130940_(ChatFormatting.BOLD)
                : Component.m_237110_("chance.hud.dream_title",
                        Component.m_237115_("chance.dream.name." + dream.id)).m_130940_(ChatFormatting.BOLD);
        // Overwrites the highlight border with the dream accent.
        if (dream != null) g.m_280509_(x, y, x + W, y + 1, 0xff000000 | dream.accent);
        g.m_280653_(f, head, sw / 2, y + 3, headColor);
        if (s.reserve() > 0) {
            Component heart = Component.m_237115_("chance.hud.reserve");
            // Right-aligned by subtracting the text width from the panel's inner right edge.
            g.m_280614_(f, heart, x + W - 6 - f.m_92852_(heart), y + 3, 0xff9fe8ff, true);
        }

        if (phase == Phase.PREPARING) {
            g.m_280653_(f, Component.m_237115_("chance.hud.preparing"), sw / 2, y + 17, DIM);
            return;
        }

        // ── Round pips ──
        int ry = y + 17;
        Component round = Component.m_237110_("chance.hud.round", s.round(), s.rounds());
        g.m_280614_(f, round, x + 8, ry, TEXT, true);
        int px = x + 12 + f.m_92852_(round);
        for (int i = 1; i <= s.rounds(); i++) {
            // A pip is done when its round is earlier, or is the current one in CLEARED or
            // VICTORY; round 3 of 5 during FIGHT gives two gold, one red, two dark.
            boolean done = i < s.round() || (i == s.round() && (phase == Phase.CLEARED || phase == Phase.VICTORY));
            boolean current = i == s.round() && !done;
            int col = done ? GOLD : current ? RED : 0xff3a2020;
            g.m_280509_(px, ry + 1, px + 7, ry + 8, 0xff000000);
            g.m_280509_(px + 1, ry + 2, px + 6, ry + 7, col);
            px += 9;
        }
        // Outside dreams this shows the death count; in dreams it shows the level instead.
        Component deaths = dream == null
                ? Component.m_237110_("chance.hud.visits", s.deaths())
                : Component.m_237110_("chance.hud.dream_level", s.level());
        g.m_280614_(f, deaths, x + W - 8 - f.m_92852_(deaths), ry, DIM, true);

        // ── Phase status line ──
        int py = ry + 11;
        switch (phase) {
            case INTRO -> {
                // The timer is in ticks (20 per second) and is rounded up, so 21 ticks shows 2
                // seconds.
                int secs = Mth.m_14167_(ClientArena.timer() / 20f);
                g.m_280614_(f, Component.m_237110_("chance.hud.intro", secs, s.total()),
                        x + 8, py, RED, true);
            }
            case FIGHT -> {
                int killed = s.killed();
                // Never below killed plus alive, so the skulls and count still cover every known
                // enemy if the reported total is smaller.
                int total = Math.max(s.total(), killed + s.alive());
                // At most 12 skulls; the rest is shown as a count.
                int shown = Math.min(total, 12);
                int sx = x + 8;
                for (int i = 0; i < shown; i++) {
                    // Killed enemies get dim skulls; the rest stay red.
                    g.m_280056_(f, "☠", sx, py, i < killed ? 0xff4a3030 : RED, true);
                    sx += 9;
                }
                // With a total of 15, twelve skulls are drawn followed by "+3".
                if (total > shown)
                    g.m_280056_(f, "+" + (total - shown), sx, py, RED, true);
                // Whole seconds split into minutes and zero-padded seconds: 125 becomes 2 and
                // "05".
                int t = ClientArena.timer() / 20;
                Component c = Component.m_237110_("chance.hud.enemies", killed, total,
                        t / 60, "%02d".formatted(t % 60));
                g.m_280614_(f, c, x + W - 8 - f.m_92852_(c), py, TEXT, true);
            }
            case CLEARED -> g.m_280614_(f, Component.m_237115_("chance.hud.cleared"),
                    x + 8, py, GOLD, true);
            case VICTORY -> g.m_280614_(f, Component.m_237115_("chance.hud.victory"),
                    x + 8, py, 0xff7ce06a, true);
            case CHOOSE -> g.m_280614_(f, Component.m_237110_("chance.hud.choose",
                    Mth.m_14167_(ClientArena.timer() / 20f)), x + 8, py, 0xff7ce06a, true);
        }

        // ── Reward row ──
        int by = py + 11;
        MutableComponent bonus = dream == null
                ? Component.m_237110_("chance.hud.bonus", s.bonus())
                : Component.m_237110_("chance.hud.bonus_kind."
                        + dream.bonus.name().toLowerCase(Locale.ROOT), s.bonus());
        g.m_280614_(f, bonus, x + 8, by, GOLD, true);
        MutableComponent worth;
        if (dream == null) {
            // Worth is twice the bonus; a bonus of 8 or more appends the third regen tier, 5 to 7
            // the second.
            worth = Component.m_237110_("chance.hud.worth", s.bonus() * 2);
            if (s.bonus() >= 8) worth.m_7220_(Component.m_237115_("chance.hud.regen3"));
            else if (s.bonus() >= 5) worth.m_7220_(Component.m_237115_("chance.hud.regen2"));
        } else {
            worth = Component.m_237115_("chance.hud.gift." + dream.id);
        }
        g.m_280614_(f, worth, x + W - 8 - f.m_92852_(worth), by, 0xfff06060, true);

        // ── Next reward ──
        int ly = by + 11;
        // Starts empty; each entry adds the separator only if something was already appended, so
        // the line never begins with a dot.
        MutableComponent loot = Component.m_237119_();
        if (dream == DreamMode.LUCID)
            loot.m_7220_(Component.m_237115_("chance.lucid.hud.hall"));
        if (s.nextReward() > 0) {
            if (!loot.m_7360_().isEmpty()) loot.m_130946_("  ·  ");
            loot.m_7220_(Component.m_237110_("chance.hud.next_item", s.nextReward()));
        }
        // The bow hint shows its round until the bow is given, then the given message replaces it.
        if (s.bowRound() > 0 && !s.bowGiven()) {
            if (!loot.m_7360_().isEmpty()) loot.m_130946_("  ·  ");
            loot.m_7220_(Component.m_237110_("chance.hud.bow", s.bowRound()));
        }
        if (s.bowGiven()) {
            if (!loot.m_7360_().isEmpty()) loot.m_130946_("  ·  ");
            loot.m_7220_(Component.m_237115_("chance.hud.bow_given"));
        }
        g.m_280653_(f, loot, sw / 2, ly, DIM);

        // ── Bonus popup (floats under the HUD, wobbles with the shake) ──
        int pop = ClientArena.bonusPopup();
        if (pop > 0) {
            float t = (pop - pt) / 50f; // shrinks towards 0 as it fades
            // Opaque while t is at least 0.4, then fades linearly; t = 0.2 gives alpha 127.
            int alpha = (int) (Mth.m_14036_(t * 2.5f, 0f, 1f) * 255);
            if (alpha > 8) {
                // Grows from 1.6 to 1.9 as the popup fades.
                float scale = 1.6f + (1f - t) * 0.3f;
                int shake = ClientArena.shake();
                // Sideways jitter only while shake is positive, with amplitude 0.4 times the
                // shake.
                float jx = shake > 0 ? (float) Math.sin((pop + pt) * 3.1) * shake * 0.4f : 0;
                PoseStack pose = g.m_280168_();
                pose.m_85836_();
                // Centred below the panel and drifting down up to 6 pixels; text is drawn at the
                // origin so scaling keeps it centred.
                pose.m_252880_(sw / 2f + jx, y + h + 8 + (1f - t) * 6f, 0);
                pose.m_85841_(scale, scale, 1f);
                Component txt = Component.m_237110_("chance.hud.untouched",
                        ClientArena.bonusPopupValue()).m_130940_(ChatFormatting.BOLD);
                g.m_280653_(f, txt, 0, 0, (alpha << 24) | 0xe8b04a);
                // Restores the pose pushed above so later rendering is not scaled or moved.
                pose.m_85849_();
            }
        }
    }
}
