// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

/** Section (16^3) coordinates; asLong packs x (22 bits), z (22 bits), y (20 bits). */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }
    public static SectionPos m_123173_(int x, int y, int z) { return new SectionPos(x, y, z); }
    public static SectionPos m_123199_(BlockPos p) { return new SectionPos(m_123171_(p.m_123341_()), m_123171_(p.m_123342_()), m_123171_(p.m_123343_())); }
    public static int m_123171_(int block) { return block >> 4; }
    public static int m_123223_(int section) { return section << 4; }
    public static int m_123207_(int block) { return block & 15; }
    public static long m_123209_(int x, int y, int z) { return ((long) x & 0x3FFFFFL) << 42 | (long) y & 0xFFFFFL | ((long) z & 0x3FFFFFL) << 20; }
    public static long m_175568_(BlockPos p) { return m_123209_(m_123171_(p.m_123341_()), m_123171_(p.m_123342_()), m_123171_(p.m_123343_())); }
    public static int m_123213_(long l) { return (int) (l >> 42); }
    public static int m_123225_(long l) { return (int) (l << 44 >> 44); }
    public static int m_123230_(long l) { return (int) (l << 22 >> 42); }
    public long m_123252_() { return m_123209_(m_123341_(), m_123342_(), m_123343_()); }
    public int m_123170_() { return m_123341_(); }
    public int m_123206_() { return m_123342_(); }
    public int m_123222_() { return m_123343_(); }
}
