package com.sylavan.chance.game;

import com.sylavan.chance.Chance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The server's memory of each player's keepable weapon.
 *
 * By the time a player respawns their inventory may already be gone, so
 * each living player's keepable weapon is sampled every few ticks and on
 * every hit, and the last sample is weighed against the current weapon
 * when the next hell asks for it. This keeps {@link Rewards} the one that
 * compares and picks.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class WeaponMemory {

    private WeaponMemory() {}

    private static final Map<UUID, ItemStack> BEST = new HashMap<>();

    /**
     * The weapon for the hell: the better of the keepable weapon now, if
     * any, and the remembered one. Clears the remembered sample either way.
     */
    @Nullable
    public static ItemStack forHell(Player p) {
        ItemStack now = Rewards.keptWeapon(p);
        // Taken out of the map, so each sample is used by at most one hell.
        ItemStack before = BEST.remove(p.m_20148_());
        if (now == null) {
            // Remembered stacks are handed out as copies, so the stored sample is never shared.
            return before == null ? null : before.m_41777_();
        }
        if (before == null) {
            return now;
        }
        // The current weapon wins unless the remembered one is better by the rewards comparison.
        return better(before, now) ? before.m_41777_() : now;
    }

    /** Whether {@code a} beats {@code b} by the rewards comparison. */
    static boolean better(ItemStack a, ItemStack b) {
        return Rewards.isBetter(a, b);
    }

    private static boolean living(ServerPlayer p) {
        // Only sample alive, non-spectating players outside dreams, the hell and runs.
        return !p.m_5833_() && p.m_6084_()
                && !Chance.isDreamlike(p.m_9236_().m_46472_())
                && p.m_9236_().m_46472_() != Chance.HELL
                && !HellData.get(p.f_8924_).runs.containsKey(p.m_20148_())
                && !HellData.get(p.f_8924_).dreams.containsKey(p.m_20148_());
    }

    private static void remember(ServerPlayer p) {
        // While a player is dead, spectating or away in a dream, hell or run, the last sample is
        // kept rather than replaced, so it survives until the next hell.
        if (!living(p)) {
            return;
        }
        ItemStack w = Rewards.keptWeapon(p);
        if (w != null) {
            BEST.put(p.m_20148_(), w);
        } else {
            BEST.remove(p.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        // Runs on every 10th tick, twice a second at the usual tick rate.
        if (e.phase == TickEvent.Phase.END && e.getServer().m_129921_() % 10 == 0) {
            for (ServerPlayer p : e.getServer().m_6846_().m_11314_()) {
                remember(p);
            }
        }
    }

    /**
     * Sample on every hit, at the highest priority, so a killing blow still
     * has the weapon held just before it on file.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            remember(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Samples don't outlast a session.
        BEST.remove(e.getEntity().m_20148_());
    }
}
