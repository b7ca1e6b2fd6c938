package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.client.cinema.Cinema;
import com.sylavan.chance.net.DreamerBodyPacket;
import com.sylavan.chance.net.GhostPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Client state for the lucid copy: ghost players, the dreamer's body and the memory flag, plus the
 * fog, overlay and soundscape they drive. Logging out clears ghosts and the body but not the
 * memory flag; onTick resets that flag once the player is outside the copy.
 */
public final class ClientLucid {

    /**
     * UUIDs of players whose model is not drawn. Repeated ghost packets for one player, or
     * removing one that is absent, leave the set unchanged.
     */
    private static final Set<UUID> GHOSTS = new HashSet<>();

    /**
     * Readers copy this into a local first, so the null check and every later read use the same
     * packet.
     */
    @Nullable private static DreamerBodyPacket body;

    /** the memory flag; drives the watermark, fog and effects */
    private static boolean remembered = true;

    /** 0 familiar → 1 memory-less state */
    private static float unknown, unknownO;

    /** clock tick that memory last changed, for the on-screen cue */
    private static int memoryNote = -1000;

    /**
     * Advances once per END client tick, and only while a level and player exist. The memory cue
     * and every sound schedule are measured against it, so they all stall while no world is
     * loaded.
     */
    private static int clock;

    /* ---------------- ambient soundscape (client-side, audio only) ----------------
       Sparse two-note chords, high bells and, while memory is gone, whispers, each at a
       random point 6–20 blocks around the player. Near the dreamer's body a heartbeat
       plays from the body itself, louder the closer you are. Nothing during cutscenes. */
    private static int nextChord = 60, nextBell = 300, nextWhisper = 200;
    /**
     * Starts at 0, so the first heartbeat can play on the first tick spent near the body.
     */
    private static int nextBeat;
    private static final RandomSource RND = RandomSource.m_216327_();
    /** pitch factors for the chord notes */
    private static final float[] SCALE = {.5f, .56f, .63f, .75f, .84f, 1f, 1.12f, 1.26f, 1.5f};

    private ClientLucid() { }

