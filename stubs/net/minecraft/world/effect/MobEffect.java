// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; }
    public boolean m_8093_() { return false; }
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            // An unregistered effect gives effect.unknown, and its name is looked up again on each
            // call; MobEffect gives effect.unregistered_sadface instead.
            if (id == null) return "effect.unknown";
            descriptionId = "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, op));
        return this;
    }
    public double m_7048_(int amplifier, AttributeModifier m) { return m.m_22218_() * (amplifier + 1); }
    public void m_6385_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            // Unlike MobEffect, which skips an attribute the entity lacks, this does not check for
            // a missing instance.
            AttributeInstance inst = entity.m_21051_(e.getKey());
            AttributeModifier m = e.getValue();
            inst.m_22130_(m);
            inst.m_22125_(new AttributeModifier(m.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, m), m.m_22217_()));
        }
    }
    public void m_6386_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) entity.m_21051_(e.getKey()).m_22130_(e.getValue());
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        // Unlike MobEffect, hunger and saturation do nothing here, and instant health and damage
        // are not swapped for undead entities.
        if (this == MobEffects.f_19605_) { if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1f); }
        else if (this == MobEffects.f_19614_) { if (entity.m_21223_() > 1f) entity.m_6469_(entity.m_269291_().m_269425_(), 1f); }
        else if (this == MobEffects.f_19615_) entity.m_6469_(entity.m_269291_().m_269251_(), 1f);
        else if (this == MobEffects.f_19601_) entity.m_5634_(4 << amplifier);
        else if (this == MobEffects.f_19602_) entity.m_6469_(entity.m_269291_().m_269425_(), 6 << amplifier);
    }
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) { int k = 50 >> amplifier; return k <= 0 || duration % k == 0; }
        if (this == MobEffects.f_19614_) { int k = 25 >> amplifier; return k <= 0 || duration % k == 0; }
        if (this == MobEffects.f_19615_) { int k = 40 >> amplifier; return k <= 0 || duration % k == 0; }
        return this == MobEffects.f_19601_ || this == MobEffects.f_19602_ ? duration >= 1 : false;
    }

    @Override public String toString() { return m_19481_(); }
}
