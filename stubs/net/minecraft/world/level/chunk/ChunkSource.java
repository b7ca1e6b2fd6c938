// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Which chunks of a level are loaded. */
public abstract class ChunkSource {
    public abstract LevelChunk m_7131_(int x, int z);
    public abstract Level m_7653_();

    public boolean m_5563_(int x, int z) { return m_7131_(x, z) != null; }
}
