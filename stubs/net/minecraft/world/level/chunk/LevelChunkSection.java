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
    public void setBiomes(PalettedContainerRO<Holder<Biome>> b) { biomes = b; }

    public boolean m_188008_() {
        if (states instanceof SectionView v) return v.onlyAir();
        for (int i = 0; i < 4096; i++) if (!states.valueAt(i).m_60795_()) return false;
        return true;
    }

    public BlockState m_62982_(int x, int y, int z) { return states.m_63087_(x, y, z); }

    public BlockState m_62986_(int x, int y, int z, BlockState state) { return states.m_63092_(x, y, z, state); }

    boolean isLive() { return states instanceof SectionView; }
}
