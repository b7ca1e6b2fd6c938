// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    public ParticleType(String id, boolean overrideLimiter) {
        this.id = id;
    }

    public String id() { return id; }
    @Override public String toString() { return id; }
}
