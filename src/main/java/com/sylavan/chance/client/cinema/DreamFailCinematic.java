/*
 * Plays the client-side cutscene for losing the dream round, in one of two variants fixed at
 * construction by the shock flag. The calm variant holds black until the level leaves
 * Chance.DREAM, shows a lost message, then lifts the eyelids at SNAP over a fading red vignette,
 * with END at 6.2. The shock variant uses a strobe, glitch and warning text, snaps open at S_SNAP
 * and ends at S_END. After arrival the camera rests at the lying eye position in both variants,
 * shaking briefly after the snap.
 */
package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.net.CinematicPacket;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/** The dream round lost and the dreamer back out: the calm wake, or the jolt back to reality. */
final class DreamFailCinematic extends Cinematic {
	private static final float HOLD = 1.2F;
	private static final float WORDS = 2.0F;
	private static final float SNAP = 3.0F;
	private static final float END = 6.2F;

	// Shock exit timings: an earlier snap and a shorter sequence.
	private static final float S_SNAP = 1.4F;
	private static final float S_END = 3.8F;
	private final Random grainRnd = new Random();
	private final boolean shock;

	DreamFailCinematic(CinematicPacket data) {
		// The single-argument form always builds the calm variant.
		this(data, false);
	}

	DreamFailCinematic(CinematicPacket data, boolean shock) {
		super(data, HOLD, shock ? S_END : END);
		this.shock = shock;
		if (shock) {
			cue(0.0F, () -> {
				sound(SoundEvents.f_12323_, 1.0F, 0.8F);
				sound(SoundEvents.f_215762_, 1.0F, 1.6F);
				sound(SoundEvents.f_11983_, 0.8F, 1.4F);
			});
			// Five extra cues at 0.28, 0.56, 0.84, 1.12 and 1.40; the last coincides with the
			// separate 1.4 cue.
			for (int i = 1; i < 6; i++) {
				float at = i * 0.28F;
				cue(at, () -> sound(SoundEvents.f_215762_, 1.0F, 1.7F));
			}
			cue(1.4F, () -> sound(SoundEvents.f_12320_, 1.0F, 1.4F));
			cue(1.9F, () -> sound(SoundEvents.f_215762_, 0.8F, 1.2F));
			cue(2.6F, () -> sound(SoundEvents.f_215762_, 0.5F, 1.0F));
			return;
		}
		cue(2.10F, () -> sound(SoundEvents.f_215762_, 0.9F, 1.3F));
		cue(2.45F, () -> sound(SoundEvents.f_215762_, 0.9F, 1.3F));
		cue(SNAP, () -> sound(SoundEvents.f_12320_, 1.0F, 1.2F));
		cue(3.20F, () -> sound(SoundEvents.f_215762_, 0.8F, 1.0F));
		cue(3.90F, () -> sound(SoundEvents.f_215762_, 0.6F, 0.85F));
		cue(4.70F, () -> sound(SoundEvents.f_215762_, 0.4F, 0.75F));
	}

	@Override
	boolean arrived() {
		return mc.f_91073_ != null && mc.f_91073_.m_46472_() != Chance.DREAM;
	}

	@Override
	void pose(float t, float partial) {
		if (!hasArrived()) {
			// Stays at the player's interpolated eyes, falling back to startEye when no player
			// exists. In shock mode the roll decays to zero by HOLD while the fov widens.
			camPos = mc.f_91074_ == null ? startEye : mc.f_91074_.m_20299_(partial);
			yaw = startYaw;
			pitch = startPitch;
			roll = shock ? Mth.m_14031_(t * 40.0F) * 6.0F * (1.0F - Paint.span(t, 0.0F, HOLD)) : 0.0F;
			fov = shock ? 1.0F + 0.15F * Paint.span(t, 0.0F, HOLD) : 1.0F;
			shake = shock ? 3.0F : 0.0F;
			return;
		}
		float snap = shock ? S_SNAP : SNAP;
		// s falls from 1 to 0 over the 0.6 after the snap, and the max keeps it from going
		// negative. It damps both the pitch wobble and the shake.
		float s = Math.max(0.0F, 1.0F - Paint.span(t, snap, snap + 0.6F));
		camPos = lyingEye(partial);
		yaw = mc.f_91074_ == null ? startYaw : mc.f_91074_.m_146908_();
		pitch = -80.0F + Mth.m_14031_(t * 3.0F) * s * 2.0F;
		roll = 0;
		fov = 0.95F;
		// Before the snap there is no shake; after it, the shake starts at 2.2 for shock or 1.4
		// for calm and dies out with s.
		shake = t >= snap ? (shock ? 2.2F : 1.4F) * s : 0;
	}

