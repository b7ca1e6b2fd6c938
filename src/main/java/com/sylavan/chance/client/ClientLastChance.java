/*
 * Drives a full-screen black curtain from LastChancePacket stages. A tick counter advanced at each
 * client tick's END timestamps the transitions: onPacket stamps since and plays three sounds when
 * stage 1 begins, and stamps liftAt when stage 1 ends. onRender turns those stamps into an alpha
 * each frame. Stage 2 also hides the food overlay, and logging out resets stage and liftAt so no
 * curtain carries into the next session.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.net.LastChancePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Client side of the last chance: the blackout with its line and sounds when it starts,
 * the curtain lifting slower than it fell, and the hunger bar hidden in the arena.
 */
public final class ClientLastChance {
    private static int stage = 0;
    private static long since;
    /**
     * -1 means no lift is in progress.
     */
    private static long liftAt = -1;
    private static long ticks;

    private ClientLastChance() {}

    static void init(IEventBus modBus) {
        // LOWEST priority runs after other listeners of the same event.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientLastChance::onRender);
        // Inside the arena the hunger bar is hidden.
        MinecraftForge.EVENT_BUS.addListener(ClientLastChance::onOverlay);
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) {
                ticks++;
            }
        });
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            stage = 0;
            liftAt = -1;
        });
    }

    public static void onPacket(LastChancePacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // Reacts only on entry to stage 1, so repeated stage-1 packets neither restart the fade
        // nor replay the sounds.
        if (p.stage() == 1 && stage != 1) {
            since = ticks;
            liftAt = -1;
            SoundManager sm = mc.m_91106_();
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12563_, 0.5f, 0.8f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11894_, 0.45f, 0.6f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215762_, 0.6f, 1.0f));
        }
        // Any move out of stage 1, to 2 or to 0, starts the lift.
        if (p.stage() != 1 && stage == 1) {
            liftAt = ticks;
        }
        stage = p.stage();
    }

    /** True while in the arena (stage 2). */
    public static boolean inArena() {
        return stage == 2;
    }

    private static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        if (stage == 2 && e.getOverlay().id().equals(VanillaGuiOverlay.FOOD_LEVEL.id())) {
            e.setCanceled(true);
        }
    }

    private static void onRender(RenderGuiEvent.Post e) {
        float pt = e.getPartialTick();
        float black;
        if (stage == 1) {
            // Fade to black over ~0.6s, hold it there, and let the line fade in after 1s.
            black = Mth.m_14036_((ticks - since + pt) / 12f, 0f, 1f);
        } else if (liftAt >= 0) {
            // Slower up than down.
            black = 1f - Mth.m_14036_((ticks - liftAt + pt) / 40f, 0f, 1f);
            if (black <= 0f) {
                // Clearing liftAt makes later frames return early instead of drawing a transparent
                // fill.
                liftAt = -1;
            }
        } else {
            return;
        }
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        // Drawn high in z so nothing draws over the dark.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, 0f, 900f);
        g.m_280509_(0, 0, w, h, (int) (black * 255) << 24);

        if (stage == 1) {
            // The line starts 20 ticks after since and reaches full opacity at 45 ticks.
            float words = Mth.m_14036_((ticks - since + pt - 20f) / 25f, 0f, 1f);
            if (words > 0.02f) {
                Component line = Component.m_237113_("That's your last ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_("chance").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                Font font = Minecraft.m_91087_().f_91062_;
                g.m_280168_().m_85836_();
                // Centres the line on the screen at double scale. The x offset below is half the
                // text width in unscaled units.
                g.m_280168_().m_252880_(w / 2f, h / 2f - 8f, 0f);
                g.m_280168_().m_85841_(2f, 2f, 1f);
                int alpha = Math.max(4, (int) (words * 255));
                // White, with the fade as alpha in the top byte.
                g.m_280614_(font, line, -font.m_92852_(line) / 2, 0, 0xFFFFFF | (alpha << 24), false);
                g.m_280168_().m_85849_();
            }
        }
        // Pops the outer push made before the curtain.
        g.m_280168_().m_85849_();
    }
}
