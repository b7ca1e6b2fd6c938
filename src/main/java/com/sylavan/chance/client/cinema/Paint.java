package com.sylavan.chance.client.cinema;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Procedural 2D drawing primitives and easing for the cinematic overlay. Everything is built from
 * {@link GuiGraphics} pose transforms and blits, so the scene is resolution-independent and needs
 * no custom texture baking. Pure functions — no state.
 */
final class Paint {
    private Paint() {}

    // ───────────────────────────── easing & math ─────────────────────────────

    static float clamp01(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

    /** Remap {@code t} from [a,b] to [0,1], clamped. */
    static float span(float t, float a, float b) { return clamp01((t - a) / (b - a)); }

    static float smooth(float x) { x = clamp01(x); return x * x * (3f - 2f * x); }

    static float easeIn(float x) { x = clamp01(x); return x * x * x; }

    static float easeOut(float x) { x = 1f - clamp01(x); return 1f - x * x * x; }

    static float easeInOut(float x) {
        x = clamp01(x);
        // Both halves give 0.5 at x=0.5, so the curve is continuous there.
        return x < 0.5f ? 4 * x * x * x : 1f - (float) Math.pow(-2 * x + 2, 3) / 2f;
    }

    /**
     * Overshoots before settling: 0 at x=0, about 1.10 near x=0.58, exactly 1 at x=1. Callers get
     * values above 1.
     */
    static float easeBack(float x) {
        x = clamp01(x);
        float c1 = 1.70158f, c3 = c1 + 1;
        return 1 + c3 * (float) Math.pow(x - 1, 3) + c1 * (float) Math.pow(x - 1, 2);
    }

    /** Smooth deterministic noise in [-1,1] — organic for ripples / sway / flicker. */
    static float wobble(float t, float seed) {
        // The weights 0.5, 0.3 and 0.2 sum to 1, keeping the result in the documented range.
        return Mth.m_14031_(t * 1.0f + seed) * 0.5f + Mth.m_14031_(t * 2.3f + seed * 1.7f) * 0.3f
                + Mth.m_14031_(t * 5.1f + seed * 0.3f) * 0.2f;
    }

    /** A short pulse that peaks at {@code at} and decays. */
    static float pulse(float t, float at, float decay) {
        // Exactly 1 at t==at and 0 before it; decay 3 leaves about 0.05 one unit later.
        return t < at ? 0 : (float) Math.exp(-(t - at) * decay);
    }

    /** Pack 0..1 alpha with an RGB color. */
    static int argb(float a, int r, int g, int b) {
        // Alpha truncates, so 0.5 becomes 127; channels are masked to 8 bits and cannot spill into
        // their neighbors.
        int ai = (int) (clamp01(a) * 255);
        return (ai << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
    }

    /** Deterministic hash of ({@code i}, {@code salt}) into [0,1). */
    static float hash(int i, int salt) {
        // Only the low 24 bits are used, so the largest result is 16777215/16777216, just under 1;
        // equal (i, salt) always gives the same value.
        long h = i * -7046029254386353131L + salt * -4417276706812531889L;
        h ^= h >>> 31;
        h *= -4658895280553007687L;
        h ^= h >>> 29;
        return (h & 0xFFFFFFL) / 16777216f;
    }

    // ───────────────────────────── primitives ─────────────────────────────

    /** A straight filled rectangle (positive w/h, left-to-right + top-to-bottom). */
    static void rect(GuiGraphics g, float x, float y, float w, float h, int color) {
        // Zero alpha or a non-positive size draws nothing. Otherwise a 1x1 unit square is
        // stretched by the scale, so fractional positions and sizes carry through.
        if ((color >>> 24) == 0 || w <= 0 || h <= 0) return;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_85841_(w, h, 1);
        g.m_280509_(0, 0, 1, 1, color);
        p.m_85849_();
    }

    /**
     * A vertical linear gradient (top→bottom), drawn as a 64x64 gradient quad scaled to the target
     * size through the pose matrix.
     */
    static void vgrad(GuiGraphics g, float x, float y, float w, float h, int top, int bottom) {
        // Skips only when both ends have zero alpha. The 64x64 quad is scaled to size, e.g. w=320
        // gives an x scale of 5.
        if ((top | bottom) >>> 24 == 0 || w <= 0 || h <= 0) return;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_85841_(w / 64f, h / 64f, 1);
        g.m_280024_(0, 0, 64, 64, top, bottom);
        p.m_85849_();
    }

    /** A horizontal linear gradient (left→right), built by rotating a vertical one. */
    static void hgrad(GuiGraphics g, float x, float y, float w, float h, int left, int right) {
        // Local (u,v) lands on screen at (v,-u) after this turn, so the swapped w/h strip placed
        // at u in [-h,0] covers exactly [x,x+w] by [y,y+h], and the gradient's top edge becomes
        // the left edge.
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(-90));
        vgrad(g, -h, 0, h, w, left, right);
        p.m_85849_();
    }

    /** A rectangle rotated about its center by {@code deg}. */
    static void rotRect(GuiGraphics g, float cx, float cy, float w, float h, float deg, int color) {
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(cx, cy, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(deg));
        // Centering the rectangle on the origin makes the rotation turn it about its middle.
        rect(g, -w / 2f, -h / 2f, w, h, color);
        p.m_85849_();
    }

    /** A thick line from (x1,y1) to (x2,y2). */
    static void line(GuiGraphics g, float x1, float y1, float x2, float y2, float thick, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = Mth.m_14116_(dx * dx + dy * dy);
        // Segments shorter than 0.01 draw nothing.
        if (len < 0.01f) return;
        float deg = (float) Math.toDegrees(Math.atan2(dy, dx));
        rotRect(g, (x1 + x2) / 2f, (y1 + y2) / 2f, len, thick, deg, color);
    }

    /**
     * A soft god-ray beam: a {@code length}-tall, {@code width}-wide vertical-gradient strip with
     * its origin at ({@code ox},{@code oy}), rotated {@code deg} from straight down, fading from
     * {@code top} at the origin to {@code bottom} at the far end.
     */
    static void beam(GuiGraphics g, float ox, float oy, float width, float length, float deg, int top, int bottom) {
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(ox, oy, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(deg));
        vgrad(g, -width / 2f, 0, width, length, top, bottom);
        p.m_85849_();
    }

    /** A filled disk, approximated by six overlapping rotated squares. */
    static void disk(GuiGraphics g, float cx, float cy, float r, int color) {
        // Six squares 15° apart span the square's 90° symmetry. With half-side 0.89r, the union
        // reaches about 1.26r at the corners and 1.12r between them, so the disk is wider than r.
        // Translucent colors compound where the squares overlap.
        float s = r * 1.78f;
        for (int i = 0; i < 6; i++) {
            rotRect(g, cx, cy, s, s, i * 15f, color);
        }
    }

    /**
     * An outline ring of radius {@code r} with band thickness {@code thick}, drawn as rotated
     * segments tangent to the circle. Segment length is padded so the outline stays gap-free.
     */
    static void ring(GuiGraphics g, float cx, float cy, float r, float thick, int segments, int color) {
        // Example: r=100 with 96 segments gives 6.54 per segment, padded to about 7.53.
        float seg = (float) (2 * Math.PI * r / segments) * 1.15f;
        for (int i = 0; i < segments; i++) {
            float a = i * 360f / segments;
            float rad = (float) Math.toRadians(a);
            rotRect(g, cx + Mth.m_14089_(rad) * r, cy + Mth.m_14031_(rad) * r, seg, thick, a + 90, color);
        }
    }

    // ───────────────────────────── textures & text ─────────────────────────────

    /** A 16x16 minecraft sprite from the block atlas (resolved by path, e.g. "block/fire_0"). */
    static TextureAtlasSprite sprite(String path) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(new ResourceLocation("minecraft", path));
    }

