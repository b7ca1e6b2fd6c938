/*
 * Plays the client-side cutscene for entering the dream, and its timeline depends on whether the
 * player has arrived in the DREAM dimension yet. Before arrival, the camera lies over the saved
 * body position while the eyelids close and open, then rises and turns to face the sky as the
 * astral overlay and tunnel fade in. After arrival, it sweeps above the player, glides around
 * them, and settles into their own view. Meanwhile paint reveals a widening hole through the
 * tunnel and shows the dream's title card. Sounds fire at fixed marks on the same clock t,
 * scheduled in the constructor through cue.
 */
package com.sylavan.chance.client.cinema;

import com.sylavan.chance.Chance;
import com.sylavan.chance.client.ClientArena;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.net.CinematicPacket;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Entering the dream: lie down, close your eyes, rise through the astral sky, then a vortex reveals the dream. */
final class DreamEnterCinematic extends Cinematic {
	/**
	 * Timeline marks on the t clock, in ascending order. pose, paint, wind and hidePlayer all
	 * compare t against them, so moving one shifts every phase keyed to it.
	 */
	private static final float CLOSE = 1.4F;
	private static final float PULL = 2.4F;
	private static final float HOLD = 3.0F;
	private static final float REVEAL = 4.0F;
	private static final float SWEEP = 5.4F;
	private static final float GLIDE = 6.4F;
	private static final float END = 7.0F;

	private final DreamMode mode;
	/**
	 * Kept apart from the inherited rnd, so the film grain does not consume the random values used
	 * for particles.
	 */
	private final Random grainRnd = new Random();
	/**
	 * Player position captured once at construction. The resting body's camera and sparks stay at
	 * this spot even after the player is moved into the dream.
	 */
	private final Vec3 body;

	DreamEnterCinematic(CinematicPacket data) {
		super(data, HOLD, END);
		this.mode = DreamMode.byId(data.mode());
		// With no player present, a constant vector stands in for the body position.
		this.body = mc.f_91074_ == null ? Vec3.f_82478_ : mc.f_91074_.m_20182_();

		cue(0.20F, () -> sound(SoundEvents.f_215762_, 0.5F, 0.6F));
		cue(0.30F, () -> sound(SoundEvents.f_11689_.m_203334_(), 0.5F, 0.8F));
		cue(1.10F, () -> sound(SoundEvents.f_215762_, 0.45F, 0.55F));
		cue(CLOSE, () -> {
			sound(SoundEvents.f_215671_, 0.7F, 0.7F);
			sound(SoundEvents.f_144243_, 0.8F, 0.7F);
		});
		cue(1.80F, () -> sound(SoundEvents.f_144243_, 0.7F, 0.9F));
		cue(2.10F, () -> sound(SoundEvents.f_144243_, 0.7F, 1.1F));
		cue(PULL, () -> {
			sound(SoundEvents.f_12288_, 0.45F, 1.6F);
			sound(SoundEvents.f_12054_, 0.8F, 0.8F);
		});
		cue(REVEAL, () -> {
			sound(SoundEvents.f_11739_, 0.8F, 1.3F);
			sound(SoundEvents.f_12052_, 0.9F, 0.6F);
		});
		cue(4.3F, () -> {
			sound(SoundEvents.f_11699_, 0.7F, 0.6F);
			ClientArena.crowd("roar", 80);
		});
		cue(GLIDE, () -> sound(SoundEvents.f_12326_, 0.5F, 1.2F));
	}

	@Override
	boolean arrived() {
		// Arrival needs both the client level to be in Chance.DREAM and seesWorld(); until both
		// hold, pose and paint stay on their pre-arrival branches.
		return mc.f_91073_ != null && mc.f_91073_.m_46472_() == Chance.DREAM && seesWorld();
	}

	/** Eyelid cover before arrival: half-closed, a short lift, fully shut, then opening again. */
	private float lids(float t) {
		// The phases break at 0.5, 0.8, CLOSE and 1.75, where the cover goes to zero. hidePlayer
		// uses the same 1.75 mark, so the player reappears just as the lids finish lifting.
		if (t < 0.5F) return Paint.smooth(t / 0.5F) * 0.7F;
		if (t < 0.8F) return Mth.m_14179_(Paint.smooth((t - 0.5F) / 0.3F), 0.7F, 0.35F);
		if (t < 1.4F) return Mth.m_14179_(Paint.smooth((t - 0.8F) / (CLOSE - 0.8F)), 0.35F, 1.0F);
		if (t < 1.75F) return 1.0F - Paint.smooth((t - 1.4F) / 0.35F);
		return 0.0F;
	}

