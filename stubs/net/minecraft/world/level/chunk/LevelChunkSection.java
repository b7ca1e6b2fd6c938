// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** One 16^3 section: its block states (a live view over the level, or a detached container) and its biomes. */
public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;
    private PalettedContainerRO<Holder<Biome>> biomes;

    public LevelChunkSection(PalettedContainer<BlockState> states, PalettedContainerRO<Holder<Biome>> biomes) {
        this.states = states;
        this.biomes = biomes;
    }

    public PalettedContainer<BlockState> m_63019_() { return states; }
    public PalettedContainerRO<Holder<Biome>> m_187996_() { return biomes; }

    public boolean m_188008_() {
        if (states instanceof SectionView v) return v.onlyAir();
        for (int i = 0; i < 4096; i++) if (!states.getAt(i).m_60795_()) return false;
        return true;
    }

    boolean isLive() { return states instanceof SectionView; }
}
