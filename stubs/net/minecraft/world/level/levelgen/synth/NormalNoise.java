// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen.synth;

/** Only the registry element type (no noise is computed in the stand-in). */
public class NormalNoise {
    public record NoiseParameters(int firstOctave, java.util.List<Double> amplitudes) {}
}
