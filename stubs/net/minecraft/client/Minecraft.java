// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The client: one instance holding the local player, its level, the open screen, options, sounds
 * and the window. The host drives it with {@link #m_91398_} (one client tick) and
 * {@link #renderFrame} (one frame of HUD and screen, whose text is recorded).
 */
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    /** The HUD the overlays are drawn for. */
    public final ForgeGui gui;

    private Entity cameraEntity;
    private boolean pause;
    /** Mouse position in GUI coordinates; the host moves it to click things. */
    public double mouseX = -1, mouseY = -1;

    /** The view, at the camera entity's eyes each frame. */
    private final Camera camera = new Camera();
    /** Render distance in blocks (12 chunks) and the clear-sky fog colour the renderer starts from. */
    public static final float RENDER_DISTANCE = 192f, FOG_RED = 0.75f, FOG_GREEN = 0.85f, FOG_BLUE = 1f;
    /** What the last frame's viewport events left: terrain fog start/end, fog colour, camera angles. */
    public float fogStart, fogEnd, fogRed, fogGreen, fogBlue, cameraYaw, cameraPitch, cameraRoll;
    /** The field of view of the last frame (the game's default 70, as ComputeFov left it). */
    public double fov;

    private final Window window = new Window(854, 480);
    private final RenderTarget mainTarget = new RenderTarget(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final TextureManager textureManager = new TextureManager();
    private final ToastComponent toasts = new ToastComponent();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final Map<ResourceLocation, Map<ResourceLocation, TextureAtlasSprite>> atlases = new HashMap<>();

    private Minecraft() {
        window.m_85378_(2);
        this.gui = new ForgeGui(this);
    }

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---- accessors ----------------------------------------------------------------------------

    public RenderTarget m_91385_() { return mainTarget; }
    public SoundManager m_91106_() { return soundManager; }
    public MusicManager m_91397_() { return musicManager; }
    public TextureManager m_91097_() { return textureManager; }
    public ToastComponent m_91300_() { return toasts; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public EntityModelSet m_167973_() { return entityModels; }

    /** The connection, while a player is in a world. */
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; }

    /** The connection's player list, also before login (for the host). */
    public ClientPacketListener connection() { return connection; }

    public boolean m_91104_() { return pause; }

    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    public void m_91118_(Entity entity) { this.cameraEntity = entity; }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        Map<ResourceLocation, TextureAtlasSprite> sprites = atlases.computeIfAbsent(atlas, a -> new HashMap<>());
        return name -> sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(n));
    }

    // ---- world ---------------------------------------------------------------------------------

    /** The local player enters the world: sets player and level (and posts LoggingIn). */
    public void login(LocalPlayer player, ClientLevel level, MultiPlayerGameMode gameMode) {
        this.f_91074_ = player;
        this.f_91073_ = level;
        this.f_91072_ = gameMode;
        this.cameraEntity = null;
        postLoggingIn();
    }

    /** The local player leaves: posts LoggingOut, then clears player, level and screen. */
    public void logout() {
        postLoggingOut();
        m_91152_(null);
        this.f_91074_ = null;
        this.f_91073_ = null;
        this.f_91072_ = null;
        this.cameraEntity = null;
        this.mirrored = null;
        soundManager.m_120405_();
    }

    /**
     * The local player moved to another level (dimension change or respawn elsewhere): switches
     * the level and, as the game does, shows the "loading terrain" screen until it arrives.
     */
    public void changeLevel(LocalPlayer player, ClientLevel level) {
        boolean newLevel = level != f_91073_;
        this.f_91074_ = player;
        this.f_91073_ = level;
        this.cameraEntity = null;
        if (newLevel) m_91152_(new ReceivingLevelScreen());
    }

    // ---- mirroring the server player ----------------------------------------------------------

    private ServerPlayer mirrored;
    private UUID mirroredId;

    /** The server player the local player mirrors (null before login). */
    public ServerPlayer mirrored() { return mirrored; }

    /**
     * Logs the local player in as the client of {@code sp}: a client level over the server
     * player's level and a local player with its profile and id. From then on every client tick
     * follows it (see {@link #m_91398_}).
     */
    public void mirror(ServerPlayer sp) {
        mirrored = sp;
        mirroredId = sp.m_20148_();
        connection.addPlayer(sp.m_36316_());
        ClientLevel level = new ClientLevel(sp.m_9236_());
        LocalPlayer lp = newLocalPlayer(level, sp);
        login(lp, level, new MultiPlayerGameMode());
        follow();
    }

    private static LocalPlayer newLocalPlayer(ClientLevel level, ServerPlayer sp) {
        LocalPlayer lp = new LocalPlayer(level, sp.m_36316_());
        lp.m_20084_(sp.m_20148_());
        level.m_104630_(sp.m_19879_(), lp);
        lp.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        return lp;
    }

    /**
     * Brings the local player in step with the server player, as the game's packets would: a new
     * server player object (respawn) gives a new local player (posting Clone), a new server level
     * a new client level (with the loading screen); then position, rotation, health, sleep and
     * game mode are copied.
     */
    private void follow() {
        if (mirrored == null || f_91074_ == null) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer now = server == null ? null : server.m_6846_().m_11259_(mirroredId);
        if (now == null) return;
        ServerPlayer sp = mirrored;
        mirrored = now;
        if (now.m_9236_() != f_91073_.source()) {
            ClientLevel level = new ClientLevel(now.m_9236_());
            LocalPlayer lp = now != sp ? newLocalPlayer(level, now) : f_91074_;
            if (lp == f_91074_) level.m_104630_(now.m_19879_(), lp);
            clone(lp);
            changeLevel(lp, level);
        } else if (now != sp) {
            clone(newLocalPlayer(f_91073_, now));
        }
        LocalPlayer lp = f_91074_;
        lp.f_19854_ = lp.f_19790_ = lp.m_20185_();
        lp.f_19855_ = lp.f_19791_ = lp.m_20186_();
        lp.f_19856_ = lp.f_19792_ = lp.m_20189_();
        lp.m_6034_(now.m_20185_(), now.m_20186_(), now.m_20189_());
        lp.f_19859_ = lp.m_146908_();
        lp.f_19860_ = lp.m_146909_();
        lp.m_146922_(now.m_146908_());
        lp.m_146926_(now.m_146909_());
        lp.m_5616_(now.m_6080_());
        lp.f_20883_ = now.f_20883_;
        lp.m_21153_(now.m_21223_());
        BlockPos bed = now.m_21257_().orElse(null);
        if (bed != null && !bed.equals(lp.m_21257_().orElse(null))) lp.m_5802_(bed);
        else if (bed == null && lp.m_5803_()) lp.m_6145_(false, false);
        if (lp.gameType() != now.gameType()) lp.setGameTypeRaw(now.gameType());
        if (f_91072_ != null) f_91072_.m_105279_(now.gameType());
    }

    private void clone(LocalPlayer lp) {
        LocalPlayer old = f_91074_;
        if (lp == old) return;
        f_91074_ = lp;
        if (cameraEntity == old) cameraEntity = null;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, lp));
    }

    // ---- screens ------------------------------------------------------------------------------

    public void m_91152_(Screen screen) {
        if (screen == null && f_91074_ != null && f_91073_ != null && f_91074_.m_21224_()) {
            screen = new DeathScreen(null, f_91073_.source().m_7654_().m_7035_());
        }
        Screen old = f_91080_;
        if (screen != null) {
            screen = postOpening(old, screen);
            if (screen == null) return;
        }
        if (old != null && screen != old) {
            postClosing(old);
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        this.pause = f_91080_ != null && f_91080_.m_7043_();
    }

    // ---- tick and frame ---------------------------------------------------------------------

    /**
     * One client tick: tick events, the open screen, the client level (its own entities), the
     * local player following its server player, the death / bed screens, sounds; keys tapped by
     * the host are released after.
     */
    public void m_91398_() {
        this.pause = f_91080_ != null && f_91080_.m_7043_();
        postClientTick(true);
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null && !pause) f_91073_.tick();
        follow();
        if (f_91074_ != null && f_91073_ != null) {
            // As the game does: death opens the death screen, lying in bed opens the bed chat,
            // which closes again once the player is up.
            if (f_91080_ == null && f_91074_.m_21224_()) m_91152_(null);
            else if (f_91080_ == null && f_91074_.m_5803_()) m_91152_(new InBedChatScreen());
            else if (f_91080_ instanceof InBedChatScreen && !f_91074_.m_5803_()) m_91152_(null);
            // The inventory key opens the player's own inventory screen.
            while (f_91066_.f_92092_.m_90859_()) {
                if (f_91080_ == null) m_91152_(new net.minecraft.client.gui.screens.inventory.InventoryScreen(f_91074_));
            }
        }
        soundManager.m_120389_(pause);
        postClientTick(false);
        KeyMapping.releaseTapped();
    }

    /** The text of one rendered frame: what the HUD overlays drew and what the screen drew. */
    public record Frame(GuiGraphics hud, GuiGraphics screen) {}

    /** Renders one frame: the view's camera and fog and the HUD (when in a world), then the open screen. */
    public Frame renderFrame(float partial) {
        int w = window.m_85445_(), h = window.m_85446_();
        postRenderTick(true, partial);
        if (f_91073_ != null && f_91074_ != null) renderView(partial);
        GuiGraphics hud = new GuiGraphics(w, h);
        if (f_91073_ != null && f_91074_ != null) renderHud(hud, partial);
        GuiGraphics sg = new GuiGraphics(w, h);
        if (f_91080_ != null) renderScreen(sg, partial);
        postRenderTick(false, partial);
        return new Frame(hud, sg);
    }

    /**
     * The level part of a frame, as the game's renderer does it: the camera set at the camera
     * entity's eyes, its angles (ComputeCameraAngles), the field of view (ComputeFov), the fog colour (ComputeFogColor), then sky
     * and terrain fog for the fluid the camera is in (RenderFog, whose distances count only when
     * cancelled). What they leave is kept in the fields above.
     */
    private void renderView(float partial) {
        Entity e = m_91288_();
        camera.setPosition(e.m_20299_(partial));
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(camera, partial, e.m_146908_(), e.m_146909_(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(camera, partial, 70.0, true);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(camera, partial, FOG_RED, FOG_GREEN, FOG_BLUE);
        MinecraftForge.EVENT_BUS.post(color);
        fogRed = color.getRed();
        fogGreen = color.getGreen();
        fogBlue = color.getBlue();
        BlockPos at = BlockPos.m_274446_(camera.m_90583_());
        FogType type = f_91073_.m_6425_(at).isLava() ? FogType.LAVA : f_91073_.m_6425_(at).isWater() ? FogType.WATER
                : f_91073_.m_8055_(at).m_60713_(Blocks.f_152499_) ? FogType.POWDER_SNOW : FogType.NONE;
        for (FogRenderer.FogMode mode : FogRenderer.FogMode.values()) {
            // the game's distances: thick in fluids, sky fog from 0, terrain fog over the last tenth
            float start = type == FogType.LAVA ? 0.25f : type == FogType.POWDER_SNOW ? 0f : type == FogType.WATER ? -8f
                    : mode == FogRenderer.FogMode.FOG_SKY ? 0f : RENDER_DISTANCE - Math.min(Math.max(RENDER_DISTANCE / 10f, 4f), 64f);
            float end = type == FogType.LAVA ? 1f : type == FogType.POWDER_SNOW ? 2f : type == FogType.WATER ? 96f : RENDER_DISTANCE;
            ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(mode, type, camera, partial, start, end);
            if (MinecraftForge.EVENT_BUS.post(fog)) {
                start = fog.getNearPlaneDistance();
                end = fog.getFarPlaneDistance();
            }
            if (mode == FogRenderer.FogMode.FOG_TERRAIN) {
                fogStart = start;
                fogEnd = end;
            }
        }
    }

    private void renderScreen(GuiGraphics g, float partial) {
        Screen s = f_91080_;
        int mx = (int) mouseX, my = (int) mouseY;
        if (postScreenRenderPre(s, g, mx, my, partial)) return;
        s.m_88315_(g, mx, my, partial);
        postScreenRenderPost(s, g, mx, my, partial);
    }

    /** The open screen as text: title, the text it draws, then its buttons. */
    public List<String> describeScreen() {
        List<String> out = new ArrayList<>();
        Screen s = f_91080_;
        if (s == null) return out;
        out.add("== " + s.getClass().getSimpleName() + ": " + s.m_96636_().getString());
        GuiGraphics g = renderFrame(0f).screen();
        out.addAll(g.lines());
        for (AbstractWidget wd : s.widgets()) {
            if (!wd.f_93624_) continue;
            String line = "[" + wd.m_6035_().getString() + "]" + (wd.f_93623_ ? "" : " (disabled)");
            if (wd.m_278622_() != null) line += " - " + wd.m_278622_().message().getString();
            out.add(line);
        }
        return out;
    }

    /**
     * Clicks what carries {@code label} on the open screen: a button with that message, or else a
     * drawn text (the mouse moves onto it, a frame is rendered so hover state is current, then the
     * screen gets the click). Exact match first, then a case-insensitive substring. Returns what
     * happened, for the host to print.
     */
    public String clickLabel(String label) {
        Screen s = f_91080_;
        if (s == null) return "no screen open";
        AbstractWidget btn = null;
        for (AbstractWidget wd : s.widgets()) if (wd.f_93624_ && wd.m_6035_().getString().equals(label)) btn = wd;
        if (btn == null) for (AbstractWidget wd : s.widgets())
            if (wd.f_93624_ && contains(wd.m_6035_().getString(), label)) { btn = wd; break; }
        double x, y;
        if (btn != null) {
            if (!btn.f_93623_) return "button disabled: " + btn.m_6035_().getString();
            x = btn.m_252754_() + btn.m_5711_() / 2.0;
            y = btn.m_252907_() + btn.m_93694_() / 2.0;
        } else {
            GuiGraphics.Drawn hit = null;
            List<GuiGraphics.Drawn> drawn = renderFrame(0f).screen().drawn();
            for (GuiGraphics.Drawn d : drawn) if (d.text().equals(label)) { hit = d; break; }
            if (hit == null) for (GuiGraphics.Drawn d : drawn) if (contains(d.text(), label)) { hit = d; break; }
            if (hit == null) return "nothing labelled '" + label + "'";
            x = hit.x();
            y = hit.y();
        }
        mouseX = x;
        mouseY = y;
        renderFrame(0f);
        boolean handled = s.m_6375_(x, y, 0);
        return handled ? "clicked " + label : "click not handled: " + label;
    }

    private static boolean contains(String text, String label) {
        return text.toLowerCase(Locale.ROOT).contains(label.toLowerCase(Locale.ROOT));
    }

    // ---- Forge event hooks --------------------------------------------------------------------

    /** Draws every HUD overlay in order (vanilla ones draw nothing), each behind its Pre event. */
    private void renderHud(GuiGraphics g, float partial) {
        int w = window.m_85445_(), h = window.m_85446_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, partial))) return;
        for (NamedGuiOverlay o : List.copyOf(GuiOverlayManager.getOverlays())) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partial, o))) continue;
            o.overlay().render(gui, g, partial, w, h);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partial, o));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partial));
    }

    /** Returns the screen to open (a listener may swap it), or null when the opening is cancelled. */
    private Screen postOpening(Screen old, Screen screen) {
        ScreenEvent.Opening e = new ScreenEvent.Opening(old, screen);
        return MinecraftForge.EVENT_BUS.post(e) ? null : e.getNewScreen();
    }

    private void postClosing(Screen old) { MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old)); }

    private boolean postScreenRenderPre(Screen s, GuiGraphics g, int mx, int my, float partial) {
        return MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, mx, my, partial));
    }

    private void postScreenRenderPost(Screen s, GuiGraphics g, int mx, int my, float partial) {
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, partial));
    }

    private void postClientTick(boolean start) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(start ? TickEvent.Phase.START : TickEvent.Phase.END));
    }

    private void postRenderTick(boolean start, float partial) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(start ? TickEvent.Phase.START : TickEvent.Phase.END, partial));
    }

    private void postLoggingIn() { MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_)); }

    private void postLoggingOut() { MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_)); }
}
