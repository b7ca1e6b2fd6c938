package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.game.HellData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.entity.player.SleepingLocationCheckEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "chance")
public final class SleepManager {
    public static final String LUCID_LAST = "chance_lucid_last";
    public static final String OVERDOSE = "chance_overdose";
    public static final int DREAM_ROLL_AT = 20; // 1s asleep

    private SleepManager() {}

    /** Players lying on the ground rather than in a bed. */
    private static final Set<UUID> GROUND = new HashSet<>();
    /** Already rolled for a dream this sleep. */
    private static final Set<UUID> ROLLED = new HashSet<>();
    /** Currently sleeping through a daytime nap. */
    private static final Set<UUID> NAPPING = new HashSet<>();

    public static boolean isGroundSleeper(UUID id) {
        return GROUND.contains(id);
    }

    /** Server tick at which each player's dream roll was marked. */
    private static final Map<UUID, Integer> RELAID = new java.util.HashMap<>();

    public static void markRolled(UUID id) {
        ROLLED.add(id);
        // With no running server the roll is stamped at tick 0.
        RELAID.put(id, ServerLifecycleHooks.getCurrentServer() == null ? 0
            : ServerLifecycleHooks.getCurrentServer().m_129921_());
    }

    /** Wake if asleep, otherwise lie down where standing. */
    public static void toggle(ServerPlayer player) {
        // An already sleeping player is always woken, even when SLEEP_ANYWHERE is off; the config
        // only gates lying down.
        if (player.m_5803_()) { // stand up
            player.m_6145_(true, true);
            return;
        }
        if (!ChanceConfig.SLEEP_ANYWHERE.get()) return;

        HellData data = HellData.get(player.f_8924_);
        String why = null; // null = can lie down
        // The order of checks decides which message shows. Arena and dream state win over
        // everything else, so a player in a run hears "no_arena" even when standing in water.
        if (Chance.isDreamlike(player.m_9236_().m_46472_())
            || data.runs.containsKey(player.m_20148_()) || data.dreams.containsKey(player.m_20148_())) {
            why = "chance.sleep.no_arena";
        } else if (!player.m_20096_()) {
            why = "chance.sleep.no_ground";
        } else if (!player.m_20069_() && !player.m_20077_()) {
            // The riding check sits inside the dry branch, so a player who is both riding and in
            // water or lava gets "no_water".
            if (player.m_20159_()) why = "chance.sleep.no_ride";
        } else {
            why = "chance.sleep.no_water";
        }
        if (why != null) {
            player.m_5661_(
                Component.m_237115_(why).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        lieDown(player, player.m_20183_());
    }

    /** Lie down at pos: sleeping state, position and the sleeping-player list. */
    public static void lieDown(ServerPlayer player, BlockPos pos) {
        GROUND.add(player.m_20148_()); // mark ground BEFORE the sleep validation
        player.m_5802_(pos);
        // snap to the block centre, just above the floor
        player.f_8906_.m_9774_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1,
            pos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        player.m_284548_().m_8878_();
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
            player.m_20189_(), SoundEvents.f_12642_, SoundSource.PLAYERS, 0.6F, 0.8F);
    }

    // ground sleeping -----------------------------------------------------

    /** Ground sleepers always pass the sleeping-location check. */
    @SubscribeEvent
    public static void onLocation(SleepingLocationCheckEvent e) {
        if (GROUND.contains(e.getEntity().m_20148_())) {
            e.setResult(Event.Result.ALLOW);
        }
    }

    /** Ground sleepers, or everyone when day naps are enabled, skip the time-of-day check. */
    @SubscribeEvent
    public static void onTime(SleepingTimeCheckEvent e) {
        // DAY_NAPS lets every sleeper pass, bed sleepers included, not just ground sleepers.
        if (GROUND.contains(e.getEntity().m_20148_()) || ChanceConfig.DAY_NAPS.get()) {
            e.setResult(Event.Result.ALLOW);
        }
    }

    /** Daytime in the Minecraft time-of-day sense. */
    public static boolean isDaytime(Level level) {
        if (level.m_6042_().m_63967_() || level.m_46470_()) return false;
        // The time of day wraps every 24000 ticks. For example, game time 30000 gives 6000, which
        // is daytime; 13000 is not.
        long t = level.m_46468_() % DreamRewards.DAY;
        return t < 12542L || t >= 23460L;
    }

    /** True while the player's current sleep is a daytime nap. */
    public static boolean isNapping(UUID id) {
        return NAPPING.contains(id);
    }

    /** End of a daytime nap: sleep a random few hours instead of skipping to morning. */
    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !isDaytime(level)) return;
        int min = ChanceConfig.NAP_MIN_HOURS.get();
        // If the max is configured below the min, the max is lifted to the min, so the bound
        // passed to the random call is never below 1.
        int max = Math.max(min, ChanceConfig.NAP_MAX_HOURS.get());
        // With min 2 and max 5, the call returns 0 to 3, giving a nap of 2 to 5 hours.
        long hours = min + level.m_213780_().m_188503_(max - min + 1);
        // This sets the new absolute time, not a delta: the current time plus 1000 ticks per hour.
        // A 3-hour nap from 6000 lands at 9000.
        e.setTimeAddition(level.m_46468_() + hours * 1000L);
    }

    /** Waking or logging out forgets the markers. */
    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent e) {
        forget(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        forget(e.getEntity().m_20148_());
    }

    private static void forget(UUID id) {
        RELAID.remove(id);
        GROUND.remove(id);
        ROLLED.remove(id);
        NAPPING.remove(id);
    }

    // the dice ------------------------------------------------------------

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        HellData data = null; // resolved lazily, only when someone is due a roll
        for (ServerPlayer p : e.getServer().m_6846_().m_11314_()) {
            if (!p.m_5803_()) {
                // Awake players lose any leftover markers. The guard skips the removals on ticks
                // when nothing is tracked; RELAID is only filled alongside ROLLED.
                if (!GROUND.isEmpty() || !ROLLED.isEmpty() || !NAPPING.isEmpty()) forget(p.m_20148_());
                continue;
            }
            // more than 200 ticks after the roll, in daytime: wake them
            Integer relaid = RELAID.get(p.m_20148_());
            // This only applies to players stamped through markRolled. A daytime sleeper is stood
            // up 200 ticks after the stamp.
            if (relaid != null && e.getServer().m_129921_() - relaid > 200
                && isDaytime(p.m_9236_())) {
                p.m_6145_(true, true);
                forget(p.m_20148_());
                continue;
            }
            // ROLLED.add returns false when the player is already present, so the dice roll at
            // most once per sleep. The mark is set before the run and dream checks, so excluded
            // players are not rechecked every tick.
            if (p.m_36318_() < DREAM_ROLL_AT || !ROLLED.add(p.m_20148_())) continue;
            // The lookup is done once per tick, and only if some player reaches this point.
            if (data == null) data = HellData.get(e.getServer());
            if (data.runs.containsKey(p.m_20148_()) || data.dreams.containsKey(p.m_20148_())
                || Chance.isDreamlike(p.m_9236_().m_46472_())) continue;

            // Nap status is fixed at roll time. Overdose and lucid handling below apply only to
            // night sleep.
            boolean nap = isDaytime(p.m_9236_());
            if (nap) NAPPING.add(p.m_20148_());

            // overdose: the sleep ends in a mandatory cursed dream
            if (!nap && DreamManager.flag(p, OVERDOSE)) {
                // Both flags are cleared before the dream starts, so the next sleep does not
                // repeat it.
                DreamManager.setFlag(p, OVERDOSE, false);
                DreamManager.setFlag(p, LUCID_LAST, false);
                p.m_21195_((MobEffect) Chance.LUCID.get());
                DreamManager.startDream(p, DreamMode.CURSED);
                continue;
            }

            if (!nap) {
                if (!p.m_21023_((MobEffect) Chance.LUCID.get())) {
                    // A night sleep without the lucid effect resets LUCID_LAST.
                    DreamManager.setFlag(p, LUCID_LAST, false);
                } else {
                    // the lucid effect is consumed and the player picks the dream
                    p.m_21195_((MobEffect) Chance.LUCID.get());
                    DreamManager.startLucidPick(p);
                    continue;
                }
            }
            double chance = nap ? ChanceConfig.NAP_DREAM_CHANCE.get()
                : ChanceConfig.DREAM_CHANCE.get();
            // The first dream ever is guaranteed, whatever the configured chance.
            boolean firstEver = !DreamManager.hasDreamed(p);
            boolean dream = firstEver
                || p.m_217043_().m_188500_() < chance;
            // && binds tighter than ||. The player skips when no dream is rolled, or when this is
            // not a first dream and a shared dream was joined. A first dream never joins a shared
            // one.
            if (!dream || !firstEver && SharedDream.tryJoin(p)) continue;
            DreamManager.startDream(p, null);
        }
    }
}
