// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(1, "down", Axis.Y, 0, -1, 0),
    UP(0, "up", Axis.Y, 0, 1, 0),
    NORTH(3, "north", Axis.Z, 0, 0, -1),
    SOUTH(2, "south", Axis.Z, 0, 0, 1),
    WEST(5, "west", Axis.X, -1, 0, 0),
    EAST(4, "east", Axis.X, 1, 0, 0);

    private final int opposite;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int opposite, String name, Axis axis, int x, int y, int z) {
        this.opposite = opposite; this.name = name; this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public Axis m_122434_() { return axis; }
    public Direction m_122424_() { return values()[opposite]; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }

    /** The direction whose normal is closest to the vector (x, y, z). */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = (float) x * d.m_122429_() + (float) y * d.m_122430_() + (float) z * d.m_122431_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
    @Override public String toString() { return name; }

    public enum Axis {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }

    public enum Plane {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        public Direction m_235690_(RandomSource r) { return faces[r.m_188503_(faces.length)]; }
    }
}
