// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head toward what it is told to look at, at once. */
public class LookControl {
    private final Mob mob;
    public LookControl(Mob mob) { this.mob = mob; }
    public void m_24960_(Entity e, float maxYaw, float maxPitch) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_()); }
    public void m_24950_(double x, double y, double z) {
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_(), dy = y - mob.m_20188_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_5616_(yaw);
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