    /** Draw one 16x16 atlas sprite scaled to {@code w} x {@code h} at ({@code x},{@code y}) with an RGBA tint. */
    static void sprite(GuiGraphics g, TextureAtlasSprite s, float x, float y, float w, float h, float r, float gr, float b, float a) {
        // Alpha at or below 0.004, about one 8-bit step, draws nothing.
        if (a <= 0.004f) return;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_85841_(w / 16f, h / 16f, 1);
        g.m_280565_(0, 0, 0, 16, 16, s, r, gr, b, a);
        p.m_85849_();
    }

    /** Centered, scaled text without shadow; skipped when nearly transparent. */
    static void text(GuiGraphics g, Component c, float cx, float cy, float scale, int color) {
        // Alpha below 5 of 255 draws nothing.
        if ((color >>> 24) < 5) return;
        Font f = Minecraft.m_91087_().f_91062_;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(cx, cy, 0);
        p.m_85841_(scale, scale, 1);
        g.m_280614_(f, c, -f.m_92852_(c) / 2, -4, color, false);
        p.m_85849_();
    }

    /**
     * Centered text over eight offset copies in the {@code glow} color — a cheap halo that makes
     * titling read over any backdrop.
     */
    static void glowText(GuiGraphics g, Component c, float cx, float cy, float scale, int color, int glow) {
        // The halo offset is at least 1 and grows with scale, e.g. 2 at scale 4; the main text is
        // drawn last so it sits on top.
        float o = Math.max(1f, scale * 0.5f);
        for (int i = 0; i < 8; i++) {
            float a = (float) (i * Math.PI / 4);
            text(g, c, cx + Mth.m_14089_(a) * o, cy + Mth.m_14031_(a) * o, scale, glow);
        }
        text(g, c, cx, cy, scale, color);
    }

    /** Per-character glowed text with extra letter-spacing — wide, cinematic title lettering. */
    static void spaced(GuiGraphics g, String s, float cx, float cy, float scale, float spacing, int color, int glow) {
        Font f = Minecraft.m_91087_().f_91062_;
        float total = 0;
        // Spacing is counted between characters only, so "AB" with width 5, scale 2 and spacing 3
        // totals 23 and starts at cx-11.5.
        for (int i = 0; i < s.length(); i++) total += f.m_92895_(String.valueOf(s.charAt(i))) * scale + (i < s.length() - 1 ? spacing : 0);
        float x = cx - total / 2f;
        for (int i = 0; i < s.length(); i++) {
            String ch = String.valueOf(s.charAt(i));
            float w = f.m_92895_(ch) * scale;
            glowText(g, Component.m_237113_(ch), x + w / 2f, cy, scale, color, glow);
            x += w + spacing;
        }
    }

