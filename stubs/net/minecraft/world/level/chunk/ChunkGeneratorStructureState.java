// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.levelgen.RandomState;

/** Structure placement state of a generator: only its seed is kept. */
public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final long seed;

    public ChunkGeneratorStructureState(RandomState randomState, long seed) { this.randomState = randomState; this.seed = seed; }

    public RandomState randomState() { return randomState; }
}
