// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.DUST; }
    @Override public String m_5942_() { return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
    @Override public String toString() { return m_5942_(); }
}
