// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String id, boolean overrideLimiter) { super(id, overrideLimiter); }

    @Override public SimpleParticleType m_6012_() { return this; }
}
