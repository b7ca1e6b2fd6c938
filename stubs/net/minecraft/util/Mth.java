// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static final float f_144830_ = (float) Math.PI;
    public static final float f_144831_ = (float) (Math.PI / 2);
    public static final float f_144833_ = (float) (Math.PI / 180);
    public static final float f_144835_ = (float) (180 / Math.PI);

    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static long m_14134_(double v) { return (long) Math.floor(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static int m_14040_(int v) { return Math.abs(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14085_(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b); }
    public static double m_14112_(double v, double a, double b) { return (v - a) / (b - a); }
    public static float m_14177_(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }
    public static double m_14185_(double v) { return v - Math.floor(v); }
    public static float m_14207_(float v) { return v * v; }
    public static double m_144952_(double v) { return v * v; }
    public static int m_14100_(int a, int b) { return Math.floorMod(a, b); }
    public static float m_14091_(float a, float b) { return (a % b + b) % b; }
    public static int m_14205_(double v) { return v == 0 ? 0 : v > 0 ? 1 : -1; }
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static float m_216267_(RandomSource r, float min, float max) { return r.m_188501_() * (max - min) + min; }
    public static int m_216271_(RandomSource r, int min, int max) { return r.m_188503_(max - min + 1) + min; }
    public static double m_216263_(RandomSource r, double min, double max) { return min >= max ? min : r.m_188500_() * (max - min) + min; }
}