	@Override
	void pose(float t, float partial) {
		if (!hasArrived()) {
			// Eye point 0.32 above the saved body, and both pre-arrival phases build on it.
			Vec3 lying = body.m_82520_(0, 0.32, 0);
			if (t < CLOSE) { // lying down, the faintest breathing, eyes closing
				camPos = lying.m_82520_(0, Mth.m_14031_(t * 1.6F) * 0.02, 0);
				yaw = startYaw;
				pitch = -80.0F + Mth.m_14031_(t * 1.6F) * 1.2F;
				roll = Mth.m_14031_(t * 0.8F);
				fov = 0.94F - 0.04F * Paint.smooth(t / CLOSE);
				shake = 0;
				return;
			}
			// Rising out of the body and up, turning over to look at the sky.
			float u = Paint.easeInOut(Paint.span(t, CLOSE, HOLD));
			camPos = lying.m_82520_(Mth.m_14031_(u * 2.0F) * 0.8, 0.2 + u * 7.5, Mth.m_14089_(u * 2.0F) * 0.8 - 0.8);
			yaw = startYaw + 70.0F * u;
			pitch = Mth.m_14179_(u, -80.0F, 88.0F);
			roll = Mth.m_14031_(u * 3.1415927F) * 25.0F;
			fov = Mth.m_14179_(u, 0.90F, 1.30F);
			shake = 0;
			return;
		}
		// From here on the camera follows the player's interpolated position instead of the saved
		// body.
		Vec3 p = playerPos(partial);
		if (t < SWEEP) { // a slow sweep above the player, looking down
			// The sweep is measured from 3.7 rather than from REVEAL, so it starts a little after
			// the reveal cue.
			float u = Paint.span(t, 3.7F, SWEEP);
			float phi = 0.3F + 2.4F * Paint.easeOut(u);
			camPos = p.m_82520_(Mth.m_14089_(phi) * 1.6, 5.5 - u * 1.5, Mth.m_14031_(phi) * 1.6);
			float[] a = look(camPos, p.m_82520_(0, -3.0, 0));
			yaw = a[0];
			pitch = a[1];
			roll = 0;
			fov = Mth.m_14179_(Paint.easeOut(u), 1.35F, 1.10F);
			return;
		}
		// The glide's end point, computed up front so the final settle starts exactly where the
		// glide finishes.
		Vec3 end = sweep(1.0F, p);
		if (t < GLIDE) { // glide around the player while the look target rises to the face
			float v = Paint.span(t, SWEEP, GLIDE);
			camPos = sweep(v, p);
			float[] a = look(camPos, lerp(Paint.smooth(v / 0.4F), p.m_82520_(0, -3.0, 0), p.m_82520_(0, 1.3, 0)));
			yaw = a[0];
			pitch = a[1];
			roll = -8.0F * Mth.m_14031_(v * 3.1415927F);
			fov = Mth.m_14179_(Paint.easeInOut(v), 1.10F, 1.0F);
			return;
		}
		// and settle into the player's own view
		float w = Paint.easeInOut(Paint.span(t, GLIDE, END));
		camPos = lerp(w, end, p.m_82520_(0, 1.62, 0));
		float[] a = look(end, p.m_82520_(0, 1.3, 0));
		yaw = lerpAngle(w, a[0], 180.0F);
		pitch = Mth.m_14179_(w, a[1], 0.0F);
		roll = 0;
		fov = 1.0F;
	}

	/** The glide path: an arc around the player that swings wide and sinks toward face height. */
	private Vec3 sweep(float v, Vec3 p) {
		float ev = Paint.easeInOut(v);
		float from = 2.7F;
		float to = 1.5707964F;
		while (to < from + 0.7 * Math.PI) to += 6.2831855F;
		float theta = Mth.m_14179_(ev, from, to);
		float r = Mth.m_14179_(ev, 1.6F, 4.2F) + 3.5F * Mth.m_14031_(3.1415927F * v);
		float h = Mth.m_14179_(ev, 2.7F, 1.0F) + Mth.m_14031_(3.1415927F * v);
		return p.m_82520_(Mth.m_14089_(theta) * r, 1.3 + h, Mth.m_14031_(theta) * r);
	}

