package com.sylavan.chance.client;

import com.sylavan.chance.Chance;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.game.Phase;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Each dream plays its own looping track on {@code SoundSource.MUSIC}. While a
 * track plays, any other music is cancelled.
 */
final class DreamMusic {

    private DreamMusic() {}

    @Nullable private static Loop playing;
    @Nullable private static String playingId;

    static void tick(TickEvent.ClientTickEvent e) {
        // want stays null when there is no world, the arena is not a dream, or the phase is
        // preparation or ascent.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        String want = null;
        if (mc.f_91073_ != null && ClientArena.active() && ClientArena.state().isDream()) {
            // No track during preparation and the ascent.
            Phase ph = ClientArena.phase();
            if (ph != Phase.PREPARING && ph != Phase.ASCENT)
                want = DreamMode.byId(ClientArena.state().mode()).music();
        }

        // An unchanged track keeps playing rather than restarting every tick.
        if (Objects.equals(want, playingId)) return;

        // The old loop is not stopped here. It fades out on its own ticks.
        if (playing != null) playing.leave();
        playing = null;
        playingId = want;
        // If the id has no registered music, playingId still records it. Nothing plays, and the
        // lookup is not retried until want changes.
        RegistryObject<SoundEvent> event = want == null ? null : Chance.MUSIC.get(want);
        if (event != null && event.isPresent()) {
            playing = new Loop(event.get());
            // Stop whatever music is playing before ours starts.
            mc.m_91397_().m_120186_();
            mc.m_91106_().m_120367_(playing);
        }
    }

    /** While a dream track plays, every other music sound is cancelled. */
    static void onPlay(PlaySoundEvent e) {
        SoundInstance s = e.getSound();
        if (playing == null || s == null) return;
        // Loops are let through, so both the new track and a fading old one survive.
        if (s.m_8070_() != SoundSource.MUSIC || s instanceof Loop) return;
        e.setSound(null);
    }

    /** Starts almost silent and fades in; fades out and stops once told to leave. */
    private static final class Loop extends AbstractTickableSoundInstance {
        private float level;
        private boolean leaving;

        Loop(SoundEvent event) {
            super(event, SoundSource.MUSIC, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true; // music has no world position
            this.f_119580_ = Attenuation.NONE;
            this.f_119573_ = 0.001f;
        }

        void leave() { this.leaving = true; }

        @Override
        public void m_7788_() {
            // Fading in at 0.02 per tick reaches full level in 50 ticks. Fading out at 0.03 per
            // tick takes about 34 ticks from full. Volume is level times 0.8, so it peaks at 0.8.
            level += leaving ? -0.03f : 0.02f;
            // The sound stops only once it is both leaving and faded to zero.
            if (level <= 0f && leaving) {
                m_119609_();
                return;
            }
            level = Math.min(1f, level);
            // Volume never drops below the starting floor.
            this.f_119573_ = Math.max(0.001f, level * 0.8f);
        }
    }
}
