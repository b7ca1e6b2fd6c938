// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * Mth's sin and cos read a lookup table, so their results can differ slightly from these exact
     * ones.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static float m_14177_(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }
    public static float m_14207_(float v) { return v * v; }
    public static float m_216267_(RandomSource r, float min, float max) { return r.m_188501_() * (max - min) + min; }
    /**
     * Unlike Mth, which returns min when min is at least max, this does no such check.
     */
    public static int m_216271_(RandomSource r, int min, int max) { return r.m_188503_(max - min + 1) + min; }
}
