// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block as it was before a change: dimension, position, state and block-entity data (null when none). */
public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final Level level;
    private final BlockPos pos;
    private final BlockState block;
    private final CompoundTag nbt;

    public BlockSnapshot(ResourceKey<Level> dim, Level level, BlockPos pos, BlockState state, CompoundTag nbt) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.m_7949_();
        this.block = state;
        this.nbt = nbt;
    }

    /** Snapshot of what the level holds at pos now. */
    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos), null);
    }

    public BlockPos getPos() { return pos; }

    public ResourceKey<Level> getDimension() { return dim; }

    public Level getLevel() { return level; }

    public BlockState getReplacedBlock() { return block; }

    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    public CompoundTag getTag() { return nbt; }
}
