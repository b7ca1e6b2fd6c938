package com.sylavan.chance.game;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Damage grace while a player's world is loading after login, a dimension change or a respawn.
 * Cancels incoming attacks for at most {@link #MAX_TICKS} and shortens to a brief grace once the
 * chunks around the player are reported ready.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class LoadingGuard {

    /** Hard ceiling - never guard longer than this (30 seconds). */
    private static final int MAX_TICKS = 600;
    /** Once the player is reported ready, the guard runs only this long more. */
    private static final int GRACE_TICKS = 20;
    /** How long after being guarded a player still counts as not seeing (12 seconds). */
    private static final int BLIND_TICKS = 240;

    /**
     * Player to the tick their guard ends. Having an entry here is what "loading" means.
     */
    private static final Map<UUID, Integer> UNTIL = new HashMap<>();
    /**
     * Player to the tick they were guarded. Cleared on ready, or together with the guard in
     * onTick.
     */
    private static final Map<UUID, Integer> BLIND = new HashMap<>();
    /** The server tick count, updated at the end of every server tick. */
    private static int now;

    private LoadingGuard() {}

    public static boolean isLoading(UUID player) {
        return UNTIL.containsKey(player);
    }

    private static void guard(ServerPlayer p) {
        // Guarding again restarts both clocks. For example, a player guarded at tick 1000 is
        // unguarded by tick 1600 at the latest.
        UNTIL.put(p.m_20148_(), now + MAX_TICKS);
        BLIND.put(p.m_20148_(), now);
    }

    /** Whether the player is unguarded or past the blind period since being guarded. */
    public static boolean sees(UUID player) {
        Integer since = BLIND.get(player);
        // Blindness ends at the first of three: more than 240 ticks since guarded (tick 1241 for a
        // guard at 1000), ready(), or the guard ending.
        return since == null || now - since > BLIND_TICKS;
    }

    /** The chunks around the player are ready - drop the guard to a short grace. */
    public static void ready(ServerPlayer p) {
        BLIND.remove(p.m_20148_());
        // This can only shorten a guard and never starts one. For example, at tick 1100 an end of
        // 1600 becomes 1120, while an end of 1105 stays.
        UNTIL.computeIfPresent(p.m_20148_(), (k, v) -> Math.min(v, now + GRACE_TICKS));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) guard(p);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) guard(p);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) guard(p);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        UNTIL.remove(e.getEntity().m_20148_());
        BLIND.remove(e.getEntity().m_20148_());
    }

    /**
     * Highest priority, so the attack is cancelled before normal-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !UNTIL.containsKey(p.m_20148_())) return;
        // Damage in this tag still lands; everything else is cancelled.
        if (e.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Copied from the server's own tick count, so it cannot drift from the server.
        now = e.getServer().m_129921_();
        // Expired guards are dropped at the end of the tick, and the next line drops their blind
        // marks with them.
        if (!UNTIL.isEmpty()) UNTIL.values().removeIf(end -> end <= now);
        if (!BLIND.isEmpty()) BLIND.keySet().removeIf(id -> !UNTIL.containsKey(id));
    }
}
