package com.sylavan.chance.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * The crowd: ambient murmur on a timer plus named reactions, all read from
 * {@code crowd.json}. Every voice is placed between {@code near} and {@code far}
 * blocks from the listener, in the direction of the seat it comes from.
 */
public final class CrowdSound implements ResourceManagerReloadListener {

    private static final Logger LOG = LogUtils.getLogger();
    private static final ResourceLocation FILE = Chance.id("crowd.json");

    /**
     * Volume and pitch are each drawn between their min and max every time the sound plays. Weight
     * only matters relative to the other sounds in the same pool.
     */
    record Sound(SoundEvent event, int weight, float vMin, float vMax, float pMin, float pMax) {}

    record Pool(List<Sound> sounds, int totalWeight) {
        Sound pick(RandomSource r) {
            // The bound is kept at least 1 so that a pool whose weights sum to zero still gets a
            // valid draw. For weights 3 and 1 the total is 4: a draw of 0 to 2 picks the first
            // sound and a draw of 3 picks the second.
            int w = r.m_188503_(Math.max(1, totalWeight));
            for (Sound s : sounds) {
                w -= s.weight();
                if (w < 0) return s;
            }
            // This is reached only when the weights do not add up to the draw, such as when they
            // are all zero. Callers check for an empty pool before picking.
            return sounds.get(0);
        }
    }

    /**
     * count holds cMin and cMax, the range of voices per reaction. spread is the window, in ticks,
     * across which those voices are delayed.
     */
    record Reaction(Pool pool, int cMin, int cMax, int spread) {}

    /**
     * due is a value of the clock, not a delay.
     */
    private record Pending(int due, Sound sound, Vec3 from) {}

    public static final CrowdSound INSTANCE = new CrowdSound();

    private Pool ambient = new Pool(List.of(), 0);
    private int ambMin = 3, ambMax = 8;
    private float near = 3f, far = 8f;
    private final Map<String, Reaction> reactions = new HashMap<>();
    private final List<Pending> pending = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();
    /**
     * This starts at 0, so the first ambient voice plays on the first unmuted tick after a load.
     */
    private int nextAmbient;
    private float pitchScale = 1f;

    private int clock;

    /** While muted nothing plays, and queued reactions are dropped. */
    private boolean muted;

    private CrowdSound() {}

    @Override
    public void m_6213_(ResourceManager manager) {
        // Reactions and ambient are reset before reading, so a missing or broken file leaves them
        // silent rather than stale. The placement and interval values keep whatever they held
        // before. If reading fails partway, everything read before the failure stays.
        reactions.clear();
        ambient = new Pool(List.of(), 0);

        Optional<Resource> res = manager.m_213713_(FILE);
        if (res.isEmpty()) {
            LOG.warn("chance: {} missing, the crowd stays silent", FILE);
            return;
        }
        try (Reader reader = res.get().m_215508_()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject place = root.getAsJsonObject("placement");
            // Placement is optional. The ambient and reactions sections are required, and a
            // missing one ends up in the catch below.
            if (place != null) {
                this.near = place.get("near").getAsFloat();
                this.far = place.get("far").getAsFloat();
            }

            JsonObject amb = root.getAsJsonObject("ambient");
            JsonArray interval = amb.getAsJsonArray("interval");
            ambMin = interval.get(0).getAsInt();
            ambMax = interval.get(1).getAsInt();
            ambient = pool(amb.getAsJsonArray("sounds"), null);

            // First pass reads the plain reactions, the second the ones built on a base.
            JsonObject reacts = root.getAsJsonObject("reactions");
            // Gson keeps keys in file order. A derived reaction can therefore build on another
            // derived one only if that base appears earlier in the file. An unknown base
            // contributes no sounds.
            for (int pass = 0; pass < 2; pass++) {
                for (Map.Entry<String, JsonElement> en : reacts.entrySet()) {
                    JsonObject o = en.getValue().getAsJsonObject();
                    boolean derived = o.has("base");
                    if (pass == 0 == derived) continue;

                    List<Sound> base = new ArrayList<>();
                    if (derived) {
                        Reaction b = reactions.get(o.get("base").getAsString());
                        if (b != null) base.addAll(b.pool().sounds());
                    }
                    // "sounds" wins over "extra". If neither is present, the pool holds just the
                    // base sounds.
                    JsonArray list = o.has("sounds") ? o.getAsJsonArray("sounds") : o.getAsJsonArray("extra");
                    Pool p = pool(list, base);
                    JsonArray count = o.getAsJsonArray("count");
                    reactions.put(en.getKey(), new Reaction(p,
                            count.get(0).getAsInt(), count.get(1).getAsInt(), o.get("spread").getAsInt()));
                }
            }
        } catch (Exception ex) {
            LOG.error("chance: could not read {}", FILE, ex);
        }
    }

