/*
 * Runs one scripted cinematic at a time on the client and couples it to the game through event
 * listeners that init registers. start or the bed watcher in onClientTick creates a Cinematic and
 * passes it to begin, which makes it the shared active value and attaches a wind loop to it. Each
 * client tick advances the cinematic's clock. Each render tick reads its pose onto a villager that
 * serves as the view, and the overlay paints it. The other listeners cancel the HUD, hand, name
 * tag and input while active is non-null, and stop tears all of this down.
 */
package com.sylavan.chance.client.cinema;

import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.client.LucidPickScreen;
import com.sylavan.chance.net.CinematicPacket;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Runs one cinematic at a time: freezes the player, moves a stand-in villager camera to the cinematic's
 * pose, plays the wind loop, hides the HUD, and hands control back when the cinematic finishes.
 */
public final class Cinema {

    private Cinema() {}

    /**
     * The one running cinematic, or null when there is none; every listener checks it first and
     * does nothing while it is null.
     */
    @Nullable private static Cinematic active;
    /**
     * The villager posed each frame; it is rebuilt when missing or from another level, and dropped
     * by stop so the next cinematic builds its own.
     */
    @Nullable private static Villager cam;
    /**
     * The sound loop started by begin; it ends itself once active no longer points at its owner.
     */
    @Nullable private static WindLoop wind;
    /**
     * The camera type captured before a cinematic and restored by stop, because onClientTick
     * forces first person on every tick while one runs.
     */
    private static CameraType previousCamera = CameraType.FIRST_PERSON;
    /**
     * The partial tick of the current render frame, written in onRenderTick and read by the angle,
     * player-render and overlay listeners of that frame.
     */
    private static float partial;

    // ---- last awake pose, for the sleep cinematic ----
    private static Vec3 awakeEye = Vec3.f_82478_;
    private static float awakeYaw;
    private static float awakePitch;
    private static boolean wasSleeping;

