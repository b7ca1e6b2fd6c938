// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

import java.util.Random;

/** Random numbers; create() / create(seed) give a java.util.Random-backed source. */
public interface RandomSource {
    static RandomSource m_216327_() { return new Simple(new Random()); }
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); }
    static RandomSource m_216343_() { return m_216327_(); }

    void m_188584_(long seed);
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();
    default RandomSource m_213769_() { return m_216335_(m_188505_()); }
    default int m_216339_(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(max - min);
    }
    default int m_216332_(int min, int max) { return m_216339_(min, max + 1); }
    default double m_216328_(double center, double spread) { return center + spread * (m_188500_() - m_188500_()); }

    final class Simple implements RandomSource {
        private final Random r;
        Simple(Random r) { this.r = r; }
        public void m_188584_(long seed) { r.setSeed(seed); }
        public int m_188502_() { return r.nextInt(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
        public double m_188583_() { return r.nextGaussian(); }
    }
}
