package com.sylavan.chance.dream;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Lucid Dreaming: a beneficial effect that adds a 10% attribute modifier and
 * slowly heals the affected entity.
 */
public final class LucidEffect extends MobEffect
{
	/**
	 * Interval at amplifier 0. Each amplifier level halves it.
	 */
	private static final int HEAL_EVERY = 80;

	public LucidEffect()
	{
		super(MobEffectCategory.BENEFICIAL, 0xA98BFF);
		// MULTIPLY_TOTAL with 0.10 scales the final value by 1.10, so 0.1 becomes 0.11.
		this.m_19472_(Attributes.f_22279_,
				"5f4b2a1e-9c3d-4e77-8a10-3b6d2f9e0c51", 0.10D,
				AttributeModifier.Operation.MULTIPLY_TOTAL);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier)
	{
		// Heals one point each time the interval elapses, unless already at full health.
		if (entity.m_21223_() < entity.m_21233_())
		{
			entity.m_5634_(1.0F);
		}
	}

	@Override
	public boolean m_6584_(int duration, int amplifier)
	{
		// Higher amplifiers heal more often, but never more than once a second.
		int interval = Math.max(20, HEAL_EVERY >> amplifier);
		return duration % interval == 0;
	}
}
