package com.sylavan.chance.client;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Blacks the whole screen out and mutes all sound for a while. A death screen opened meanwhile is
 * held back and shown once the blackout lifts.
 */
public final class Blackout {
    private Blackout() {}

    /**
     * Deadline on the same clock active() reads. It starts at 0, so nothing is blacked out until
     * start().
     */
    private static long until;

    public static void init() {
        IEventBus bus = MinecraftForge.EVENT_BUS;
        // Overlays listen at LOWEST so the black is painted after other listeners' drawing.
        bus.addListener(EventPriority.LOWEST, Blackout::onGui);
        bus.addListener(EventPriority.LOWEST, Blackout::onScreenRender);
        // Screen opening and sounds listen at HIGHEST so they are intercepted before other
        // listeners act.
        bus.addListener(EventPriority.HIGHEST, Blackout::onScreenOpen);
        bus.addListener(EventPriority.HIGHEST, Blackout::onSound);
        bus.addListener(Blackout::onTick);
    }

    public static long endsAt() {
        return until;
    }

    public static boolean active() {
        return Util.m_137550_() < until;
    }

    public static void start(int millis) {
        // Replaces any running deadline, even with a sooner one.
        until = Util.m_137550_() + millis;
        Minecraft.m_91087_().m_91106_().m_120405_(); // stop every sound already playing
    }

    private static void onTick(TickEvent.ClientTickEvent e) {
        // The held screen is restored only after the blackout ends, once per tick end.
        if (e.phase != TickEvent.Phase.END || active() || heldDeathScreen == null) return;
        Minecraft mc = Minecraft.m_91087_();
        Screen s = heldDeathScreen;
        // Cleared first, so the held screen is restored at most once.
        heldDeathScreen = null;
        // If the player is no longer dead, the held screen is dropped.
        if (mc.f_91074_ != null && mc.f_91074_.m_21224_()) mc.m_91152_(s);
    }

    // Death screen held back while the blackout is active.
    @Nullable
    private static Screen heldDeathScreen;

    private static void onScreenOpen(ScreenEvent.Opening e) {
        if (active() && e.getNewScreen() instanceof DeathScreen) {
            heldDeathScreen = e.getNewScreen();
            // Cancelling keeps the current screen. If several death screens open meanwhile, the
            // last one is kept.
            e.setCanceled(true);
        }
    }

    private static void onSound(PlaySoundEvent e) {
        if (active()) e.setSound(null); // mute new sounds while active
    }

    private static void onGui(RenderGuiEvent.Post e) {
        if (active()) e.getGuiGraphics().m_280509_(0, 0, e.getWindow().m_85445_(),
                e.getWindow().m_85446_(), 0xFF000000);
    }

    // Screens render over the HUD, so the black has to cover those too.
    private static void onScreenRender(ScreenEvent.Render.Post e) {
        if (!active()) return;
        GuiGraphics g = e.getGuiGraphics();
        g.m_280262_(); // flush pending draws so the fill lands on top
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 900f); // lift the fill above the screen's own content
        g.m_280509_(0, 0, e.getScreen().f_96543_, e.getScreen().f_96544_, 0xFF000000);
        g.m_280168_().m_85849_();
    }
}
