// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

/** Flat layers from the bottom of the world up, one entry per block of height. */
public class FlatLevelGeneratorSettings {
    private final List<BlockState> layers = new ArrayList<>();

    public FlatLevelGeneratorSettings addLayer(BlockState state, int height) {
        for (int i = 0; i < height; i++) layers.add(state);
        return this;
    }

    public List<BlockState> m_161917_() { return layers; }
}
