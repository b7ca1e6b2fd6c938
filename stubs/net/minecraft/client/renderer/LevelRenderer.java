// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Packed light (block 15, sky 15): there is no lighting engine here, everything is lit. */
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    public static int m_109541_(Level level, BlockPos pos) { return FULL_BRIGHT; }
}