    // ───────────────────────────── cinematic framing & mood ─────────────────────────────

    /** Full-opacity letterbox bars; {@code amount} drives the opening/closing animation. */
    static void letterbox(GuiGraphics g, int w, int h, float amount) {
        // Each bar is at most 11.5% of the height, e.g. 27.6 px when h=240; bars under 0.2 px are
        // skipped.
        float bar = h * 0.115f * clamp01(amount);
        if (bar <= 0.2f) return;
        rect(g, 0, 0, w, bar, 0xFF000000);
        rect(g, 0, h - bar, w, bar, 0xFF000000);
    }

    /** An edge vignette: transparent center fading to {@code color} at the edges. */
    static void vignette(GuiGraphics g, int w, int h, float size, int color) {
        if ((color >>> 24) == 0) return;
        // Same RGB with zero alpha, so the fade thins the color rather than darkening toward
        // black; corners receive two strips.
        int clear = color & 0x00_FFFFFF;
        float sx = w * size, sy = h * size;
        vgrad(g, 0, 0, w, sy, color, clear);
        vgrad(g, 0, h - sy, w, sy, clear, color);
        hgrad(g, 0, 0, sx, h, color, clear);
        hgrad(g, w - sx, 0, sx, h, clear, color);
    }

    /** Sparse film-grain noise: a few dark/tinted pixels scattered over the frame. */
    static void grain(GuiGraphics g, int w, int h, Random rnd, int count, float alpha) {
        for (int i = 0; i < count; i++) {
            // Consumes five values per grain from the caller's Random; reseeding it identically
            // each frame freezes the pattern.
            float s = 1 + rnd.nextInt(2);
            int c = rnd.nextBoolean()
                    ? argb(alpha * (0.5f + rnd.nextFloat()), 0, 0, 0)
                    : argb(alpha * 0.6f * rnd.nextFloat(), 255, 240, 220);
            rect(g, rnd.nextFloat() * w, rnd.nextFloat() * h, s, s, c);
        }
    }

