// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core;

/** Section (16^3) coordinates; asLong packs x (22 bits), z (22 bits), y (20 bits). */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }
    public static int m_123171_(int block) { return block >> 4; }
    public static long m_123209_(int x, int y, int z) { return ((long) x & 0x3FFFFFL) << 42 | (long) y & 0xFFFFFL | ((long) z & 0x3FFFFFL) << 20; }
    public static long m_175568_(BlockPos p) { return m_123209_(m_123171_(p.m_123341_()), m_123171_(p.m_123342_()), m_123171_(p.m_123343_())); }
}