	@Override
	boolean hidePlayer(float t) {
		if (!hasArrived()) return t < 1.75F; // hidden until the eyelids have lifted
		return Paint.span(t, GLIDE, END) > 0.55F; // shown again on landing
	}

	@Override
	float lockYaw() {
		// Before arrival the lock holds the starting orientation; after arrival it holds the yaw
		// and pitch the settle ends on.
		return hasArrived() ? 180.0F : startYaw;
	}

	@Override
	float lockPitch() {
		return hasArrived() ? 0.0F : startPitch;
	}

	// Wind rushes from the pull on and fades out after the reveal.
	@Override
	float wind(float t) {
		if (t < PULL) return 0.0F;
		// After the reveal, the 0.35 level fades out over one second, but only once arrived;
		// before arrival, wind stays at 0.35 from PULL onward.
		if (hasArrived() && t >= REVEAL) return 0.35F * (1.0F - Paint.span(t, REVEAL, REVEAL + 1.0F));
		return 0.35F;
	}

	@Override
	float windPitch(float t) {
		return 1.5F;
	}

	@Override
	void fx(float t) {
		ClientLevel cl = mc.f_91073_;
		if (cl == null || mc.f_91074_ == null) return;
		// Runs on every fx call from CLOSE until arrival. Each call spawns three pairs of
		// particles at a random angle around the body, one rising inside a 1.5 ring and one pushed
		// inward from a 2.5 ring at height 2, plus one particle at the body itself.
		if (!hasArrived() && t >= CLOSE) { // around the resting body: rising and falling sparks
			for (int i = 0; i < 3; i++) {
				double a = rnd.nextDouble() * Math.PI * 2;
				cl.m_7106_(ParticleTypes.f_123810_, body.f_82479_ + Math.cos(a) * 1.5, body.f_82480_ + rnd.nextDouble() * 3.0,
						body.f_82481_ + Math.sin(a) * 1.5, 0, 0.06, 0);
				cl.m_7106_(ParticleTypes.f_123809_, body.f_82479_ + Math.cos(a) * 2.5, body.f_82480_ + 2.0,
						body.f_82481_ + Math.sin(a) * 2.5, -Math.cos(a) * 2.0, -1.5, -Math.sin(a) * 2.0);
			}
			cl.m_7106_(ParticleTypes.f_123789_, body.f_82479_, body.f_82480_ + 0.4, body.f_82481_, 0, 0.08, 0);
		}
		if (hasArrived() && t < GLIDE) {
			// Particles drift down below the player.
			Vec3 p = mc.f_91074_.m_20182_();
			// Odd ticks are skipped, halving the rate of the drifting particle; the second
			// particle spawns on every call.
			if (ticks() % 2 == 0) cl.m_7106_(ParticleTypes.f_123810_, p.f_82479_ + (rnd.nextDouble() - 0.5) * 0.6,
					p.f_82480_ - 0.2, p.f_82481_ + (rnd.nextDouble() - 0.5) * 0.6, 0, -0.04, 0);
			cl.m_7106_(ParticleTypes.f_123789_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 0, -0.02, 0);
		}
	}

