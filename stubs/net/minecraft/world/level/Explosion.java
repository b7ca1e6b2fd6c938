// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** A plain explosion: a sphere of blocks to blow (unless it breaks none) and the entities in twice its radius. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final boolean breaks;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, boolean breaks) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.breaks = breaks;
    }

    public Entity m_252906_() {
        if (source instanceof net.minecraft.world.entity.projectile.ThrowableItemProjectile pr && pr.m_19749_() != null) return pr.m_19749_();
        return source;
    }
    public float radius() { return radius; }
    public List<BlockPos> m_46081_() { return toBlow; }

    /** Collects the blocks and entities, then posts ExplosionEvent.Detonate (listeners may edit both lists). */
    public void m_46061_() {
        if (breaks) {
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                BlockPos p = BlockPos.m_274561_(x + dx, y + dy, z + dz);
                if (!level.m_8055_(p).m_60795_()) toBlow.add(p);
            }
        }
        double reach = radius * 2.0;
        hit.addAll(level.m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.level.ExplosionEvent.Detonate(level, this, hit));
    }

    /** Removes the blocks left in the list and hurts the entities, more the closer they are. */
    public void m_46075_(boolean particles) {
        for (BlockPos p : toBlow) level.m_7731_(p, level.m_6425_(p).m_76188_(), 3);
        double reach = radius * 2.0;
        for (Entity e : hit) {
            double d = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (d > 1.0) continue;
            float dmg = (float) ((1.0 - d) * (1.0 - d) * 7.0 * reach + 1.0);
            e.m_6469_(level.m_269111_().m_269093_(source, m_252906_()), dmg);
        }
    }
}
