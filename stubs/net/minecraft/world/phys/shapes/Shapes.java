// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(false, 0, 0, 0, 1, 1, 1);
    private static final VoxelShape EMPTY = new VoxelShape(true, 0, 0, 0, 0, 0, 0);

    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape m_83040_() { return EMPTY; }
}
