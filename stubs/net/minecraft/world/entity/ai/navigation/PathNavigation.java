// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Holds the mob's destination; the stand-in computes no paths. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
    public void m_26573_() {}
}
