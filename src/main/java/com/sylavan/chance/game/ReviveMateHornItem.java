/*
 * Lets a player blow a horn item that only works in two dimensions: in the Dream the server asks
 * the shared dream to accept the call, and in the Hell it asks the duo logic. Anywhere else the
 * player gets a grey "silent" message and nothing is used. A successful blow starts the toot
 * animation and a cooldown, both lasting BLOW ticks. Whether the blow is held to the end or
 * released early, the horn breaks with a sound and particles and is removed.
 */
package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.dream.SharedDream;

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
 * The partner's horn. It only sounds in the Dream and in the Hell; anywhere else
 * it stays silent. Once blown it crumbles in the caller's hand.
 */
public final class ReviveMateHornItem extends Item {
    /** Use duration and cooldown, in ticks. */
    public static final int BLOW = 70;

    public ReviveMateHornItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // On the client the server-only checks below are skipped, so the animation and cooldown
        // start at once while the server alone decides whether the call goes through.
        if (level.m_46472_() == Chance.DREAM) {
            // A player the shared dream refuses only hears silence.
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // A refusal returns a fail result before the use or the cooldown starts, so the
                // player keeps the horn and can try again.
                if (!SharedDream.blow(sp)) {
                    sp.m_5661_(Component.m_237115_("chance.horn.silent")
                            .m_130940_(ChatFormatting.DARK_GRAY), true);
                    return InteractionResultHolder.m_19100_(stack);
                }
                // A null player means every nearby player hears the call, including the one
                // blowing it; volume 8.0 carries it far, and the 1.2 pitch sets it apart from the
                // 1.0 call in the Hell.
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        Chance.MATE_SOUND.get(), SoundSource.PLAYERS, 8.0F, 1.2F);
            }
            player.m_6672_(hand);
            // The cooldown and the use duration are both BLOW, which is 70 ticks.
            player.m_36335_().m_41524_(this, BLOW);
            return InteractionResultHolder.m_19096_(stack);
        }

        // Reached in every dimension other than the Dream and the Hell; the message is sent only
        // from the server so it is shown once.
        if (level.m_46472_() != Chance.HELL) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("chance.horn.silent")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // Failing here consumes nothing and starts no cooldown.
            if (!Duo.blow(sp)) return InteractionResultHolder.m_19100_(stack);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    Chance.MATE_SOUND.get(), SoundSource.PLAYERS, 8.0F, 1.0F);
        }

        player.m_6672_(hand);
        player.m_36335_().m_41524_(this, BLOW);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.TOOT_HORN;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return BLOW;
    }

    // Fully blown: the horn is used up.
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Returning the empty stack clears the hand once the full use time has passed.
        crumble(level, entity);
        return ItemStack.f_41583_;
    }

    // Released early: the horn is spent all the same.
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        crumble(level, entity);
        // Releasing cannot return a replacement stack, so the horn is removed by shrinking the
        // stack by one.
        stack.m_41774_(1);
    }

    /** Break sound and particles, server side only. */
    private static void crumble(Level level, LivingEntity entity) {
        // Particles are sent from the server to clients, so the client does nothing here.
        if (level.f_46443_) return;

        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_144050_, SoundSource.PLAYERS, 1.0F, 1.2F);
        if (level instanceof ServerLevel sl) {
            // Twenty particles start just below eye level and six start just above it, each spread
            // over a small box around the holder.
            sl.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), entity.m_20188_() - 0.2,
                    entity.m_20189_(), 20, 0.3, 0.2, 0.3, 0.03);
            sl.m_8767_(ParticleTypes.f_123746_, entity.m_20185_(), entity.m_20188_() + 0.3,
                    entity.m_20189_(), 6, 0.4, 0.2, 0.4, 1.0);
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The enchantment glint always shows, whatever the stack holds.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines,
                                TooltipFlag flag) {
        lines.add(Component.m_237115_("chance.mate.lore1")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        lines.add(Component.m_237115_("chance.mate.lore2").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("chance.mate.lore3").m_130940_(ChatFormatting.GREEN));
    }
}