    /** Full-screen colored flash at the given alpha. */
    static void flash(GuiGraphics g, int w, int h, int rgb, float alpha) {
        if (alpha <= 0.003f) return;
        rect(g, 0, 0, w, h, argb(alpha, (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255));
    }

    // ───────────────────────────── the loop: fire tunnel ─────────────────────────────

    /**
     * An endless tunnel of fire-sprite rings streaming toward the viewer. Each ring's depth loops
     * 0→1 and its size grows with a power of that depth, so every ring rises from one vanishing
     * point, dead center. Rings are painted far to near so near frames cover far ones. A square
     * opening of half-size {@code hole} is left in the backdrop and framed by a fiery rim.
     */
    static void tunnel(GuiGraphics g, int w, int h, float anim, float alpha, float hole) {
        if (alpha <= 0.003f) return;
        float cx = w / 2f, cy = h / 2f;
        // The backdrop spans -diag..diag around the center, double the half-diagonal, so it still
        // covers the screen at any spin.
        float diag = Mth.m_14116_((float) (w * w + h * h));
        final int rings = 12;
        TextureAtlasSprite fire0 = sprite("block/fire_0");
        TextureAtlasSprite fire1 = sprite("block/fire_1");
        TextureAtlasSprite lava = sprite("block/lava_still");
        TextureAtlasSprite soul = sprite("block/soul_fire_0");

        float spin = anim * 9f;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(cx, cy, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(spin));
        int bg = argb(alpha, 16, 2, 0);
        // With a hole, four bands frame a square opening of half-size hole: full-width top and
        // bottom bands, plus left and right bands between them. A hole of at least diag draws no
        // backdrop.
        if (hole <= 0) {
            rect(g, -diag, -diag, diag * 2, diag * 2, bg);
        } else if (hole < diag) {
            rect(g, -diag, -diag, diag * 2, diag - hole, bg);
            rect(g, -diag, hole, diag * 2, diag - hole, bg);
            rect(g, -diag, -hole, diag - hole, hole * 2, bg);
            rect(g, hole, -hole, diag - hole, hole * 2, bg);
        }
        p.m_85849_();

        float[] depth = new float[rings];
        Integer[] order = new Integer[rings];
        for (int i = 0; i < rings; i++) {
            // Rings sit 1/12 of a cycle apart and each completes a cycle every 2 units of anim.
            depth[i] = Mth.m_14187_(i / (float) rings + anim * 0.5f); // 0 = far, 1 = rushing past
            order[i] = i;
        }
        // Sorting by depth paints far rings first so near ones cover them; the indices are boxed
        // because a comparator sort needs objects.
        Arrays.sort(order, (x, y) -> Float.compare(depth[x], depth[y])); // far first
        for (int idx : order) {
            float z = depth[idx];
            // z=0 gives 0.05·diag, z=0.5 about 0.37·diag, z=1 gives 1.75·diag, so rings swell
            // sharply as they near the viewer.
            float size = diag * (0.05f + 1.7f * (float) Math.pow(z, 2.4));
            float half = size / 2f;
            // Rings smaller than the opening, with a 2% margin, are skipped so nothing draws
            // inside it.
            if (half < hole * 1.02f) continue;
            // Rings fade in over the first 12% of depth and out over the last 12%, hiding the jump
            // when a ring wraps from near back to far; z=0.06 gives 0.5.
            float fade = z < 0.12f ? z / 0.12f : z > 0.88f ? (1 - z) / 0.12f : 1f;
            float a = alpha * fade * (0.35f + 0.65f * z);
            float rot = idx * 37f + anim * (idx % 2 == 0 ? 22f : -18f) + spin;
            // Lava wins over soul; of indices 0..11, 1, 4, 7 and 10 are lava and only 5 is soul.
            boolean lavaRing = idx % 3 == 1;
            boolean soulRing = idx % 7 == 5;
            TextureAtlasSprite s = lavaRing ? lava : soulRing ? soul : (idx % 2 == 0 ? fire0 : fire1);
            int k = 6;
            float tile = size / k;
            p.m_85836_();
            p.m_252880_(cx, cy, 0);
            p.m_252781_(Axis.f_252403_.m_252977_(rot));
            // Each side is the same bottom edge turned by a quarter turn; the flame sprites sit
            // just inside that edge, reaching toward the center.
            for (int side = 0; side < 4; side++) {
                p.m_85836_();
                p.m_252781_(Axis.f_252403_.m_252977_(side * 90));
                for (int j = 0; j < k; j++) {
                    float x = -half + j * tile;
                    float heat = 0.55f + 0.45f * z;
                    if (lavaRing) {
                        // A short, flat strip for lava rings.
                        sprite(g, s, x, half - tile * 0.55f, tile, tile * 0.55f, 1f, 0.6f + 0.3f * z, 0.35f, a * 0.9f);
                    } else {
                        // A taller flame column for fire rings.
                        sprite(g, s, x, half - tile * 1.25f, tile, tile * 1.25f, 1f, heat, soulRing ? 1f : 0.35f * z, a);
                    }
                }
                p.m_85849_();
            }
            p.m_85849_();
        }

        float core = diag * 0.05f * (1f + 0.12f * Mth.m_14031_(anim * 9f));
        if (hole < core) {
            for (int q = 0; q < 4; q++) {
                rotRect(g, cx, cy, core * (1f + q * 0.7f), core * (1f + q * 0.7f), anim * 40f + q * 22, argb(alpha * 0.1f, 255, 170, 60));
            }
            disk(g, cx, cy, core * 0.45f, argb(alpha * 0.55f, 255, 236, 180));
        }
        // Every particle is fixed by its index hashes, so the same cinders and streaks recur each
        // frame; every third one is a cinder.
        for (int k = 0; k < 56; k++) {
            float ang = hash(k, 1) * 360f + spin;
            float d = Mth.m_14187_(hash(k, 2) + anim * (0.55f + hash(k, 3) * 0.9f));
            // Squaring d makes particles speed up outward, reaching at most 0.62·diag from the
            // center.
            float dist = d * d * diag * 0.62f;
            if (dist < hole) continue;
            float rad = (float) Math.toRadians(ang);
            float cos = Mth.m_14089_(rad), sin = Mth.m_14031_(rad);
            if (k % 3 == 0) {
                float size = 1f + d * 5f; // a flying cinder
                rect(g, cx + cos * dist - size / 2, cy + sin * dist - size / 2, size, size,
                        argb(alpha * (0.4f + d * 0.6f), 255, 200 + (int) (55 * hash(k, 4)), 90));
            } else {
                float len = 6f + d * d * diag * 0.14f; // a rushing streak
                line(g, cx + cos * dist, cy + sin * dist, cx + cos * (dist + len), cy + sin * (dist + len),
                        1f + d * 1.6f, argb(alpha * d * 0.75f, 255, 190, 110));
            }
        }

        // Roaring rim of the opening — wall fire dipping in from the edge — so it stays framed.
        if (hole > 0 && hole < diag) {
            // Tiles are at least 18 px, with at least 4 per side.
            float tile = Math.max(18f, hole * 0.22f);
            // Example: hole=100 gives tile 22 and n=10 tiles of width 20, each drawn 1 px wider so
            // seams close.
            int n = Math.max(4, (int) (hole * 2 / tile) + 1);
            p.m_85836_();
            p.m_252880_(cx, cy, 0);
            p.m_252781_(Axis.f_252403_.m_252977_(spin));
            for (int side = 0; side < 4; side++) {
                p.m_85836_();
                p.m_252781_(Axis.f_252403_.m_252977_(side * 90));
                for (int j = 0; j < n; j++) {
                    float x = -hole + j * (hole * 2 / n);
                    // Each rim tile spans from 0.2 tile outside the opening edge to one tile
                    // inside it.
                    sprite(g, j % 2 == 0 ? fire0 : fire1, x, -hole - tile * 0.2f, hole * 2 / n + 1, tile * 1.2f, 1f, 0.8f, 0.35f, alpha);
                }
                rect(g, -hole, -hole - 2f, hole * 2, 3f, argb(alpha * 0.9f, 255, 230, 160));
                p.m_85849_();
            }
            p.m_85849_();
        }
    }

    // ───────────────────────────── procedural effects (shared) ─────────────────────────────

    /** A straight crack segment: endpoints, path distance from the origin at its start, and width. */
    record Crack(float x1, float y1, float x2, float y2, float dist, float width) {}

    /** A branching crack net of nine arms radiating from near the origin. */
    static List<Crack> cracks(long seed) {
        Random r = new Random(seed);
        List<Crack> out = new ArrayList<>();
        int branches = 9;
        for (int i = 0; i < branches; i++) {
            float ang = (float) Math.toRadians(i * 360f / branches + r.nextFloat() * 30 - 15);
            branch(out, r, 0, 0.02f, ang, 0, 9 + r.nextInt(4), 3.2f, 0);
        }
        return out;
    }

    /**
     * Each step adds a segment 0.035–0.08 long, turns up to ±25°, and narrows 10% down to 0.8.
     * Sub-branches stop at depth 2 and inherit the path distance, so they reveal after their
     * parent point.
     */
    private static void branch(List<Crack> out, Random r, float x, float y, float ang, float dist, int steps, float width, int depth) {
        for (int s = 0; s < steps; s++) {
            float len = 0.035f + r.nextFloat() * 0.045f;
            ang += (float) Math.toRadians(r.nextFloat() * 50 - 25);
            float nx = x + Mth.m_14089_(ang) * len, ny = y + Mth.m_14031_(ang) * len;
            out.add(new Crack(x, y, nx, ny, dist, width));
            dist += len;
            x = nx;
            y = ny;
            width = Math.max(0.8f, width * 0.9f);
            if (depth < 2 && r.nextFloat() < 0.28f) {
                branch(out, r, x, y, ang + (float) Math.toRadians(r.nextBoolean() ? 45 : -45), dist, 3 + r.nextInt(3), width * 0.7f, depth + 1);
            }
        }
    }

    /**
     * Draw cracks creeping outward from the origin. {@code progress} drives the reveal distance,
     * {@code glow} scales brightness. Drawn as three passes — a wide faint orange glow, a hot
     * orange lava line, and a bright white-hot core — so cracks read on any backdrop.
     */
    static void drawCracks(GuiGraphics g, List<Crack> cracks, int w, int h, float progress, float glow) {
        // Segment coordinates are fractions of 0.95 of the shorter screen side; at progress 1,
        // segments starting within path distance 0.9 show.
        float unit = Math.min(w, h) * 0.95f;
        float reach = progress * 0.9f;
        float cx = w / 2f, cy = h * 0.62f; // origin sits below the frame center
        // Passes form the outer loop so every glow sits under every lava line and every core,
        // rather than a later crack's glow covering an earlier crack's core.
        for (int pass = 0; pass < 3; pass++) {
            for (Crack c : cracks) {
                if (c.dist() > reach) continue;
                // Partial tail: interpolate the crack's end while it is still growing.
                float segLen = Mth.m_14116_((c.x2() - c.x1()) * (c.x2() - c.x1()) + (c.y2() - c.y1()) * (c.y2() - c.y1()));
                // Fraction of this segment already revealed; reach 0.5, dist 0.48 and length 0.04
                // give 0.5. The 1e-4 floor guards zero-length segments.
                float part = clamp01((reach - c.dist()) / Math.max(1e-4f, segLen));
                float x2 = c.x1() + (c.x2() - c.x1()) * part, y2 = c.y1() + (c.y2() - c.y1()) * part;
                float thick = c.width() * (pass == 0 ? 4.5f : pass == 1 ? 2.0f : 0.9f);
                int col = pass == 0 ? argb(0.22f * glow, 255, 80, 10) : pass == 1 ? argb(0.7f * glow, 255, 120, 20) : argb(0.95f * glow, 255, 236, 170);
                line(g, cx + c.x1() * unit, cy + c.y1() * unit, cx + x2 * unit, cy + y2 * unit, thick, col);
            }
        }
    }

    /**
     * Angled rays of warm light raking in from above the frame — slow sway + flicker. {@code alpha}
     * is the overall strength; a vertical wash brightens the top of the frame.
     */
    static void rays(GuiGraphics g, int w, int h, float anim, float alpha) {
        if (alpha <= 0.003f) return;
        float ox = w / 2f, oy = -h * 0.28f;
        for (int i = 0; i < 17; i++) {
            // Seventeen beams fan from -64° to 64° in 8° steps, each swaying up to ±3.5° from an
            // origin above the frame.
            float base = -64 + i * 8 + Mth.m_14031_(anim * 0.6f + i * 1.3f) * 3.5f;
            float width = w * (0.025f + 0.05f * hash(i, 11));
            float flicker = 0.55f + 0.45f * Mth.m_14031_(anim * 2.1f + i * 2.7f);
            beam(g, ox, oy, width, h * 1.8f, base, argb(alpha * 0.3f * flicker, 255, 238, 176), argb(0f, 255, 238, 176));
        }
        // A soft wash from the top brightens the upper part of the frame.
        vgrad(g, 0, 0, w, h * 0.45f, argb(alpha * 0.35f, 255, 246, 214), argb(0f, 255, 246, 214));
    }

    /**
     * A gilded clock face at ({@code cx},{@code cy}) of radius {@code r}: rings, sixty ticks (every
     * fifth one major), four Roman numerals, hour, minute and second hands, and a glint circling the
     * rim. The minute hand turns once per unit of {@code minutes}.
     */
    static void clock(GuiGraphics g, float cx, float cy, float r, float minutes, float alpha, float anim) {
        if (alpha <= 0.003f || r < 2) return;
        int gold = argb(alpha, 255, 214, 120);
        int dim = argb(alpha * 0.5f, 255, 214, 120);
        disk(g, cx, cy, r * 1.02f, argb(alpha * 0.28f, 40, 22, 4)); // bezel shadow
        disk(g, cx, cy, r * 0.9f, argb(alpha * 0.12f, 255, 220, 140)); // warm hub glow
        ring(g, cx, cy, r, Math.max(1.5f, r * 0.03f), 96, gold);
        ring(g, cx, cy, r * 0.9f, Math.max(1f, r * 0.012f), 96, dim); // inner chapter ring
        for (int i = 0; i < 60; i++) {
            boolean major = i % 5 == 0;
            // Subtracting 90° puts index 0 where XII is drawn, matching the numerals.
            float a = (float) Math.toRadians(i * 6 - 90);
            float len = r * (major ? 0.12f : 0.055f);
            // Centers each tick so its outer end sits at 0.86r.
            float rr = r * 0.86f - len / 2;
            rotRect(g, cx + Mth.m_14089_(a) * rr, cy + Mth.m_14031_(a) * rr, len, major ? Math.max(2f, r * 0.025f) : Math.max(1f, r * 0.01f), i * 6 - 90, major ? gold : dim);
        }
        String[] numerals = {"XII", "III", "VI", "IX"};
        for (int i = 0; i < 4; i++) {
            float a = (float) Math.toRadians(i * 90 - 90);
            text(g, Component.m_237113_(numerals[i]), cx + Mth.m_14089_(a) * r * 0.66f, cy + Mth.m_14031_(a) * r * 0.66f + 2f, Math.max(1f, r / 70f), gold);
        }
        // Hour hand slow, minute hand fast — both measured in degrees from 12 o'clock.
        hand(g, cx, cy, (minutes / 12f) * 360f, r * 0.5f, Math.max(3f, r * 0.05f), gold);
        // Minutes 3 gives the hour hand 90° and the minute hand three full turns back at twelve.
        hand(g, cx, cy, (minutes) * 360f, r * 0.76f, Math.max(2f, r * 0.03f), gold);
        // A fast red second hand sweeping the face.
        float sec = minutes * 360f * 7.3f;
        hand(g, cx, cy, sec, r * 0.84f, Math.max(1f, r * 0.012f), argb(alpha, 255, 90, 60));
        disk(g, cx, cy, Math.max(2f, r * 0.05f), gold); // hub cap
        // A glinting highlight arcing along the rim.
        float shine = (float) Math.toRadians(anim * 140);
        // The glint completes an orbit about every 2.57 units of anim.
        disk(g, cx + Mth.m_14089_(shine) * r, cy + Mth.m_14031_(shine) * r, Math.max(2f, r * 0.04f), argb(alpha * 0.8f, 255, 250, 230));
    }

    /** A clock hand: a solid bar rotated about the center, reaching {@code len} outward. */
    private static void hand(GuiGraphics g, float cx, float cy, float deg, float len, float width, int color) {
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(cx, cy, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(deg));
        // The bar points to 12 at 0° and extends width past the center as a short tail.
        rect(g, -width / 2f, -len, width, len + width, color);
        p.m_85849_();
    }

    /**
     * VHS tracking-glitch bars — random horizontal slivers shifted sideways, scaled by
     * {@code intensity} (0..1). Warm/cyan split colors read as analog video damage.
     */
    static void glitch(GuiGraphics g, int w, int h, Random rnd, float intensity) {
        // Bar count scales with intensity, e.g. 0.5 gives 7 bars shifted up to ±10 px.
        int n = (int) (intensity * 14);
        for (int i = 0; i < n; i++) {
            float y = rnd.nextFloat() * h;
            float bh = 1f + rnd.nextFloat() * 7f;
            float x = (rnd.nextFloat() - 0.5f) * 40f * intensity;
            int c = rnd.nextBoolean() ? argb(0.22f * intensity, 255, 208, 112) : argb(0.16f * intensity, 64, 224, 255);
            rect(g, x, y, w, bh, c);
        }
    }

    /** An eyelid squeeze: black bars closing from the top and bottom, meeting near {@code closed}=1. */
    static void eyelids(GuiGraphics g, int w, int h, float closed) {
        closed = clamp01(closed);
        if (closed <= 0.002f) return;
        float lid = (h / 2f) * closed;
        rect(g, 0, 0, w, lid, 0xFF000000);
        rect(g, 0, h - lid, w, lid, 0xFF000000);
        // A softened lash edge so the lids don't read as hard slabs.
        float soft = Math.min(28f, h * 0.08f);
        // Transparent black on the far end lets the lid edge fade out.
        vgrad(g, 0, lid, w, soft, 0xFF000000, 0);
        vgrad(g, 0, h - lid - soft, w, soft, 0, 0xFF000000);
        // Past 0.98 the whole frame goes black, covering any gap left between the soft edges.
        if (closed > 0.98f) rect(g, 0, 0, w, h, 0xFF000000);
    }

    /** Twinkling starfield: dim dots with phase-shifted alpha. */
    static void stars(GuiGraphics g, int w, int h, float anim, float alpha, int rgb) {
        if (alpha <= 0.003f) return;
        for (int i = 0; i < 90; i++) {
            float x = hash(i, 31) * w;
            float y = hash(i, 32) * h;
            float tw = 0.35f + 0.65f * (0.5f + 0.5f * Mth.m_14031_(anim * (1.5f + hash(i, 33) * 3f) + i));
            // About 15% of stars are drawn at 2.5 px instead of 1.
            float s = 1f + (hash(i, 34) > 0.85f ? 1.5f : 0f);
            rect(g, x, y, s, s, argb(alpha * tw, (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255));
        }
    }

    // ───────────────────────────── dream worlds ─────────────────────────────

    /**
     * A dream tunnel: portal and amethyst rings tinted by {@code accent} grow outward from the
     * center over a starfield and a backdrop darkened from {@code tint}, while white motes drift
     * outward from the center.
     */
    static void dreamTunnel(GuiGraphics g, int w, int h, float anim, float alpha, float hole, int tint, int accent) {
        if (alpha <= 0.003f) return;
        float cx = w / 2f, cy = h / 2f;
        float diag = Mth.m_14116_((float) (w * w + h * h));
        final int rings = 10;
        TextureAtlasSprite portal = sprite("block/nether_portal");
        TextureAtlasSprite amethyst = sprite("block/amethyst_block");
        float ar = ((accent >> 16) & 255) / 255f, ag = ((accent >> 8) & 255) / 255f, ab = (accent & 255) / 255f;

        float spin = anim * 14f;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(cx, cy, 0);
        p.m_252781_(Axis.f_252403_.m_252977_(spin));
        // Each tint channel is quartered, e.g. 0x8040FF gives 0x20103F.
        int bg = argb(alpha, ((tint >> 16) & 255) / 4, ((tint >> 8) & 255) / 4, (tint & 255) / 4);
        if (hole <= 0) {
            rect(g, -diag, -diag, diag * 2, diag * 2, bg);
        } else if (hole < diag) {
            rect(g, -diag, -diag, diag * 2, diag - hole, bg);
            rect(g, -diag, hole, diag * 2, diag - hole, bg);
            rect(g, -diag, -hole, diag - hole, hole * 2, bg);
            rect(g, hole, -hole, diag - hole, hole * 2, bg);
        }
        p.m_85849_();
        // Stars show only while the opening is under half the diagonal.
        if (hole < diag * 0.5f) stars(g, w, h, anim, alpha * 0.8f, 0xF0F0FF);

        float[] depth = new float[rings];
        Integer[] order = new Integer[rings];
        for (int i = 0; i < rings; i++) {
            depth[i] = Mth.m_14187_(i / (float) rings + anim * 0.32f); // 0 = at the center, 1 = at the frame edge
            order[i] = i;
        }
        Arrays.sort(order, (x, y) -> Float.compare(depth[x], depth[y]));
        for (int idx : order) {
            float z = depth[idx];
            float size = diag * (0.05f + 1.6f * (float) Math.pow(z, 2.2));
            float half = size / 2f;
            if (half < hole * 1.02f) continue;
            float fade = z < 0.15f ? z / 0.15f : z > 0.85f ? (1 - z) / 0.15f : 1f;
            float a = alpha * fade * (0.25f + 0.55f * z);
            float rot = idx * 29f + anim * (idx % 2 == 0 ? 12f : -9f) + spin;
            TextureAtlasSprite s = idx % 3 == 0 ? amethyst : portal;
            int k = 5;
            float tile = size / k;
            p.m_85836_();
            p.m_252880_(cx, cy, 0);
            p.m_252781_(Axis.f_252403_.m_252977_(rot));
            for (int side = 0; side < 4; side++) {
                p.m_85836_();
                p.m_252781_(Axis.f_252403_.m_252977_(side * 90));
                for (int j = 0; j < k; j++) {
                    // One edge of the ring frame.
                    sprite(g, s, -half + j * tile, half - tile * 0.5f, tile, tile * 0.5f, ar, ag, ab, a);
                }
                p.m_85849_();
            }
            p.m_85849_();
        }

        // The center glow shows only while the opening is under 5% of the diagonal.
        if (hole < diag * 0.05f) {
            for (int q = 0; q < 4; q++) {
                // Shift binds tighter than the mask here, so accent >> 16 & 255 is the red
                // channel, matching the parenthesized form elsewhere.
                disk(g, cx, cy, diag * 0.02f * (1 + q), argb(alpha * 0.08f, accent >> 16 & 255, accent >> 8 & 255, accent & 255));
            }
            disk(g, cx, cy, diag * 0.012f, argb(alpha * 0.6f, 255, 255, 255));
        }
        for (int k = 0; k < 40; k++) {
            float ang = hash(k, 41) * 360f + spin;
            float d = Mth.m_14187_(hash(k, 42) + anim * (0.20f + hash(k, 43) * 0.35f)); // leave the center, head out
            float dist = d * d * diag * 0.6f;
            if (dist < hole) continue;
            float rad = (float) Math.toRadians(ang);
            float sz = 1f + d * 3f;
            rect(g, cx + Mth.m_14089_(rad) * dist - sz / 2, cy + Mth.m_14031_(rad) * dist - sz / 2, sz, sz,
                    argb(alpha * (0.3f + 0.7f * d), 255, 255, 255));
        }
    }

    // ───────────────────────────── glass shatter ─────────────────────────────

    /** A shard: normalized center and size, rotation, spin rate, and outward velocity. */
    record Shard(float x, float y, float w, float h, float rot, float spin, float vx, float vy) {}

    /** Scatter roughly {@code count} shards on a jittered grid across the frame (normalized 0..1 coordinates). */
    static List<Shard> shards(long seed, int count) {
        Random r = new Random(seed);
        List<Shard> out = new ArrayList<>();
        // Example: count 40 gives 9 columns and 4 rows, so 36 shards; the grid is always wider
        // than tall.
        int cols = (int) Math.ceil(Math.sqrt(count * 1.8));
        int rows = Math.max(1, count / cols);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                float x = (i + 0.2f + r.nextFloat() * 0.6f) / cols;
                float y = (j + 0.2f + r.nextFloat() * 0.6f) / rows;
                float dx = x - 0.5f, dy = y - 0.5f;
                // The 0.05 floor keeps near-center shards from getting huge velocities; velocity
                // points away from the frame center.
                float len = Math.max(0.05f, Mth.m_14116_(dx * dx + dy * dy));
                out.add(new Shard(x, y, 1.1f / cols * (0.8f + r.nextFloat() * 0.5f),
                        1.1f / rows * (0.8f + r.nextFloat() * 0.5f),
                        r.nextFloat() * 40 - 20, r.nextFloat() * 400 - 200,
                        dx / len * (0.6f + r.nextFloat()), dy / len * (0.6f + r.nextFloat())));
            }
        }
        return out;
    }