    /**
     * Forge runs HIGH listeners before normal ones and LOW after them. The fog handlers therefore
     * scale whatever distance and colour earlier listeners already set.
     */
    static void init(IEventBus modBus) {
        modBus.addListener((RegisterGuiOverlaysEvent e) ->
                e.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "lucid", ClientLucid::renderOverlay));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, ClientLucid::onRenderPlayer);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, ClientLucid::onFog);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, ClientLucid::onFogColor);
        MinecraftForge.EVENT_BUS.addListener(ClientLucid::onTick);
        MinecraftForge.EVENT_BUS.addListener(ClientLucid::onRenderLevel);
        // Stops a body or hidden players from one server carrying over into the next session.
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            GHOSTS.clear();
            body = null;
        });
    }

    public static void onGhost(GhostPacket p) {
        if (p.ghost()) GHOSTS.add(p.player());
        else GHOSTS.remove(p.player());
    }

    public static void onBody(DreamerBodyPacket p) {
        // A packet with show false clears the body instead of being stored.
        body = p.show() ? p : null;
    }

    /** the dreamer's body position, if shown and in the current dimension */
    @Nullable
    public static Vec3 bodyPos() {
        DreamerBodyPacket b = body;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Null whenever there is no body, no level, or the level's dimension differs from the
        // body's.
        return b != null && level != null && level.m_46472_() == b.dim() ? b.pos() : null;
    }

    public static void onMemory(boolean known) {
        // Repeats of the current value are ignored, so the cue and sound fire only on a real
        // change.
        if (known == remembered) return;
        remembered = known;
        memoryNote = clock;
        // a faint sound cue for the change
        Minecraft mc = Minecraft.m_91087_();
        // The flag and cue time are already updated, so a change that arrives before the player
        // exists still shows on screen, just silently.
        if (mc.f_91074_ == null) return;
        if (known) play(SoundEvents.f_144243_, mc.f_91074_.m_20182_(), 0.8f, 1.3f);
        else play(SoundEvents.f_276532_, mc.f_91074_.m_20182_(), 0.9f, 0.55f);
    }

    private static void play(SoundEvent e, Vec3 at,
                             float vol, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(e, SoundSource.AMBIENT,
                vol, pitch, RND, at.f_82479_, at.f_82480_, at.f_82481_));
    }

    /** one tick of the soundscape, gated to the lucid copy */
    private static void ambience(Minecraft mc) {
        // nothing while a cutscene owns the audio
        if (Cinema.isActive()) return;
        // Called only from onTick after the player null check. Each due sound reschedules from the
        // current clock, so ticks skipped while paused or outside the copy never cause a burst of
        // catch-up sounds.
        Vec3 p = mc.f_91074_.m_20182_();
        // A supplier, so every sound gets its own fresh point around the position captured for
        // this tick.
        Supplier<Vec3> around = () -> {
            // a random point 6–20 blocks out
            double a = RND.m_188500_() * Math.PI * 2;
            double r = 6 + RND.m_188500_() * 14;
            // The vertical offset ranges from -1 to +5 blocks.
            return p.m_82520_(Math.cos(a) * r, RND.m_188500_() * 6 - 1, Math.sin(a) * r);
        };
        // the harmony: a two-note chord drawn from the scale, quiet and far away
        if (clock >= nextChord) {
            nextChord = clock + 90 + RND.m_188503_(170);   // 4.5–13s apart
            Vec3 at = around.get();
            // The bound is 9 - 3 = 6, so root is 0–5 and root + 2 is at most 7. The last scale
            // entry is never drawn. For example, root 3 pairs .75 with 1.
            int root = RND.m_188503_(SCALE.length - 3);
            play(SoundEvents.f_144243_, at, 0.45f, SCALE[root]);
            play(SoundEvents.f_144243_, at, 0.30f, SCALE[root + 2]);
        }
        // a solitary bell, high above
        if (clock >= nextBell) {
            nextBell = clock + 500 + RND.m_188503_(500);   // 25–50s apart
            // The point's -1..5 vertical offset plus 10 places the bell 9–15 blocks above the
            // player.
            play(SoundEvents.f_11700_, around.get().m_82520_(0, 10, 0), 0.25f, 0.5f);
        }
        // a faint whisper from nearby dark when memory is gone; silence when remembered
        if (!remembered && clock >= nextWhisper) {
            // 160–399 ticks between whispers, with a pitch of 0.6–0.9.
            nextWhisper = clock + 160 + RND.m_188503_(240);
            play(SoundEvents.f_11689_.m_203334_(), around.get(), 0.35f, 0.6f + RND.m_188501_() * 0.3f);
        }
        // a heartbeat from the body itself, louder the closer you are; only within 14 blocks
        Vec3 b = bodyPos();
        if (b != null && clock >= nextBeat) {
            double d = Math.sqrt(b.m_82557_(p));
            if (d < 14) {
                // Volume falls linearly from 0.55 at the body to 0 at 14 blocks; at 7 blocks it is
                // 0.275.
                float v = (float) (0.55 * (1 - d / 14));
                play(SoundEvents.f_215762_, b, v, 0.75f);
                nextBeat = clock + 26;   // ~1.3s cadence
            } else {
                // Out of range, the distance is checked every 20 ticks instead of every tick.
                nextBeat = clock + 20;
            }
        }
    }

    /** true in a lucid world, unless the cursed state is active */
    public static boolean inCopy() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // False with no level loaded. Every visual effect here depends on this check, so the
        // cursed state turns all of them off together.
        return level != null && Chance.isLucidWorld(level.m_46472_()) && !ClientCursed.active();
    }

    private static void onRenderPlayer(RenderPlayerEvent.Pre e) {
        // ghosts are not rendered
        if (GHOSTS.contains(e.getEntity().m_20148_())) e.setCanceled(true);
    }

    private static void onRenderLevel(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        DreamerBodyPacket b = body;
        // The player must exist because its UUID is passed to the body renderer.
        if (b == null || mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91073_.m_46472_() != b.dim()) return;
        Vec3 cam = e.getCamera().m_90583_();
        // skip bodies more than 96 blocks from the camera
        if (b.pos().m_82557_(cam) > 96 * 96) return;

        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // The pose is camera-relative at this stage, so the body is placed by its offset from the
        // camera. The push and pop around this must stay paired.
        pose.m_85837_(b.pos().f_82479_ - cam.f_82479_, b.pos().f_82480_ - cam.f_82480_, b.pos().f_82481_ - cam.f_82481_);
        int light = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(b.pos().m_82520_(0, 0.6, 0)));
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Clock plus partial tick animates smoothly between ticks; the animation freezes whenever
        // the clock stops.
        SleepingBody.render(pose, buffers, b.yaw(), mc.f_91074_.m_20148_(), light, clock + e.getPartialTick());
        buffers.m_109911_();
        pose.m_85849_();
    }

    private static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;
        LucidPickScreen.keepOpen();
        clock++;
        // The previous value is kept so renderers can interpolate with the partial tick.
        unknownO = unknown;
        boolean copy = inCopy();
        float target = copy && !remembered ? 1f : 0f;
        // Closes 4% of the remaining gap each tick and never quite reaches the target. From 0
        // toward 1 it is about 0.33 after 10 ticks and 0.87 after 50.
        unknown += (target - unknown) * 0.04f;
        // The target was computed before this reset. Setting the field directly bypasses onMemory,
        // so leaving the copy shows no cue and plays no sound.
        if (!copy) remembered = true;   // the flag only means something inside the copy

        // no soundscape while the game is paused
        if (copy && !mc.m_91104_()) ambience(mc);

        // drifting motes around the player every third tick; off by config
        if (inCopy() && ChanceConfig.AMBIENT_PARTICLES.get()
                && level.m_46467_() % 3 == 0) {
            Vec3 p = mc.f_91074_.m_20182_();
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double r = 6 + level.f_46441_.m_188500_() * 14;
            level.m_7106_(ParticleTypes.f_123810_, p.f_82479_ + Math.cos(a) * r,
                    p.f_82480_ + level.f_46441_.m_188500_() * 8 - 1, p.f_82481_ + Math.sin(a) * r, 0.0, 0.004, 0.0);
        }
    }

    /** inside the copy the fog closes in, more so as memory thins */
    private static void onFog(ViewportEvent.RenderFog e) {
        // Only open-air terrain fog is changed; fog types other than NONE and other fog modes are
        // untouched.
        if (!inCopy() || e.getType() != FogType.NONE || e.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        float u = Mth.m_14179_((float) e.getPartialTick(), unknownO, unknown);
        // 62% of the normal distance when familiar, down to 40% when memory-less. A 192-block far
        // plane becomes 119 or 76.8.
        float far = e.getFarPlaneDistance() * Mth.m_14179_(u, 0.62f, 0.4f);
        e.setNearPlaneDistance(far * 0.04f);
        e.setFarPlaneDistance(far);
        // Forge applies the new distances only when this event is cancelled.
        e.setCanceled(true);
    }

    private static void onFogColor(ViewportEvent.ComputeFogColor e) {
        if (!inCopy()) return;
        float u = Mth.m_14179_((float) e.getPartialTick(), unknownO, unknown);
        // k runs from 0.22 to 0.5, so at full loss each channel is half the original colour and
        // half the violet.
        float k = 0.22f + 0.28f * u;   // blend toward a pale violet, stronger as memory thins
        e.setRed(e.getRed() * (1 - k) + 0.74f * k);
        e.setGreen(e.getGreen() * (1 - k) + 0.64f * k);
        e.setBlue(e.getBlue() * (1 - k) + 0.95f * k);
    }

    private static void renderOverlay(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91072_ == null) return;
        // a cutscene owns the screen: nothing is painted over it
        if (Cinema.isActive()) return;
        if (!inCopy()) return;

        float u = Mth.m_14179_(partial, unknownO, unknown);
        float breath = 0.5f + 0.5f * Mth.m_14031_((clock + partial) * 0.05f);

        // the periphery: your field of view narrows as memory thins, and it breathes
        int edge = Math.max(12, (int) (Math.min(w, h) * (0.16f + 0.06f * u)));
        // Peaks at 0.42 * 255 = 107, so shifting it into the top byte stays well within range.
        int a0 = (int) ((0.16f + 0.20f * u + 0.06f * breath) * 255);
        int col = 0x2A1450;
        // top and bottom bands as cheap gradients, sides blocked in thin columns
        g.m_280024_(0, 0, w, edge, (a0 << 24) | col, col);
        g.m_280024_(0, h - edge, w, h, col, (a0 << 24) | col);
        // 2-px columns whose alpha falls linearly from a0 at the edge. They overlap the top and
        // bottom bands, so the corners come out darker.
        for (int i = 0; i < edge; i += 2) {
            int a = (int) (a0 * (1f - (float) i / edge));
            g.m_280509_(i, 0, i + 2, h, (a << 24) | col);
            g.m_280509_(w - i - 2, 0, w - i, h, (a << 24) | col);
        }

        // the memory cue: fades in and out below the middle of the screen after a change
        int since = clock - memoryNote;
        if (since < 80) {
            // Fades in over 12 ticks, holds, then fades out over the last 20; at since = 70 the
            // factor is 0.5.
            float na = Mth.m_14036_(since / 12f, 0f, 1f) * Mth.m_14036_((80 - since) / 20f, 0f, 1f);
            Component note = Component.m_237115_(remembered ? "chance.lucid.memory.known" : "chance.lucid.memory.unknown")
                    .m_130940_(ChatFormatting.ITALIC);
            g.m_280653_(mc.f_91062_, note, w / 2, h / 2 + 34, ((int) (na * 230) << 24) | (remembered ? 0xE8E0FF : 0xB8A8D8));
        }

        // a standing hint of where you are and what you can do
        Component a = Component.m_237115_("chance.lucid.hud.copy").m_130940_(ChatFormatting.LIGHT_PURPLE);
        Component b = Component.m_237115_("chance.lucid.hud.commands").m_130940_(ChatFormatting.GRAY);
        g.m_280653_(mc.f_91062_, a, w / 2, 6, 0xFFD8C8FF);
        g.m_280653_(mc.f_91062_, b, w / 2, 17, 0xFFA898C0);
    }
}
