// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage sources by plain type name (the type's msgId). */
public class DamageSources {
    private final Map<String, Holder<DamageType>> types = new HashMap<>();

    /**
     * The registry access is ignored: unlike DamageSources, which looks types up in the registry,
     * any name gets a new type the first time it is asked for.
     */
    public DamageSources(RegistryAccess access) {}

    public Holder<DamageType> type(String name) { return types.computeIfAbsent(name, n -> Holder.m_205709_(new DamageType(n))); }
    public DamageSource source(String name) { return new DamageSource(type(name)); }
    public DamageSource source(String name, Entity direct, Entity causing) { return new DamageSource(type(name), direct, causing); }

    public DamageSource m_269264_() { return source("generic"); }
    public DamageSource m_287172_() { return source("genericKill"); }
    public DamageSource m_269341_() { return source("outOfWorld"); }
    public DamageSource m_269515_() { return source("fall"); }
    public DamageSource m_269387_() { return source("inFire"); }
    public DamageSource m_269047_() { return source("hotFloor"); }
    public DamageSource m_269425_() { return source("magic"); }
    public DamageSource m_269251_() { return source("wither"); }
    public DamageSource m_269354_() { return source("cramming"); }
    public DamageSource m_269333_(LivingEntity mob) { return source("mob", mob, mob); }
    public DamageSource m_269075_(Player player) { return source("player", player, player); }
    public DamageSource m_269390_(Entity projectile, Entity owner) { return source("thrown", projectile, owner); }
    public DamageSource m_269093_(Entity direct, Entity causing) { return source(causing != null ? "explosion.player" : "explosion", direct, causing); }
}
