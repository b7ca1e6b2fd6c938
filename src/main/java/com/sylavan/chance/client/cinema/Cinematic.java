package com.sylavan.chance.client.cinema;

import com.sylavan.chance.net.CinematicPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Base for a scripted camera sequence: holds the camera state read by {@link Cinema}, a clock that
 * holds at {@code holdAt} until the cinematic has arrived, and actions scheduled on that clock.
 */
abstract class Cinematic {

    protected final Minecraft mc = Minecraft.m_91087_();
    protected final CinematicPacket data;
    protected final Random rnd = new Random();
    protected final float holdAt;
    protected final float length;

    private int ticks;
    /**
     * -1 means not arrived. Once set, it never changes.
     */
    private int arrivalTick = -1;

    /** Preview mode: arrival is assumed half a second past the hold point instead of waiting for {@link #arrived()}. */
    boolean preview;

    private float lastCueTime = -1f;
    private final List<Cue> cues = new ArrayList<>();

    // ---- camera state, read back by Cinema -----------------------------------
    Vec3 camPos = Vec3.f_82478_;
    float yaw, pitch, roll;
    float fov = 1f;
    float shake;

    protected final Vec3 startEye;
    protected final float startYaw, startPitch;

    /** An action run once when the clock passes {@code at}. */
    private record Cue(float at, Runnable action) {}

    Cinematic(CinematicPacket data, float holdAt, float length) {
        this.data = data;
        this.holdAt = holdAt;
        this.length = length;
        LocalPlayer p = mc.f_91074_;
        // Without a player the start pose is the origin, facing yaw 0 and pitch 0.
        this.startEye = p == null ? Vec3.f_82478_ : p.m_146892_();
        this.startYaw = p == null ? 0 : p.m_146908_();
        this.startPitch = p == null ? 0 : p.m_146909_();
        this.camPos = startEye;
        this.yaw = startYaw;
        this.pitch = startPitch;
    }

    /** Whether the player's chunk is loaded and no level-loading screen is up. */
    protected final boolean seesWorld() {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (mc.f_91080_ instanceof ReceivingLevelScreen) return false;
        ChunkPos cp = mc.f_91074_.m_146902_();
        return mc.f_91073_.m_7726_().m_5563_(cp.f_45578_, cp.f_45579_);
    }

    /** Whether the awaited arrival has happened; until then the clock holds at {@code holdAt}. */
    abstract boolean arrived();
    /** Sets the camera pose for the current time. */
    abstract void pose(float t, float partial);
    /** Draws the 2D overlay. */
    abstract void paint(GuiGraphics g, float t, float a, int w, int h, float partial);
    /** Per-tick effects for the current time. */
    abstract void fx(float t);
    /** Whether the player's own model is hidden at time t. */
    abstract boolean hidePlayer(float t);
    /** The facing forced onto the player while the cinematic runs. */
    abstract float lockYaw();
    abstract float lockPitch();

    void onEnd() {}
    float wind(float t) { return 0; }
    float windPitch(float t) { return 1f; }

    final int ticks() { return ticks; }

    final boolean hasArrived() { return arrivalTick >= 0; }

    /**
     * Cinematic time in seconds: runs until {@code holdAt}, holds there until arrival, then continues
     * from {@code holdAt}.
     */
    final float time(float partial) {
        // Example with holdAt 2: at tick 40 this reaches 2.0. If arrival comes at tick 60, time
        // stays 2.0 until then and reads 2.5 at tick 70. If arrival came earlier, at tick 10,
        // resumption starts from tick 40, so time never jumps.
        float raw = (ticks + partial) / 20f;
        if (raw < holdAt) return raw;
        if (arrivalTick < 0) return holdAt; // hold until arrival
        // Resume from the arrival tick, or from the hold point if arrival came before it.
        float from = Math.max(arrivalTick, holdAt * 20f);
        return holdAt + Math.max(0f, (ticks + partial - from) / 20f);
    }

    /**
     * Unlike time, this never holds; it suits motion that should keep going while waiting.
     */
    final float anim(float partial) { return (ticks + partial) / 20f; }

    /**
     * The 500-tick cap ends a cinematic whose arrival never comes, whatever its length.
     */
    boolean finished() { return time(0) >= length || ticks > 20 * 25; }

    protected final Vec3 lyingEye(float partial) {
        Vec3 pos = playerPos(partial);
        // The eye is placed 0.32 above the player's interpolated position.
        return pos.m_82520_(0.0, 0.32, 0.0);
    }

    // ---- machinery -----------------------------------------------------------

    final void tick() {
        ticks++;
        // In preview, arrival is taken at holdAt*20+10 ticks, half a second past the hold; with
        // holdAt 2 that is tick 50.
        if (arrivalTick < 0 && (arrived() || (preview && ticks >= holdAt * 20f + 10))) {
            arrivalTick = ticks;
        }
        float t = time(0);
        // Each cue fires once, on the tick its time is first passed, in the order it was added.
        // lastCueTime starts at -1, so cues at 0 fire on the first tick. During the hold, t stays
        // at holdAt, so later cues wait for arrival.
        for (Cue c : cues) {
            if (c.at() > lastCueTime && c.at() <= t) c.action().run();
        }
        lastCueTime = t;
        // Runs after cues, so effects see anything a cue just set up.
        fx(t);
    }

    protected final void cue(float at, Runnable r) { cues.add(new Cue(at, r)); }

    protected final void sound(SoundEvent s, float volume, float pitch) {
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s, pitch, volume));
    }

    // ---- pose helpers ----------------------------------------------------------

    /** Yaw/pitch that looks from {@code from} to {@code to}, in vanilla's yaw convention. */
    protected static float[] look(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double dh = Math.sqrt(dx * dx + dz * dz);
        // 57.2957763671875 converts radians to degrees.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90f;
        float pit = (float) -(Mth.m_14136_(dy, dh) * 57.2957763671875);
        return new float[] { yaw, pit };
    }

    protected static Vec3 lerp(float t, Vec3 a, Vec3 b) {
        return new Vec3(Mth.m_14139_(t, a.f_82479_, b.f_82479_), Mth.m_14139_(t, a.f_82480_, b.f_82480_),
                Mth.m_14139_(t, a.f_82481_, b.f_82481_));
    }

    protected static float lerpAngle(float t, float a, float b) {
        return a + Mth.m_14177_(b - a) * t;
    }

    protected final Vec3 playerPos(float partial) {
        return mc.f_91074_ == null ? Vec3.f_82478_ : mc.f_91074_.m_20318_(partial);
    }

}
