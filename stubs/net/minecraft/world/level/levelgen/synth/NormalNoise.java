// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen.synth;

public class NormalNoise {
    /** Noise parameters are not used for generation; the registry type exists for lookups. */
    public static class NoiseParameters {
    }
}
