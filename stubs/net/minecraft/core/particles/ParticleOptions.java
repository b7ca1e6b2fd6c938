// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
    default String m_5942_() { return m_6012_().toString(); }
}
