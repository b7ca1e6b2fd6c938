// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A thrown item: flies straight with a little gravity, hits the first living entity or solid block in its way. */
public abstract class ThrowableItemProjectile extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    /**
     * No setter in this stub assigns owner, so m_19749_ always gives null, unlike the real
     * Projectile, which returns the shooter that was set.
     */
    private Entity owner;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level, double x, double y, double z) {
        this(type, level);
        m_6034_(x, y, z);
    }

    @Override protected void m_8097_() {}
    public void m_37446_(ItemStack stack) { item = stack.m_41777_(); }
    public Entity m_19749_() { return owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_();
        var r = m_217043_();
        v = v.m_82520_(r.m_216328_(0.0, 0.0172275 * inaccuracy), r.m_216328_(0.0, 0.0172275 * inaccuracy),
                r.m_216328_(0.0, 0.0172275 * inaccuracy)).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
    }

    protected float damageTo(Entity target) { return 0f; }
    protected void onHit() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        int steps = Math.max(1, (int) Math.ceil(m_20184_().m_82553_() * 2));
        for (int i = 1; i <= steps && !m_213877_(); i++) {
            Vec3 at = from.m_82549_(m_20184_().m_82490_((double) i / steps));
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            // Only living entities are hit here, while the real projectile can also hit other
            // entities that accept projectile hits.
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82400_(0.3), x -> x instanceof LivingEntity && x != owner && x.m_6084_())) {
                e.m_6469_(m_269291_().m_269390_(this, owner), damageTo(e));
                onHit();
                m_146870_();
                return;
            }
            if (!m_9236_().m_8055_(m_20183_()).m_60795_()) { onHit(); m_146870_(); return; }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, -0.03, 0));
        if (f_19797_ > 600 || m_20186_() < m_9236_().m_141937_() - 64) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) { if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
