/*
 * Runs one shared-health arena run for players whose souls are lost and who are ghosts, built
 * around the single static RUN that every handler and helper reads. While idle, the server tick
 * checks every 40 ticks whether all online players qualify, and if at least two do it calls start
 * to record them and prepare the arena slot. The tick then moves the run through a black wait, and
 * then an intro countdown, a fight and a cleared pause for each round. The run ends in win after
 * ROUNDS rounds, or in lose once the pool is empty. Damage, heal and death events on participants
 * are turned into changes to the one pool, and sync reports progress to the participants' clients.
 */
package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.arena.ArenaService;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.LastChancePacket;
import com.sylavan.chance.rollback.RollbackTracker;
import com.sylavan.chance.world.ChunkWaiter;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The last chance: once every online player is a lost soul, they fight a
 * series of rounds in the arena, the final one against each soul's nemesis.
 * Their health is one shared pool that damage drains and healing refills.
 * If they win, one of them is chosen at random to live again; if the pool
 * runs dry, they all die for good.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class LastChance {

    /**
     * Arena slot used by this run; the same value is passed when preparing, checking, centring and
     * releasing the arena, so all four calls refer to one arena.
     */
    public static final int SLOT = 400;
    /**
     * Rounds are numbered from 1 to ROUNDS; the round equal to ROUNDS is the nemesis round, and
     * stepping past it calls win.
     */
    public static final int ROUNDS = 5;

    /**
     * Minimum ticks of the black stage before the arena is entered; onTick allows up to 240 more
     * ticks while chunks load, so the stage lasts at most 350 ticks once the arena is ready.
     */
    private static final int BLACK_TICKS = 110;
    /**
     * Intro countdown length; onTick shows 3, 2 and 1 when the counter reaches 60, 40 and 20, and
     * the fight starts at 0.
     */
    private static final int INTRO_TICKS = 70;
    private static final int CLEARED_TICKS = 60;
    /**
     * Share each participant adds to the pool's maximum; three players give a maximum of 24.
     */
    private static final float HP_PER_PLAYER = 8.0F;

    /**
     * Marker written on every mob that spawn creates.
     */
    private static final String TAG = "chance_last";
    /**
     * Key under which a final-round mob stores its owner's UUID; watchEnemies and onAttack read it
     * back.
     */
    private static final String NEMESIS = "chance_nemesis";
    /**
     * Fixed modifier id, so hearts can remove the previous modifier before adding a new one and
     * repeated calls don't stack.
     */
    private static final UUID HEARTS = UUID.fromString("3c1d7a52-9f0e-4c1b-a7d4-51a1e0f0c0de");

    /**
     * BLACK happens once at the start; INTRO, FIGHT and CLEARED then repeat once per round.
     */
    enum Stage { BLACK, INTRO, FIGHT, CLEARED }

    /**
     * State of one run. The order of players matters because spot and rotate work by list
     * position; enemies holds the mobs still counted for the round; total and killed feed the
     * progress display; failed is set by hurtPool and acted on at the next tick.
     */
    private static final class Run {
        final List<UUID> players = new ArrayList<>();
        final Set<UUID> enemies = ConcurrentHashMap.newKeySet();
        Stage stage = Stage.BLACK;
        int timer;
        int round = 1;
        int total;
        int killed;
        float pool;
        float max;
        boolean failed;
        boolean bowsGiven;
    }

    /**
     * Non-null exactly while a run exists. start sets it; win, lose, abort and onTick clear it
     * when the level is missing or no participant is left.
     */
    @Nullable private static Run RUN;

    private LastChance() {}

    public static boolean active() { return RUN != null; }
    public static boolean isIn(Player p) { return RUN != null && RUN.players.contains(p.m_20148_()); }
    /**
     * Both this and round return 0 when no run exists.
     */
    public static float pool() { return RUN == null ? 0 : RUN.pool; }
    public static int round() { return RUN == null ? 0 : RUN.round; }
    /** True during the fight stage of a round. */
    public static boolean fighting() { return RUN != null && RUN.stage == Stage.FIGHT; }

    /** Remembers the type of the non-player mob behind the source as the soul's nemesis. */
    static void remember(HellData data, ServerPlayer p, DamageSource source) {
        Soul s = data.souls.get(p.m_20148_());
        if (s == null) return;
        Entity killer = source.m_7639_();
        // Only a living, non-player cause is recorded; otherwise the soul's earlier nemesis stays
        // as it was.
        if (!(killer instanceof LivingEntity) || killer instanceof Player) return;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(killer.m_6095_());
        if (id == null) return;
        // Stored as the registry key string, which nemesisType parses back.
        s.nemesis = id.toString();
        data.m_77762_();
    }

    /**
     * Starts a run only if the world is shared, someone is online, HellData has no runs or dreams,
     * and every online player is a lost ghost. onTick calls this only on ticks divisible by 40, so
     * the alone hint at ticks divisible by 80 shows on every other check.
     */
    private static void maybeStart(MinecraftServer server) {
        if (!RollbackTracker.sharedWorld(server)) return;
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        if (online.isEmpty()) return;
        HellData data = HellData.get(server);
        if (!data.runs.isEmpty() || !data.dreams.isEmpty()) return;
        for (ServerPlayer p : online) if (!lostGhost(data, p)) return;
        if (online.size() < 2) {
            if (server.m_129921_() % 80 == 0) {
                online.get(0).m_5661_(Component.m_237115_("chance.last.alone")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
            }
            return;
        }
        start(server, online);
    }

    /**
     * A player with no soul record never counts, even if Ghosts reports them as a ghost.
     */
    private static boolean lostGhost(HellData data, ServerPlayer p) {
        Soul s = data.souls.get(p.m_20148_());
        return s != null && s.state == Soul.State.LOST && Ghosts.isGhost(p);
    }

    /**
     * Adds players who became lost ghosts after the run began. During BLACK they only get the
     * packet, because enterArena sizes the pool later. After that, each one adds a share to both
     * max and pool: two players at 10 of 16 become 18 of 24 when a third joins. Everyone's hearts
     * and health are then reset to the new values.
     */
    private static void latecomers(MinecraftServer server, ServerLevel hell, Run run, BlockPos c) {
        HellData data = HellData.get(server);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (run.players.contains(p.m_20148_()) || !lostGhost(data, p)) continue;
            run.players.add(p.m_20148_());
            if (run.stage == Stage.BLACK) {
                ChanceNetwork.toPlayer(p, new LastChancePacket(1));
                continue;
            }
            run.max += HP_PER_PLAYER;
            run.pool += HP_PER_PLAYER;
            List<ServerPlayer> ps = online(server);
            // The spot comes from this player's index in the online list, which is its position in
            // run.players.
            equip(data, run, p, spot(c, ps.indexOf(p), ps.size()), hell);
            if (run.bowsGiven) {
                HellManager.give(p, new ItemStack(p.m_217043_().m_188499_()
                        ? Items.f_42411_ : Items.f_42717_), null);
                HellManager.give(p, new ItemStack(Items.f_42412_, 20), null);
            }
            // equip sets m_20331_ to true; in the fight stage it is set back to false so the
            // newcomer matches the others.
            if (run.stage == Stage.FIGHT) p.m_20331_(false);
            for (ServerPlayer o : ps) {
                hearts(o, run.max);
                o.m_21153_(Math.max(1.0F, run.pool));
                o.m_213846_(Component.m_237110_("chance.last.joined", p.m_5446_())
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            sync(server, run, c);
        }
    }

    /**
     * Returns false if a run already exists, the list is empty, the hell level is missing, or no
     * listed player has a soul record. Players without a record are left out. Unlike maybeStart,
     * it does not check ghost state or the player count.
     */
    public static boolean start(MinecraftServer server, List<ServerPlayer> players) {
        if (RUN != null || players.isEmpty()) return false;
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell == null) return false;
        HellData data = HellData.get(server);
        Run run = new Run();
        for (ServerPlayer p : players) if (data.souls.containsKey(p.m_20148_())) run.players.add(p.m_20148_());
        if (run.players.isEmpty()) return false;
        // RUN is set before the arena is prepared, so online() below already finds the
        // participants.
        RUN = run;

        BlockPos c = ArenaLayout.center(SLOT);
        ArenaService.prepare(hell, SLOT);
        ChunkWaiter.warm(hell, ArenaLayout.playerSpawn(c), 6);
        for (ServerPlayer p : online(server)) {
            ChanceNetwork.toPlayer(p, new LastChancePacket(1));
        }
        LogUtils.getLogger().info("Chance: the last chance begins for {} player(s)", run.players.size());
        return true;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        // Only the END phase runs, so the run advances once per server tick.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        if (RUN == null) {
            // With no run, this only polls for a start every 40 ticks.
            if (server.m_129921_() % 40 == 0) maybeStart(server);
            return;
        }
        ServerLevel hell = server.m_129880_(Chance.HELL);
        // If the level is missing, the run is dropped without any arena cleanup.
        if (hell == null) { RUN = null; return; }
        Run run = RUN;
        // Offline players leave the list for good; if they log back in they are picked up only
        // through latecomers.
        run.players.removeIf(id -> server.m_6846_().m_11259_(id) == null);
        BlockPos c = ArenaLayout.center(SLOT);
        if (run.players.isEmpty()) {
            RUN = null;
            HellManager.clearArena(hell, c);
            ArenaService.release(hell, SLOT);
            return;
        }
        // Every 20 ticks, newly lost ghosts can join.
        if (server.m_129921_() % 20 == 0) latecomers(server, hell, run, c);

        if (run.stage == Stage.BLACK) {
            run.timer++;
            // The black stage needs at least BLACK_TICKS and a ready arena slot.
            if (run.timer < BLACK_TICKS || !ArenaService.ready(hell, SLOT)) return;
            // The spawn chunks get 240 extra ticks to report ready; once the timer reaches 350,
            // the players enter anyway.
            if (!ChunkWaiter.ready(hell, ArenaLayout.playerSpawn(c)) && run.timer < BLACK_TICKS + 240) return;
            enterArena(server, hell, run, c);
            return;
        }
        if (server.m_129921_() % 100 == 0) HellManager.keepAlive(hell, c);
        // This is checked before any stage logic, so a drained pool ends the run on the tick after
        // the damage.
        if (run.failed) { lose(server, hell, run, c); return; }

        List<ServerPlayer> ps = online(server);
        for (ServerPlayer p : ps) {
            p.m_36324_().m_38705_(17);
            p.m_36324_().m_38717_(0);
            p.m_36324_().m_150378_(0);
            // Every body shows the shared pool.
            if (p.m_21223_() != Math.max(1.0F, run.pool)) p.m_21153_(Math.max(1.0F, run.pool));
            // Fallen off or strayed too far: back to the spot, at a cost to the pool.
            double r = ArenaLayout.reach(c, p.m_20185_() - c.m_123341_(), p.m_20189_() - c.m_123343_());
            // A fall below y 60 or a position more than 5 beyond the floor edge counts as leaving
            // the arena; the player is put back at their spot and the pool loses 4.
            if (p.m_20186_() < 60.0 || r > ArenaLayout.floorEdge(c) + 5) {
                Vec3 s = spot(c, ps.indexOf(p), ps.size());
                p.m_8999_(hell, s.f_82479_, s.f_82480_, s.f_82481_, p.m_146908_(), 0);
                p.f_19789_ = 0;
                hurtPool(run, 4.0F);
            }
        }

        switch (run.stage) {
            case INTRO -> {
                run.timer--;
                // The counter values map to 3, 2 and 1, and the pitch rises from 0.5 to 0.6 to 0.7
                // as the count falls.
                if (run.timer == 60 || run.timer == 40 || run.timer == 20) {
                    int n = run.timer / 20;
                    for (ServerPlayer p : ps) {
                        HellManager.subtitle(p, Component.m_237113_(String.valueOf(n))
                                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
                        p.m_6330_(SoundEvents.f_12208_.m_203334_(), SoundSource.PLAYERS,
                                1.2F, 0.5F + (3 - n) * 0.1F);
                    }
                }
                if (run.timer <= 0) startFight(server, hell, run, c, ps);
            }
            case FIGHT -> {
                run.timer++;
                if (server.m_129921_() % 10 == 0) watchEnemies(server, hell, run, c, ps);
                // The timer guard means that if every spawn failed and the set started empty, the
                // round still clears once the fight has run 11 ticks.
                if (run.enemies.isEmpty() && run.timer > 10) {
                    run.stage = Stage.CLEARED;
                    run.timer = CLEARED_TICKS;
                    for (ServerPlayer p : ps) {
                        // Players are switched back with m_20331_ for the cleared pause, the
                        // reverse of startFight.
                        p.m_20331_(true);
                        p.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 0.8F);
                    }
                    sync(server, run, c);
                }
            }
            case CLEARED -> {
                // The cleared pause lasts 60 ticks; then the round number goes up, and round 6
                // (past ROUNDS) calls win.
                if (--run.timer > 0) return;
                run.round++;
                if (run.round > ROUNDS) win(server, hell, run, c);
                else intro(server, hell, run, c);
            }
            default -> {
            }
        }
    }

    /**
     * Called once, when the black stage ends. The pool's maximum comes from the participants
     * online at that moment; latecomers and onLogout adjust it afterwards.
     */
    private static void enterArena(MinecraftServer server, ServerLevel hell, Run run, BlockPos c) {
        HellData data = HellData.get(server);
        HellManager.clearArena(hell, c);
        List<ServerPlayer> ps = online(server);
        run.max = HP_PER_PLAYER * ps.size();
        run.pool = run.max;
        for (int i = 0; i < ps.size(); i++) {
            equip(data, run, ps.get(i), spot(c, i, ps.size()), hell);
        }
        HellManager.keepAlive(hell, c);
        intro(server, hell, run, c);
    }

    /**
     * Order matters here: the ghost state ends and survival mode is set before the inventory is
     * cleared and refilled, and rollback tracking is paused until leave turns it back on. The
     * player gets the soul's kept weapon in hotbar slot 0 (with that slot selected) or a default
     * item, a fixed offhand item and one more item, then hearts sized to the current maximum, and
     * is placed at the spot facing yaw 180.
     */
    private static void equip(HellData data, Run run, ServerPlayer p, Vec3 at, ServerLevel hell) {
        Soul s = data.souls.get(p.m_20148_());
        Ghosts.end(p);
        p.m_143403_(GameType.SURVIVAL);
        RollbackTracker.pause(p.m_20148_(), true);
        p.m_150109_().m_6211_();
        p.m_21219_();
        p.m_20095_();
        p.m_7911_(0);
        // The soul's own weapon if it kept one.
        ItemStack weapon = s != null && !s.weapon.m_41619_()
                ? s.weapon.m_41777_() : new ItemStack(Items.f_42383_);
        p.m_150109_().f_35974_.set(0, weapon);
        p.m_150109_().f_35977_ = 0;
        p.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42436_));
        hearts(p, run.max);
        p.m_8999_(hell, at.f_82479_, at.f_82480_, at.f_82481_, 180, 0);
        p.f_19789_ = 0;
        p.m_20331_(true);
        p.f_36095_.m_38946_();
        ChanceNetwork.toPlayer(p, new LastChancePacket(2));
    }

    /**
     * Prepares each round. From round 2 on, inventories rotate first; bows and 20 arrows are given
     * only once, on the first of those rounds, after the rotation. The enemy count is shown before
     * the fight, and startFight later replaces it with the number that actually spawned.
     */
    private static void intro(MinecraftServer server, ServerLevel hell, Run run, BlockPos c) {
        List<ServerPlayer> ps = online(server);
        if (run.round >= 2) rotate(ps);
        if (run.round >= 2 && !run.bowsGiven) {
            run.bowsGiven = true;
            for (ServerPlayer p : ps) {
                HellManager.give(p, new ItemStack(p.m_217043_().m_188499_()
                        ? Items.f_42411_ : Items.f_42717_), null);
                HellManager.give(p, new ItemStack(Items.f_42412_, 20), null);
            }
        }
        ArenaKit.placePots(hell, c, hell.m_213780_(), 1, 3);
        run.stage = Stage.INTRO;
        run.timer = INTRO_TICKS;
        run.enemies.clear();
        run.killed = 0;
        // The nemesis round has one enemy per player; other rounds use enemiesFor.
        run.total = run.round == ROUNDS ? ps.size() : enemiesFor(run.round, ps.size());
        for (ServerPlayer p : ps) {
            p.m_20331_(true);
            Component sub = run.round == ROUNDS
                    ? Component.m_237115_("chance.last.nemesis_round").m_130940_(ChatFormatting.DARK_RED)
                    : Component.m_237110_("chance.last.round_sub", run.total).m_130940_(ChatFormatting.GRAY);
            HellManager.title(p, Component.m_237110_("chance.title.round", run.round, ROUNDS)
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), sub, 5, 50, 10);
        }
        sync(server, run, c);
    }

    /**
     * Count for ordinary rounds: three players in round 2 give 1 + 3 + 2 = 6.
     */
    static int enemiesFor(int round, int players) {
        return 1 + players + round;
    }

    /**
     * Both branches spawn at gate i modulo the gate count, so more enemies than gates reuse gates
     * in turn. Each nemesis is tagged with its owner, named after them and set on them. Ordinary
     * enemies are set on the nearest participant.
     */
    private static void startFight(MinecraftServer server, ServerLevel hell, Run run,
                                   BlockPos c, List<ServerPlayer> ps) {
        run.stage = Stage.FIGHT;
        run.timer = 0;
        for (ServerPlayer p : ps) p.m_20331_(false);
        List<Vec3> gates = ArenaLayout.gateSpawns(c);
        RandomSource r = hell.m_213780_();
        if (run.round == ROUNDS) {
            HellData data = HellData.get(server);
            for (int i = 0; i < ps.size(); i++) {
                ServerPlayer owner = ps.get(i);
                Soul s = data.souls.get(owner.m_20148_());
                EntityType<?> type = nemesisType(s);
                Mob mob = spawn(hell, type, gates.get(i % gates.size()), r);
                // If the nemesis type cannot be spawned, the fallback type is tried at the same
                // gate; if that fails too, this player gets no nemesis.
                if (mob == null) mob = spawn(hell, EntityType.f_20501_, gates.get(i % gates.size()), r);
                if (mob == null) continue;
                mob.getPersistentData().m_128362_(NEMESIS, owner.m_20148_());
                mob.m_6593_(Component.m_237113_(owner.m_36316_().getName())
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                mob.m_20340_(true);
                HellManager.aggro(mob, owner);
                run.enemies.add(mob.m_20148_());
            }
        } else {
            for (int i = 0; i < run.total; i++) {
                EntityType<?> type = EnemyPool.pickHell(r);
                Mob mob = type == null ? null : spawn(hell, type, gates.get(i % gates.size()), r);
                if (mob == null) continue;
                ServerPlayer prey = Gates.nearest(ps, mob);
                if (prey != null) HellManager.aggro(mob, prey);
                run.enemies.add(mob.m_20148_());
            }
        }
        // total becomes the number actually spawned, so failed spawns don't leave the progress
        // display short.
        run.total = run.enemies.size();
        for (ServerPlayer p : ps) {
            HellManager.subtitle(p, Component.m_237115_("chance.title.fight")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        }
        HellManager.sound(hell, Vec3.m_82512_(c).m_82520_(0, 2, 0), SoundEvents.f_12355_.m_203334_(), 6.0F, 0.6F);
        sync(server, run, c);
    }

    @Nullable
    private static EntityType<?> nemesisType(@Nullable Soul s) {
        if (s == null || s.nemesis.isEmpty()) return EntityType.f_20501_;
        ResourceLocation id = ResourceLocation.m_135820_(s.nemesis);
        EntityType<?> t = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        return t == null ? EntityType.f_20501_ : t;
    }

    @Nullable
    private static Mob spawn(ServerLevel hell, EntityType<?> type, Vec3 gate, RandomSource r) {
        Entity e;
        try {
            e = type.m_20615_(hell);
        } catch (Exception ex) {
            return null;
        }
        if (!(e instanceof Mob mob)) {
            if (e != null) e.m_146870_();
            return null;
        }
        double x = gate.f_82479_ + (r.m_188500_() - 0.5) * 3.0;
        double z = gate.f_82481_ + (r.m_188500_() - 0.5) * 3.0;
        BlockPos c = ArenaLayout.center(SLOT);
        // The yaw faces the arena centre: atan2 of dz and dx in degrees, minus 90. A centre
        // straight toward +z gives 90 − 90 = 0.
        float yaw = (float) (Mth.m_14136_(c.m_123343_() - z, c.m_123341_() - x) * 57.2957763671875) - 90.0F;
        mob.m_7678_(x, gate.f_82480_, z, yaw, 0);
        try {
            ForgeEventFactory.onFinalizeSpawn(mob, hell, hell.m_6436_(mob.m_20183_()),
                    MobSpawnType.EVENT, null, null);
        } catch (Exception ex) {
            mob.m_146870_();
            return null;
        }
        mob.m_21530_();
        // The marker is written before the mob is added to the level.
        mob.getPersistentData().m_128379_(TAG, true);
        if (!hell.m_8860_(mob)) return null;
        hell.m_8767_(ParticleTypes.f_123789_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
                40, 0.4, 0.9, 0.4, 0.05);
        HellManager.sound(hell, mob.m_20182_(), SoundEvents.f_11852_, 1.5F, 0.6F);
        return mob;
    }

    /**
     * Runs every 10 fight ticks. Mobs that are missing or not alive leave the set and count as
     * killed, including those removed by skipRound or by the boundary check on an earlier pass. A
     * nemesis is set only on its owner, and only while that owner is still online and a
     * participant.
     */
    private static void watchEnemies(MinecraftServer server, ServerLevel hell, Run run,
                                     BlockPos c, List<ServerPlayer> ps) {
        boolean changed = false;
        List<Vec3> gates = ArenaLayout.gateSpawns(c);
        Iterator<UUID> it = run.enemies.iterator();
        while (it.hasNext()) {
            Entity en = hell.m_8791_(it.next());
            if (!(en instanceof Mob mob) || !mob.m_6084_()) {
                it.remove();
                run.killed++;
                changed = true;
                continue;
            }
            UUID owner = mob.getPersistentData().m_128403_(NEMESIS)
                    ? mob.getPersistentData().m_128342_(NEMESIS) : null;
            ServerPlayer prey = owner != null ? server.m_6846_().m_11259_(owner) : Gates.nearest(ps, mob);
            if (prey != null && run.players.contains(prey.m_20148_())) HellManager.aggro(mob, prey);
            double r = ArenaLayout.reach(c, mob.m_20185_() - c.m_123341_(), mob.m_20189_() - c.m_123343_());
            // The boundary for mobs is 1.5 beyond the floor edge, with a height band from 62.5 to
            // 94.
            if (r > ArenaLayout.floorEdge(c) + 1.5 || mob.m_20186_() < 62.5
                    || mob.m_20186_() > 94.0) {
                if (owner != null && prey != null) {
                    // The nemesis is already fighting: haul it back to a gate
                    // instead of deleting a half-finished duel.
                    Vec3 g = gates.get(mob.m_217043_().m_188503_(gates.size()));
                    mob.m_6021_(g.f_82479_, g.f_82480_, g.f_82481_);
                    mob.f_19789_ = 0;
                } else {
                    hell.m_8767_(ParticleTypes.f_123755_, mob.m_20185_(), mob.m_20186_() + 0.8, mob.m_20189_(),
                            12, 0.3, 0.5, 0.3, 0.02);
                    mob.m_146870_();
                }
            }
            // A long fight makes the remaining enemies glow.
            if (run.timer > 900) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
            }
        }
        if (changed) sync(server, run, c);
    }

    /**
     * Saves every inventory before changing any, so each player gets the one before them in the
     * list: with three players, 0 gets 2's, 1 gets 0's and 2 gets 1's. floorMod wraps index −1 to
     * the last player.
     */
    private static void rotate(List<ServerPlayer> ps) {
        if (ps.size() < 2) return;
        List<ListTag> saved = new ArrayList<>();
        for (ServerPlayer p : ps) saved.add(p.m_150109_().m_36026_(new ListTag()));
        for (int i = 0; i < ps.size(); i++) {
            ServerPlayer p = ps.get(i);
            p.m_150109_().m_6211_();
            p.m_150109_().m_36035_(saved.get(Math.floorMod(i - 1, ps.size())));
            p.f_36095_.m_38946_();
            p.m_5661_(Component.m_237110_("chance.last.swapped",
                    ps.get(Math.floorMod(i - 1, ps.size())).m_5446_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /**
     * Spreads n players evenly on a circle of radius 3 around the centre block, at y 65. With n =
     * 4 and i = 1 the angle is π/2, giving x + 3.5 and z + 0.5. With one player the angle is 0, so
     * the spot is 3 blocks toward +z.
     */
    private static Vec3 spot(BlockPos c, int i, int n) {
        double a = n <= 1 ? 0 : (i * Math.PI * 2.0 / n);
        return new Vec3(c.m_123341_() + 0.5 + Math.sin(a) * 3, 65, c.m_123343_() + 0.5 + Math.cos(a) * 3);
    }

    // === one pool, many bodies ===========================================

    private static void hearts(ServerPlayer p, float max) {
        // The old modifier is removed by its fixed id before the new one is added; health is then
        // capped at the new maximum.
        AttributeInstance a = p.m_21051_(Attributes.f_22276_);
        if (a == null) return;
        a.m_22120_(HEARTS);
        a.m_22118_(new AttributeModifier(HEARTS, "chance last chance hearts",
                max - a.m_22115_(), AttributeModifier.Operation.ADDITION));
        p.m_21153_(Math.min(p.m_21233_(), max));
    }

    /**
     * Removes the modifier and refills health to the result of m_21233_.
     */
    private static void unhearts(ServerPlayer p) {
        AttributeInstance a = p.m_21051_(Attributes.f_22276_);
        if (a != null) a.m_22120_(HEARTS);
        p.m_21153_(p.m_21233_());
    }

    /**
     * The pool never goes below zero; failed only marks the loss, and the next tick's lose call
     * carries it out.
     */
    private static void hurtPool(Run run, float amount) {
        run.pool -= amount;
        if (run.pool <= 0) { run.pool = 0; run.failed = true; }
    }

    // === the one shared death ============================================

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent e) {
        // The lowest priority makes this run after other listeners have set the amount. The body
        // takes none of it, the pool takes all of it, and every participant's health is reset to
        // the pool, floored at 1. Damage during BLACK is left alone.
        Run run = RUN;
        if (run == null || run.stage == Stage.BLACK) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !run.players.contains(p.m_20148_())) return;
        float amount = e.getAmount();
        e.setAmount(0);
        hurtPool(run, amount);
        for (ServerPlayer o : online(p.f_8924_)) o.m_21153_(Math.max(1.0F, run.pool));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent e) {
        Run run = RUN;
        if (run == null || run.stage == Stage.BLACK) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !run.players.contains(p.m_20148_())) return;
        e.setCanceled(true);
        if (run.failed) return;
        run.pool = Math.min(run.max, run.pool + e.getAmount());
        for (ServerPlayer o : online(p.f_8924_)) o.m_21153_(Math.max(1.0F, run.pool));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent e) {
        Run run = RUN;
        if (run == null) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !run.players.contains(p.m_20148_())) return;
        e.setCanceled(true);
        p.m_21153_(1);
        if (run.stage != Stage.BLACK) {
            Vec3 s = spot(ArenaLayout.center(SLOT), 0, 1);
            p.m_6021_(s.f_82479_, s.f_82480_, s.f_82481_);
            p.f_19789_ = 0;
            hurtPool(run, 4.0F);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent e) {
        if (e.getEntity().m_9236_().f_46443_) return;
        if (!e.getEntity().getPersistentData().m_128403_(NEMESIS)) return;
        UUID owner = e.getEntity().getPersistentData().m_128342_(NEMESIS);
        if (e.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        if (!(e.getSource().m_7639_() instanceof Player pl) || !pl.m_20148_().equals(owner)) {
            e.setCanceled(true);
        }
    }

    // === the ends ========================================================

    private static void win(MinecraftServer server, ServerLevel hell, Run run, BlockPos c) {
        HellData data = HellData.get(server);
        List<ServerPlayer> ps = online(server);
        RUN = null;
        ServerPlayer chosen = ps.get(hell.m_213780_().m_188503_(ps.size()));
        for (ServerPlayer p : ps) leave(p);
        HellManager.clearArena(hell, c);
        ArenaService.release(hell, SLOT);
        for (ServerPlayer p : ps) {
            Soul s = data.souls.get(p.m_20148_());
            if (p == chosen) continue;
            if (s != null) {
                s.state = Soul.State.LOST;
                s.rescuer = null;
                Ghosts.become(server, p, s);
            }
            HellManager.title(p, Component.m_237115_("chance.last.won")
                            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                    Component.m_237110_("chance.last.chosen", chosen.m_5446_())
                            .m_130940_(ChatFormatting.GRAY), 10, 80, 30);
        }
        Soul mine = data.souls.get(chosen.m_20148_());
        if (mine != null) mine.rescuer = chosen.m_20148_();
        data.m_77762_();
        SoulRescue.free(server, chosen.m_20148_());
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237110_("chance.last.chat_won",
                            chosen.m_5446_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        LogUtils.getLogger().info("Chance: the last chance was won; {} lives again", chosen.m_6302_());
    }

    /**
     * RUN is cleared before the killing damage, so onDeath no longer cancels these deaths and
     * onDamage no longer sends the damage to the pool. If the Float.MAX_VALUE hit leaves a player
     * alive, m_6074_ is called as a second step.
     */
    private static void lose(MinecraftServer server, ServerLevel hell, Run run, BlockPos c) {
        HellData data = HellData.get(server);
        List<ServerPlayer> ps = online(server);
        RUN = null;
        HellManager.clearArena(hell, c);
        ArenaService.release(hell, SLOT);
        for (ServerPlayer p : ps) {
            leave(p);
            // The shared pool ran dry: this death is final.
            SoulRescue.wonOwn(server, data, p.m_20148_());
            p.m_143403_(GameType.SURVIVAL);
            p.m_20331_(false);
            p.m_6469_(PlayerReviveCompat.finalDeath(p), Float.MAX_VALUE);
            if (p.m_6084_()) p.m_6074_();
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237115_("chance.last.chat_lost")
                    .m_130940_(ChatFormatting.DARK_RED));
        }
        LogUtils.getLogger().info("Chance: the last chance was lost");
    }


    /**
     * Undoes what equip and the tick loop changed: clears the inventory, removes the hearts
     * modifier, sets the food value to 20, sets m_20331_ back to false, resumes rollback tracking,
     * and tells the client the run and the arena display are over.
     */
    private static void leave(ServerPlayer p) {
        p.m_150109_().m_6211_();
        p.m_21219_();
        p.m_20095_();
        unhearts(p);
        p.m_36324_().m_38705_(20);
        p.m_20331_(false);
        RollbackTracker.pause(p.m_20148_(), false);
        p.f_36095_.m_38946_();
        ChanceNetwork.toPlayer(p, new LastChancePacket(0));
        ChanceNetwork.toPlayer(p, ArenaStatePacket.inactive());
    }

    /**
     * RUN is cleared first so no later tick runs the ended run. Players still in BLACK were never
     * equipped, so they only get the closing packet; everyone else is restored by leave and
     * becomes a ghost again.
     */
    private static void abort(MinecraftServer server) {
        Run run = RUN;
        RUN = null;
        if (run == null) return;
        HellData data = HellData.get(server);
        for (UUID id : run.players) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p == null) continue;
            if (run.stage != Stage.BLACK) leave(p);
            else ChanceNetwork.toPlayer(p, new LastChancePacket(0));
            Soul s = data.souls.get(id);
            if (s != null && run.stage != Stage.BLACK) Ghosts.become(server, p, s);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        Run run = RUN;
        if (run == null || !(e.getEntity() instanceof ServerPlayer p) || !run.players.contains(p.m_20148_())) return;
        run.players.remove(p.m_20148_());
        if (run.stage == Stage.BLACK) return;
        leave(p);
        Soul s = HellData.get(p.f_8924_).souls.get(p.m_20148_());
        if (s != null) Ghosts.become(p.f_8924_, p, s);
        // Their hearts leave with them.
        run.max = HP_PER_PLAYER * Math.max(1, run.players.size());
        run.pool = Math.min(run.pool, run.max);
        for (ServerPlayer o : online(p.f_8924_)) hearts(o, run.max);
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent e) {
        abort(e.getServer());
    }

    /** Discards every enemy of the current fight, ending the round. */
    public static boolean skipRound(MinecraftServer server) {
        Run run = RUN;
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (run == null || hell == null || run.stage != Stage.FIGHT) return false;
        for (UUID id : run.enemies) {
            Entity en = hell.m_8791_(id);
            if (en != null) en.m_146870_();
        }
        return true;
    }

    /**
     * Keeps the order of run.players and skips anyone offline; it returns an empty list when no
     * run exists, which the end paths depend on.
     */
    private static List<ServerPlayer> online(MinecraftServer server) {
        List<ServerPlayer> out = new ArrayList<>();
        if (RUN == null) return out;
        for (UUID id : RUN.players) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) out.add(p);
        }
        return out;
    }

    /**
     * Sends the state only to participants. The three stages after BLACK map to their Phase
     * values, and the total sent is never less than 1.
     */
    private static void sync(MinecraftServer server, Run run, BlockPos c) {
        ArenaStatePacket st = new ArenaStatePacket(true, c, 0, 0,
                run.round, ROUNDS, (run.stage == Stage.INTRO ? Phase.INTRO
                        : run.stage == Stage.FIGHT ? Phase.FIGHT : Phase.CLEARED).ordinal(),
                run.timer, run.killed, Math.max(run.total, 1), run.enemies.size(), 0, 0, 0,
                2, run.bowsGiven, -1, 0, ArenaLayout.Kind.RIFT.ordinal());
        for (ServerPlayer p : online(server)) ChanceNetwork.toPlayer(p, st);
    }
}