    private static Pool pool(JsonArray arr, List<Sound> base) {
        // The base list is copied, so a derived pool never shares its list with its base.
        List<Sound> out = base == null ? new ArrayList<>() : new ArrayList<>(base);
        if (arr != null) {
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                JsonArray v = o.getAsJsonArray("volume");
                JsonArray p = o.getAsJsonArray("pitch");
                out.add(new Sound(SoundEvent.m_262824_(new ResourceLocation(o.get("event").getAsString())),
                        o.has("weight") ? o.get("weight").getAsInt() : 1,
                        v.get(0).getAsFloat(), v.get(1).getAsFloat(),
                        p.get(0).getAsFloat(), p.get(1).getAsFloat()));
            }
        }
        // The total covers the inherited base sounds as well as the new ones.
        int total = out.stream().mapToInt(Sound::weight).sum();
        return new Pool(out, total);
    }

    /** Scales the pitch of every voice played after this. */
    public void setPitch(float scale) { this.pitchScale = scale; }

    /** Drops all queued voices. */
    public void clear() { this.pending.clear(); }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) this.pending.clear();
    }

    /** Advances the clock, plays an ambient voice when one is due, and fires the
     *  queued reaction voices whose time has come. */
    public void tick(Supplier<Vec3> seat) {
        // The clock keeps running while muted. If the ambient timer fell due during the mute, it
        // fires on the first tick after unmuting.
        clock++;
        if (muted) return;

        if (!this.ambient.sounds().isEmpty() && clock >= nextAmbient) {
            // The gap to the next ambient voice is drawn fresh each time, between ambMin and
            // ambMax ticks.
            nextAmbient = clock + Mth.m_216271_(random, ambMin, ambMax);
            play(ambient.pick(random), seat.get());
        }

        // Voices that are due play in the order they were queued, and each is removed as it plays.
        Iterator<Pending> it = pending.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (p.due() <= clock) {
                play(p.sound(), p.from());
                it.remove();
            }
        }
    }

    /** @param intensity scales how many voices answer. */
    public void react(String name, float intensity, Supplier<Vec3> seat) {
        if (muted) return;
        Reaction r = reactions.get(name);
        if (r == null || r.pool().sounds().isEmpty()) return;

        // Example: a count of 4 to 10 that draws 6, at intensity 0.5, gives 3 voices. An intensity
        // of 0 gives none.
        int n = Math.round(Mth.m_216271_(random, r.cMin(), r.cMax()) * intensity);
        for (int i = 0; i < n; i++) {
            // Squared random piles the voices at the front of the window.
            float t = random.m_188501_();
            // With spread 40, t = 0.5 gives a delay of 10. Half of all voices therefore land in
            // the first quarter of the window.
            int delay = (int) (t * t * r.spread());
            // The seat is sampled once per voice when the voice is queued, not when it plays.
            pending.add(new Pending(clock + delay, r.pool().pick(random), seat.get()));
        }
    }

    /**
     * Places the voice on the line from the listener's eye toward {@code from},
     * between {@code near} and {@code far} blocks away depending on how far the
     * source really is.
     */
    private void play(Sound s, Vec3 from) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or a seat the voice is lost. A queued voice has already been removed
        // from the queue by this point.
        if (mc.f_91074_ == null || from == null) return;

        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 dir = from.m_82546_(eye);
        double dist = dir.m_82553_();
        // A source at the eye has no direction, so the voice is skipped.
        if (dist < 1.0E-3) return;

        // Sources past 20 blocks move the voice from near toward far, reaching far at 45.
        double k = Mth.m_14008_((dist - 20.0) / 25.0, 0.0, 1.0);
        // With near 3 and far 8, a source 32.5 blocks away gives k = 0.5 and a gap of 5.5 blocks.
        double gap = near + k * (far - near);
        Vec3 at = eye.m_82549_(dir.m_82490_(gap / dist));

        float vol = Mth.m_216267_(random, s.vMin(), s.vMax())
                * ChanceConfig.CROWD_VOLUME.get().floatValue();
        float pitch = Mth.m_216267_(random, s.pMin(), s.pMax()) * pitchScale;
        // The check comes after the config scaling, so a crowd volume of 0 plays nothing.
        if (vol <= 0.001f) return;

        // Finished voices are forgotten; at the cap a new voice is dropped.
        SoundManager manager = mc.m_91106_();
        voices.removeIf(v -> !manager.m_120403_(v));
        if (voices.size() >= MAX_VOICES) return;

        SimpleSoundInstance inst;
        if (SOUND_PHYSICS) {
            // With Sound Physics Remastered the voice plays at the listener without
            // attenuation, softened by its placement distance instead.
            float falloff = (float) Math.max(0.2, 1.0 - gap / 16.0);
            inst = new SimpleSoundInstance(s.event().m_11660_(), SoundSource.HOSTILE, vol * falloff, pitch,
                    random, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        } else inst = new SimpleSoundInstance(s.event(), SoundSource.HOSTILE, vol, pitch, random,
                at.f_82479_, at.f_82480_, at.f_82481_);
        voices.add(inst);
        manager.m_120367_(inst);
    }

    // Upper bound on crowd voices playing at once.
    private static final int MAX_VOICES = 18;
    /**
     * This is checked once, when the class loads.
     */
    private static final boolean SOUND_PHYSICS = ModList.get().isLoaded("sound_physics_remastered");

    private final List<SimpleSoundInstance> voices = new ArrayList<>();
}
