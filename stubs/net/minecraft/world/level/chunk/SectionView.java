// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The block states of one live section, read from and written to the level's block map. */
final class SectionView extends PalettedContainer<BlockState> {
    final Level level;
    final int bx, by, bz;

    SectionView(Level level, int sectionX, int sectionY, int sectionZ) {
        super(Block.f_49791_, Level.air(), Strategy.f_188137_);
        this.level = level;
        this.bx = sectionX << 4;
        this.by = sectionY << 4;
        this.bz = sectionZ << 4;
    }

    @Override
    BlockState getAt(int i) {
        if (onlyAir()) return defaultValue;
        return level.getBlockState(bx + (i & 15), by + (i >> 8), bz + (i >> 4 & 15));
    }

    @Override
    void setAt(int i, BlockState value) { level.putBlock(bx + (i & 15), by + (i >> 8), bz + (i >> 4 & 15), value); }

    @Override
    public PalettedContainer<BlockState> m_199931_() {
        PalettedContainer<BlockState> c = new PalettedContainer<>(registry, defaultValue, strategy);
        if (onlyAir()) return c;
        for (int i = 0; i < 4096; i++) {
            BlockState v = getAt(i);
            if (!v.m_60795_()) c.setAt(i, v);
        }
        return c;
    }

    boolean onlyAir() { return level.sectionEmpty(bx, by, bz); }
}