    public static void init(IEventBus modBus) {
        // The overlay goes on the mod bus; the rest go on the Forge bus. HIGHEST on the render
        // tick poses the camera before other listeners run, and LOWEST on angles and FOV lets this
        // cinematic's values override earlier listeners.
        modBus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerAboveAll("cinematic", (gui, g, pt, w, h) -> Cinema.paint(g, pt, w, h)));
        IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener(Cinema::onClientTick);
        bus.addListener(EventPriority.HIGHEST, Cinema::onRenderTick);
        bus.addListener(EventPriority.LOWEST, Cinema::onAngles);
        bus.addListener(EventPriority.LOWEST, Cinema::onFov);
        bus.addListener(Cinema::onOverlay);
        bus.addListener(Cinema::onHand);
        bus.addListener(Cinema::onRenderPlayer);
        bus.addListener(Cinema::onInput);
        bus.addListener(Cinema::onUse);
        bus.addListener(Cinema::onScreen);
        bus.addListener(Cinema::onScreenRender);
        bus.addListener(Cinema::onNameTag);
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> stop());
    }

    /** Whether a cinematic currently owns the player's controls and view. */
    public static boolean isActive() {
        return active != null;
    }

    /** Starts a cinematic locally, marked as a preview. */
    public static void preview(CinematicPacket p) {
        start(p);
        // start can return without creating a cinematic when there is no player, hence the null
        // check.
        if (active != null) active.preview = true;
    }

    public static void start(CinematicPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Stopping first restores the old camera type, so the value captured next is the player's
        // own choice rather than a forced first person.
        stop();
        if (p.kind() == CinematicPacket.Kind.DREAM_ENTER) LucidPickScreen.done();
        previousCamera = mc.f_91066_.m_92176_();

        // A switch expression over the enum with no default must name every Kind, so a new Kind
        // needs a case here before it compiles.
        active = switch (p.kind()) {
            case DESCENT -> new DescentCinematic(p);
            case ASCENT -> new AscentCinematic(p);
            case DREAM_ENTER -> new DreamEnterCinematic(p);
            case DREAM_WAKE -> new DreamWakeCinematic(p);
            case DREAM_FAIL -> new DreamFailCinematic(p);
            case DREAM_SHOCK -> new DreamFailCinematic(p, true);
            case NIGHTMARE_ENTER -> new NightmareCinematic(p);
            case LUCID_TRAVEL -> new LucidTravelCinematic(p);
        };
        begin(active);
        // Any open screen is closed unless its m_7043_ returns true.
        if (mc.f_91080_ != null && !mc.f_91080_.m_7043_()) mc.m_91152_(null);
    }

    /**
     * Shared by start and the sleep path in onClientTick; it neither stops a running cinematic nor
     * captures previousCamera, so callers handle both.
     */
    private static void begin(Cinematic c) {
        Minecraft mc = Minecraft.m_91087_();
        active = c;
        wind = new WindLoop(active);
        mc.m_91106_().m_120367_(wind);
        mc.m_91300_().m_94919_();
    }

    /**
     * Safe to call repeatedly. active is cleared before onEnd, so isActive is false inside onEnd
     * and a nested stop finds nothing to end. The camera is put back only when a cinematic ran.
     */
    public static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        Cinematic c = active;
        active = null;
        if (c != null) c.onEnd();
        // Cleared even when nothing ran, so the next render tick always builds a fresh villager.
        cam = null;
        wind = null;
        if (c != null && mc.f_91074_ != null) {
            mc.m_91118_(mc.f_91074_);
            mc.f_91066_.m_92157_(previousCamera);
        }
    }

    private static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so each client tick advances the cinematic once.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Watch for the player going to bed. Outside a cinematic, sleeping starts the sleep cinematic in
        // place of vanilla's bed chat screen, starting from the last awake pose when the player just lay down.
        if (mc.f_91074_ != null && !mc.m_91104_()) {
            boolean sleeping = mc.f_91074_.m_5803_();
            if (!sleeping) {
                awakeEye = mc.f_91074_.m_146892_();
                awakeYaw = mc.f_91074_.m_146908_();
                awakePitch = mc.f_91074_.m_146909_();
            } else if (active == null && ChanceConfig.SLEEP_ANIMATION.get()) {
                // The flag is true only on the tick the player lies down, and then the saved awake
                // pose is used. Otherwise the player was already asleep, for example when a
                // finished sleep cinematic leaves them in bed, so it restarts from the current eye
                // and yaw with pitch 0.
                begin(new SleepCinematic(!wasSleeping, wasSleeping ? mc.f_91074_.m_146892_() : awakeEye,
                        wasSleeping ? mc.f_91074_.m_146908_() : awakeYaw, wasSleeping ? 0f : awakePitch));
                if (mc.f_91080_ instanceof InBedChatScreen) mc.m_91152_(null);
                // Captured after begin because active was null, so there was no stop to restore
                // anything first.
                previousCamera = mc.f_91066_.m_92176_();
            }
            wasSleeping = sleeping;
        }
        if (active == null) return;
        // Losing the player or level mid-cinematic ends it at once, rather than ticking against
        // missing state.
        if (mc.f_91074_ == null || mc.f_91073_ == null) { stop(); return; }
        // While paused the tick count does not advance, so the cinematic's clock and cues freeze
        // too.
        if (mc.m_91104_()) return;
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        active.tick();
        if (active.finished()) stop();
    }

    private static void onRenderTick(TickEvent.RenderTickEvent e) {
        // START phase, so the pose and view are in place before the frame is drawn.
        if (e.phase != TickEvent.Phase.START || active == null) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (mc.f_91074_ == null || level == null) return;
        partial = e.renderTickTime;
        Cinematic c = active;
        // pose gets the held time: for example, with holdAt 2 and no arrival yet, it gets 2 on
        // every frame.
        c.pose(c.time(partial), partial);

        // A villager from an old level, for example after a dimension change, is replaced by one
        // in the current level.
        if (cam == null || cam.m_9236_() != level) {
            cam = new Villager(EntityType.f_20492_, level);
            cam.m_6842_(true);
            cam.m_20225_(true);
            cam.m_21557_(true);
        }
        Vec3 eye = c.camPos;
        // m_20192_ = getEyeHeight: offset the root so the eyes land on the camera point.
        double y = eye.f_82480_ - cam.m_20192_();
        cam.m_6034_(eye.f_82479_, y, eye.f_82481_);
        // Each chained pair gets the same coordinate, so the two copies never differ and the view
        // sits exactly on the camera point.
        cam.f_19790_ = cam.f_19854_ = eye.f_82479_; cam.f_19791_ = cam.f_19855_ = y; cam.f_19792_ = cam.f_19856_ = eye.f_82481_;
        cam.m_146922_(c.yaw); cam.m_146926_(c.pitch); cam.f_19859_ = c.yaw; cam.f_19860_ = c.pitch;
        cam.m_5616_(c.yaw); cam.f_20886_ = c.yaw;
        // Only switched when it differs, since this runs every frame.
        if (mc.m_91288_() != cam) mc.m_91118_(cam);

        // Freeze the player: he stays where he is, facing wherever the scene wants him to.
        LocalPlayer p = mc.f_91074_;
        // The player is pinned to the cinematic's lock angles every frame, overwriting whatever
        // rotation came from the mouse.
        p.m_146922_(c.lockYaw()); p.m_146926_(c.lockPitch());
        p.f_19859_ = c.lockYaw(); p.f_19860_ = c.lockPitch();
        p.m_5616_(c.lockYaw()); p.f_20886_ = c.lockYaw();
    }

    // ---- camera feel ---------------------------------------------------------

    private static void onAngles(ViewportEvent.ComputeCameraAngles e) {
        Cinematic c = active;
        if (c == null) return;
        // a uses the unheld clock, so the shake keeps moving during a hold. With shake 0 every
        // term drops out and the exact pose is used, and roll gets only 0.6 of the strength.
        float a = c.anim(partial), s = c.shake;
        e.setYaw(c.yaw + s * Paint.wobble(a * 13f, 1.3f));
        e.setPitch(c.pitch + s * Paint.wobble(a * 11f, 4.1f));
        e.setRoll(c.roll + s * 0.6f * Paint.wobble(a * 9f, 7.7f));
    }

    private static void onFov(ViewportEvent.ComputeFov e) {
        // A multiplier on the computed FOV: 70 degrees at fov 1.2 becomes 84.
        if (active != null) e.setFOV(e.getFOV() * active.fov);
    }

    // ---- cut the HUD, hide the body, block input -----------------------------

    private static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        // Only overlays whose id namespace is chance keep drawing; all others are cancelled.
        if (active != null && !e.getOverlay().id().m_135827_().equals("chance")) e.setCanceled(true);
    }

    private static void onHand(RenderHandEvent e) {
        if (active != null) e.setCanceled(true);
    }

    private static void onRenderPlayer(RenderPlayerEvent.Pre e) {
        Cinematic c = active;
        // Only the local player is hidden, and only at the times the cinematic's hidePlayer
        // chooses.
        if (c != null && e.getEntity() == Minecraft.m_91087_().f_91074_ && c.hidePlayer(c.time(partial))) {
            e.setCanceled(true);
        }
    }

    private static void onInput(MovementInputUpdateEvent e) {
        if (active == null) return;
        Input in = e.getInput();
        // The two float values are zeroed and the six flags cleared, so the player cannot move
        // while the cinematic runs.
        in.f_108567_ = 0; in.f_108566_ = 0;
        in.f_108571_ = false; in.f_108570_ = false; in.f_108569_ = false; in.f_108568_ = false;
        in.f_108572_ = false; in.f_108573_ = false;
    }

    private static void onScreen(ScreenEvent.Opening e) {
        // Pairs with the sleep path: a cinematic already running also keeps the bed chat screen
        // from opening.
        if (active != null && e.getNewScreen() instanceof InBedChatScreen) e.setCanceled(true);
    }

    /**
     * Level-loading screens are drawn in place of the level and the HUD, so the gui overlay doesn't show
     * there; paint the cinematic over those screens directly.
     */
    private static void onScreenRender(ScreenEvent.Render.Post e) {
        if (active == null) return;
        Screen sc = e.getScreen();
        if (sc instanceof ReceivingLevelScreen || sc instanceof ProgressScreen
                || sc instanceof GenericDirtMessageScreen) {
            GuiGraphics g = e.getGuiGraphics();
            g.m_280262_();
            g.m_280168_().m_85836_();
            // A z offset of 900 draws the cinematic above everything the screen has already drawn;
            // the push and pop keep the shift from leaking into later drawing.
            g.m_280168_().m_252880_(0.0F, 0.0F, 900.0F);
            paint(g, e.getPartialTick(), sc.f_96543_, sc.f_96544_);
            g.m_280168_().m_85849_();
        }
    }

    private static void onNameTag(RenderNameTagEvent e) {
        if (active != null && e.getEntity() == Minecraft.m_91087_().f_91074_) {
            // DENY hides the local player's name tag during the scene.
            e.setResult(Event.Result.DENY);
        }
    }

    private static void onUse(InputEvent.InteractionKeyMappingTriggered e) {
        if (active == null) return;
        // Attack and use keys do nothing and do not swing the hand while active.
        e.setSwingHand(false);
        e.setCanceled(true);
    }

    // ---- the overlay ---------------------------------------------------------

    private static void paint(GuiGraphics g, float pt, int w, int h) {
        Cinematic c = active;
        if (c == null) return;
        // The held time drives the content, and anim time keeps animating during holds.
        c.paint(g, c.time(pt), c.anim(pt), w, h, pt);
    }

    // ---- the looping wind ----------------------------------------------------

    /**
     * Looping wind sound whose volume and pitch follow the owning cinematic; it stops itself once that
     * cinematic is no longer the active one.
     */
    private static final class WindLoop extends AbstractTickableSoundInstance {
        private final Cinematic owner;

        WindLoop(Cinematic owner) {
            super(SoundEvents.f_11886_, SoundSource.MASTER, RandomSource.m_216327_());
            this.owner = owner;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Starts at the same 0.0001 floor that the tick method keeps, rather than at zero.
            this.f_119573_ = 0.0001f;
            this.f_119582_ = true; // not positioned in the world
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override public boolean m_7784_() { return true; }

        @Override public void m_7788_() {
            // begin makes a new loop for each cinematic, so an old loop stops on its next tick
            // once stop or a new start replaces its owner.
            if (Cinema.active != owner) { this.m_119609_(); return; }
            // Uses whole-tick time, so volume and pitch follow the clock step by step, including
            // the hold.
            float t = owner.time(0);
            this.f_119573_ = Math.max(0.0001f, owner.wind(t));
            this.f_119574_ = owner.windPitch(t);
        }
    }
}
