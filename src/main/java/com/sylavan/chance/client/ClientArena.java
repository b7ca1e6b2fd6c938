package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.game.Phase;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.CrowdPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side view of the arena: the mirrored state and phase, the local
 * timer, the bonus popup, and the audience — how it looks and how it sounds
 * (crowd sounds plus 3D voices at the seats), driven by the server's crowd
 * packets. The audience is cleared when the arena ends or the player leaves
 * the arena dimension.
 */
public final class ClientArena {

    /** The audience: spectators and their sounds. */
    public static final Audience AUDIENCE = new Audience();

    /**
     * Starts as the inactive packet so state(), active() and phase() always have a packet to read,
     * even before the server sends one.
     */
    private static ArenaStatePacket state = ArenaStatePacket.inactive();
    /** Local mirror of the server timer, advanced per tick. */
    private static int timer;

    // Bonus popup (ticks left and its value) and the screen-shake pulse.
    private static int bonusPopup;
    private static int bonusPopupValue;
    private static int shake;
    private static int linger;
    private static int hornPulse;

    public static int hornPulse() { return hornPulse; }

    private ClientArena() {}

    public static ArenaStatePacket state() { return state; }

    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        return state.active() && mc.f_91073_ != null && mc.f_91073_.m_46472_() == (state.isDream() ? Chance.DREAM : Chance.HELL);
    }

    public static Phase phase() { return Phase.byId(state.phase()); }

    /** Ticks of the mirrored phase timer. */
    public static int timer() { return timer; }

    public static int bonusPopup() { return bonusPopup; }

    public static int bonusPopupValue() { return bonusPopupValue; }

    /** Decaying screen-shake pulse (ticks left) on a bonus send-out. */
    public static int shake() { return shake; }

    /**
     * Every packet replaces the local timer with the server's value; tick() only advances it
     * between packets.
     */
    public static void onState(ArenaStatePacket packet) {
        state = packet;
        timer = packet.timer();
        // Apply the floor kind of an active non-dream arena.
        if (packet.active() && !packet.isDream() && packet.kind() >= 0
                && packet.kind() < ArenaLayout.Kind.values().length) {
            // The range check above means an out-of-range kind from the server is ignored instead
            // of throwing on the array index.
            ArenaLayout.setKind(packet.center(), ArenaLayout.Kind.values()[packet.kind()]);
        }
    }

    // === The dreams' crowds ================================================

    /** The lucid dream's crowd: villagers. */
    private static boolean friendlyCrowd() {
        // Compares against the enum ordinal, so DreamMode's order must match the mode numbers the
        // server sends.
        return state.isDream() && state.mode() == DreamMode.LUCID.ordinal();
    }

    /**
     * due is measured on voiceClock, so a voice plays on the first tick at or after it.
     */
    private record Voice(int due, SoundEvent sound, Vec3 at, float pitch, float volume) {}
    private static final List<Voice> VOICES = new ArrayList<>();
    private static final RandomSource VRND = RandomSource.m_216327_();
    private static int voiceClock;
    private static int nextChatter;

    /** Queue villager mutters at random seats, staggered over up to 30
     *  ticks, with varied pitch. */
    private static void villagers(boolean happy, float intensity) {
        // Intensity 0.8 gives 7 mutters; intensity 3.2 gives 19.
        int n = Math.round(3 + 5 * intensity);
        for (int i = 0; i < n; i++) {
            float r = VRND.m_188501_();
            SoundEvent s = happy
                    ? (r < 0.55f ? SoundEvents.f_12504_
                        : r < 0.85f ? SoundEvents.f_12509_
                        : SoundEvents.f_12503_)
                    : (r < 0.6f ? SoundEvents.f_12507_
                        : r < 0.8f ? SoundEvents.f_12506_
                        : SoundEvents.f_12503_);
            // Squaring t bunches most mutters near the start of the 30-tick window, with a few
            // trailing late.
            float t = VRND.m_188501_();
            // Volume grows with intensity but is capped at 1.6, reached from intensity 3.0 upward.
            VOICES.add(new Voice(voiceClock + (int) (t * t * 30), s, seat(),
                    0.8f + VRND.m_188501_() * 0.45f,
                    Math.min(1.6f, 0.7f + 0.3f * intensity)));
        }
    }

    /**
     * The lucid crowd is mirrored: the player's cheers make it boo and the player's boos make it
     * cheer.
     */
    private static void friendly(CrowdPacket packet) {
        switch (packet.reaction()) {
            case CHEER -> {
                float k = Mth.m_14036_(0.5f + packet.value() / 6.0f, 0.5f, 2.2f);
                // Value 13 or more reaches the 160-tick cap; value 5 gives 80.
                AUDIENCE.boo(Math.min(160, 30 + packet.value() * 10));
                CrowdSound.INSTANCE.react("boo", k, ClientArena::seat);
                villagers(false, k);
            }
            case BOO -> {
                float k = Mth.m_14036_(0.6f + packet.value() / 20.0f, 0.6f, 2.4f);
                // The cheer length reaches its 200-tick cap at value 54.
                AUDIENCE.cheer(Math.min(200, 40 + packet.value() * 3));
                CrowdSound.INSTANCE.react("cheer", k, ClientArena::seat);
                villagers(true, k);
            }
            case ROAR -> { AUDIENCE.cheer(60); CrowdSound.INSTANCE.react("roar", 0.8f, ClientArena::seat); villagers(true, 0.8f); }
            case BIG_CHEER -> { AUDIENCE.boo(200); CrowdSound.INSTANCE.react("big_boo", 1.0f, ClientArena::seat); villagers(false, 3.0f); }
            case BIG_BOO -> { AUDIENCE.cheer(220); CrowdSound.INSTANCE.react("big_cheer", 1.0f, ClientArena::seat); villagers(true, 3.2f); }
            default -> {}
        }
    }

    /** The Abyss crowd is heard, not watched: echoing voices at the seats. */
    private static boolean abyss() {
        return state.isDream() && state.mode() == DreamMode.ABYSS.ordinal();
    }

    /** A cluster of echoing voices scattered around the empty seats. */
    private static void ender(SoundEvent sound, int n,
                              float pitch, float spread, float volume, int ticks) {
        for (int i = 0; i < n; i++) {
            float t = VRND.m_188501_();
            VOICES.add(new Voice(voiceClock + (int) (t * ticks), sound, seat(),
                    pitch + (VRND.m_188501_() - 0.5f) * spread, volume));
        }
    }

    /**
     * With ticks of 1 the delay is always 0, so that voice plays at once.
     */
    private static void abyssCrowd(CrowdPacket packet) {
        switch (packet.reaction()) {
            case ROAR -> {
                ender(SoundEvents.f_215777_, 1, 0.8f, 0.1f, 0.7f, 1);
                ender(SoundEvents.f_11851_, 2, 0.6f, 0.1f, 0.5f, 20);
            }
            case CHEER -> {
                // The first cluster stops growing at value 9 (4 voices); the second keeps growing
                // by one voice per 2 of value.
                ender(SoundEvents.f_11851_, 1 + Math.min(3, packet.value() / 3), 0.7f, 0.2f, 0.6f, 12);
                ender(SoundEvents.f_11899_, 2 + packet.value() / 2, 0.55f, 0.2f, 0.5f, 25);
            }
            case BOO -> ender(SoundEvents.f_11849_, 2, 0.6f, 0.2f, 0.45f, 15);
            case BIG_CHEER -> {
                ender(SoundEvents.f_11852_, 12, 0.6f, 0.3f, 0.6f, 25);
                ender(SoundEvents.f_215769_, 1, 0.6f, 0.1f, 0.8f, 1);
            }
            case BIG_BOO -> {
                ender(SoundEvents.f_11850_, 7, 0.6f, 0.25f, 0.7f, 30);
                ender(SoundEvents.f_215769_, 1, 0.7f, 0.1f, 0.6f, 8);
            }
            default -> {} // HORN/BONUS are handled by onCrowd
        }
    }

    /** Server-driven crowd reaction: updates the audience and plays its
     *  sounds at the seats. */
    public static void onCrowd(CrowdPacket packet) {
        // Ignore reactions when there is neither an audience nor an active arena.
        if (!AUDIENCE.isActive() && !active()) return;
        // The abyss check comes before the lucid one. HORN and BONUS skip both and always reach
        // the common switch below.
        if (abyss() && packet.reaction() != CrowdPacket.Reaction.HORN
                && packet.reaction() != CrowdPacket.Reaction.BONUS) {
            abyssCrowd(packet);
            return;
        }
        if (friendlyCrowd() && packet.reaction() != CrowdPacket.Reaction.HORN
                && packet.reaction() != CrowdPacket.Reaction.BONUS) {
            friendly(packet);
            return;
        }
        switch (packet.reaction()) {
            case CHEER -> {
                AUDIENCE.cheer(40);
                CrowdSound.INSTANCE.react("cheer", Mth.m_14036_(0.6f + packet.value() / 10.0f, 0.6f, 1.5f), ClientArena::seat);
            }
            case BOO -> {
                AUDIENCE.boo(25);
                CrowdSound.INSTANCE.react("boo", 0.35f, ClientArena::seat);
            }
            case ROAR -> { AUDIENCE.cheer(60); CrowdSound.INSTANCE.react("roar", 1.0f, ClientArena::seat); }
            case BIG_CHEER -> { AUDIENCE.cheer(200); CrowdSound.INSTANCE.react("big_cheer", 1.0f, ClientArena::seat); }
            case BIG_BOO -> { AUDIENCE.boo(140); CrowdSound.INSTANCE.react("big_boo", 1.0f, ClientArena::seat); }
            case HORN -> {
                // The audience stares, the crowd sound is muted and the
                // horn pulse starts.
                AUDIENCE.stare();
                CrowdSound.INSTANCE.setMuted(true);
                // Counted down by one each tick in tick(); lasts 80 ticks.
                hornPulse = 80;
            }
            // The popup lasts 50 ticks and the shake 8, both counted down in tick().
            case BONUS -> { bonusPopup = 50; bonusPopupValue = packet.value(); shake = 8; }
        }
    }

    /** Plays a named reaction locally on the audience. */
    public static void crowd(String reaction, int animTicks) {
        if (!AUDIENCE.isActive()) return;
        // Any name containing "boo", "big_boo" included, animates a boo; every other name animates
        // a cheer.
        if (reaction.contains("boo")) AUDIENCE.boo(animTicks); else AUDIENCE.cheer(animTicks);
        CrowdSound.INSTANCE.react(reaction, 1.0f, ClientArena::seat);
    }

    /** A random seat of the audience. */
    private static Vec3 seat() {
        return AUDIENCE.randomSeat();
    }

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // These counters run down before the world check, so they still expire when there is no
        // world.
        if (bonusPopup > 0) bonusPopup--;
        if (shake > 0) shake--;
        if (hornPulse > 0) hornPulse--;
        if (mc.f_91073_ == null || mc.f_91074_ == null) { AUDIENCE.clear(); return; }
        boolean inHell = mc.f_91073_.m_46472_() == (state.isDream() ? Chance.DREAM : Chance.HELL);
        // No audience while preparing or during the ascent.
        if (state.active() && inHell && phase() != Phase.PREPARING && phase() != Phase.ASCENT) {
            AUDIENCE.ensure(mc.f_91073_, state.center(), state.mode());
            // Dream crowds are pitched: higher for mode 5, lower otherwise.
            CrowdSound.INSTANCE.setPitch(state.isDream() ? (state.mode() == 5 ? 1.08f : 0.82f) : 1.0f);
            // Abyss: the crowd is heard only through the 3D voices.
            if (state.mode() == DreamMode.ABYSS.ordinal()) CrowdSound.INSTANCE.setMuted(true);
            else if (!AUDIENCE.isSilent()) CrowdSound.INSTANCE.setMuted(false);
            // Reset on every tick the arena is shown, so the audience stays 240 ticks (12 seconds)
            // after it stops being shown.
            linger = 240;
        } else if (AUDIENCE.isActive()) {
            // Keep the audience (and its sound) alive for a while after the
            // match, unless the player left the arena dimension.
            if (!inHell || --linger <= 0) { AUDIENCE.clear(); CrowdSound.INSTANCE.clear(); }
        }
        if (AUDIENCE.isActive()) {
            AUDIENCE.tick();
            CrowdSound.INSTANCE.tick(ClientArena::seat);
        }


        // Queued voices play when due; the abyss and lucid crowds also get
        // random ambient chatter.
        voiceClock++;
        // nextChatter is shared by both crowds, and at most one of them applies at a time. Abyss
        // chatter is at least 50 ticks apart, lucid chatter at least 25.
        if (AUDIENCE.isActive() && abyss() && voiceClock >= nextChatter) {
            nextChatter = voiceClock + 50 + VRND.m_188503_(70);
            float r = VRND.m_188501_();
            SoundEvent s = r < 0.55f ? SoundEvents.f_11899_
                    : r < 0.8f ? SoundEvents.f_11689_.m_203334_()
                    : SoundEvents.f_215762_;
            VOICES.add(new Voice(voiceClock, s, seat(), 0.5f + VRND.m_188501_() * 0.25f, 0.45f));
        }
        if (AUDIENCE.isActive() && friendlyCrowd() && voiceClock >= nextChatter) {
            nextChatter = voiceClock + 25 + VRND.m_188503_(50);
            VOICES.add(new Voice(voiceClock, SoundEvents.f_12503_,
                    seat(), 0.85f + VRND.m_188501_() * 0.35f, 0.7f));
        }
        // Removal goes through the iterator because removing from VOICES directly while looping
        // over it would throw.
        Iterator<Voice> it = VOICES.iterator();
        while (it.hasNext()) {
            Voice v = it.next();
            if (v.due() > voiceClock) continue;
            it.remove();
            // Due voices are still removed when the audience is gone, so the queue empties without
            // playing them.
            if (!AUDIENCE.isActive()) continue;
            mc.m_91106_().m_120367_(new SimpleSoundInstance(
                    v.sound(), SoundSource.NEUTRAL, v.volume(), v.pitch(),
                    VRND, v.at().f_82479_, v.at().f_82480_, v.at().f_82481_));
        }

        if (!state.active()) return;
        // Count the mirrored timer down in timed phases and up during the fight.
        switch (phase()) {
            // Timed phases stop at 0 instead of going negative.
            case INTRO, CLEARED, VICTORY, CHOOSE -> timer = Math.max(0, timer - 1);
            case FIGHT -> timer++;
            case PREPARING, ASCENT -> {}
        }
    }

    /**
     * Clearing VOICES drops any queued voices before they play.
     */
    static void reset() {
        VOICES.clear();
        state = ArenaStatePacket.inactive();
        AUDIENCE.clear();
        CrowdSound.INSTANCE.clear();
    }
}
