// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A 16-wide column of a level. Its sections are live views over the level's block map; a caller
 * may swap in detached sections (as generation does) and {@link #commit} writes them back.
 */
public abstract class ChunkAccess {
    protected final Level level;
    protected final ChunkPos pos;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    protected boolean unsaved;
    protected long inhabitedTime;

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        int n = level.m_151559_();
        this.sections = new LevelChunkSection[n];
        for (int i = 0; i < n; i++) sections[i] = liveSection(i, null);
    }

    private LevelChunkSection liveSection(int index, net.minecraft.world.level.chunk.PalettedContainerRO<net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> biomes) {
        return new LevelChunkSection(new SectionView(level, pos.f_45578_, level.m_151568_(index), pos.f_45579_), biomes);
    }

    public ChunkPos m_7697_() { return pos; }
    public LevelChunkSection[] m_7103_() { return sections; }
    public int m_151560_() { return level.m_151560_(); }
    public int m_151561_() { return level.m_151561_(); }
    public int m_141937_() { return level.m_141937_(); }
    public int m_141928_() { return level.m_141928_(); }
    public Level level() { return level; }

    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }

    public void m_5604_(CompoundTag tag) {
        pendingBlockEntities.put(new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")), tag);
    }

    /** Positions of this chunk's block entities, live and pending. */
    public Set<BlockPos> m_5928_() {
        Set<BlockPos> out = new HashSet<>(pendingBlockEntities.keySet());
        for (BlockEntity be : level.blockEntities.values()) {
            BlockPos p = be.m_58899_();
            if (p.m_123341_() >> 4 == pos.f_45578_ && p.m_123343_() >> 4 == pos.f_45579_) out.add(p);
        }
        return out;
    }

    public void m_8114_(BlockPos p) {
        pendingBlockEntities.remove(p);
        level.m_46747_(p);
    }

    public void m_8092_(boolean v) { unsaved = v; }
    public long m_6319_() { return inhabitedTime; }
    public void m_6141_(long t) { inhabitedTime = t; }

    /**
     * Writes detached sections (swapped in by a caller) into the level and puts live views back,
     * then turns pending block-entity NBT into block entities.
     */
    public void commit() {
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection s = sections[i];
            if (s.isLive()) continue;
            LevelChunkSection live = liveSection(i, s.m_187996_());
            PalettedContainer<BlockState> c = s.m_63019_();
            for (int idx = 0; idx < 4096; idx++) live.m_63019_().setAt(idx, c.getAt(idx));
            sections[i] = live;
        }
        for (Map.Entry<BlockPos, CompoundTag> e : pendingBlockEntities.entrySet()) {
            BlockState state = level.m_8055_(e.getKey());
            BlockEntity be = state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb
                    ? eb.m_142194_(e.getKey(), state) : null;
            if (be == null) continue;
            be.m_142466_(e.getValue());
            level.m_151523_(be);
        }
        pendingBlockEntities.clear();
    }
}
