// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

/** A box shape inside one block (0..1), or the empty shape. */
public class VoxelShape {
    private final boolean empty;
    private final double[] min, max;

    VoxelShape(boolean empty, double x1, double y1, double z1, double x2, double y2, double z2) {
        this.empty = empty;
        this.min = new double[]{x1, y1, z1};
        this.max = new double[]{x2, y2, z2};
    }

    public boolean m_83281_() { return empty; }
    public double m_83297_(Direction.Axis axis) { return empty ? Double.NEGATIVE_INFINITY : max[axis.ordinal()]; }
    @Override public String toString() { return empty ? "EMPTY" : "Box" + java.util.Arrays.toString(min) + java.util.Arrays.toString(max); }
}
