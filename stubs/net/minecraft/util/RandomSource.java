// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.util;

import java.util.Random;

/** Random numbers; create() / create(seed) give a java.util.Random-backed source. */
public interface RandomSource {
    static RandomSource m_216327_() { return new Simple(new Random()); }
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); }

    void m_188584_(long seed);
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    default double m_216328_(double center, double spread) { return center + spread * (m_188500_() - m_188500_()); }

    final class Simple implements RandomSource {
        private final Random r;
        Simple(Random r) { this.r = r; }
        public void m_188584_(long seed) { r.setSeed(seed); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
    }
}
