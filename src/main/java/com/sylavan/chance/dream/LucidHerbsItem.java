/*
 * Food item that lets the superclass finish the eating, then, on the server only, may set an
 * overdose flag, applies the Lucid effect for a length taken from config, and plays sounds and
 * particles. The overdose test runs before the new effect is added, because once it is added the
 * Lucid check would always pass. The tooltip reads the same config value, but falls back to 20
 * hours when reading it throws.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Lucid Herbs: a quick snack that grants the Lucid effect for the configured
 * number of hours. Eating them again while still lucid, or while the last-dose
 * flag is set, marks an overdose.
 */
public final class LucidHerbsItem extends Item
{
	public LucidHerbsItem(Properties props)
	{
		super(props.m_41489_(new FoodProperties.Builder()
				.m_38760_(1).m_38758_(0.2F).m_38765_().m_38766_().m_38767_()));
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity)
	{
		// The superclass result is kept and returned unchanged at the end, so all of the added
		// work below is side effects on the player and level.
		ItemStack result = super.m_5922_(stack, level, entity);
		if (!level.f_46443_)
		{
			// A repeat dose marks an overdose
			if (entity instanceof ServerPlayer sp
					&& (sp.m_21023_(Chance.LUCID.get()) || DreamManager.flag(sp, "chance_lucid_last")))
			{
				DreamManager.setFlag(sp, "chance_overdose", true);
			}

			// Config hours are turned into ticks at 1000 per hour, so 20 hours gives 20000 ticks
			// at amplifier 0; at that amplifier LucidEffect heals once every max(20, 80 >> 0) = 80
			// ticks.
			int ticks = ChanceConfig.LUCID_HOURS.get() * 1000;
			entity.m_7292_(new MobEffectInstance(
					Chance.LUCID.get(), ticks, 0, false, true, true));

			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.7F);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_11739_, SoundSource.PLAYERS, 0.35F, 1.6F);
			// Particles are sent only through a ServerLevel, so the cast guards the two bursts
			// below.
			if (level instanceof ServerLevel sl)
			{
				sl.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), entity.m_20186_() + 1.2, entity.m_20189_(),
						14, 0.4, 0.5, 0.4, 0.02);
				sl.m_8767_(ParticleTypes.f_175833_, entity.m_20185_(), entity.m_20186_() + 1.4, entity.m_20189_(),
						20, 0.5, 0.4, 0.5, 0.0);
			}
		}
		return result;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag)
	{
		lines.add(Component.m_237115_("item.chance.lucid_herbs.lore1")
				.m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
		int hours;
		// Reading the config can throw IllegalStateException. Catching it keeps the tooltip
		// drawable, and it then shows 20 hours.
		try
		{
			hours = ChanceConfig.LUCID_HOURS.get();
		}
		catch (IllegalStateException notLoaded)
		{
			hours = 20;
		}
		lines.add(Component.m_237110_("item.chance.lucid_herbs.lore2", hours)
				.m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237115_("item.chance.lucid_herbs.lore3")
				.m_130940_(ChatFormatting.GRAY));
	}
}
