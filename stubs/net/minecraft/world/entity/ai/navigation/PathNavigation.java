// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Holds the mob's destination; the stand-in computes no paths. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private double x, y, z;
    private boolean moving;
    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.x = x; this.y = y; this.z = z; moving = true;
        return true;
    }
    public void m_26573_() { moving = false; }
    public boolean m_26571_() { return !moving; }
    public boolean m_26572_() { return moving; }
}
