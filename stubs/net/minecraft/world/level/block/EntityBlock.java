// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block that keeps a block entity; a level setting such a block asks it for a new one. */
public interface EntityBlock {
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
