package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.dream.DreamManager;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes Player Revive and Chance agree on what to do with a fall.
 *
 * When Player Revive is installed, a killing blow to a player under Chance's rules (a dreamlike
 * dimension, a hell run or a dream) is handled on {@code LivingDamageEvent}: Chance's death
 * logic runs first, and if it cancels the death, the damage is cancelled too.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class PlayerReviveCompat {

    /** Persistent-data key for Player Revive's bleeding state. */
    public static final String BLEEDING_TAG = "playerrevive:bleeding";

    /**
     * This type exists only when Player Revive registers it, so it is looked up each time it is
     * used.
     */
    private static final ResourceKey<DamageType> BLED_TO_DEATH = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("playerrevive", "bled_to_death"));

    /** When set, Player Revive is treated as installed. */
    public static volatile boolean forceLoaded;

    /**
     * Null until first checked; after that the result is reused.
     */
    @Nullable
    private static Boolean loaded;

    private PlayerReviveCompat() {}

    /** True when Player Revive is installed (or forced). */
    public static boolean loaded() {
        if (forceLoaded) return true;
        if (loaded == null) loaded = ModList.get() != null && ModList.get().isLoaded("playerrevive");
        return loaded;
    }

    /** True while the player carries Player Revive's bleeding flag. */
    public static boolean bleeding(ServerPlayer p) {
        return p.getPersistentData().m_128471_(BLEEDING_TAG);
    }

    private static boolean chanceRules(ServerPlayer p) {
        // Any one of the three conditions puts the player under Chance's rules.
        HellData data = HellData.get(p.f_8924_);
        return Chance.isDreamlike(p.m_9236_().m_46472_())
                || data.runOf(p.m_20148_()) != null
                || data.dreams.containsKey(p.m_20148_());
    }

    /**
     * Handles a blow that would kill the player, unless they are in {@link LastChance}, are not
     * under Chance's rules, or hold a totem of undying.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFatalBlow(LivingDamageEvent e) {
        // Lowest priority, so the amount compared below is what other handlers left.
        if (!loaded()) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || p.m_9236_().f_46443_) return;
        // Damage equal to health counts as fatal, for example 4 damage at 4 health.
        if (e.getAmount() < p.m_21223_()) return;                 // not the blow that ends them yet
        if (LastChance.isIn(p)) return;

        if (!chanceRules(p)) return;
        // A held totem of undying is left to vanilla to use.
        if (p.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42747_)
                || p.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_42747_)) return;

        // Run Chance's death logic: the dream first, then the hell run if the dream didn't
        // claim it; a cancelled death cancels this damage.
        LivingDeathEvent death = new LivingDeathEvent(p, e.getSource());
        // This event is never posted to the bus; only these two handlers see it.
        DreamManager.onDeath(death);
        if (!death.isCanceled()) HellManager.onDeath(death);
        if (death.isCanceled()) e.setCanceled(true);
    }

    /** A final death source: Player Revive's bled-to-death type when available, else the fallback. */
    public static DamageSource finalDeath(ServerPlayer p) {
        if (loaded()) {
            Optional<Holder.Reference<DamageType>> holder = p.m_9236_().m_9598_()
                    .m_175515_(Registries.f_268580_).m_203636_(BLED_TO_DEATH);
            // If the type is missing even with Player Revive loaded, the fallback below is used.
            if (holder.isPresent()) return new DamageSource(holder.get());
        }
        return p.m_269291_().m_287172_();
    }

}
