package com.sylavan.chance.client;

import com.sylavan.chance.net.SharedDreamPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * A shared dream's atmosphere, drawn client-side: once a stage arrives, a heartbeat and
 * a screen overlay play out over a fixed window of ticks without further packets.
 */
public final class ClientShared {

    /**
     * The window is 200 ticks long.
     */
    private static final float WINDOW = 200f;

    /**
     * 0 means inactive. Stage 1 fades out; any other nonzero stage takes the quickening path.
     */
    private static int stage;
    private static long since;
    private static long ticks;
    private static long nextBeat;

    private ClientShared() { }

    static void init(IEventBus modBus) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, ClientShared::onRender);
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase != TickEvent.Phase.END) return;
            ticks++;
            beat();
        });
        // The other fields are left as they are; the next packet resets them.
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> stage = 0);
    }

    public static void onPacket(SharedDreamPacket p) {
        stage = p.stage();
        // Restarts the window and makes a beat due on the very next tick.
        since = ticks;
        nextBeat = ticks;
    }

    /** how far through the window we are, 0..1 */
    private static float progress() {
        return Mth.m_14036_((ticks - since) / WINDOW, 0f, 1f);
    }

    /** a heartbeat: slowing and fading in stage 1, quickening and louder otherwise */
    private static void beat() {
        if (stage == 0 || ticks < nextBeat) return;
        float t = progress();
        // Stage 1 stretches the gap from 18 to 44 ticks; other stages shrink it from 16 to 6. At t
        // = 0.5 that is 31 or 11. Once past the window t stays at 1, so beats continue at the
        // final gap and volume until a new packet or logout.
        int gap = stage == 1 ? (int) Mth.m_14179_(t, 18f, 44f) : (int) Mth.m_14179_(t, 16f, 6f);
        float vol = stage == 1 ? Mth.m_14179_(t, 0.9f, 0.3f) : Mth.m_14179_(t, 0.6f, 1f);
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215762_, 1f, vol));
        nextBeat = ticks + gap;
    }

    private static void onRender(RenderGuiEvent.Post e) {
        if (stage == 0) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        // The partial tick is spread over the window so the overlay moves smoothly, capped at 1.
        float t = Math.min(1f, progress() + e.getPartialTick() / WINDOW);

        // pushed forward so it draws over the rest of the GUI
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 800);
        if (stage == 1) {
            // a darkening veil and a black vignette closing in
            g.m_280509_(0, 0, w, h, (int) Mth.m_14179_(t, 40f, 150f) << 24 | 0x3A3A40);
            // The veil's alpha rises from 40 to 150 as t goes from 0 to 1.
            vignette(g, w, h, Mth.m_14179_(t, 0.15f, 0.48f), 0, Mth.m_14179_(t, 0.5f, 0.95f));
        } else {
            // a pulsing red edge, quickening over time
            float speed = Mth.m_14179_(t, 0.25f, 0.9f);
            float pulse = 0.5f + 0.5f * Mth.m_14031_((ticks + e.getPartialTick()) * speed);
            // Alpha peaks at 0.35 + 0.35 * 1.5 = 0.875 at the end of the window.
            vignette(g, w, h, 0.18f + pulse * 0.06f, 0x8A0010, 0.35f + pulse * 0.35f * (0.5f + t));
        }
        g.m_280168_().m_85849_();
    }

    /** a concentric vignette as cheap gradient-free bands: quadratic falloff in rings */
    private static void vignette(GuiGraphics g, int w, int h, float depth, int rgb, float alpha) {
        // Ring i spans i/16 to (i+1)/16 of the depth inward from each edge. The side strips fit
        // between the top and bottom strips, so rings never overlap and darkness comes only from
        // each ring's own alpha.
        int steps = 16;
        int dx = (int) (w * depth), dy = (int) (h * depth);
        for (int i = 0; i < steps; i++) {
            float f = 1f - (float) i / steps;
            // Quadratic falloff capped at a third of alpha. With alpha 0.95 the outermost ring is
            // 80 and ring 8 is 20.
            int a = (int) (alpha * f * f * 255f / 3f);
            if (a <= 0) continue;
            int c = (a << 24) | rgb;
            int x0 = dx * i / steps, y0 = dy * i / steps;
            int x1 = dx * (i + 1) / steps, y1 = dy * (i + 1) / steps;
            g.m_280509_(x0, y0, w - x0, y1, c);          // top
            g.m_280509_(x0, h - y1, w - x0, h - y0, c); // bottom
            g.m_280509_(x0, y1, x1, h - y1, c);          // left
            g.m_280509_(w - x1, y1, w - x0, h - y1, c); // right
        }
    }
}
