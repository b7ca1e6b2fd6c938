// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing, direct;
    private final Vec3 at;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing, Vec3 at) {
        this.type = type; this.direct = direct; this.causing = causing; this.at = at;
    }
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this(type, direct, causing, null); }
    public DamageSource(Holder<DamageType> type, Vec3 at) { this(type, null, null, at); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public DamageType m_269415_() { return type.m_203334_(); }
    public Holder<DamageType> m_269150_() { return type; }
    public String m_19385_() { return m_269415_().f_268677_(); }
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypeTags.has(tag, m_19385_()); }
    /**
     * Unlike DamageSource, there is no .player key from the victim's kill credit when both
     * entities are null, and no .item key for a named held item.
     */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        Entity killer = causing != null ? causing : direct;
        if (killer != null) return Component.m_237110_(key, victim.m_5446_(), killer.m_5446_());
        return Component.m_237110_(key, victim.m_5446_());
    }
    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
