// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The seeded state a generator draws from; only the seed and settings are kept. */
public final class RandomState {
    private final NoiseGeneratorSettings settings;
    private final long seed;

    private RandomState(NoiseGeneratorSettings settings, long seed) { this.settings = settings; this.seed = seed; }

    public static RandomState m_255302_(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(settings, seed);
    }

    public static RandomState of(NoiseGeneratorSettings settings, long seed) { return new RandomState(settings, seed); }

    public long seed() { return seed; }
    public NoiseGeneratorSettings settings() { return settings; }
}
