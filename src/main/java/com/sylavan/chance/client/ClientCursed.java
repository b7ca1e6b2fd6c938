package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.net.CursedPacket;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Client side of the curse. On the descent (stage 1) the screen is held
 * under a frozen snapshot of the world, or under a sleep darkness when no
 * snapshot could be taken, until the world around the player has loaded;
 * then it fades out. While cursed, a reddish veil tints the view, the fog
 * is pulled in and reddened, the sky is pinned to morning and occasional
 * eerie notes play.
 */
public final class ClientCursed {

    private static boolean active;
    private static float turn;
    private static float shown;
    private static long ticks;
    // the sleep darkness, current and previous tick
    private static float sleepDark, sleepDarkO;
    // holding the screen after the descent until the world stands
    private static boolean holding;
    private static int readyTicks;
    /** the darkness color */
    private static final int SLEEP_RGB = 0x101020;
    private static final ResourceLocation FROZEN =
            Chance.id("cursed_frozen");
    /** a still copy of the screen shown while holding */
    @Nullable
    private static DynamicTexture frozen;
    private static int frozenW, frozenH;
    private static float frozenAlpha, frozenAlphaO;
    /** darkness at the start of the descent, scaled by the sleep timer */
    private static final float SLEEP_MAX = 0.8627451f;
    /**
     * Public so other client code can query whether the curse is active.
     */
    public static boolean active() { return active; }

    /** a faint reddish tint over the view while cursed */
    private static void veil(GuiGraphics g, int w, int h) {
        if (!active || shown < 0.02f) return;
        if (Minecraft.m_91087_().f_91066_.f_92062_) return;
        // At full strength the alpha is 0.32 × 255, giving 81. It is shifted into the top byte
        // over the fixed reddish RGB.
        int a = (int) (Math.min(0.32f, shown * 0.36f) * 255);
        g.m_280509_(0, 0, w, h, (a << 24) | 0x7A1804);
    }

    private ClientCursed() {}

