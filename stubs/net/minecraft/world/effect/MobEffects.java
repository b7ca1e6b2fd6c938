// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    private static final MobEffectCategory GOOD = MobEffectCategory.BENEFICIAL, BAD = MobEffectCategory.HARMFUL, NEUTRAL = MobEffectCategory.NEUTRAL;

    public static final MobEffect f_19596_ = reg("speed", new MobEffect(GOOD, 0x33EBFF)
            .m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = reg("slowness", new MobEffect(BAD, 0x8BAFE0)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /**
     * Unlike MobEffects, haste adds no attack speed modifier here, and mining fatigue below takes
     * none away.
     */
    public static final MobEffect f_19598_ = reg("haste", new MobEffect(GOOD, 0xD9C043));
    public static final MobEffect f_19599_ = reg("mining_fatigue", new MobEffect(BAD, 0x4A4217));
    public static final MobEffect f_19600_ = reg("strength", new MobEffect(GOOD, 0xFFC700)
            .m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19601_ = reg("instant_health", new MobEffect(GOOD, 0xF82423) { public boolean m_8093_() { return true; } });
    public static final MobEffect f_19602_ = reg("instant_damage", new MobEffect(BAD, 0xA9656A) { public boolean m_8093_() { return true; } });
    public static final MobEffect f_19603_ = reg("jump_boost", new MobEffect(GOOD, 0xFDFF84));
    public static final MobEffect f_19604_ = reg("nausea", new MobEffect(BAD, 0x551D4A));
    public static final MobEffect f_19605_ = reg("regeneration", new MobEffect(GOOD, 0xCD5CAB));
    public static final MobEffect f_19606_ = reg("resistance", new MobEffect(GOOD, 0x9146F0));
    public static final MobEffect f_19607_ = reg("fire_resistance", new MobEffect(GOOD, 0xFF9900));
    public static final MobEffect f_19608_ = reg("water_breathing", new MobEffect(GOOD, 0x98DAC0));
    public static final MobEffect f_19609_ = reg("invisibility", new MobEffect(GOOD, 0xF6F6F6));
    public static final MobEffect f_19610_ = reg("blindness", new MobEffect(BAD, 0x1F1F23));
    public static final MobEffect f_19611_ = reg("night_vision", new MobEffect(GOOD, 0xC2FF66));
    public static final MobEffect f_19612_ = reg("hunger", new MobEffect(BAD, 0x587653));
    public static final MobEffect f_19613_ = reg("weakness", new MobEffect(BAD, 0x484D48)
            .m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = reg("poison", new MobEffect(BAD, 0x87A363));
    public static final MobEffect f_19615_ = reg("wither", new MobEffect(BAD, 0x736156));
    public static final MobEffect f_19616_ = reg("health_boost", new MobEffect(GOOD, 0xF87D23)
            .m_19472_(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19617_ = reg("absorption", new MobEffect(GOOD, 0x2552A5) {
        // Real absorption adds 4 × (amplifier + 1) to the current amount. Here the amount is only
        // raised to that value: at amplifier 0 with 2 already, this gives 4 where the real class
        // gives 6.
        public void m_6385_(net.minecraft.world.entity.LivingEntity e, int amp) { e.m_7911_(Math.max(e.m_6103_(), 4 * (amp + 1))); }
        public void m_6386_(net.minecraft.world.entity.LivingEntity e, int amp) { e.m_7911_(Math.max(0, e.m_6103_() - 4 * (amp + 1))); }
    });
    /**
     * Unlike MobEffects, saturation is not instantaneous here, and its tick does nothing.
     */
    public static final MobEffect f_19618_ = reg("saturation", new MobEffect(GOOD, 0xF82423));
    public static final MobEffect f_19619_ = reg("glowing", new MobEffect(NEUTRAL, 0x94A061));
    public static final MobEffect f_19620_ = reg("levitation", new MobEffect(BAD, 0xCEFFFF));
    public static final MobEffect f_19621_ = reg("luck", new MobEffect(GOOD, 0x59C106)
            .m_19472_(Attributes.f_22286_, "03C3C89D-7037-4B42-869F-B146BCB64D2E", 1.0, AttributeModifier.Operation.ADDITION));
    /**
     * Unlike MobEffects, unluck carries no luck modifier.
     */
    public static final MobEffect f_19590_ = reg("unluck", new MobEffect(BAD, 0xC0A44D));
    public static final MobEffect f_19591_ = reg("slow_falling", new MobEffect(GOOD, 0xF3CFB9));
    public static final MobEffect f_19592_ = reg("conduit_power", new MobEffect(GOOD, 0x1DC2D1));
    public static final MobEffect f_19593_ = reg("dolphins_grace", new MobEffect(GOOD, 0x88A3BE));
    public static final MobEffect f_19594_ = reg("bad_omen", new MobEffect(NEUTRAL, 0x0B6138));
    public static final MobEffect f_19595_ = reg("hero_of_the_village", new MobEffect(GOOD, 0x44FF44));
    public static final MobEffect f_216964_ = reg("darkness", new MobEffect(BAD, 0x292721));

    private static MobEffect reg(String name, MobEffect effect) {
        BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
