package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.arena.ArenaService;
import com.sylavan.chance.game.ArenaKit;
import com.sylavan.chance.game.Bring;
import com.sylavan.chance.game.EnemyPool;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.game.HellTotemItem;
import com.sylavan.chance.game.LoadingGuard;
import com.sylavan.chance.game.Phase;
import com.sylavan.chance.game.Rewards;
import com.sylavan.chance.lucid.LucidMode;
import com.sylavan.chance.lucid.LucidWorlds;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.BlackoutPacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CinematicPacket;
import com.sylavan.chance.net.CrowdPacket;
import com.sylavan.chance.net.DreamChoicePacket;
import com.sylavan.chance.net.DreamerBodyPacket;
import com.sylavan.chance.net.LucidPickPacket;
import com.sylavan.chance.world.ChunkWaiter;
import com.mojang.brigadier.ParseResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs dreams on the server: the entry, the arena rounds, the nightmare realms the
 * horns open, and the waking back home. The client only listens.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class DreamManager {

    /** Persistent-data key tying a dream enemy to the dreamer it belongs to. */
    public static final String TAG = "chance_dream";

    public static final int ENTER_TELEPORT = 60;
    public static final int ARRIVE_LEN = 80;
    public static final int DROP = 12;
    static final double MARKET_CHANCE = 0.04;
    static final int WARM_RADIUS = 6;

    /** Wake ticks until the player is sent home, and until the wake is over. */
    public static final int WAKE_TELEPORT = 44;
    public static final int WAKE_TOTAL = WAKE_TELEPORT + 76;

    /** Fail ticks until the player is sent home, and until she is let go. */
    public static final int FAIL_TELEPORT = 24;
    public static final int FAIL_TOTAL = FAIL_TELEPORT + 100;

    /** Realm entry — the same wait as the dream's own entry. */
    public static final int NM_TELEPORT = ENTER_TELEPORT;

    /** Ticks the intro countdown runs before combat. */
    private static final int INTRO = 100;
    private static final int CLEARED = 80;

    /** How long the victory choice stays open before waking. */
    private static final int CHOICE = 600;

    /** Ticks between spawns. */
    private static final int SPAWN_GAP = 14;

    private static final UUID DANCE_HEARTS = UUID.fromString("0b7d1e44-5a2c-4f0e-8d53-9b2e1c6a7f30");
    private static final UUID TITAN_HEALTH = UUID.fromString("2e9a6c11-7f3b-4d8e-a5c2-1b0f9e8d7c64");

    private static final Map<UUID, ServerBossEvent> TITAN_BARS = new HashMap<>();
    private static final Map<UUID, net.minecraft.world.item.ItemStack[]> ECHO_GEAR = new HashMap<>();
    /** Pending volcanic eruptions per run: where they fire, and on which tick. */
    private static final Map<UUID, java.util.List<Eruption>> ERUPTIONS = new HashMap<>();

    /** Lucid travel ticks until the carry, and until the walk is over. */
    public static final int TRAVEL_TELEPORT = 40;
    public static final int TRAVEL_TOTAL = 110;

    private record Eruption(net.minecraft.world.phys.Vec3 at, int fireTick) {}

    private DreamManager() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        // Saved data is loaded even when the dream level is missing.
        ServerLevel dream = e.getServer().m_129880_(Chance.DREAM);
        // Load the saved data up front.
        HellData.get(e.getServer());
        if (dream == null) return;
        prewarm(dream);
    }

    /** Raise the first arena slot of every playable mode ahead of time. */
    public static void prewarm(ServerLevel dream) {
        for (DreamMode m : DreamMode.PLAYABLE) {
            if (m == DreamMode.CURSED) continue; // the Cursed Dream uses no arena
            ArenaService.warm(dream, m.slot(0));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) {
        // Bars are removed before the map is cleared, so no player is left holding one.
        TITAN_BARS.values().forEach(ServerBossEvent::m_7706_);
        TITAN_BARS.clear();
        ECHO_GEAR.clear();
        ERUPTIONS.clear();
        DreamTwists.clearAll();
    }

    // ------------------------------------------------------------------ entry

    /**
     * Pull a sleeper into a dream. Mode resolves: a forced mode wins, then the
     * Cursed Dream on a first dream, then an owed Market night, then the rare
     * Market visit, then a lucid type by chance, else a picked mode.
     */
    public static boolean startDream(ServerPlayer player, @Nullable DreamMode forced) {
        MinecraftServer server = player.f_8924_;
        HellData data = HellData.get(server);
        // One dream per player. A running Hall run blocks a new dream too.
        if (data.dreams.containsKey(player.m_20148_()) || data.runs.containsKey(player.m_20148_())) return false;
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream == null) return false;

        RandomSource rnd = player.m_217043_();
        DreamMode mode = forced;
        // The very first dream a soul ever has is the Cursed Dream.
        if (mode == null && !hasDreamed(player)) mode = DreamMode.CURSED;
        // An owed Market night comes before chance.
        if (mode == null && Mind.takeMarketNext(player)) mode = DreamMode.MARKET;
        // Then, rarely, the market opens of its own accord.
        if (mode == null && rnd.m_188500_() < MARKET_CHANCE) mode = DreamMode.MARKET;
        // Takes a random lucid type with the configured chance, else DreamHelper.pick.
        if (mode == null) mode = rnd.m_188500_() < ChanceConfig.LUCID_DREAM_CHANCE.get()
                ? DreamMode.LUCID_TYPES.get(rnd.m_188503_(DreamMode.LUCID_TYPES.size()))
                : DreamHelper.pick(player, rnd);
        DreamHelper.record(player, mode);

        if (mode == DreamMode.CURSED) {
            // The Cursed Dream gets no arena slot.
            DreamRun cursed = newRun(player, data, mode, -1, 1);
            data.dreams.put(player.m_20148_(), cursed);
            data.m_77762_();
            CursedDream.start(player, cursed);
            announce(player, false);
            return true;
        }

        int slot = 0;
        while (slotUsed(data, mode.slot(slot))) slot++;

        int slotIndex = mode.slot(slot);
        ArenaService.prepare(dream, slotIndex);
        ChunkWaiter.warm(dream, ArenaLayout.playerSpawn(ArenaLayout.center(slotIndex)), WARM_RADIUS);
        int rounds = Mth.m_216271_(rnd, mode.minRounds, mode.maxRounds);
        DreamRun run = newRun(player, data, mode, slotIndex, rounds);
        data.dreams.put(player.m_20148_(), run);
        data.m_77762_();
        player.m_20331_(true);
        ChanceNetwork.toPlayer(player, new CinematicPacket(CinematicPacket.Kind.DREAM_ENTER,
                ArenaLayout.center(slotIndex), run.level, enemiesFor(mode, 1, run.level),
                rounds, 0, 0, mode.ordinal(), java.util.List.of()));
        announce(player, DreamMode.LUCID_TYPES.contains(mode));
        return true;
    }

    /** One quiet line to the others online. */
    private static void announce(ServerPlayer dreamer, boolean lucid) {
        Component msg = Component.m_237110_(lucid ? "chance.dream.announce_lucid" : "chance.dream.announce",
                dreamer.m_5446_())
                .m_130944_(lucid ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer o : dreamer.f_8924_.m_6846_().m_11314_()) {
            if (o != dreamer) o.m_213846_(msg);
        }
    }

    /** A persisted flag on the player (survives death and rejoin). */
    public static boolean flag(ServerPlayer p, String key) {
        return p.getPersistentData().m_128469_("PlayerPersisted").m_128471_(key);
    }

    public static void setFlag(ServerPlayer p, String key, boolean on) {
        CompoundTag keep = p.getPersistentData().m_128469_("PlayerPersisted");
        if (on) keep.m_128379_(key, true); else keep.m_128473_(key);
        // The edited tag is put back under "PlayerPersisted" so the change is kept.
        p.getPersistentData().m_128365_("PlayerPersisted", keep);
    }

    /** True once this player has ever been pulled into a dream. */
    public static boolean hasDreamed(ServerPlayer p) {
        return p.getPersistentData().m_128469_("PlayerPersisted").m_128471_("chance_dreamed");
    }

    static DreamRun newRunFor(ServerPlayer player, HellData data, DreamMode mode, int slot, int rounds) {
        return newRun(player, data, mode, slot, rounds);
    }

    private static DreamRun newRun(ServerPlayer player, HellData data, DreamMode mode, int slot, int rounds) {
        // Remember this soul has dreamed at all.
        CompoundTag keep = player.getPersistentData().m_128469_("PlayerPersisted");
        keep.m_128379_("chance_dreamed", true);
        player.getPersistentData().m_128365_("PlayerPersisted", keep);
        // The dream level is at least 1, even when stored progress is 0.
        int level = Math.max(1, data.progress(player.m_20148_())[0]);
        boolean sleeping = player.m_5803_();
        return new DreamRun(player.m_20148_(), mode, slot, rounds, level,
                player.m_9236_().m_46472_(),
                player.m_20182_(), player.m_146908_(), player.m_146909_(),
                // The bed she slept in, if she was sleeping at all.
                sleeping ? player.m_21257_().orElse(null) : null,
                // Ground sleepers and anyone awake get no bed back.
                SleepManager.isGroundSleeper(player.m_20148_()) || !sleeping);
    }

    // --------------------------------------------------------------- lucid

    /** The Lucid Dream's entry: a timed pick of which dream to have. */
    public static boolean startLucidPick(ServerPlayer player) {
        HellData data = HellData.get(player.f_8924_);
        if (data.dreams.containsKey(player.m_20148_()) || data.runs.containsKey(player.m_20148_())) return false;
        if (player.f_8924_.m_129880_(Chance.DREAM) == null) return false;
        DreamRun run = newRun(player, data, DreamMode.LUCID, -1, 0);
        run.phase = DreamRun.Phase.PICK;
        setFlag(player, "chance_lucid_last", true);
        run.timer = 0;
        data.dreams.put(player.m_20148_(), run);
        announce(player, true);
        data.m_77762_();
        player.m_20331_(true); // held motionless while she picks
        // The client is sent the pick time in ticks. For example, 10 seconds becomes 200.
        ChanceNetwork.toPlayer(player, new LucidPickPacket(ChanceConfig.LUCID_PICK_SECONDS.get() * 20, run.level));
        return true;
    }

    /** The pick resolves: the chosen mode, or a random lucid choice if it was invalid or ran out. */
    public static void chooseLucid(ServerPlayer p, int modeId) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
        if (run == null || run.phase != DreamRun.Phase.PICK || dream == null) return;
        // An id outside the enum range becomes null and falls to the random lucid choice.
        DreamMode mode = modeId >= 0 && modeId < DreamMode.values().length ? DreamMode.byId(modeId) : null;
        if (mode == null || !DreamMode.LUCID_CHOICES.contains(mode)) {
            mode = DreamMode.LUCID_CHOICES.get(p.m_217043_().m_188503_(DreamMode.LUCID_CHOICES.size()));
        }
        int slot = 0;
        while (slotUsed(data, mode.slot(slot))) slot++;
        run.mode = mode;
        run.slot = mode.slot(slot);
        run.rounds = Mth.m_216271_(p.m_217043_(), mode.minRounds, mode.maxRounds);
        run.phase = DreamRun.Phase.ENTER;
        run.timer = 0;
        ArenaService.prepare(dream, run.slot);
        ChunkWaiter.warm(dream, ArenaLayout.playerSpawn(ArenaLayout.center(run.slot)), WARM_RADIUS);
        data.m_77762_();
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.DREAM_ENTER,
                ArenaLayout.center(run.slot), run.level, enemiesFor(mode, 1, run.level),
                run.rounds, 0, 0, mode.ordinal(), java.util.List.of()));
    }

    /** Lucid travel from the dream into a copy of a real world, ending in a dissolve. */
    public static Component travel(ServerPlayer p, ResourceKey<Level> real) {
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        if (run == null || run.mode != DreamMode.LUCID) return Component.m_237115_("chance.lucid.not_lucid");
        if (run.travelTarget >= 0
                || (run.phase != DreamRun.Phase.INTRO && run.phase != DreamRun.Phase.FIGHT
                    && run.phase != DreamRun.Phase.CLEARED)) return Component.m_237115_("chance.lucid.not_now");
        if (run.away == LucidWorlds.copyOf(real)) return Component.m_237115_("chance.lucid.already_there");

        switch (LucidWorlds.prepare(p, run, real)) {
            case FADING: return Component.m_237115_("chance.lucid.fading");
            case MISSING: return Component.m_237115_("chance.lucid.missing");
            default: break;
        }
        // Target codes are 1 and 2 for those two world keys and 0 for any other. tickTravel maps
        // them back the same way. Code 3, used only by backToArena, means the dream arena.
        startTravel(p, run, real == Level.f_46429_ ? 1 : real == Level.f_46430_ ? 2 : 0);
        return Component.m_237115_("chance.lucid.dissolving");
    }

    /** Back to the arena from a world, by the same walk. */
    public static Component backToArena(ServerPlayer p) {
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
        if (run == null || run.mode != DreamMode.LUCID || dream == null) return Component.m_237115_("chance.lucid.not_lucid");
        if (run.travelTarget >= 0) return Component.m_237115_("chance.lucid.not_now");
        if (run.away == null) return Component.m_237115_("chance.lucid.already_arena");
        // Preload the arena spawn while she walks.
        run.travelPos = ArenaLayout.playerSpawn(ArenaLayout.center(run.activeSlot()));
        LucidWorlds.preload(dream, run.travelPos);
        startTravel(p, run, 3);
        return Component.m_237115_("chance.lucid.dissolving");
    }

    private static void startTravel(ServerPlayer p, DreamRun run, int target) {
        run.travelTarget = target;
        run.travelTimer = 0;
        p.m_20331_(true); // held through the walk
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.LUCID_TRAVEL,
                ArenaLayout.center(run.activeSlot()), run.level, 0, run.rounds, 0, run.bonus,
                target, java.util.List.of()));
    }

    /**
     * One walking tick. At the carry tick she is moved to the target world; unless
     * forced, the carry waits (up to 400 ticks) until the target spot is ready.
     */
    private static void tickTravel(net.minecraft.server.MinecraftServer server, ServerLevel dream,
                                   DreamRun run, ServerPlayer p, boolean force) {
        p.f_19789_ = 0;
        // The carry happens on the tick that would make travelTimer reach TRAVEL_TELEPORT. A held
        // carry returns before the increment, so the timer stays at TRAVEL_TELEPORT - 1 while it
        // waits.
        if (run.travelTimer + 1 == TRAVEL_TELEPORT) {
            ResourceKey<Level> real = run.travelTarget == 1 ? Level.f_46429_
                    : run.travelTarget == 2 ? Level.f_46430_ : Level.f_46428_;
            ServerLevel to = run.travelTarget == 3 ? dream
                    : server.m_129880_(LucidWorlds.copyOf(real));
            if (!force && to != null && run.travelPos != null
                    && !LucidWorlds.ready(to, run.travelPos)) {
                // The wait counter only moves while the carry is held. After 400 held ticks the
                // carry goes ahead unready. Forced ticks skip the wait altogether.
                if (++run.travelWait < 400) return; // give up waiting after 400 ticks
            }
            run.travelWait = 0;
            if (run.travelTarget == 3) {
                LucidWorlds.backToArena(p, run, dream);
                run.travelPos = null;
            } else {
                LucidWorlds.arrive(p, run, real);
            }
            sync(server, run);
        }
        run.travelTimer++;
        if (run.travelTimer >= TRAVEL_TOTAL) {
            run.travelTarget = -1;
            if (run.away == null) p.m_20331_(false);
            sync(server, run);
        }
    }

    /** Cut the walk short: run it to its end at once. */
    public static void finishTravel(ServerPlayer p) {
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
        if (run == null || run.travelTarget < 0 || dream == null) return;
        while (run.travelTarget >= 0) tickTravel(p.f_8924_, dream, run, p, true);
    }

    /**
     * "I'm ready to wake": ends the lucid dream from whatever point it has reached,
     * mid-wave included. It is marked a forfeit, so it grants no rewards, and any
     * treasure is dropped.
     */
    public static Component lucidWake(ServerPlayer p) {
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
        if (run == null || run.mode != DreamMode.LUCID || dream == null) return Component.m_237115_("chance.lucid.not_lucid");
        if (run.travelTarget >= 0
                || (run.phase != DreamRun.Phase.INTRO && run.phase != DreamRun.Phase.FIGHT
                    && run.phase != DreamRun.Phase.CLEARED && run.phase != DreamRun.Phase.VICTORY)) return Component.m_237115_("chance.lucid.not_now");
        if (run.away != null) LucidWorlds.backToArena(p, run, dream);
        run.forfeit = true;
        run.treasure = new net.minecraft.nbt.ListTag();
        beginWake(p.f_8924_, run, p);
        return Component.m_237115_("chance.lucid.waking");
    }

    private static boolean slotUsed(HellData data, int slot) {
        // Any run holding this slot counts, in any phase, until finish() removes it.
        for (DreamRun r : data.dreams.values()) if (r.slot == slot) return true;
        return false;
    }

    /** Whether a realm slot is already taken by a running nightmare. */
    private static boolean realmUsed(HellData data, int slot) {
        // Any run holding this realm slot counts, from the horn's answer until finish() removes it.
        for (DreamRun r : data.dreams.values()) if (r.realmSlot == slot) return true;
        return false;
    }

    // ---------------------------------------------------------------- balance

    /** Enemies for a round of a mode, growing gently with the dreamer's level. */
    static int enemiesFor(DreamMode mode, int round, int level) {
        // Level steps every three levels: levels 1–3 give 0, 4–6 give 1, 7–9 give 2.
        int lv = (level - 1) / 3;
        switch (mode) {
            case TITANS:
                // Titans ignore level: one titan, then two from round 4.
                return round >= 4 ? 2 : 1;
            case MIRROR:
                return 1 + round / 3 + lv / 2;
            case FEVER:
                // For example, round 3 at level 7 gives 2 + 1 + 2 = 5.
                return 2 + round / 2 + lv;
            case NIGHTMARE:
                return 2 + round + lv;
            case MOON:
                return 2 + round / 2 + lv;
            case HELL:
                return 2 + round / 2 + lv;
            case CLOCKWORK:
                return 2 + round / 2 + lv;
            case LIBRARY:
                return 2 + round / 2 + lv;
            case PIRATE:
                return 2 + round / 2 + lv;
            case FRAGILE:
                return 2 + round / 2 + lv;
            case BLIZZARD:
                return 2 + round / 2 + lv;
            case CIRCUS:
                return 2 + round / 2 + lv;
            case HAUNTED:
                return 2 + round / 2 + lv;
            case LUCID:
                return 2 + round / 2 + lv;
            case MINEFIELD:
                return 2 + round + lv;
            case GLASS:
                return 2 + round / 2 + lv;
            case SWAP:
                return 2 + round / 2 + lv;
            case SHADOW:
                return 2 + round / 2 + lv;
            case TURBO:
                return 1 + round / 3 + lv / 2;
            case CHICKEN:
                return 2 + round + lv;
            case WTF:
                return 2 + round / 2 + lv;
            case DANCE:
                return 1 + round / 3 + lv / 2;
            case ABYSS:
                return 2 + round / 2 + lv;
            case MIMIC:
                return 1 + round / 2 + lv;
            case BLOODMOON:
                // For example, round 2 at level 1 gives 6 + 8 + 0 = 14.
                return 6 + round * 4 + lv;
            case SYRUP:
                return 2 + round / 2 + lv;
            case PARTY:
                return 1 + round / 2 + lv / 2;
            case MARKET:
            case CURSED:
                return 0; // no arena waves
        }
        // Reached only by a mode the switch does not list.
        return 1;
    }

    // ----------------------------------------------------------------- tick

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream == null) return;
        HellData data = HellData.get(server);

        for (DreamRun run : new ArrayList<>(data.dreams.values())) {
            // The loop walks a copy because tick() can remove runs through finish(). This check
            // skips a run that was removed or replaced earlier in the same pass, so a closed dream
            // is never ticked again.
            if (data.dreams.get(run.player) != run) continue;
            ServerPlayer p = server.m_6846_().m_11259_(run.player);
            if (p == null || data.runs.containsKey(run.player)) continue; // a Hall run takes precedence
            tick(server, dream, data, run, p);
        }
    }

    private static void tick(MinecraftServer server, ServerLevel dream, HellData data, DreamRun run, ServerPlayer p) {
        BlockPos c = ArenaLayout.center(run.activeSlot());
        int now = server.m_129921_();

        // After a relog mid-dream, send her home and close the dream first.
        if (run.needsReset) {
            run.needsReset = false;
            returnHome(server, run, p);
            finish(data, run, p);
            return;
        }

        // The Cursed Dream runs its own tick, without an arena.
        if (run.mode == DreamMode.CURSED) {
            CursedDream.tick(server, run, p);
            return;
        }

        // A lucid walk between worlds holds the dream where it stands.
        if (run.travelTarget >= 0) {
            tickTravel(server, dream, run, p, false);
            return;
        }
        // While she is away in another world, the dream waits (waking and failing go on).
        if (run.away != null && run.phase != DreamRun.Phase.WAKE && run.phase != DreamRun.Phase.FAIL) return;

        if (run.mate != null) SharedDream.tickHost(server, dream, data, run, now);

        switch (run.phase) {
            case PICK -> {
                run.timer++;
                // The pick running out picks at random, a little past the shown time.
                if (run.timer > ChanceConfig.LUCID_PICK_SECONDS.get() * 20 + 40) chooseLucid(p, -1);
            }
            case ENTER -> {
                run.timer++;
                boolean ready = ArenaService.ready(dream, run.slot);
                // Both the ENTER_TELEPORT wait and a ready arena are needed. After that, spawn
                // chunks get up to 240 more ticks.
                if (run.timer >= ENTER_TELEPORT && ready) {
                    // Wait for the spawn chunks, but not forever.
                    if (!ChunkWaiter.ready(dream, ArenaLayout.playerSpawn(c)) && run.timer < ENTER_TELEPORT + 240) return;
                    if (run.mode == DreamMode.MARKET) {
                        borrowBare(run, p);
                    } else {
                        borrow(run, p);
                    }
                    // Only a host clears the arena; a guest arrives into the host's fight as it
                    // stands.
                    if (run.host == null) HellManager.clearArena(dream, c); // a guest leaves the host's arena as it is
                    // Drop her in from above the floor with Slow Falling.
                    Vec3 spawn = ArenaLayout.playerSpawn(c);
                    p.m_8999_(dream, spawn.f_82479_, spawn.f_82480_ + 12, spawn.f_82481_, 180, 0);
                    p.m_20256_(Vec3.f_82478_);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
                    p.f_19789_ = 0;
                    run.phase = DreamRun.Phase.ARRIVE;
                    run.timer = 0;
                    sync(server, run);
                }
            }
            case ARRIVE -> {
                p.f_19789_ = 0; // no falling damage on the drift in
                // Don't start the descent clock until the client reports it has loaded in.
                if (!LoadingGuard.sees(p.m_20148_())) return;
                run.timer++;
                Vec3 landing = ArenaLayout.playerSpawn(c);
                // Landed means in the dream level and either on the ground or within 0.6 of the
                // spawn height.
                boolean landed = p.m_9236_() == dream && (p.m_20096_() || p.m_20186_() <= landing.f_82480_ + 0.6);
                // Release needs at least 20 ticks after landing, or any landing at all once 180
                // ticks have passed.
                if ((landed && run.timer >= 20) || run.timer >= 180) {
                    Vec3 spawn = ArenaLayout.playerSpawn(c);
                    // She is snapped to the spawn if she is in another level or still more than 3
                    // above it.
                    if (p.m_9236_() != dream || p.m_20186_() > spawn.f_82480_ + 3) {
                        p.m_8999_(dream, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180, 0);
                    }
                    p.m_20331_(false); // descent done — can move
                    if (run.host != null) {
                        SharedDream.arrived(server, run, p);
                    } else if (run.mode == DreamMode.MARKET) {
                        run.phase = DreamRun.Phase.MARKET;
                        run.timer = 0;
                        Market.begin(server, dream, run, p);
                        sync(server, run);
                    } else {
                        enterIntro(server, run, p);
                        p.m_213846_(Component.m_237115_("chance.dream.chat."
                                + (run.inNightmare ? run.realmMode.id : run.mode.id))
                                .m_130940_(run.inNightmare ? net.minecraft.ChatFormatting.DARK_RED : net.minecraft.ChatFormatting.GRAY));
                    }
                }
            }
            case INTRO -> {
                keepInside(p, c, dream, now, run);
                run.timer--;
                // The countdown shows 3, 2, 1. Pitch rises 0.5, 0.62, 0.74.
                if (run.timer == 60 || run.timer == 40 || run.timer == 20) {
                    HellManager.subtitle(p, Component.m_237113_(String.valueOf(run.timer / 20))
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12211_.m_203334_(), 1.2F,
                            0.5F + (3 - run.timer / 20) * 0.12F);
                }
                if (run.timer <= 0) startFight(server, dream, run, p, c);
            }
            case FIGHT -> {
                fight(server, dream, run, p, c, now);
                if (run.phase == DreamRun.Phase.FIGHT) DreamCurses.tick(server, dream, run, p, c, now); // fight() may have cleared it
            }
            case CLEARED -> {
                keepInside(p, c, dream, now, run);
                // The break between rounds lasts CLEARED ticks.
                if (--run.timer <= 0) {
                    if (run.hornBlown && !run.inNightmare) {
                        // They answered the horn: drop them into the nightmare.
                        beginNightmare(server, dream, data, run, p);
                    } else if (run.inNightmare) {
                        run.nmRound++;
                        if (run.nmRound > run.nmRounds) victory(server, dream, run, p, c);
                        else enterIntro(server, run, p);
                    } else {
                        run.round++;
                        if (run.round > run.rounds) victory(server, dream, run, p, c);
                        else enterIntro(server, run, p);
                    }
                }
            }
            case GUEST -> SharedDream.tickGuest(server, dream, data, run, p, now);
            case MARKET -> {
                if (Market.tick(server, dream, run, p)) {
                    Market.end(p, run);
                    beginWake(server, run, p);
                }
            }
            case VICTORY -> {
                keepInside(p, c, dream, now, run);
                if (--run.timer <= 0) beginWake(server, run, p);
            }
            case WAKE -> {
                // The home-readiness hold runs only on the tick just before the return. It freezes
                // the timer there for up to 240 waiting ticks, then lets the return go ahead
                // whether or not home is ready.
                if (run.timer + 1 == WAKE_TELEPORT && !homeReady(server, run) && ++run.waited < 240) return; // hold until home can receive her
                run.timer++;
                if (run.timer == WAKE_TELEPORT) {
                    returnHome(server, run, p);
                    // A forfeited dream grants no rewards.
                    if (!run.forfeit) {
                        DreamRewards.grant(p, run, factor(run));
                        DreamRewards.grantFragile(p, run);
                        DreamRewards.grantHellRealm(p, run);
                    }
                    // Hand over any treasure, dropping what does not fit.
                    for (int i = 0; i < run.treasure.size(); i++) {
                        var loot = net.minecraft.world.item.ItemStack.m_41712_(run.treasure.m_128728_(i));
                        if (!p.m_150109_().m_36054_(loot)) p.m_36176_(loot, false);
                    }
                    // Clearing it here keeps a later wake tick from handing the treasure over
                    // again.
                    run.treasure = new net.minecraft.nbt.ListTag(); // granted once
                }
                if (run.timer >= WAKE_TOTAL) finish(data, run, p);
            }
            case FAIL -> {
                if (run.timer + 1 == FAIL_TELEPORT && !homeReady(server, run) && ++run.waited < 240) return; // hold until home can receive her
                run.timer++;
                if (run.timer == FAIL_TELEPORT) returnHome(server, run, p);
                if (run.timer >= FAIL_TOTAL) finish(data, run, p);
            }
            case NIGHTMARE -> {
                // Hold until the realm arena is ready and its spawn chunks loaded.
                run.timer++;
                p.f_19789_ = 0;
                boolean ready = ArenaService.ready(dream, run.realmSlot);
                if (run.timer >= NM_TELEPORT && ready) {
                    if (!ChunkWaiter.ready(dream, ArenaLayout.playerSpawn(ArenaLayout.center(run.realmSlot))) && run.timer < NM_TELEPORT + 240) return;
                    // Release the dream arena so it can be reused.
                    BlockPos old = ArenaLayout.center(run.slot);
                    // The old arena is released only once the realm is ready, so she is never left
                    // without an arena to stand in.
                    HellManager.clearArena(dream, old);
                    ArenaKit.clearPots(dream, old);
                    ArenaService.release(dream, run.slot);
                    dropTitanBar(run);
                    ERUPTIONS.remove(run.player);
                    run.inNightmare = true;
                    // inNightmare and nmRound are set before ARRIVE, so the intro that follows
                    // already counts realm rounds.
                    run.nmRound = 1;
                    // Drop her into the realm's own arena, the way ENTER does.
                    BlockPos rc = ArenaLayout.center(run.realmSlot);
                    HellManager.clearArena(dream, rc);
                    Vec3 spawn = ArenaLayout.playerSpawn(rc);
                    p.m_8999_(dream, spawn.f_82479_, spawn.f_82480_ + 12, spawn.f_82481_, 180, 0);
                    p.m_20256_(Vec3.f_82478_);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
                    run.phase = DreamRun.Phase.ARRIVE;
                    run.timer = 0;
                    HellData.get(server).m_77762_();
                    sync(server, run);
                }
            }
            default -> {
            }
        }
    }

    // --------------------------------------------------------------- horn

    /** The sleeper plays the horn during a dream round — answer the nightmare. */
    public static boolean hornBlown(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null || run.hornBlown || run.inNightmare
                || (run.phase != DreamRun.Phase.INTRO && run.phase != DreamRun.Phase.FIGHT
                    && run.phase != DreamRun.Phase.CLEARED)) {
            p.m_5661_(Component.m_237115_("chance.horn.silent").m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }
        run.hornBlown = true;
        run.hornRound = run.round; // the round the treasure is drawn from
        var dream = (net.minecraft.server.level.ServerLevel) p.m_284548_();
        ChanceNetwork.toArena(dream, ArenaLayout.center(run.activeSlot()), new CrowdPacket(CrowdPacket.Reaction.HORN, 0));
        HellManager.title(p, Component.m_237119_(),
                Component.m_237115_("chance.horn.answered").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC),
                10, 60, 20);
        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
        data.m_77762_();
        sync(p.f_8924_, run);
        return true;
    }

    /** The melody horn: like the nightmare horn, but it opens the Fragile realm. */
    public static boolean melodyBlown(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null || run.hornBlown || run.inNightmare
                || (run.phase != DreamRun.Phase.INTRO && run.phase != DreamRun.Phase.FIGHT
                    && run.phase != DreamRun.Phase.CLEARED)) {
            p.m_5661_(Component.m_237115_("chance.horn.silent").m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }
        run.hornBlown = true;
        run.realmMode = DreamMode.FRAGILE;
        run.hornRound = run.round;
        var dream = (net.minecraft.server.level.ServerLevel) p.m_284548_();
        ChanceNetwork.toArena(dream, ArenaLayout.center(run.activeSlot()),
                new CrowdPacket(CrowdPacket.Reaction.HORN, 0));
        HellManager.title(p, Component.m_237119_(),
                Component.m_237115_("chance.melody.answered").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), 10, 60, 20);
        dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123758_, p.m_20185_(),
                p.m_20186_() + 2.2, p.m_20189_(), 12, 0.8, 0.4, 0.8, 1.0);
        data.m_77762_();
        sync(p.f_8924_, run);
        return true;
    }

    // ----------------------------------------------------------- hell dream

    /**
     * Answers as a Hell Dream: the nightmare that follows is the Hell realm, five
     * rounds long. Not available in Hell, Cursed or Lucid dreams, or once a horn
     * has been answered.
     */
    public static boolean hellCalled(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null || run.hornBlown || run.inNightmare
                || run.mode == DreamMode.HELL || run.mode == DreamMode.CURSED
                || run.mode == DreamMode.LUCID
                || (run.phase != DreamRun.Phase.INTRO && run.phase != DreamRun.Phase.FIGHT
                    && run.phase != DreamRun.Phase.CLEARED)) {
            return false;
        }
        run.hornBlown = true;
        run.realmMode = DreamMode.HELL;
        run.hornRound = run.round;
        var dream = (net.minecraft.server.level.ServerLevel) p.m_284548_();
        ChanceNetwork.toArena(dream, ArenaLayout.center(run.activeSlot()), new CrowdPacket(CrowdPacket.Reaction.HORN, 0));
        HellManager.title(p, Component.m_237119_(),
                Component.m_237115_("chance.hell_dream.called").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC),
                10, 60, 20);
        HellManager.sound(dream, p.m_20182_(), net.minecraft.sounds.SoundEvents.f_215762_, 1.5F, 0.6F);
        dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                40, 0.8, 1.0, 0.8, 0.03);
        data.m_77762_();
        sync(p.f_8924_, run);
        return true;
    }

    // Typing "/hell" while dreaming calls the Hell Dream instead of running a command.
    @SubscribeEvent
    public static void onCommand(CommandEvent e) {
        ParseResults<CommandSourceStack> parse = e.getParseResults();
        String typed = parse.getReader().getString().trim();
        // Matches "hell" with or without a leading slash, ignoring case.
        if (typed.startsWith("/")) typed = typed.substring(1);
        if (!typed.equalsIgnoreCase("hell")) return;
        if (!(parse.getContext().getSource().m_81373_() instanceof ServerPlayer p)) return;
        if (!HellData.get(p.f_8924_).dreams.containsKey(p.m_20148_())) return; // only a sleeper mid-dream
        // The command is cancelled for a dreamer even when hellCalled refuses the call.
        e.setCanceled(true);
        hellCalled(p);
    }

    /** Sends the dreamer down into the realm the horn opened. */
    private static void beginNightmare(MinecraftServer server, ServerLevel dream, HellData data, DreamRun run, ServerPlayer p) {
        run.phase = DreamRun.Phase.NIGHTMARE;
        run.timer = 0;
        // Fragile runs three rounds, Hell five; otherwise one nightmare round per
        // half of what was left, never fewer than two.
        int remaining = Math.max(0, run.rounds - run.round);
        run.nmRounds = run.realmMode == DreamMode.FRAGILE ? 3
                : run.realmMode == DreamMode.HELL ? 5 : Math.max(2, (remaining + 1) / 2);
        int slot = 0;
        while (realmUsed(data, run.realmMode.slot(slot))) slot++;
        run.realmSlot = run.realmMode.slot(slot);
        // Start building the realm now, so it is ready by the end of the wait.
        ArenaService.prepare(dream, run.realmSlot);
        ChunkWaiter.warm(dream, ArenaLayout.playerSpawn(ArenaLayout.center(run.realmSlot)), WARM_RADIUS);

        // Hold her in place; the tick moves her once the realm is ready.
        p.m_20331_(true);
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.NIGHTMARE_ENTER,
                ArenaLayout.center(run.realmSlot), run.level, enemiesFor(run.mode, run.hornRound, run.level) + 1,
                run.nmRounds, 0, run.bonus, run.realmMode.ordinal(), java.util.List.of()));
        data.m_77762_();
        sync(server, run);
    }

    // ---------------------------------------------------------------- combat

    /** Enemies this round; a shared dream gets half as many again. */
    static int enemiesNow(DreamRun run) {
        int n = enemiesAlone(run);
        // Adds half again, rounded up. For example, 4 becomes 6 and 5 becomes 8.
        return run.mate != null ? n + (n + 1) / 2 : n;
    }

    /** The round's enemies for the mode and level, before any pairing math. */
    private static int enemiesAlone(DreamRun run) {
        // A nightmare round builds on the horn round, one more per nightmare round.
        return run.inNightmare
                ? enemiesFor(run.mode, run.hornRound, run.level) + run.nmRound
                : enemiesFor(run.mode, run.round, run.level);
    }

    // ----------------------------------------------------------------- gift

    /** Rolls the Abyss treasure: more items the later the horn was blown, drawn by weight. */
    static net.minecraft.nbt.ListTag rollTreasure(int hornRound, RandomSource r) {
        // For example, horn round 1 gives 1..3 items and horn round 3 gives 8..17 (6.75 × 2 =
        // 13.5, plus 3 = 16.5, rounded to 17). A horn round of 0 or less rounds below 1 and is
        // raised to 1.
        int min = Math.round(1 + (hornRound - 1) * 3.5F);
        int max = Math.round(3 + (hornRound - 1) * 6.75F);
        int n = Mth.m_216271_(r, Math.max(1, min), Math.max(1, max));
        net.minecraft.world.item.Item[] items = {
            net.minecraft.world.item.Items.f_42416_, net.minecraft.world.item.Items.f_42417_, net.minecraft.world.item.Items.f_42534_,
            net.minecraft.world.item.Items.f_42616_, net.minecraft.world.item.Items.f_42415_,
            net.minecraft.world.item.Items.f_42419_, net.minecraft.world.item.Items.f_42418_
        };
        // These weights sum to 100, so each is that item's percent chance per draw.
        int[] weights = {38, 20, 10, 10, 14, 6, 2};
        int[] counts = new int[items.length];
        int total = 0;
        for (int w : weights) total += w;
        for (int i = 0; i < n; i++) {
            int roll = r.m_188503_(total);
            for (int k = 0; k < weights.length; k++) {
                // roll is in [0, total). Taking away weights in order until the result goes
                // negative picks the slot whose range holds the roll.
                if ((roll -= weights[k]) < 0) { counts[k]++; break; }
            }
        }
        net.minecraft.nbt.ListTag out = new net.minecraft.nbt.ListTag();
        // Last kinds first, in stacks of at most 64.
        for (int k = items.length - 1; k >= 0; k--) {
            int left = counts[k];
            while (left > 0) {
                int c = Math.min(64, left);
                out.add(new net.minecraft.world.item.ItemStack(items[k], c).m_41739_(new CompoundTag()));
                left -= c;
            }
        }
        return out;
    }

    /** Summary line + the actual stacks, for the card and the wake reveal. */
    static java.util.List<Component> treasureLines(net.minecraft.nbt.ListTag treasure) {
        java.util.List<Component> out = new java.util.ArrayList<>();
        if (treasure.isEmpty()) return out;
        int total = 0;
        new StringBuilder();
        java.util.List<Component> names = new java.util.ArrayList<>();
        for (int i = 0; i < treasure.size(); i++) {
            var s = net.minecraft.world.item.ItemStack.m_41712_(treasure.m_128728_(i));
            total += s.m_41613_();
            names.add(Component.m_237113_(s.m_41613_() + "× ").m_7220_(s.m_41786_()));
        }
        // Wrapped into compact lines of three stacks each.
        out.add(Component.m_237110_("chance.gift.treasure", total).m_130940_(ChatFormatting.GOLD));
        final int PER_LINE = 3;
        MutableLine line = new MutableLine();
        for (Component c : names) {
            // A full line is closed before the next name is added, so every line holds at most
            // three stacks.
            if (line.size >= PER_LINE) { out.add(line.c.m_130940_(ChatFormatting.YELLOW)); line = new MutableLine(); }
            if (line.size > 0) line.c.m_130946_("   ");
            line.c.m_7220_(c);
            line.size++;
        }
        if (line.size > 0) out.add(line.c.m_130940_(ChatFormatting.YELLOW));
        return out;
    }

    private static final class MutableLine {
        final MutableComponent c = Component.m_237119_();
        int size;
    }

    // ------------------------------------------------------------- internals

    /**
     * Keeps the player on the arena floor: one who strays off it is set back (and
     * hurt). A Lucid Dream is only bounded loosely, and spectators are left alone.
     */
    private static void keepInside(ServerPlayer p, BlockPos c, ServerLevel dream, int now, DreamRun run) {
        if (p.m_5833_()) return; // spectators are left alone
        if (run.mode == DreamMode.LUCID && p.m_9236_() == dream) {
            net.minecraft.world.phys.Vec3 d = p.m_20182_().m_82492_(c.m_123341_(), 0, c.m_123343_());
            // Lucid bounds are checked every 10 ticks: 48 blocks from the centre horizontally, and
            // heights 50 to 134.
            if (now % 10 == 0 && (ArenaLayout.radius(d.f_82479_, d.f_82481_) > 48.0
                    || p.m_20186_() > 134.0
                    || p.m_20186_() < 50.0)) {
                Vec3 sp = ArenaLayout.playerSpawn(c);
                p.m_6021_(sp.f_82479_, sp.f_82480_, sp.f_82481_);
                p.f_19789_ = 0;
            }
            return;
        }
        // Leaving the dream level is corrected every tick. The floor check below runs only every
        // 10 ticks.
        if (p.m_9236_() != dream) {
            Vec3 s = ArenaLayout.playerSpawn(c);
            p.m_8999_(dream, s.f_82479_, s.f_82480_, s.f_82481_, 180, 0);
            return;
        }
        if (now % 10 != 0) return;
        if (!ArenaLayout.insideFloor(c, p.m_20182_())) {
            // In the Fragile realm she is set on solid ground nearby, and hurt more.
            boolean fragile = run.inNightmare && run.realmMode == DreamMode.FRAGILE;
            Vec3 s = fragile ? DreamTwists.solidGround(dream, c, p.m_20182_()) : ArenaLayout.playerSpawn(c);
            p.m_6021_(s.f_82479_, s.f_82480_, s.f_82481_);
            p.f_19789_ = 0;
            // Straying costs 4 damage, or 6 in the Fragile realm.
            p.m_6469_(p.m_269291_().m_269341_(), fragile ? 6.0F : 4.0F);
        }
    }

    // --------------------------------------------------------------- borrow

    /** borrow() without the kit — for the Market, which takes nothing along. */
    static void borrowBare(DreamRun run, ServerPlayer p) {
        // borrowed makes this run once per dream, so the saved state is never overwritten with
        // dream gear.
        if (run.borrowed) return;
        if (p.m_5803_()) p.m_6145_(true, true);
        spawnBody(run, p); // her body lies where she slept
        // The snapshot must be taken before the inventory is cleared below.
        run.savedInventory = p.m_150109_().m_36026_(new net.minecraft.nbt.ListTag());
        net.minecraft.nbt.ListTag fx = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance e : p.m_21220_()) fx.add(e.m_19555_(new CompoundTag()));
        run.savedEffects = fx;
        run.savedHealth = p.m_21223_();
        run.savedAbsorption = p.m_6103_();
        run.savedFood = p.m_36324_().m_38702_();
        run.savedSaturation = p.m_36324_().m_38722_();
        keepRealSelf(run, p);
        run.borrowed = true;
        p.m_150109_().m_6211_();
        p.m_21219_(); p.m_20095_(); p.m_7911_(0F); p.m_20331_(false);
        p.f_36095_.m_38946_();
        HellData.get(p.f_8924_).m_77762_();
    }

    private static void borrow(DreamRun run, ServerPlayer p) {
        // borrowed makes this run once per dream, so the saved state is never overwritten with
        // dream gear.
        if (run.borrowed) return;
        var weapon = Rewards.dreamWeapon(p);
        ArenaKit.keep(weapon);
        // Snapshot her armour and weapon for the Mirror's echoes.
        var echo = new net.minecraft.world.item.ItemStack[5];
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // The gear is copied so later changes to her items do not reach the echoes.
        for (int i = 0; i < 4; i++) echo[i] = p.m_6844_(slots[i]).m_41777_();
        echo[4] = weapon == null ? net.minecraft.world.item.ItemStack.f_41583_ : weapon.m_41777_();
        ECHO_GEAR.put(p.m_20148_(), echo);
        if (p.m_5803_()) p.m_6145_(true, true);
        spawnBody(run, p); // her body is left behind, lying where it stood
        List<ItemStack> totemItems = HellTotemItem.takeEssences(p, true);
        List<Bring.Carried> brought = Bring.collect(p, "dream");
        // Set her state aside in NBT form, so the return restores it exactly.
        run.savedInventory = p.m_150109_().m_36026_(new net.minecraft.nbt.ListTag());
        net.minecraft.nbt.ListTag fx = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance e : p.m_21220_()) fx.add(e.m_19555_(new CompoundTag()));
        run.savedEffects = fx;
        run.savedHealth = p.m_21223_();
        run.savedAbsorption = p.m_6103_();
        run.savedFood = p.m_36324_().m_38702_();
        run.savedSaturation = p.m_36324_().m_38722_();
        keepRealSelf(run, p);
        run.borrowed = true;

        // Carry only a bow and arrows from the inventory; melee is the dream weapon.
        net.minecraft.world.item.ItemStack bow = net.minecraft.world.item.ItemStack.f_41583_;
        java.util.List<net.minecraft.world.item.ItemStack> arrows = new java.util.ArrayList<>();
        // Only the first projectile weapon is kept, as a single copy, and every arrow stack is
        // copied. The offhand is looked at only when the main inventory held no projectile weapon.
        for (net.minecraft.world.item.ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41619_()) continue;
            if (bow.m_41619_()
                    && s.m_41720_() instanceof net.minecraft.world.item.ProjectileWeaponItem) {
                bow = s.m_255036_(1);
            }
            if (s.m_41720_() instanceof net.minecraft.world.item.ArrowItem) arrows.add(s.m_41777_());
        }
        if (bow.m_41619_()
                && p.m_21206_().m_41720_() instanceof net.minecraft.world.item.ProjectileWeaponItem) {
            bow = p.m_21206_().m_255036_(1);
        }
        // The arrow total brought in, handed to ArenaKit.endOfRound after each round.
        run.arrowsBrought = arrows.stream().mapToInt(net.minecraft.world.item.ItemStack::m_41613_).sum();
        p.m_150109_().m_6211_(); // now give her only what the kit allows
        if (weapon != null) {
            Bring.enchant(p, "weapon", weapon);
            // The dream weapon goes in slot 0 and that slot is selected. The bow, if any, goes in
            // slot 1.
            p.m_150109_().f_35974_.set(0, weapon);
            p.m_150109_().f_35977_ = 0;
        }
        if (!bow.m_41619_()) {
            if (bow.m_41763_()) bow.m_41721_(0);
            p.m_150109_().f_35974_.set(1, ArenaKit.keep(bow));
        }
        for (net.minecraft.world.item.ItemStack a : arrows) p.m_150109_().m_36054_(a);
        Bring.equip(p, brought, true);
        HellTotemItem.bring(p, totemItems);
        MoreDreams.kit(run, p);
        p.m_21219_(); p.m_20095_();

        // The mode's own heart count, as a max-health modifier.
        int hearts = run.mode.hearts();
        if (hearts != 10) {
            AttributeInstance max = p.m_21051_(Attributes.f_22276_);
            // The modifier is added only when absent, so it never stacks. Its amount is hearts * 2
            // minus the current value, so the result lands on the mode's heart count. Ten hearts
            // needs no modifier.
            if (max != null && max.m_22111_(DANCE_HEARTS) == null) {
                max.m_22118_(new AttributeModifier(DANCE_HEARTS, "chance dream hearts",
                        hearts * 2 - max.m_22135_(), AttributeModifier.Operation.ADDITION));
            }
        }
        p.m_7911_(0);
        p.m_21153_(p.m_21233_());
        p.m_36324_().m_38705_(20);
        p.m_36324_().m_38717_(5);
        p.f_36095_.m_38946_();
        if (run.mode == DreamMode.LUCID) LucidMode.enable(p, false);
        HellData.get(p.f_8924_).m_77762_();
    }

    /** Saves her experience, ender chest and spawn point. */
    private static void keepRealSelf(DreamRun run, ServerPlayer p) {
        run.savedXpLevel = p.f_36078_;
        run.savedXpTotal = p.f_36079_;
        run.savedXpProgress = p.f_36080_;
        run.savedEnder = p.m_36327_().m_7927_();
        CompoundTag spawn = new CompoundTag();
        // The spawn is saved only when one is set. An empty tag makes restoreRealSelf take its
        // else branch.
        if (p.m_8961_() != null) {
            spawn.m_128359_("dim", p.m_8963_().m_135782_().toString());
            spawn.m_128356_("pos", p.m_8961_().m_121878_());
            spawn.m_128350_("angle", p.m_8962_());
            spawn.m_128379_("forced", p.m_8964_());
        }
        run.savedSpawn = spawn;
    }

    /** Puts back what keepRealSelf saved, and clears fire, freezing, air and stuck arrows. */
    private static void restoreRealSelf(DreamRun run, ServerPlayer p) {
        p.m_9174_(run.savedXpLevel);
        p.f_36080_ = run.savedXpProgress;
        p.f_36079_ = run.savedXpTotal;
        p.m_36327_().m_7797_(run.savedEnder);
        // The "dim" key marks a saved spawn; it is written only together with the other three
        // keys.
        if (run.savedSpawn.m_128441_("dim")) {
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(run.savedSpawn.m_128461_("dim")));
            p.m_9158_(dim, BlockPos.m_122022_(run.savedSpawn.m_128454_("pos")), run.savedSpawn.m_128457_("angle"),
                    run.savedSpawn.m_128471_("forced"), false);
        } else {
            p.m_9158_(Level.f_46428_, null, 0.0F, false, false);
        }
        p.m_20095_();
        p.m_146917_(0);
        p.m_20301_(p.m_6062_());
        p.m_21317_(0);
        p.m_21321_(0);
        p.f_19789_ = 0.0F;
    }

    private static boolean homeReady(MinecraftServer server, DreamRun run) {
        ServerLevel home = server.m_129880_(run.homeDim);
        // A missing home level counts as ready. returnHome then falls back to the server's default
        // level.
        return home == null || ChunkWaiter.ready(home, run.homePos);
    }

    /**
     * Puts her back where she fell asleep, with everything borrow() took handed
     * back, and tears down the dream's arenas, bars and twists.
     */
    private static void returnHome(MinecraftServer server, DreamRun run, ServerPlayer p) {
        if (run.mode == DreamMode.LUCID || LucidMode.isLucid(p)) {
            LucidWorlds.endDream(run.player);
            LucidMode.disable(p);
            run.away = null;
            ChanceNetwork.toPlayer(p, new DreamerBodyPacket(false, Chance.LUCID_OVERWORLD, Vec3.f_82478_, 0));
        }
        if (run.mode == DreamMode.CURSED) {
            CursedDream.cleanup(server, run, p);
            LucidWorlds.endDream(run.player);
            run.away = null;
        }
        removeBody(server, run);
        SharedDream.leaving(server, run, p);
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        // Only the host clears and releases her arenas; a guest leaves them alone.
        if (dream != null && run.host == null && run.phase != DreamRun.Phase.GUEST) {
            // Both the dream slot and the realm slot are released. A value below 0 means no slot,
            // as in Cursed and lucid-pick runs.
            for (int sl : new int[]{run.slot, run.realmSlot}) {
                if (sl >= 0) {
                    HellManager.clearArena(dream, ArenaLayout.center(sl));
                    ArenaKit.clearPots(dream, ArenaLayout.center(sl));
                    ArenaService.release(dream, sl);
                }
            }
        }
        dropTitanBar(run);
        ERUPTIONS.remove(run.player);
        DreamTwists.endRound(dream, run);
        DreamTwists.endDream(run);
        ECHO_GEAR.remove(run.player);

        // Remove the dream's health modifier on every way out.
        AttributeInstance max = p.m_21051_(Attributes.f_22276_);
        // The modifier is found by its fixed UUID, so this clears it on every exit path, whichever
        // path added it. It must come before the health restore below so the clamp uses the normal
        // maximum.
        if (max != null) max.m_22120_(DANCE_HEARTS);

        if (run.borrowed) {
            p.m_150109_().m_6211_();
            p.m_150109_().m_36035_(run.savedInventory);
            p.m_21219_();
            for (int i = 0; i < run.savedEffects.size(); i++) {
                MobEffectInstance fx = MobEffectInstance.m_19560_(run.savedEffects.m_128728_(i));
                if (fx != null) p.m_7292_(fx);
            }
            // The saved health is clamped between 1 and the restored maximum. A saved value above
            // the dream-free maximum is cut down, and a saved zero still leaves her alive.
            p.m_21153_(Math.min(p.m_21233_(), Math.max(1.0F, run.savedHealth)));
            p.m_7911_(run.savedAbsorption);
            p.m_36324_().m_38705_(run.savedFood);
            p.m_36324_().m_38717_(run.savedSaturation);
            restoreRealSelf(run, p);
            run.borrowed = false;
        }

        p.m_20095_(); p.f_19789_ = 0; p.m_20256_(Vec3.f_82478_);
        // The same fallback homeReady assumes.
        ServerLevel home = server.m_129880_(run.homeDim);
        if (home == null) home = server.m_129783_();
        if (p.m_5803_()) p.m_6145_(true, true);
        LucidMode.visible(p);
        LucidMode.forgetDreamtAdvancements(p);

        LucidWorlds.teleport(p, home, run.homePos, run.homeYaw, run.homePitch);
        p.f_36095_.m_38946_();
        if (run.mode == DreamMode.LUCID && run.sleepPos != null) {
            // A lucid sleeper alone on the server wakes to the next morning.
            if (!SleepManager.isDaytime(home) && server.m_7416_() <= 1) {
                long t = home.m_46468_();
                // Rounds the time up to the next multiple of 24000. For example, 30000 becomes
                // 48000.
                home.m_8615_((t / DreamRewards.DAY + 1) * DreamRewards.DAY);
            }
        } else if (run.sleepPos != null && !run.shock) {
            // Lay her back down where she slept, unless she was shocked awake.
            if (run.groundSleep) SleepManager.lieDown(p, run.sleepPos);
            else if (home.m_8055_(run.sleepPos).isBed(home, run.sleepPos, p)) {
                p.m_5802_(run.sleepPos);  home.m_8878_();
            }
            SleepManager.markRolled(p.m_20148_());
        }
        HellData.get(server).m_77762_();
    }

    /** Leaves her body lying in her home world while she dreams, and marks her bed occupied. */
    private static void spawnBody(DreamRun run, ServerPlayer p) {
        ServerLevel home = p.f_8924_.m_129880_(run.homeDim);
        // With no home level, or a body already out, nothing is spawned.
        if (home == null || run.bodyId != null) return;
        DreamerBody body = (DreamerBody) Chance.DREAMER_BODY.get().m_20615_(home);
        if (body == null) return;
        body.setup(p, run.homePos, run.homeYaw);
        // bodyId is set only when the body really joined the level. The check above then keeps a
        // second borrow from leaving a second body.
        if (home.m_7967_(body)) run.bodyId = body.m_20148_();
        if (run.sleepPos != null) {
            var st = home.m_8055_(run.sleepPos);
            if (st.m_61138_(net.minecraft.world.level.block.BedBlock.f_49441_))
                home.m_7731_(run.sleepPos, st.m_61124_(net.minecraft.world.level.block.BedBlock.f_49441_, true), 3);
        }
    }

    /** Removes the body from her home world as she wakes. */
    private static void removeBody(MinecraftServer server, DreamRun run) {
        if (run.bodyId == null) return;
        ServerLevel home = server.m_129880_(run.homeDim);
        if (home != null && home.m_8791_(run.bodyId) instanceof DreamerBody b) b.m_146870_();
        run.bodyId = null;
        // The bed is no longer marked occupied.
        if (home != null && run.sleepPos != null) {
            var st = home.m_8055_(run.sleepPos);
            if (st.m_61138_(net.minecraft.world.level.block.BedBlock.f_49441_))
                home.m_7731_(run.sleepPos, st.m_61124_(net.minecraft.world.level.block.BedBlock.f_49441_, false), 3);
        }
    }

    /** True while {@code player} is dreaming with a body left in her home world. */
    public static boolean isDreamingAway(@Nullable MinecraftServer server, @Nullable UUID player) {
        if (server == null || player == null) return false;
        DreamRun run = HellData.get(server).dreams.get(player);
        return run != null && run.bodyId != null;
    }

    /**
     * Wakes a dreamer by force: the dream fails, any treasure is lost, and she is
     * not laid back down in bed.
     */
    public static void shockWake(net.minecraft.server.MinecraftServer server, java.util.UUID player,
                                 @javax.annotation.Nullable net.minecraft.world.entity.Entity by) {
        HellData data = HellData.get(server);
        DreamRun run = data.dreams.get(player);
        ServerPlayer p = server.m_6846_().m_11259_(player);
        // A dream already waking or failing is left to finish its own way.
        if (run == null || p == null || run.phase == DreamRun.Phase.WAKE
                || run.phase == DreamRun.Phase.FAIL) return;
        // The Cursed Dream handles this as its own death.
        if (run.mode == DreamMode.CURSED) {
            CursedDream.died(server, run, p);
            return;
        }
        run.shock = true;
        run.treasure = new net.minecraft.nbt.ListTag(); // a struck soul brings nothing home
        ServerLevel hall0 = server.m_129880_(Chance.DREAM);
        // Any walk between worlds ends; she comes back to the arena first.
        run.travelTarget = -1;
        if (run.away != null && hall0 != null) LucidWorlds.backToArena(p, run, hall0);
        run.phase = DreamRun.Phase.FAIL;
        // Nothing borrowed yet: skip straight to the return.
        run.timer = run.borrowed ? 0 : FAIL_TELEPORT - 1;
        p.m_20331_(true);
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.DREAM_SHOCK,
                ArenaLayout.center(Math.max(0, run.activeSlot())), run.level, 0, run.rounds,
                firstOnlyADream(p) ? 1 : 0, run.bonus, run.mode.ordinal(), java.util.List.of()));
        if (by instanceof ServerPlayer waker) {
            waker.m_5661_(Component.m_237110_("chance.body.woke", p.m_5446_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        data.m_77762_();
        sync(server, run);
    }

    /**
     * True only the first time it is asked for this player; stamped in her
     * persisted data.
     */
    static boolean firstOnlyADream(ServerPlayer p) {
        CompoundTag keep = p.getPersistentData().m_128469_("PlayerPersisted");
        // Returns true once per player. The stamp is stored at once, so every later caller gets
        // false.
        if (keep.m_128471_("chance_only_a_dream")) return false;
        keep.m_128379_("chance_only_a_dream", true);
        p.getPersistentData().m_128365_("PlayerPersisted", keep);
        return true;
    }

    /** Hitting a player who is still picking or entering a dream wakes her instead. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent e) {
        if (!(e.getTarget() instanceof ServerPlayer target) || e.getEntity().m_9236_().f_46443_) return;
        DreamRun run = HellData.get(target.f_8924_).dreams.get(target.m_20148_());
        // Only before anything is borrowed, so waking her has nothing to hand back.
        if (run != null && !run.borrowed
                && (run.phase == DreamRun.Phase.PICK || run.phase == DreamRun.Phase.ENTER)) {
            e.setCanceled(true);
            shockWake(target.f_8924_, target.m_20148_(), e.getEntity());
        }
    }

    private static void finish(HellData data, DreamRun run, ServerPlayer p) {
        Market.forget(run.player);
        // Removing the run here is what lets the player start a new dream.
        data.dreams.remove(run.player);
        data.m_77762_();
        p.m_20331_(false);
        ChanceNetwork.toPlayer(p, ArenaStatePacket.inactive());
    }

    private static void enterIntro(MinecraftServer server, DreamRun run, ServerPlayer p) {
        run.phase = DreamRun.Phase.INTRO;
        // Counts down from INTRO, 100 ticks, to the fight.
        run.timer = INTRO;
        run.enemies.clear();
        run.touched.clear();
        run.titan = null;
        run.roundKilled = 0;
        run.roundTotal = 0;
        run.toSpawn = 0;
        run.hurtThisRound = false;
        dropTitanBar(run);
        // The shield is handed out once per dream, tracked in givenRewards.
        if (run.round == 1 && !run.givenRewards.contains("shield")) {
            run.givenRewards.add("shield");
            ArenaKit.giveShield(p, true);
        }
        // The horn is given once per dream, outside the nightmare.
        if (!run.hornGiven && !run.inNightmare) {
            run.hornGiven = true;
            HellManager.give(p, ArenaKit.keep(
                    new net.minecraft.world.item.ItemStack(Chance.NIGHTMARE_HORN.get())), null);
            p.m_213846_(Component.m_237115_("chance.horn.given")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
        // The melody horn, while progress[3] is still below one.
        if (!run.melodyGiven && !run.inNightmare && HellData.get(server).progress(p.m_20148_())[3] < 1) {
            run.melodyGiven = true;
            HellManager.give(p, ArenaKit.keep(
                    new net.minecraft.world.item.ItemStack(Chance.MELODY_HORN.get())), null);
            p.m_213846_(Component.m_237115_("chance.melody.given")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        }
        // Fewer pots in the Fragile realm.
        boolean fragile = run.inNightmare && run.realmMode == DreamMode.FRAGILE;
        ArenaKit.placePots(p.m_284548_(), ArenaLayout.center(run.activeSlot()),
                p.m_217043_(), fragile ? 1 : 2, fragile ? 2 : 6);
        DreamTwists.intro(run, p);
        HellManager.title(p,
                Component.m_237110_("chance.title.round", run.curRound(), run.curRounds())
                        .m_130944_(run.inNightmare ? ChatFormatting.DARK_RED : ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                Component.m_237110_("chance.dream.round_sub." + (run.inNightmare ? run.realmMode.id : run.mode.id),
                                enemiesNow(run))
                        .m_130940_(ChatFormatting.GRAY),
                5,
                50,
                10);
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    private static void startFight(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        run.phase = DreamRun.Phase.FIGHT;
        run.timer = 0;
        run.toSpawn = enemiesNow(run);
        run.spawnCooldown = 0;
        run.fightStart = server.m_129921_(); // the clock the timed bonuses use
        HellManager.subtitle(p, Component.m_237115_("chance.title.fight")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        HellManager.sound(dream, Vec3.m_82512_(c).m_82520_(0, 2, 0), SoundEvents.f_12355_.m_203334_(),
                5.0F, run.mode == DreamMode.DANCE ? 1.2F : 0.85F);
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.ROAR, 0));
        sync(server, run);
    }

    private static void fight(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now) {
        keepInside(p, c, dream, now, run);

        run.timer++;
        // One spawn attempt every SPAWN_GAP ticks.
        if (run.toSpawn > 0 && --run.spawnCooldown <= 0) {
            boolean titan = run.mode == DreamMode.TITANS && run.titan == null;
            if (spawn(dream, run, p, c, titan)) {
                // spawn() always returns true, so every attempt uses up one spawn even when
                // nothing appeared. This keeps a round from waiting forever.
                run.toSpawn--;
            }
            run.spawnCooldown = SPAWN_GAP;
        }

        // Every 5 ticks (after any return grace), count enemies that are gone as killed.
        if (run.returnGrace > 0) run.returnGrace--;
        // Enemies the level no longer finds, or finds dead, are counted as killed. That covers
        // ones that vanished without a death event. The sweep is paused while returnGrace is
        // running down.
        if (now % 5 == 0 && run.returnGrace == 0) {
            boolean changed = false;
            Iterator<UUID> it = run.enemies.iterator();
            while (it.hasNext()) {
                Entity en = dream.m_8791_(it.next());
                if (en == null || !en.m_6084_()) { it.remove(); run.roundKilled++; changed = true; }
            }
            if (changed) sync(server, run);
        }
        // Every second, re-aggro enemies and bring strays off the floor back to a gate.
        if (now % 20 == 0) {
            List<Vec3> gates = ArenaLayout.gateSpawns(c);
            for (UUID id : run.enemies) {
                if (dream.m_8791_(id) instanceof Mob mob) {
                    HellManager.aggro(mob, p);
                    if (!ArenaLayout.insideFloor(c, mob.m_20182_())) {
                        Vec3 g = gates.get(mob.m_217043_().m_188503_(gates.size()));
                        if (run.inNightmare && run.realmMode == DreamMode.FRAGILE)
                            g = DreamTwists.solidGround(dream, c, g);
                        mob.m_6021_(g.f_82479_, g.f_82480_, g.f_82481_);
                        mob.f_19789_ = 0;
                    }
                }
            }
        }

        twist(dream, run, p, c, now);

        // Titan health bar.
        ServerBossEvent bar = TITAN_BARS.get(run.player);
        if (bar != null && run.titan != null && dream.m_8791_(run.titan) instanceof LivingEntity t) {
            bar.m_142711_(Mth.m_14036_(t.m_21223_() / t.m_21233_(), 0, 1));
        }

        // A round clears only after at least 6 fight ticks with nothing left to spawn and no live
        // enemies. A round that spawns nothing still clears then.
        if (run.toSpawn == 0 && run.enemies.isEmpty() && run.timer > 5) {
            roundCleared(server, dream, run, p, c);
        }
    }

    /** Each mode's combat flavour during a fight, on top of the realm twists. */
    private static void twist(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now) {
        // The realm pulse comes at fight ticks 60, 220, 380 and so on.
        if (run.inNightmare && run.timer % 160 == 60) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, false));
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_215762_, 2.0F, 0.45F);
        }
        DreamTwists.tick(dream, run, p, c, now);
        switch (run.mode) {
            case FEVER -> {
                List<Eruption> list = ERUPTIONS.computeIfAbsent(run.player, k -> new java.util.ArrayList<>());
                // Eruptions are queued at fight ticks 40, 150, 260 and so on, and go off 30 ticks
                // later.
                if (run.timer % 110 == 40) {
                    var r = p.m_217043_();
                    // One eruption under the player, three at random spots.
                    for (int i = 0; i < 4; i++) {
                        var at = i == 0 ? p.m_20182_() : new net.minecraft.world.phys.Vec3(
                                c.m_123341_() + (r.m_188500_() - 0.5) * 30, 65,
                                c.m_123343_() + (r.m_188500_() - 0.5) * 30);
                        // Every eruption sits at height 65, including the one under the player.
                        list.add(new Eruption(new net.minecraft.world.phys.Vec3(at.f_82479_, 65, at.f_82481_), now + 30));
                    }
                }
                var it = list.iterator();
                while (it.hasNext()) {
                    Eruption e = it.next();
                    if (now < e.fireTick()) {
                        // The warning: a ring on the floor until it fires.
                        if (now % 4 == 0) {
                            for (int k = 0; k < 10; k++) {
                                // Ten particles 36 degrees apart form a ring of radius 1.6.
                                double a = k * Math.PI / 5;
                                dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                                        e.at().f_82479_ + Math.cos(a) * 1.6, e.at().f_82480_ + 0.1, e.at().f_82481_ + Math.sin(a) * 1.6, 1, 0, 0.02, 0, 0);
                            }
                            dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                                    e.at().f_82479_, e.at().f_82480_, e.at().f_82481_, 1, 0.3, 0, 0.3, 0);
                        }
                        continue;
                    }
                    it.remove();
                    dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, e.at().f_82479_, e.at().f_82480_ + 1.5, e.at().f_82481_, 70, 0.3, 1.4, 0.3, 0.06);
                    dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, e.at().f_82479_, e.at().f_82480_ + 2.5, e.at().f_82481_, 20, 0.4, 1.0, 0.4, 0.03);
                    dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, e.at().f_82479_, e.at().f_82480_ + 0.5, e.at().f_82481_, 14, 0.4, 0.2, 0.4, 0);
                    HellManager.sound(dream, e.at(), SoundEvents.f_11874_, 1.4F, 0.6F);
                    HellManager.sound(dream, e.at(), SoundEvents.f_11705_, 1.2F, 0.5F);
                    if (p.m_20182_().m_82557_(e.at()) < 3.61) {
                        p.m_6469_(dream.m_269111_().m_269387_(), 4);
                        p.m_20254_(3);
                    }
                }
            }
            case SHADOW -> {
                if (now % 8 == 0) for (UUID id : run.enemies) {
                    Entity en = dream.m_8791_(id);
                    if (en == null) continue;
                    dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, en.m_20185_(), en.m_20186_() + 0.2, en.m_20189_(), 1, 0.2, 0.1, 0.2, 0.01);
                    dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, en.m_20185_(), en.m_20186_() + 1.0, en.m_20189_(), 2, 0.2, 0.4, 0.2, 0);
                }
                // The darkness pulse comes at fight ticks 100, 300, 500 and so on.
                if (run.timer % 200 == 100) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_215762_, 1.5F, 0.5F);
                }
            }
            default -> { }
        }
    }

    /**
     * Tries up to 16 times to spawn one enemy at a gate. Always reports the spawn
     * as used, so a round never stalls on a spot that keeps failing.
     */
    private static boolean spawn(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, boolean titan) {
        for (int attempt = 0; attempt < 16; attempt++) {
            // The Fragile and Hell realms draw from their own pools.
            EntityType<?> type = pickType(run.inNightmare
                    && (run.realmMode == DreamMode.FRAGILE || run.realmMode == DreamMode.HELL)
                    ? run.realmMode : run.mode, p.m_217043_());
            // The warden replaces the picked type. Because wardenNow is asked on every attempt,
            // the warden is taken by the first attempt on the final round.
            if (wardenNow(run, p.m_217043_())) type = EntityType.f_217015_;
            // A mode whose pick yields no type gives up this spawn at once rather than retrying.
            if (type == null) return true;
            Entity e;
            try {
                e = type.m_20615_(dream);
            } catch (Exception ex) {
                continue;
            }
            if (!(e instanceof Mob mob)) {
                if (e != null) e.m_146870_();
                continue;
            }
            // The Nightmare mode only takes undead.
            if (run.mode == DreamMode.NIGHTMARE && mob.m_6336_() != MobType.f_21641_) {
                mob.m_146870_();
                continue;
            }
            List<Vec3> gates = ArenaLayout.gateSpawns(c);
            // spawnIndex cycles through the gates in order. For example, with 4 gates, spawns 0 to
            // 5 use gates 0,1,2,3,0,1.
            Vec3 g = gates.get(run.spawnIndex++ % gates.size());
            // Face the arena centre, placed a little off the gate at random.
            float yaw = (float) (Mth.m_14136_(c.m_123343_() - g.f_82481_, c.m_123341_() - g.f_82479_) * 57.2957763671875) - 90;
            // The spot is moved up to one block either way on both horizontal axes.
            mob.m_7678_(g.f_82479_ + (p.m_217043_().m_188500_() - 0.5) * 2.0, g.f_82480_,
                    g.f_82481_ + (p.m_217043_().m_188500_() - 0.5) * 2.0, yaw, 0);
            try {
                ForgeEventFactory.onFinalizeSpawn(mob, dream, dream.m_6436_(mob.m_20183_()),
                        MobSpawnType.EVENT, null, null);
            } catch (Exception ex) {
                mob.m_146870_();
                continue;
            }
            dress(run, mob, p, titan);
            mob.m_21530_();
            // The tag carries the dreamer's UUID. onDeath and onJoin use it to find the owning
            // run.
            mob.getPersistentData().m_128362_(TAG, run.player);
            // Realm twists may add riders; spawn the whole stack from its root.
            Entity root = DreamTwists.dress(run, mob, dream);
            // The root entity is what gets added to the level. Only the mob itself is tracked as
            // an enemy; any riders a twist adds are not.
            if (dream.m_8860_(root)) {
                // onJoin also claims tagged mobs as they enter the level during a fight, so the
                // mob may already be in the set. The add then returns false and roundTotal is not
                // counted twice.
                if (run.enemies.add(mob.m_20148_())) run.roundTotal++;
                HellManager.aggro(mob, p);
                dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 50, 0.4, 0.9, 0.4, 0.05);
                dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 12, 0.4, 0.8, 0.4, 0.02);
                HellManager.sound(dream, mob.m_20182_(), SoundEvents.f_12052_, 1.5F, 0.7F);
                return true;
            }
        }
        return true;
    }

    /**
     * Warden for this spawn? Rolled once per dream, then sent on the final round.
     * The Mirror never takes one.
     */
    private static boolean wardenNow(DreamRun run, net.minecraft.util.RandomSource r) {
        if (!run.wardenRolled) {
            run.wardenRolled = true;
            run.wardenDue = EnemyPool.wardenThisDream(r);
        }
        // curRound and curRounds follow the nightmare when one is running, so "final round" means
        // the last realm round there.
        if (run.wardenDue && run.mode != DreamMode.MIRROR && run.curRound() >= run.curRounds()) {
            run.wardenDue = false; // spent once
            return true;
        }
        return false;
    }

    /** The enemy type to send for a mode; may be null. */
    @javax.annotation.Nullable
    private static EntityType<?> pickType(DreamMode mode, net.minecraft.util.RandomSource r) {
        return switch (mode) {
            case MIRROR -> List.of(EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20524_,
                    EntityType.f_20481_, EntityType.f_20497_, EntityType.f_20512_, EntityType.f_20493_,
                    EntityType.f_20531_).get(r.m_188503_(8));
            // Fever: a fire-immune pick from the pool, else one of three fixed types.
            case FEVER -> {
                EntityType<?> t = null;
                // Up to 12 pool draws look for a fire-immune type before the fixed list is used.
                for (int i = 0; i < 12 && t == null; i++) {
                    EntityType<?> c = EnemyPool.pick(r);
                    if (c != null && c.m_20672_()) t = c;
                }
                yield t != null ? t
                        : List.of(EntityType.f_20468_, EntityType.f_20497_, EntityType.f_20531_).get(r.m_188503_(3));
            }
            case FRAGILE -> List.of(EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20524_,
                    EntityType.f_20481_, EntityType.f_20562_, EntityType.f_20530_, EntityType.f_20497_)
                    .get(r.m_188503_(7));
            case HELL -> EnemyPool.pickHell(r);
            default -> {
                EntityType<?> own = DreamTwists.pick(mode, r); // a twist's own brood first
                yield own != null ? own : EnemyPool.pick(r);
            }
        };
    }

    private static void dress(DreamRun run, Mob mob, ServerPlayer p, boolean titan) {
        switch (run.mode) {
            case MIRROR -> {
                // The echo wears the dreamer's own gear, snapshot when she entered.
                var gear = ECHO_GEAR.get(run.player);
                EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                        EquipmentSlot.FEET, EquipmentSlot.MAINHAND};
                // Empty snapshot slots are skipped, so the echo keeps its own gear there.
                if (gear != null) for (int i = 0; i < 5; i++) if (!gear[i].m_41619_()) {
                    mob.m_8061_(slots[i], gear[i].m_41777_());
                    mob.m_21409_(slots[i], 0F); // echoes never drop their gear
                }
                mob.m_6593_(Component.m_237110_("chance.dream.echo", p.m_5446_())
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            case SHADOW -> {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 36000, 0, false, false));
            }
            case TITANS -> {
                if (!titan) return;
                AttributeInstance hp = mob.m_21051_(Attributes.f_22276_);
                // MULTIPLY_TOTAL scales health by 1 + amount. For example, round 1 gives 1 + 3.6 =
                // 4.6×, so 20 health becomes 92. Round 4 gives 6.4×.
                if (hp != null) hp.m_22125_(new AttributeModifier(TITAN_HEALTH, "chance titan",
                        3.0 + run.round * 0.6, AttributeModifier.Operation.MULTIPLY_TOTAL));
                // The mob is refilled to its new maximum, or it would start at its old health.
                mob.m_21153_(mob.m_21233_());
                AttributeInstance kb = mob.m_21051_(Attributes.f_22278_);
                // The base is raised to at least 0.7 and never lowered.
                if (kb != null) kb.m_22100_(Math.max(kb.m_22115_(), 0.7));
                // The first effect's amplifier steps up from round 4.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 36000, run.round >= 4 ? 1 : 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 36000, 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 36000, 0, false, false));
                Component name = Component.m_237110_("chance.dream.titan", mob.m_6095_().m_20676_())
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
                mob.m_6593_(name);
                run.titan = mob.m_20148_();
                ServerBossEvent bar = new ServerBossEvent(name, BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
                bar.m_6543_(p);
                TITAN_BARS.put(run.player, bar);
            }
            case DANCE -> {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 36000, 0, false, false));
                if (run.round >= 6) mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 36000, 0, false, false));
            }
            default -> { }
        }
    }

    private static void dropTitanBar(DreamRun run) {
        ServerBossEvent bar = TITAN_BARS.remove(run.player);
        if (bar != null) bar.m_7706_();
    }

    private static void roundCleared(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        run.phase = DreamRun.Phase.CLEARED;
        run.timer = CLEARED;
        // The Lucid Dream skips the end-of-round kit refresh.
        if (run.mode != DreamMode.LUCID) ArenaKit.endOfRound(p, run.arrowsBrought);

        dropTitanBar(run);
        ERUPTIONS.remove(run.player);
        DreamTwists.endRound(dream, run);
        DreamCurses.end(dream, run);
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.BIG_BOO, 0));
        // FLAWLESS adds 2 for a round without damage. TIMELY adds 2 when the fight ended within
        // the mode's time limit.
        if (run.mode.bonus == DreamMode.Bonus.FLAWLESS && !run.hurtThisRound) bonus(dream, run, c, 2);
        if (run.mode.bonus == DreamMode.Bonus.TIMELY
                && server.m_129921_() - run.fightStart <= MoreDreams.timelyLimit(run.mode)) {
            bonus(dream, run, c, 2);
        }
        HellManager.title(p, Component.m_237110_("chance.title.cleared", run.curRound())
                        .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.cleared.sub", run.bonus).m_130940_(ChatFormatting.YELLOW),
                5,
                40,
                10);
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    /**
     * A package-level entry to bonus() for other classes.
     */
    static void addBonus(ServerLevel dream, DreamRun run, BlockPos c, int amount) {
        bonus(dream, run, c, amount);
    }

    private static void bonus(ServerLevel dream, DreamRun run, BlockPos c, int amount) {
        run.bonus += amount;
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.BONUS, run.bonus));
    }

    /** Win the dream now. */
    static void victoryFor(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        victory(server, dream, run, p, c);
    }

    /** End the dream as a loss now, unless it is already ending. */
    static void failFor(MinecraftServer server, DreamRun run, ServerPlayer p) {
        if (run.phase == DreamRun.Phase.WAKE || run.phase == DreamRun.Phase.FAIL) return;
        beginFail(server, run, p);
    }

    private static void victory(MinecraftServer server, ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        // Pins the round to the last one, since victoryFor can end the dream early.
        if (!run.inNightmare) run.round = run.rounds;
        // No pots used adds 4; taking no damage all dream adds 5.
        if (!run.potUsed) { bonus(dream, run, c, 4); p.m_213846_(Component.m_237115_("chance.bonus.no_pots").m_130940_(ChatFormatting.AQUA)); }
        if (!run.hurtAny) { bonus(dream, run, c, 5); p.m_213846_(Component.m_237115_("chance.bonus.no_damage").m_130940_(ChatFormatting.AQUA)); }
        if (run.mode == DreamMode.LUCID) Mind.wonWithoutLevel(p);
        else Mind.won(p, run.bonus);
        if (run.host == null) SharedDream.hostWon(server, dream, run, c);
        // An Abyss horn pays out treasure, rolled from the round the horn was blown.
        if (run.hornBlown && run.realmMode == DreamMode.ABYSS && run.treasure.isEmpty()) {
            run.treasure = rollTreasure(run.hornRound, p.m_217043_());
        }
        // The Fragile realm rolls its own gifts.
        if (run.inNightmare && run.realmMode == DreamMode.FRAGILE && run.fragileGifts.isEmpty()) {
            run.fragileGifts = DreamRewards.rollFragile(run.hornRound, p.m_217043_());
        }
        run.phase = DreamRun.Phase.VICTORY;
        run.timer = CHOICE;
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.BIG_BOO, 0));
        HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12496_, 1.0F, 1.1F);
        sync(server, run);
        java.util.List<Component> gift = new java.util.ArrayList<>(
                DreamRewards.describe(run.mode, run.bonus, factor(run), Mind.upgrade(p, run.mode)));
        gift.addAll(treasureLines(run.treasure));
        gift.addAll(DreamRewards.fragileLines(run, HellData.get(server).progress(p.m_20148_())[3]));
        gift.addAll(DreamRewards.hellRealmLines(run));
        int cost = ChanceConfig.DREAM_CALM_COST.get();
        int level = HellData.get(server).progress(p.m_20148_())[0];
        // The calm-allowed flag uses the same test choose() applies.
        ChanceNetwork.toPlayer(p, new DreamChoicePacket(run.inNightmare ? run.realmMode.ordinal()
                : run.mode.ordinal(), run.bonus, cost, run.bonus >= cost && level > 1, level, run.timer, gift));
    }

    /**
     * The victory choice: calming spends the configured bonus cost (when she has
     * it and is above level 1); either way the dream wakes.
     */
    public static void choose(ServerPlayer p, boolean calm) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null || run.phase != DreamRun.Phase.VICTORY) return;
        int cost = ChanceConfig.DREAM_CALM_COST.get();
        // Calming needs bonus ≥ cost and a level above 1. Otherwise the bonus is kept and the
        // dream still wakes.
        if (calm && run.bonus >= cost && data.progress(p.m_20148_())[0] > 1) {
            run.bonus -= cost;
            run.calmedDeath = true;
        }
        beginWake(p.f_8924_, run, p);
    }

    /** The Abyss realm doubles the rewards. */
    static int factor(DreamRun run) {
        return run.inNightmare && run.realmMode == DreamMode.ABYSS ? 2 : 1;
    }

    private static void beginWake(MinecraftServer server, DreamRun run, ServerPlayer p) {
        run.phase = DreamRun.Phase.WAKE;
        run.timer = 0;
        p.m_20331_(true);
        // The reward preview shown on the wake screen.
        java.util.List<net.minecraft.network.chat.Component> preview = new java.util.ArrayList<>();
        if (run.forfeit) {
            preview.add(net.minecraft.network.chat.Component.m_237115_("chance.lucid.let_go")
                    .m_130940_(net.minecraft.ChatFormatting.GRAY));
        } else {
            preview.addAll(DreamRewards.describe(run.mode, run.bonus, factor(run), Mind.upgrade(p, run.mode)));
            preview.addAll(DreamRewards.fragileLines(run, HellData.get(server).progress(p.m_20148_())[3]));
        }
        preview.addAll(treasureLines(run.treasure));
        if (run.calmedDeath) preview.add(net.minecraft.network.chat.Component.m_237110_("chance.gift.calm_bought",
                ChanceConfig.DREAM_CALM_COST.get()).m_130940_(net.minecraft.ChatFormatting.DARK_AQUA));
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.DREAM_WAKE,
                ArenaLayout.center(run.activeSlot()), run.level, 0, run.rounds, 0, run.bonus,
                run.mode.ordinal(), preview));
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    private static void beginFail(MinecraftServer server, DreamRun run, ServerPlayer p) {
        if (run.mate != null) SharedDream.hostLost(server, run);
        if (run.mode == DreamMode.MARKET) {
            Market.end(p, run);
        } else {
            Mind.lost(p);
        }
        ServerLevel hall = server.m_129880_(Chance.DREAM);
        // Any walk between worlds ends; she comes back to the arena first.
        run.travelTarget = -1;
        if (run.away != null && hall != null) LucidWorlds.backToArena(p, run, hall);
        run.phase = DreamRun.Phase.FAIL;
        run.timer = 0;
        p.m_20331_(true);
        ChanceNetwork.toPlayer(p, new BlackoutPacket(2000));
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream != null) {
            ChanceNetwork.toArena(dream, ArenaLayout.center(run.activeSlot()),
                    new CrowdPacket(CrowdPacket.Reaction.BIG_CHEER, 0));
        }
        ChanceNetwork.toPlayer(p, new CinematicPacket(CinematicPacket.Kind.DREAM_FAIL,
                ArenaLayout.center(run.activeSlot()), run.level, 0, run.rounds,
                firstOnlyADream(p) ? 1 : 0, run.bonus, run.mode.ordinal(), java.util.List.of()));
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    // A dreamer's death is cancelled and fails the dream; dream enemies' deaths are counted.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent e) {
        // HIGH priority lets the cancel come before lower-priority listeners. A death that is
        // already cancelled is ignored.
        if (e.isCanceled() || e.getEntity().m_9236_().f_46443_) return;
        LivingEntity dead = e.getEntity();
        MinecraftServer server = dead.m_20194_();
        if (server == null) return;
        HellData data = HellData.get(server);

        if (dead instanceof ServerPlayer p) {
            // The dream never really kills: cancel, and fail the dream instead.
            DreamRun run = data.dreams.get(p.m_20148_());
            if (run == null) return;
            e.setCanceled(true);
            // Health is set to 1 so the cancelled death leaves her alive until the fail sequence
            // sends her home.
            p.m_21153_(1.0F);
            if (run.mode == DreamMode.CURSED) { CursedDream.died(server, run, p); return; }
            if (run.phase != DreamRun.Phase.WAKE && run.phase != DreamRun.Phase.FAIL) beginFail(server, run, p);
            return;
        }

        if (!dead.getPersistentData().m_128403_(TAG)) return;
        DreamRun run = data.dreams.get(dead.getPersistentData().m_128342_(TAG));
        // The remove succeeds only for a tracked enemy of this run. This makes each kill count
        // once, even when the 5-tick sweep in fight() could otherwise also have counted it.
        if (run == null || !run.enemies.remove(dead.m_20148_())) return;
        run.roundKilled++;
        run.kills++;
        ServerLevel dream = server.m_129880_(Chance.DREAM);
        if (dream == null) return;
        BlockPos c = ArenaLayout.center(run.activeSlot());
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.BOO, Math.max(1, (int) dead.m_21233_())));
        int now = server.m_129921_();
        // Per-kill bonuses of the mode.
        switch (run.mode.bonus) {
            case UNTOUCHED -> { if (!run.touched.contains(dead.m_20148_())) bonus(dream, run, c, 1); }
            // The comparison uses the previous kill's tick, because lastKillTick is only updated
            // after this switch. A kill within 80 ticks of the last one scores.
            case STREAK -> { if (now - run.lastKillTick <= 80) bonus(dream, run, c, 1); }
            // BLITZ adds 2 only for the titan, killed within 500 ticks of the fight start.
            case BLITZ -> { if (dead.m_20148_().equals(run.titan) && now - run.fightStart <= 500) bonus(dream, run, c, 2); }
            case AIRTIME -> { var killer = server.m_6846_().m_11259_(run.player); if (killer != null && !killer.m_20096_()) bonus(dream, run, c, 1); }
            case SAPPER -> { if (e.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) bonus(dream, run, c, 1); }
            // EDGE scores when the dreamer is at 6 health or less.
            case EDGE -> { var killer = server.m_6846_().m_11259_(run.player); if (killer != null && killer.m_21223_() <= 6) bonus(dream, run, c, 1); }
            default -> { }
        }
        DreamTwists.kill(dream, run, dead);
        // This must stay after the bonus switch, or STREAK would always compare against the
        // current tick.
        run.lastKillTick = now;
        if (dead.m_20148_().equals(run.titan)) {
            dropTitanBar(run);
            dream.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123812_, dead.m_20185_(), dead.m_20186_() + 1, dead.m_20189_(), 1, 0, 0, 0, 0);
            HellManager.sound(dream, dead.m_20182_(), SoundEvents.f_11913_, 2.0F, 0.6F);
        }
        data.m_77762_();
        sync(server, run);
    }

    // Taking damage: track it for the bonuses, note who touched her, and cheer.

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getAmount() <= 0) return;
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        // hurtAny is set on any damage once borrowed, even outside a fight. hurtThisRound below is
        // only set during FIGHT.
        if (run != null && run.borrowed) run.hurtAny = true;
        if (run == null || run.phase != DreamRun.Phase.FIGHT) return;
        run.hurtThisRound = true;
        // For Untouched: note both the source and the direct attacker.
        Entity src = e.getSource().m_7639_(), direct = e.getSource().m_7640_();
        if (src != null && run.enemies.contains(src.m_20148_())) run.touched.add(src.m_20148_());
        if (direct != null && run.enemies.contains(direct.m_20148_())) run.touched.add(direct.m_20148_());
        int now = p.f_8924_.m_129921_();
        // The crowd cheers at most once every 25 ticks, scaled by the damage.
        if (now - run.lastCheer > 25) {
            run.lastCheer = now;
            ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
            if (dream != null) ChanceNetwork.toArena(dream,
                    ArenaLayout.center(run.activeSlot()),
                    new CrowdPacket(CrowdPacket.Reaction.CHEER, (int) e.getAmount()));
        }
    }

    // ------------------------------------------------------------- robustness

    // A hostile mob that joins the dream during a fight counts as an enemy: either
    // by its tag, or by standing on a fighting arena's floor.

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_ || e.getLevel().m_46472_() != Chance.DREAM) return;
        if (!(e.getEntity() instanceof Mob mob) || !(mob instanceof Enemy)) return;
        MinecraftServer server = e.getLevel().m_7654_();
        if (server == null) return;
        HellData data = HellData.get(server);
        // A tagged mob is claimed only while its own run is fighting. The floor scan below is
        // never tried for it.
        if (mob.getPersistentData().m_128403_(TAG)) {
            DreamRun tagged = data.dreams.get(mob.getPersistentData().m_128342_(TAG));
            if (tagged != null && tagged.phase == DreamRun.Phase.FIGHT
                    && tagged.enemies.add(mob.m_20148_())) tagged.roundTotal++;
            return;
        }
        for (DreamRun run : data.dreams.values()) {
            if (run.phase != DreamRun.Phase.FIGHT) continue;
            // An untagged hostile is taken by the first fighting run whose arena floor it stands
            // on. It is tagged so later events treat it the same way.
            if (!ArenaLayout.floorBounds(ArenaLayout.center(run.activeSlot())).m_82390_(mob.m_20182_())) continue;
            mob.getPersistentData().m_128362_(TAG, run.player);
            mob.m_21530_();
            if (run.enemies.add(mob.m_20148_())) run.roundTotal++;
            break;
        }
    }

    // Lucid and Cursed dreams end at once when the dreamer logs out.

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof net.minecraft.server.level.ServerPlayer p)) return;
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        // Only Lucid, Cursed or lucid-mode dreamers are sent home at logout. Other dreams stay
        // saved and are closed by the reset on the next login.
        if (run != null && (run.mode == DreamMode.LUCID || run.mode == DreamMode.CURSED
                || LucidMode.isLucid(p))) {
            returnHome(p.f_8924_, run, p);
            finish(data, run, p);
        }
    }

    /** A dream still open at login is closed on the next tick (see tick). */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        if (run == null) return;
        // The next tick sees needsReset and sends her home before any phase logic runs.
        run.needsReset = true;
    }

    public static void sync(MinecraftServer server, DreamRun run) {
        // Cursed and Market dreams show no arena state.
        if (run.mode == DreamMode.CURSED || run.mode == DreamMode.MARKET) {
            ServerPlayer cp = server.m_6846_().m_11259_(run.player);
            if (cp != null) ChanceNetwork.toPlayer(cp, ArenaStatePacket.inactive());
            return;
        }
        ServerPlayer p = server.m_6846_().m_11259_(run.player);
        if (p == null) return;
        int[] prog = HellData.get(server).progress(run.player);
        // The shown target is the larger of enemies spawned so far and the planned count, so it
        // never drops below what already appeared.
        int targetRounds = Math.max(run.roundTotal, enemiesNow(run));
        ChanceNetwork.toPlayer(p, new ArenaStatePacket(true,
                ArenaLayout.center(run.activeSlot()), prog[0], prog[1],
                run.curRound(), run.curRounds(), phaseForClient(run.phase), run.timer,
                run.roundKilled, targetRounds, run.enemies.size() + run.toSpawn, run.bonus,
                run.kills, 0, 0,
                false, run.inNightmare ? run.realmMode.ordinal() : run.mode.ordinal(),
                prog[3], 0));
    }

    private static int phaseForClient(DreamRun.Phase ph) {
        return switch (ph) {
            case PICK, CURSED -> Phase.PREPARING.ordinal();
            case ENTER -> Phase.PREPARING.ordinal();
            case ARRIVE -> Phase.DESCENT.ordinal();
            case INTRO -> Phase.INTRO.ordinal();
            case FIGHT -> Phase.FIGHT.ordinal();
            case CLEARED -> Phase.CLEARED.ordinal();
            case VICTORY -> Phase.VICTORY.ordinal();
            case GUEST, MARKET -> Phase.CLEARED.ordinal();
            case WAKE, FAIL -> Phase.ASCENT.ordinal();
            case NIGHTMARE -> Phase.DESCENT.ordinal();
        };
    }

    // ----------------------------------------------------- forced dream

    /**
     * Puts the player into a dream on demand. If she is awake, on the ground and
     * outside the dream dimensions, she is laid down first.
     */
    public static boolean forceDream(ServerPlayer p, @javax.annotation.Nullable DreamMode mode) {
        // She is laid down only when awake, on the ground and outside every dream dimension.
        if (!p.m_5803_() && !Chance.isDreamlike(p.m_9236_().m_46472_()) && p.m_20096_()) {
            SleepManager.lieDown(p, p.m_20183_());
        }
        return startDream(p, mode);
    }

    // ------------------------------------------------------- skip round

    /** Instantly clear the current round's enemies (testing). */
    public static boolean skipRound(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        ServerLevel dream = p.f_8924_.m_129880_(Chance.DREAM);
        if (run == null || dream == null || run.phase != DreamRun.Phase.FIGHT) return false;
        run.toSpawn = 0;
        // The loop walks a copy because each kill runs onDeath, which removes the enemy from
        // run.enemies.
        for (UUID id : new ArrayList<>(run.enemies)) {
            Entity en = dream.m_8791_(id);
            if (en != null) en.m_6074_();
        }
        return true;
    }

    // -------------------------------------------------------------- wake

    /** Ends the dream at once and sends her home. Returns false when she is not in a dream. */
    public static boolean wake(ServerPlayer p) {
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        if (run == null) return false;
        returnHome(p.f_8924_, run, p);
        finish(data, run, p);
        return true;
    }
}