    /**
     * Draw flying glass shards at progress {@code k} (0 = just struck). Shards fly outward with
     * accelerating travel and fade; thin bright edges give each a glassy highlight.
     */
    static void drawShards(GuiGraphics g, List<Shard> list, int w, int h, float k, int rgb) {
        if (k <= 0) return;
        // Travel accelerates: k=0.5 gives 0.35, k=1 gives 1.4 frame widths or heights per unit
        // velocity.
        float travel = k * k * 1.4f;
        for (Shard s : list) {
            float x = (s.x() + s.vx() * travel) * w;
            float y = (s.y() + s.vy() * travel) * h;
            // Full opacity until k=0.2, fully gone at k=1.2.
            float a = clamp01(1.2f - k);
            float sw = s.w() * w, sh = s.h() * h;
            float rot = s.rot() + s.spin() * k;
            rotRect(g, x, y, sw, sh, rot, argb(a * 0.55f, (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255));
            rotRect(g, x, y, sw * 0.96f, 1.2f, rot, argb(a, 255, 255, 255)); // bevel edges catch the light
            rotRect(g, x, y, 1.2f, sh * 0.96f, rot, argb(a * 0.8f, 255, 255, 255));
        }
    }

    /** Frame-centered variant of fractal cracks, tinted by {@code rgb} with a white core. */
    static void drawCracks(GuiGraphics g, List<Crack> cracks, int w, int h, float progress, float glow, int rgb) {
        float unit = Math.min(w, h) * 0.95f;
        float reach = progress * 0.9f;
        float cx = w / 2f, cy = h / 2f;
        int r = (rgb >> 16) & 255, gr = (rgb >> 8) & 255, b = rgb & 255;
        for (int pass = 0; pass < 3; pass++) {
            for (Crack c : cracks) {
                if (c.dist() > reach) continue;
                float segLen = Mth.m_14116_((c.x2() - c.x1()) * (c.x2() - c.x1()) + (c.y2() - c.y1()) * (c.y2() - c.y1()));
                float part = clamp01((reach - c.dist()) / Math.max(1e-4f, segLen));
                float x2 = c.x1() + (c.x2() - c.x1()) * part, y2 = c.y1() + (c.y2() - c.y1()) * part;
                // Same reveal as the other overload, but centered, slightly thinner, tinted by
                // rgb, with a white core.
                float thick = c.width() * (pass == 0 ? 4.0f : pass == 1 ? 1.8f : 0.8f);
                int col = pass == 0 ? argb(0.18f * glow, r, gr, b) : pass == 1 ? argb(0.6f * glow, r, gr, b) : argb(0.95f * glow, 255, 255, 255);
                line(g, cx + c.x1() * unit, cy + c.y1() * unit, cx + x2 * unit, cy + y2 * unit, thick, col);
            }
        }
    }
}