	@Override
	boolean hidePlayer(float t) {
		return true; // the camera stays at the lying dreamer's eyes throughout
	}

	@Override
	float lockYaw() {
		// After arrival the lock follows the player's current yaw rather than a fixed angle.
		return hasArrived() && mc.f_91074_ != null ? mc.f_91074_.m_146908_() : startYaw;
	}

	@Override
	float lockPitch() {
		return hasArrived() ? 0.0F : startPitch;
	}

	@Override
	void fx(float t) {
	}

	@Override
	void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
		if (shock) {
			paintShock(g, t, w, h);
			return;
		}
		// Black until the world has changed; then the eyelids lift at the snap over a fading red vignette.
		if (!hasArrived()) {
			Paint.flash(g, w, h, 0, 1.0F);
		} else {
			// The lids stay fully shut until SNAP, then open over 0.22. A black flash also covers
			// the screen until SNAP.
			float lids = t < SNAP ? 1.0F : 1.0F - Paint.easeOut(Paint.span(t, SNAP, SNAP + 0.22F));
			Paint.eyelids(g, w, h, lids);
			if (t < SNAP) Paint.flash(g, w, h, 0, 1.0F);
			float a1 = Paint.span(t, WORDS, WORDS + 0.4F) * (1.0F - Paint.span(t, SNAP - 0.3F, SNAP));
			// The lost message fades in from WORDS and out just before SNAP, and only appears when
			// data.seconds() is positive.
			if (a1 > 0.01F && data.seconds() > 0) Paint.glowText(g,
					Component.m_237115_("chance.cine.dream_lost"), w / 2.0F, h / 2.0F, 1.8F,
					Paint.argb(a1, 220, 210, 230), Paint.argb(a1 * 0.2F, 60, 0, 0));
			Paint.vignette(g, w, h, 0.35F, Paint.argb(0.4F * (1.0F - Paint.span(t, SNAP, 4.8F)), 60, 0, 0));
			float a2 = Paint.span(t, 4.2F, 4.5F) * (1.0F - Paint.span(t, 5.5F, 6.0F));
			if (a2 > 0.01F) Paint.text(g, Component.m_237115_("chance.cine.dream_nothing"), w / 2.0F, h * 0.72F,
					1.2F, Paint.argb(a2, 200, 196, 210));
		}
		Paint.grain(g, w, h, grainRnd, 90, 0.07F);
		// The bars start fully shown and clear between END - 0.6 and END - 0.05.
		Paint.letterbox(g, w, h, 1.0F - Paint.smooth(Paint.span(t, END - 0.6F, END - 0.05F)));
	}

	private void paintShock(GuiGraphics g, float t, int w, int h) {
		// The flash branch stays active until both arrival has happened and t has reached S_SNAP,
		// so a late arrival extends the black screen.
		if (!hasArrived() || t < S_SNAP) {
			// Alternates every 1/14 of t: at t = 0.05 the cast gives 0, so the flash is white, and
			// at t = 0.08 it gives 1, so the flash is dark red.
			boolean white = (int) (t * 14.0F) % 2 == 0;
			Paint.flash(g, w, h, white ? 0xFFFFFF : 0x7A0000,
					(1.0F - Paint.span(t, 0.0F, 0.6F)) * 0.85F);
			Paint.flash(g, w, h, 0, Paint.span(t, 0.3F, 1.2F));
			Paint.glitch(g, w, h, grainRnd, 1.0F - Paint.span(t, 0.0F, 1.2F));
			float a = Paint.span(t, 0.15F, 0.35F);
			if (a > 0.01F) Paint.glowText(g, Component.m_237115_("chance.cine.dream_shock"), w / 2.0F, h / 2.0F,
					1.9F, Paint.argb(a, 255, 230, 230), Paint.argb(a * 0.3F, 120, 0, 0));
		} else {
			// The lids open between S_SNAP and about 1.58, well under a fifth of the clock unit.
			float lids = 1.0F - Paint.easeOut(Paint.span(t, S_SNAP, 1.5799999F));
			Paint.eyelids(g, w, h, lids);
			Paint.vignette(g, w, h, 0.40F, Paint.argb(0.5F * (1.0F - Paint.span(t, S_SNAP, S_END)), 90, 0, 0));
		}
		Paint.grain(g, w, h, grainRnd, 90, 0.08F);
		Paint.letterbox(g, w, h, 1.0F - Paint.smooth(Paint.span(t, S_END - 0.5F, S_END - 0.05F)));
	}
}
