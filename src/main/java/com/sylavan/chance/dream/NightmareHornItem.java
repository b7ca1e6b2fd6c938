/*
 * Horn item whose use flow matches MelodyHornItem, but the gate is DreamManager.hornBlown. On the
 * server, a blow that counts plays two sounds, and the player then holds the horn for BLOW ticks
 * under a cooldown of the same length. Ending the use, whether finished or released early, calls
 * crumble for one sound and one particle burst. The horn is then removed, by an empty return stack
 * or by shrinking the held one. Outside Chance.DREAM the use fails, and a message is sent from the
 * server.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Horn of Nightmare: works like MelodyHornItem (only sounds in the dream
 * dimension, single-use, crumbles when the blow ends), but blowing it hands
 * off to DreamManager.hornBlown().
 */
public final class NightmareHornItem extends Item
{
	/**
	 * Serves as both the use duration and the cooldown set in m_7203_. Changing it changes both
	 * together, and it keeps this horn in step with MelodyHornItem's value of the same name.
	 */
	public static final int BLOW = 70;

	public NightmareHornItem(Properties props)
	{
		super(props);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
	{
		ItemStack stack = player.m_21120_(hand);
		// Outside the dream dimension the use fails before any server work, so the horn is never
		// spent there.
		if (level.m_46472_() != Chance.DREAM)
		{
			if (!level.f_46443_)
			{
				player.m_5661_(Component.m_237115_("chance.horn.silent")
						.m_130940_(ChatFormatting.DARK_GRAY), true);
			}
			return InteractionResultHolder.m_19100_(stack);
		}

		if (!level.f_46443_ && player instanceof ServerPlayer sp)
		{
			// When DreamManager refuses the blow, the horn returns a fail result, and no sound,
			// use or cooldown follows.
			if (!DreamManager.hornBlown(sp)) return InteractionResultHolder.m_19100_(stack);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					Chance.HORN_SOUND.get(), SoundSource.PLAYERS, 6.0F, 1.0F);
			// A second, lower-pitched sound plays with the horn sound; the f_12355_ field is
			// unwrapped with m_203334_ before it is passed in.
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12355_.m_203334_(), SoundSource.PLAYERS, 4.0F, 0.5F);
		}

		// The use starts only after the server checks pass, or on the client side.
		player.m_6672_(hand);
		player.m_36335_().m_41524_(this, BLOW);
		return InteractionResultHolder.m_19096_(stack);
	}

	@Override
	public UseAnim m_6164_(ItemStack stack)
	{
		return UseAnim.TOOT_HORN;
	}

	@Override
	public int m_8105_(ItemStack stack)
	{
		return BLOW;
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user)
	{
		crumble(level, user);
		// A finished blow clears the held stack by returning ItemStack.f_41583_.
		return ItemStack.f_41583_;
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft)
	{
		crumble(level, user);
		// An early release shrinks the stack by one after the crumble effects, so letting go
		// before BLOW ticks still uses up the horn.
		stack.m_41774_(1);
	}

	private static void crumble(Level level, LivingEntity user)
	{
		// Client-side calls return at once, so the effects are produced once by the server.
		if (level.f_46443_) return;
		level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
				SoundEvents.f_12424_, SoundSource.PLAYERS, 0.6F, 0.5F);
		if (level instanceof ServerLevel sl)
		{
			sl.m_8767_(ParticleTypes.f_123765_, user.m_20185_(), user.m_20188_() - 0.2, user.m_20189_(),
					20, 0.3, 0.2, 0.3, 0.02);
		}
	}

	@Override
	public boolean m_5812_(ItemStack stack)
	{
		// Returns true for every stack, with no check of its state.
		return true;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag)
	{
		lines.add(Component.m_237115_("chance.horn.lore1")
				.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
		lines.add(Component.m_237115_("chance.horn.lore2").m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237115_("chance.horn.lore3").m_130940_(ChatFormatting.GOLD));
	}
}