    static void init(IEventBus modBus) {
        // the veil sits just below the hotbar
        modBus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerBelow(VanillaGuiOverlay.HOTBAR.id(),
                        "cursed_veil", (gui, g, pt, w, h) -> veil(g, w, h)));
        // the frozen copy and the darkness go above every overlay
        modBus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerAboveAll("cursed_sleep", (gui, g, pt, w, h) -> dark(g, pt, w, h)));
        // also draw over open screens; LOWEST so it runs after other listeners
        MinecraftForge.EVENT_BUS.addListener(
                EventPriority.LOWEST, ClientCursed::onScreenRender);
        MinecraftForge.EVENT_BUS.addListener(ClientCursed::onTick);
        MinecraftForge.EVENT_BUS.addListener(ClientCursed::onRender);
        MinecraftForge.EVENT_BUS.addListener(ClientCursed::onScreen);
        // fog range and color LOWEST too, so ours is applied last
        MinecraftForge.EVENT_BUS.addListener(
                EventPriority.LOWEST, ClientCursed::onFog);
        MinecraftForge.EVENT_BUS.addListener(
                EventPriority.LOWEST, ClientCursed::onFogColor);
    }

    public static void onPacket(CursedPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        switch (packet.stage()) {
            case 1 -> { // descent: hold the screen, on a frozen copy if one
                // can be taken, otherwise under the sleep darkness
                holding = true; readyTicks = 0;
                // On a successful snapshot the break skips the darkness, so the frozen copy alone
                // holds the screen.
                if (freeze(mc)) break;
                float now = mc.f_91074_ == null ? 0f
                        : Math.min(1f, mc.f_91074_.m_36318_() / 100f) * SLEEP_MAX;
                // Takes the larger value, so a darkness already deeper is never reduced. A sleep
                // timer of 50 gives 0.5 × SLEEP_MAX, about 0.43.
                sleepDark = sleepDarkO = Math.max(sleepDark, now);
            }
            case 2 -> { // cursed
                // ticks restarts only on a fresh curse, so a repeated stage-2 packet keeps the
                // pinned sky moving on.
                if (!active) ticks = 0;
                active = true;
                turn = packet.turn();
            }
            // Any stage other than 1 or 2 frees the player and drops both the snapshot and the
            // darkness.
            default -> { // freed
                active = false;
                holding = false;
                sleepDark = sleepDarkO = 0f;
                unfreeze();
            }
        }
    }

    /** Snapshot the current frame into a texture shown while holding. */
    private static boolean freeze(Minecraft mc) {
        try {
            // Releases any earlier snapshot before replacing it.
            unfreeze();
            NativeImage img = Screenshot.m_92279_(mc.m_91385_());
            frozenW = img.m_84982_();
            frozenH = img.m_85084_();
            frozen = new DynamicTexture(img);
            mc.m_91097_().m_118495_(FROZEN, frozen);
            frozenAlpha = frozenAlphaO = 1f;
            return true;
        } catch (Throwable t) {
            // On any failure the partial texture is released and the caller falls back to the
            // darkness.
            unfreeze();
            return false;
        }
    }

    private static void unfreeze() {
        if (frozen == null) return;
        Minecraft.m_91087_().m_91097_().m_118513_(FROZEN);
        frozen = null;
        frozenAlpha = frozenAlphaO = 0f;
    }

    /** The still copy: opaque while holding, then smoothstep-faded out
     *  like the darkness. */
    private static void drawFrozen(GuiGraphics g,
                                   float partialTick, int w, int h) {
        if (frozen == null) return;
        float a = Mth.m_14179_(partialTick, frozenAlphaO, frozenAlpha);
        if (a <= 0f) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Smoothstep: a = 0.5 stays at 0.5, while a = 0.25 becomes about 0.16, so the fade eases
        // at both ends.
        float t = a * a * (3f - 2f * a);
        g.m_280246_(1f, 1f, 1f, t);
        g.m_280411_(FROZEN, 0, 0, w, h, 0f, 0f, frozenW, frozenH, frozenW, frozenH);
        // Restores opaque white so later draws are not tinted by this alpha.
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** In a world, not on the level-loading screen, and the player's
     *  chunk is loaded. */
    private static boolean worldStands(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (mc.f_91080_ instanceof ReceivingLevelScreen) return false;
        ChunkPos cp = mc.f_91074_.m_146902_();
        return mc.f_91073_.m_7726_().m_5563_(cp.f_45578_, cp.f_45579_);
    }

    /** Advance the frozen copy's fade or the darkness: both are held while
     *  holding, until the world has stood for a few ticks after the curse
     *  began, then fade out. */
    private static void tickDark(Minecraft mc) {
        // The previous values are saved first so rendering can interpolate between ticks.
        sleepDarkO = sleepDark;
        frozenAlphaO = frozenAlpha;
        if (frozen != null) {
            if (holding) {
                // The snapshot stays fully shown until stage 2 arrives; readyTicks does not
                // advance before then.
                if (!active) return;
                // Any tick where the world does not stand resets the count, so 8 consecutive
                // standing ticks are needed.
                readyTicks = worldStands(mc) ? readyTicks + 1 : 0;
                if (readyTicks >= 8) holding = false;
            } else {
                // The snapshot fades out over 22 ticks.
                frozenAlpha = Math.max(0f, frozenAlpha - 1f / 22f);
                // release the texture once the fade has finished
                if (frozenAlpha <= 0f && frozenAlphaO <= 0f) unfreeze();
            }
            return;
        }
        if (holding) {
            // Before the curse starts, the darkness grows by 0.08 per tick and reaches full
            // darkness from zero in 13 ticks.
            if (!active) { sleepDark = Math.min(1f, sleepDark + 0.08f); return; }
            readyTicks = worldStands(mc) ? readyTicks + 1 : 0;
            // The darkness needs 12 consecutive standing ticks, longer than the snapshot's 8.
            if (readyTicks >= 12) holding = false;
            else if (sleepDark < 1f) sleepDark = 1f; // fully dark while waiting
            return;
        }
        if (sleepDark > 0f) sleepDark = Math.max(0f, sleepDark - 1f / 30f); // ~1.5s fade-out
    }

    private static int darkColor(float partialTick) {
        float d = Mth.m_14179_(partialTick, sleepDarkO, sleepDark);
        // Full darkness skips the smoothstep and is fully opaque.
        float a = d >= 1f ? 1f : d * d * (3f - 2f * d);
        return ((int) (a * 255f) << 24) | SLEEP_RGB;
    }

    /** Overlay: the frozen copy, then the sleep darkness over it. */
    private static void dark(GuiGraphics g,
                             float partialTick, int w, int h) {
        drawFrozen(g, partialTick, w, h);
        if (sleepDark <= 0f && sleepDarkO <= 0f) return;
        g.m_280509_(0, 0, w, h, darkColor(partialTick));
    }

    /** The same frozen copy and darkness drawn over any open screen. */
    private static void onScreenRender(ScreenEvent.Render.Post e) {
        if (frozen == null && sleepDark <= 0f && sleepDarkO <= 0f) return;
        GuiGraphics g = e.getGuiGraphics();
        // The pose push here must stay paired with the pop at the end.
        g.m_280262_();
        g.m_280168_().m_85836_();
        // lift above the screen's own contents
        g.m_280168_().m_252880_(0f, 0f, 950f);
        drawFrozen(g, e.getPartialTick(), e.getScreen().f_96543_, e.getScreen().f_96544_);
        if (sleepDark > 0f || sleepDarkO > 0f)
            g.m_280509_(0, 0, e.getScreen().f_96543_, e.getScreen().f_96544_, darkColor(e.getPartialTick()));
        g.m_280168_().m_85849_();
    }

    /** While cursed, pin the client's day time to morning, advancing only
     *  with the cursed ticks. */
    private static void morning() {
        // Day time is 1000 plus the cursed ticks, so the sky creeps forward from the same morning.
        Minecraft mc = Minecraft.m_91087_();
        if (active && mc.f_91073_ != null)
            mc.f_91073_.m_104746_(1000 + ticks);
    }

    private static void onTick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        // The fade advances once per tick, on END, and before the world check so it keeps running
        // through a world change.
        if (e.phase == TickEvent.Phase.END) tickDark(mc);
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            if (!holding) active = false; // a held curse survives the world change
            return;
        }
        if (!active) return;
        // START: pin the sky before the tick runs
        if (e.phase == TickEvent.Phase.START) {
            morning();
            return;
        }
        if (!mc.m_91104_()) ticks++;
        // ease the shown strength toward the server's value
        shown += (turn - shown) * 0.02f;
        // occasional eerie notes, more often as the curse deepens
        if (shown > 0.05f && mc.f_91073_.f_46441_.m_188501_() < 0.004f + shown * 0.01f) {
            // The note chance is 0.4% per tick plus 1% × shown, so about 1.4% at full strength.
            Holder.Reference<SoundEvent> moon = mc.f_91073_.f_46441_.m_188499_() ? SoundEvents.f_11848_
                    : SoundEvents.f_12166_;
            mc.m_91106_().m_120367_(SimpleSoundInstance
                    .m_119755_(moon.m_203334_(),
                            0.8f + shown * 0.4f, 0.3f + shown * 0.5f));
        }
    }

    private static void onRender(TickEvent.RenderTickEvent e) {
        // Pinned again at render start so the frame's sky uses the morning time as well.
        if (e.phase == TickEvent.Phase.START) morning();
    }

    // registered, but nothing to do when a screen opens
    private static void onScreen(ScreenEvent.Opening e) { }

    /** fog pulled in as the curse deepens */
    private static void onFog(ViewportEvent.RenderFog e) {
        if (!active || shown < 0.02f) return;
        // Only terrain fog with no fluid fog type is changed.
        if (e.getType() != FogType.NONE
                || e.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        float far = e.getFarPlaneDistance() * Mth.m_14179_(shown, 1f, 0.45f);
        e.setNearPlaneDistance(far * Mth.m_14179_(shown, 0.8f, 0.1f));
        e.setFarPlaneDistance(far);
        e.setCanceled(true); // cancel so our range is applied
    }

    /** fog tint: toward a red-brown as the curse deepens */
    private static void onFogColor(ViewportEvent.ComputeFogColor e) {
        if (!active || shown < 0.01f) return;
        // k is capped at 0.92 so some of the original fog color remains. At full strength a red of
        // 0.5 becomes 0.04 + 0.5704, about 0.61.
        float k = Math.min(0.92f, shown * 1.1f);
        e.setRed(e.getRed() * (1f - k) + 0.62f * k);
        e.setGreen(e.getGreen() * (1f - k) + 0.16f * k);
        e.setBlue(e.getBlue() * (1f - k) + 0.05f * k);
    }
}
