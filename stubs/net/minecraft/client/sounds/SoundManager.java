// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * No audio: a sound "plays" by being recorded (for the host's {@code sounds}) and kept active.
 * A one-shot sound stays active for {@link #ONE_SHOT_TICKS} ticks; looping and tickable sounds
 * stay until stopped. Tickable sounds are ticked by {@link #m_120389_}.
 */
public class SoundManager {
    public static final int ONE_SHOT_TICKS = 40;

    private final Map<SoundInstance, Integer> active = new IdentityHashMap<>();
    private final List<String> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        sound = fire(sound);
        if (sound == null) return;
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        active.put(sound, 0);
        played.add(sound.toString());
    }

    /** Posts Forge's PlaySoundEvent; a listener may replace or drop (null) the sound. */
    private SoundInstance fire(SoundInstance sound) {
        var e = new net.minecraftforge.client.event.sound.PlaySoundEvent(sound.m_7904_().m_135815_(), sound);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(e);
        return e.getSound();
    }

    public boolean m_120403_(SoundInstance sound) { return active.containsKey(sound); }

    public void m_120405_() { active.clear(); }

    /** One client tick: ticks tickable sounds, drops stopped and finished ones. */
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance s : new ArrayList<>(active.keySet())) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) active.remove(s);
            } else if (!s.m_7775_()) {
                int age = active.get(s) + 1;
                if (age >= ONE_SHOT_TICKS) active.remove(s); else active.put(s, age);
            }
        }
    }

    /** Sounds currently playing. */
    public List<SoundInstance> active() { return new ArrayList<>(active.keySet()); }

    /** Every sound played so far, as "location [source] vol x pitch y", oldest first. */
    public List<String> played() { return played; }

    /** Returns and forgets the sounds played since the last call. */
    public List<String> drainPlayed() {
        List<String> out = new ArrayList<>(played);
        played.clear();
        return out;
    }
}
