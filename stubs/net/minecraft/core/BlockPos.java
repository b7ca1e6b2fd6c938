// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

import java.util.Iterator;

/** Immutable block position; asLong packs x (26 bits), z (26 bits), y (12 bits). */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    public static long m_121882_(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }
    public static int m_121983_(long l) { return (int) (l >> 38); }
    public static int m_122008_(long l) { return (int) (l << 52 >> 52); }
    public static int m_122015_(long l) { return (int) (l << 26 >> 38); }
    public static BlockPos m_122022_(long l) { return new BlockPos(m_121983_(l), m_122008_(l), m_122015_(l)); }
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }

    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7949_() { return this; }

    /** Every position in the box between two corners (inclusive), as fresh immutable positions. */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        int ax = Math.min(x0, x1), ay = Math.min(y0, y1), az = Math.min(z0, z1);
        int bx = Math.max(x0, x1), by = Math.max(y0, y1), bz = Math.max(z0, z1);
        return () -> new Iterator<>() {
            int x = ax, y = ay, z = az;
            public boolean hasNext() { return y <= by; }
            public BlockPos next() {
                BlockPos p = new BlockPos(x, y, z);
                // Steps x fastest, then z, then y, so a 2x2x2 box at the origin gives (0,0,0),
                // (1,0,0), (0,0,1), (1,0,1) before y rises, whereas Minecraft's version steps x,
                // then y, then z and hands back one reused mutable position.
                if (++x > bx) { x = ax; if (++z > bz) { z = az; y++; } }
                return p;
            }
        };
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
        public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
        public MutableBlockPos m_142451_(int v) { super.m_142451_(v); return this; }
        public MutableBlockPos m_142448_(int v) { super.m_142448_(v); return this; }
        public MutableBlockPos m_142443_(int v) { super.m_142443_(v); return this; }
        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(this); }
    }
}
