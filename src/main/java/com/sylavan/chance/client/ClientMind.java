package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.net.MindPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The Mind: the client half of the dreamer's level.
 *
 * In the dream dimensions a cloud icon shows the current level. When the level changes
 * the icon hops, the delta floats off beside it and fades, and a chime plays.
 */
public final class ClientMind {

    /**
     * Client copy of the dreamer's level, drawn as a cloud icon in the dream dimensions. A change
     * makes the icon hop, floats the delta beside it and plays a chime.
     */
    private static final ResourceLocation CLOUD = Chance.id("textures/gui/dream_level.png");
    private static final int SIZE = 32;

    private static int level;
    /**
     * Starts far in the past, so neither the hop nor the delta shows before the first change.
     */
    private static long changeAt = -1_000;
    private static int change;
    /**
     * Counts every END client tick, with or without a world, and is never reset.
     */
    private static long ticks;

    private ClientMind() { }

    static void init(IEventBus modBus) {
        modBus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerAboveAll("mind", ClientMind::render));

        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            // Only the level is cleared. An old delta keeps its own timestamp and shows only
            // inside its 40-tick window.
            level = 0;
        });
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) ticks++;
        });
    }

    public static void onPacket(MindPacket p) {
        level = p.level();
        // The level is always taken. A zero delta only updates the number: no hop, no floating
        // delta, no chime.
        if (p.delta() == 0) return;
        change = p.delta();
        changeAt = ticks;
        // a cue only while dreaming
        if (dreaming()) {
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_,
                    change > 0 ? 1.4f : 0.6f, 0.9f));
        }
    }

    /** the last level the server told us about; 0 after logging out */
    public static int level() {
        return level;
    }

    private static boolean dreaming() {
        ClientLevel lvl = Minecraft.m_91087_().f_91073_;
        return lvl != null && (lvl.m_46472_() == Chance.DREAM || Chance.isLucidWorld(lvl.m_46472_()));
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || !dreaming()) return;

        float since = ticks + partial - changeAt;
        // a small hop for the first 8 ticks after any change
        int hop = since >= 0 && since < 8 ? Math.round(Mth.m_14031_(since / 8f * 3.1415927f) * 2f) : 0;
        int x = 4, y = 4 - hop;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280163_(CLOUD, x, y, 0, 0, SIZE, SIZE, SIZE, SIZE);
        Font font = mc.f_91062_;
        String n = String.valueOf(level);
        // Centred within the 32-px icon, shifted 1 px right and 13 px down.
        g.m_280056_(font, n, x + (SIZE - font.m_92895_(n)) / 2 + 1, y + 12 + 1, 0xFF313131, false);

        // the delta: drifts beside the icon and fades out over 40 ticks
        if (since >= 0 && since < 40 && change != 0) {
            float t = since / 40f;
            // Stays fully opaque while (1 - t) * 1.8 >= 1, which is about the first 18 ticks, then
            // fades linearly to 0 at tick 40.
            int alpha = (int) (Mth.m_14036_((1f - t) * 1.8f, 0f, 1f) * 255);
            // Vanilla text drawing treats an alpha below 4 as fully opaque, so nearly faded text
            // is skipped rather than drawn.
            if (alpha > 8) {
                boolean up = change > 0;
                // A negative change already carries its own minus sign.
                String s = (up ? "+" : "") + change;
                int dy = Math.round((up ? -1 : 1) * t * 8f);   // the number floats in the direction of the change
                int color = up ? 0x55FF55 : 0xFF5555;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x + SIZE + 1, y + 4 + dy, 0);
                // Scaled after the translate, so the position stays in unscaled screen pixels.
                g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
                g.m_280056_(font, s, 0, 0, (alpha << 24) | color, true);
                g.m_280168_().m_85849_();
            }
        }
        RenderSystem.disableBlend();
    }
}
