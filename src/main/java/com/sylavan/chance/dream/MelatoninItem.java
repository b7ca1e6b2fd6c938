/*
 * Drinkable item that keeps its remaining doses in a stack tag. It refuses to start or to finish a
 * drink unless canSleepNow passes, and each finished drink sends the player into a random dream
 * mode other than CURSED and MARKET through DreamManager.forceDream. The count starts at MAX_DOSES
 * and goes down by one per drink; when it reaches zero, the stack is replaced by a new
 * Items.f_42590_ stack. The bar and the tooltip read the same count through doses.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.game.HellData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Melatonin: a drink holding up to three doses. Each dose, taken where the
 * player is able to sleep, sends them into a random ordinary dream.
 */
public final class MelatoninItem extends Item
{
	/**
	 * Tag key shared by doses, which reads it, and withDoses, which writes it.
	 */
	public static final String DOSES = "Doses";

	/** Doses held by a full stack. */
	public static final int MAX_DOSES = 3;

	public MelatoninItem(Properties props)
	{
		super(props);
	}

	/** How many doses this stack still holds. A stack without the tag counts as a full one. */
	public static int doses(ItemStack stack)
	{
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_(DOSES)) return MAX_DOSES;
		// Stored values are clamped into 1..MAX_DOSES, so a stored 0 reads as 1 and a stored 7
		// reads as 3; the bar width and the spend logic therefore always see a value in range.
		return Math.max(1, Math.min(MAX_DOSES, tag.m_128451_(DOSES)));
	}

	public static ItemStack withDoses(ItemStack stack, int n)
	{
		// Writes n as given, with no clamping, and creates the tag if it is missing; the same
		// stack is changed in place and returned.
		stack.m_41784_().m_128405_(DOSES, n);
		return stack;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack)
	{
		return UseAnim.DRINK;
	}

	@Override
	public int m_8105_(ItemStack stack)
	{
		return 32;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
	{
		// Refuse here, before the animation runs, so the dose is never spent.
		if (player instanceof ServerPlayer sp && !canSleepNow(sp))
		{
			sp.m_5661_(Component.m_237115_("item.chance.melatonin.not_now")
					.m_130940_(ChatFormatting.GRAY), true);
			return InteractionResultHolder.m_19100_(player.m_21120_(hand));
		}
		return ItemUtils.m_150959_(level, player, hand);
	}

	/** Whether the player may fall asleep where they are right now. */
	private static boolean canSleepNow(ServerPlayer p)
	{
		// A player whose UUID is already a key in HellData's dreams or runs map is refused, so one
		// player cannot start a second dream or a dream during a run.
		HellData data = HellData.get(p.f_8924_);
		if (data.dreams.containsKey(p.m_20148_())) return false;
		if (data.runs.containsKey(p.m_20148_())) return false;
		if (Chance.isDreamlike(p.m_9236_().m_46472_())) return false;
		if (p.m_9236_().m_46472_() == Chance.HELL) return false;
		if (!p.m_20096_()) return false;
		if (p.m_20069_() || p.m_20159_()) return false;
		return true;
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity)
	{
		if (!(entity instanceof ServerPlayer p)) return stack;
		// Checked again because the player's state can change during the 32-tick drink; returning
		// the stack untouched spends no dose.
		if (!canSleepNow(p)) return stack;

		// Taken before the dream starts: a tagless or full stack gives 2, and the last dose gives
		// 0.
		int left = doses(stack) - 1;

		level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
				SoundEvents.f_11970_, SoundSource.PLAYERS,
				1.0F, 0.8F);
		level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
				SoundEvents.f_144243_, SoundSource.PLAYERS,
				0.8F, 0.5F);
		if (level instanceof ServerLevel sl)
		{
			sl.m_8767_(ParticleTypes.f_123810_,
					p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_(), 10, 0.3, 0.3, 0.3, 0.01);
		}

		List<DreamMode> normal = DreamMode.PLAYABLE.stream()
				.filter(m -> m != DreamMode.CURSED && m != DreamMode.MARKET).toList();
		// The filtered list's size is the bound for the random index, so PLAYABLE must keep at
		// least one mode besides CURSED and MARKET.
		DreamMode mode = normal.get(p.m_217043_().m_188503_(normal.size()));
		DreamManager.forceDream(p, mode);

		// When the player's f_35937_ ability flag is set, the stack comes back as it was and no
		// dose is spent.
		if (p.m_150110_().f_35937_) return stack;
		// At 0 the drink is used up and replaced by a new stack. Otherwise the count is written
		// back, so a tagless stack becomes Doses = 2 after the first drink.
		return left <= 0 ? new ItemStack(Items.f_42590_) : withDoses(stack, left);
	}

	// The bar only shows once a dose has been taken.
	@Override
	public boolean m_142522_(ItemStack stack)
	{
		return doses(stack) < MAX_DOSES;
	}

	@Override
	public int m_142158_(ItemStack stack)
	{
		// Bar width follows the dose count: 2 of 3 gives round(8.67) = 9, and 1 of 3 gives
		// round(4.33) = 4.
		return Math.round(13.0F * doses(stack) / (float) MAX_DOSES);
	}

	@Override
	public int m_142159_(ItemStack stack)
	{
		return 0xFBEE4E;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag)
	{
		lines.add(Component.m_237110_("item.chance.melatonin.doses", doses(stack), MAX_DOSES)
				.m_130940_(ChatFormatting.YELLOW));
		lines.add(Component.m_237115_("item.chance.melatonin.lore")
				.m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
	}
}