	@Override
	void paint(GuiGraphics g, float t, float anim, int w, int h, float partial) {
		int tint = mode.tint;
		int accent = mode.accent;
		// Before arrival, astral ramps up from CLOSE to 1.9. After arrival it starts at full and
		// fades between REVEAL and 5.2.
		float astral = hasArrived() ? 1.0F - Paint.smooth(Paint.span(t, REVEAL, 5.2F))
				: Paint.smooth(Paint.span(t, CLOSE, 1.9F));
		if (astral > 0) {
			Paint.flash(g, w, h, tint, 0.38F * astral); // sleep lifts into the mode's tint...
			Paint.stars(g, w, h, anim, 0.6F * astral, 0xF4F0FF);
			// The vignette uses the tint with each channel divided by three, so channels of 255,
			// 144 and 48 become 85, 48 and 16.
			Paint.vignette(g, w, h, 0.40F, Paint.argb(0.55F * astral, (tint >> 16 & 255) / 3, (tint >> 8 & 255) / 3, (tint & 255) / 3));
		}
		if (!hasArrived()) {
			caption(g, "chance.cine.dream_sleep", t, 0.3F, 1.3F, w, h * 0.5F, 0xFFE0E0F0);
			caption(g, "chance.cine.dream_leave", t, 1.6F, 2.6F, w, h * 0.72F, 0xFF000000 | accent);
		}
		// The tunnel fades in at the pull; from the reveal a hole widens through it.
		float tunnelA = Paint.smooth(Paint.span(t, PULL, 2.9F));
		float diag = Mth.m_14116_(w * w + h * h);
		// The hole stays zero until REVEAL and then grows toward 0.75 of the value derived from
		// w*w + h*h. Once it reaches 0.74 of that value, the tunnel's opacity is forced to zero.
		float hole = t >= REVEAL ? Paint.easeIn(Paint.span(t, REVEAL, 4.7F)) * diag * 0.75F : 0;
		if (hole >= diag * 0.74F) {
			tunnelA = 0.0F;
		}
		Paint.dreamTunnel(g, w, h, anim, tunnelA, hole, tint, accent);
		Paint.flash(g, w, h, accent, 0.55F * Paint.pulse(t, REVEAL, REVEAL));
		if (hasArrived()) title(g, t, w, h);
		// Once arrived, the lids are always fully open, whatever lids(t) would give.
		Paint.eyelids(g, w, h, hasArrived() ? 0 : lids(t));
		Paint.grain(g, w, h, grainRnd, 90, 0.06F);
		// The bars come in over the first 0.6 and go out between 6.35 and 6.95, just before END.
		Paint.letterbox(g, w, h, Paint.smooth(Paint.span(t, 0.0F, 0.6F))
				* (1.0F - Paint.smooth(Paint.span(t, 6.35F, 6.95F))));
	}

	private void title(GuiGraphics g, float t, int w, int h) {
		float from = 4.35F;
		// out fades every title line together between 6.1 and 6.7, while each line fades in at its
		// own later offset from 4.35.
		float out = 1.0F - Paint.span(t, 6.1F, 6.7F);
		float a = Paint.span(t, from, from + 0.3F) * out;
		if (a <= 0.01F) return;
		int accent = mode.accent;
		float cy = h * 0.36F;
		Paint.spaced(g, Component.m_237115_("chance.cine.dream_word").getString(), w / 2.0F, cy - 22.0F, 1.1F,
				6.0F, Paint.argb(a * 0.9F, 235, 230, 255), Paint.argb(a * 0.2F, 40, 30, 80));
		// the dream name thuds down, then holds steady
		float k = Paint.span(t, from, from + 0.45F);
		float scale = Mth.m_14179_(Paint.easeBack(k), 5.5F, 3.4F);
		String name = Component.m_237115_("chance.dream.name." + mode.id).getString();
		Paint.spaced(g, name, w / 2.0F, cy + 4.0F, scale,
				Mth.m_14179_(Paint.easeOut(Paint.span(t, from, from + 1.4F)), 10.0F, 3.0F),
				Paint.argb(a, accent >> 16 & 255, accent >> 8 & 255, accent & 255), Paint.argb(a * 0.3F, 20, 10, 40));
		float sa = Paint.span(t, from + 0.4F, from + 0.7F) * out;
		if (sa > 0) Paint.text(g, Component.m_237115_("chance.dream.twist." + mode.id), w / 2.0F, cy + 30.0F, 1.05F,
				Paint.argb(sa, 230, 226, 240));
		float da = Paint.span(t, from + 0.7F, from + 1.0F) * out;
		if (da > 0) {
			// Builds a five-symbol rating of filled marks followed by hollow ones, so mode.stars
			// must lie in 0..5; repeat rejects a negative count.
			String stars = "\u2605".repeat(mode.stars) + "\u2606".repeat(5 - mode.stars);
			Paint.text(g, Component.m_237110_("chance.cine.dream_meta", new Object[]{stars, data.rounds()}), w / 2.0F,
					cy + 44.0F, 1.05F, Paint.argb(da, 255, 214, 120));
		}
	}

	private static void caption(GuiGraphics g, String key, float t, float from, float to, int w, float y, int color) {
		// Fades in over 0.3 after from and out over the last 0.3 before to. The y term lifts the
		// text by 2 for each unit of t since from.
		float a = Paint.span(t, from, from + 0.3F) * (1.0F - Paint.span(t, to - 0.3F, to));
		if (a <= 0.01F) return;
		Paint.glowText(g, Component.m_237115_(key), w / 2.0F, y - (t - from) * 2.0F, 1.5F,
				Paint.argb(a, color >> 16 & 255, color >> 8 & 255, color & 255),
				Paint.argb(a * 0.25F, 20, 10, 40));
	}
}
