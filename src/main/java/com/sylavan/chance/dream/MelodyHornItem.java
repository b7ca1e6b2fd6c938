/*
 * Horn item that only works in the Chance.DREAM dimension. There, the server asks
 * DreamManager.melodyBlown whether the blow counts, plays the melody sound, and the player then
 * holds the horn for BLOW ticks with a cooldown of the same length. The use can end by finishing
 * the blow or by letting go early. Either way crumble plays the breaking effects, and the horn is
 * removed, either by returning an empty stack or by shrinking the held one.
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
 * Melody horn: only sounds in the dream dimension, where blowing it hands off
 * to DreamManager.melodyBlown(). Single-use; it crumbles when the blow ends,
 * whether finished or released early.
 */
public final class MelodyHornItem extends Item
{
	/**
	 * Used both as the use duration and as the cooldown length, so this horn cannot be started
	 * again until a full blow's time has passed.
	 */
	public static final int BLOW = 70;

	public MelodyHornItem(Properties props)
	{
		super(props);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
	{
		ItemStack stack = player.m_21120_(hand);
		// Outside the dream the use fails on both sides, and only the server sends the status
		// message.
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
			// A false answer from DreamManager stops everything before the sound, the use and the
			// cooldown, so the horn is kept and can be tried again.
			if (!DreamManager.melodyBlown(sp)) return InteractionResultHolder.m_19100_(stack);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					Chance.MELODY_SOUND.get(), SoundSource.PLAYERS, 6.0F, 1.0F);
		}

		// Starting use here is what makes the BLOW-tick duration apply, and it leads to the finish
		// or release handlers below.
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
		// Finishing the full blow replaces the held stack with ItemStack.f_41583_ instead of
		// shrinking it.
		return ItemStack.f_41583_;
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeLeft)
	{
		// Letting go early still plays the crumble effects, and the stack then loses one horn, so
		// an early release uses up the horn the same way a full blow does.
		crumble(level, user);
		stack.m_41774_(1);
	}

	private static void crumble(Level level, LivingEntity user)
	{
		// Sounds and particles are produced only on the server side; the client gets nothing from
		// this method.
		if (level.f_46443_) return;
		level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
				SoundEvents.f_144050_, SoundSource.PLAYERS, 1.0F, 1.2F);
		if (level instanceof ServerLevel sl)
		{
			sl.m_8767_(ParticleTypes.f_123810_, user.m_20185_(), user.m_20188_() - 0.2, user.m_20189_(),
					20, 0.3, 0.2, 0.3, 0.03);
			sl.m_8767_(ParticleTypes.f_123758_, user.m_20185_(), user.m_20188_() + 0.3, user.m_20189_(),
					6, 0.4, 0.2, 0.4, 1.0);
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
		lines.add(Component.m_237115_("chance.melody.lore1")
				.m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
		lines.add(Component.m_237115_("chance.melody.lore2").m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237115_("chance.melody.lore3").m_130940_(ChatFormatting.GOLD));
	}
}
