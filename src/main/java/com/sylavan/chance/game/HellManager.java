/*
 * Runs every Hell match as a phase machine driven by the server tick. A run starts from a death
 * outside a dream, a rescue touch or a debug call, and then moves through PREPARING, DESCENT,
 * INTRO, FIGHT and CLEARED for each round, then VICTORY, an optional CHOOSE and ASCENT. It ends
 * through arenaDeath or ascentFinish. Runs live in HellData.runs, keyed by the owner's UUID; each
 * HellRun carries the phase, a timer whose meaning depends on the phase, and the enemy, touched
 * and waiting sets, and HellData is marked dirty after most changes. The event handlers guard
 * deaths, note which enemies hurt the player, adopt mobs that join a live fight, and keep arena
 * worlds free of griefing, block edits, vexes and stray slimes. sync sends one ArenaStatePacket to
 * the owner and the partner after each change.
 */
package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.arena.ArenaService;
import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamTwists;
import com.sylavan.chance.lucid.LucidMode;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.BlackoutPacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CinematicPacket;
import com.sylavan.chance.net.CrowdPacket;
import com.sylavan.chance.net.RewindChoicePacket;
import com.sylavan.chance.rollback.RollbackTracker;
import com.sylavan.chance.world.ChunkWaiter;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs every Chance Hell match: the sequencer, spawning and the rules.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class HellManager {

    /**
     * Key in an arena mob's persistent data that holds the UUID of the run owner. onDeath and
     * onJoin use it to find the run, and onSlimeSplit lets tagged slimes into arena worlds.
     */
    public static final String RUN_TAG = "chance_run";

    /** Keeps the arena chunk loaded while a run uses it. */
    private static final TicketType<ChunkPos> ARENA_TICKET =
            TicketType.m_9465_("chance_arena",
                    java.util.Comparator.comparingLong(ChunkPos::m_45588_), 300);

    /** When set, forces the layout of new arenas. */
    public static volatile ArenaLayout.Kind forceKind;

    /**
     * The intro timer counts down from here. Beats at 60, 40 and 20 show 3, 2 and 1, and the fight
     * starts at 0.
     */
    private static final int INTRO_TICKS = 100;    // 5s title card
    /**
     * The CLEARED timer counts down from here before the next intro or the victory. It can be held
     * at 1 while a due rift has not been entered.
     */
    private static final int CLEARED_TICKS = 80;    // 4s round-cleared card
    /**
     * Ticks the VICTORY phase lasts before afterVictory decides between a choice and a default
     * rewind.
     */
    private static final int VICTORY_TICKS = 110;
    /**
     * Gap between gate spawns in tickFight. With 6 mobs to spawn they appear on fight ticks 1, 13,
     * 25, 37, 49 and 61.
     */
    private static final int SPAWN_GAP = 12;        // stagger so mobs don't stack

    /** Timings of the descent and ascent cutscenes, in ticks. */
    public static final int DESCENT_TELEPORT = 64;  // earliest drop into the arena
    public static final int DESCENT_AFTER = 76;
    /**
     * Added to the spawn height when the player is teleported at the end of PREPARING.
     */
    public static final int DESCENT_DROP = 34;      // drop height above the spawn
    /**
     * tickRun calls ascentRestore once the ascent timer reaches 68. beginAscent also uses 68 as
     * the length of its effect.
     */
    public static final int ASCENT_RESTORE = 68;    // keyframe: rewind restores state
    /**
     * The ascent ends at 140 ticks, which is 72 ticks after the restore keyframe.
     */
    public static final int ASCENT_TOTAL = 140;

    /** Keeps the arena chunks around the centre loaded. */
    static void keepAlive(ServerLevel hell, BlockPos c) {
        // The ticket is placed on the chunk that holds the centre, with 4 as its level argument.
        // tickRun calls this every 100 ticks and enterIntro calls it each round, so the ticket is
        // renewed while the run is ticked.
        ChunkPos cp = new ChunkPos(c);
        hell.m_7726_().m_8387_(ARENA_TICKET, cp, 4, cp);
    }

    private HellManager() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        // The enemy pool is rebuilt from the server's data before any run can spawn a mob.
        EnemyPool.rebuild(e.getServer().m_129783_());
        e.getServer().m_129880_(Chance.HELL); // ensure the level exists
        // Saved runs are kept in HellData across restarts. Only their arena shape is restored
        // here, and each run resumes from its stored phase on the next tick.
        HellData data = HellData.get(e.getServer());
        // Restore the arena shape of every run saved on disk.
        for (HellRun run : data.runs.values()) {
            Duo.restoreShape(run);
        }
    }

    // ------------------------------------------------------------------ death integrity

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent e) {
        // At LOW priority this handler runs after most other listeners, so a death they have
        // already cancelled is left untouched.
        if (e.isCanceled() || e.getEntity().m_9236_().f_46443_) return;
        LivingEntity dead = e.getEntity();
        MinecraftServer server = dead.m_20194_();
        if (server == null) return;

        // The player checks run in a fixed order, and the first match wins: spare during a
        // transition, spend a reserve life, go down while the mate fights, end the run, and
        // outside a run start one.
        if (dead instanceof ServerPlayer player) {
            HellData data = HellData.get(server);
            HellRun run = data.runOf(player.m_20148_());
            // Nobody dies while preparing, descending or ascending, and a mate
            // who has not yet landed in the arena is spared too.
            boolean mateFalling = run != null && player.m_20148_().equals(run.partner)
                    && (!run.partnerIn || run.partnerLanding);
            if (run != null && (mateFalling
                    || run.phase == Phase.PREPARING || run.phase == Phase.DESCENT
                    || run.phase == Phase.ASCENT)) {
                e.setCanceled(true);
                // The death is cancelled and health is set from m_21233_, so the player comes
                // through the transition with no loss.
                player.m_21153_(player.m_21233_());
                return;
            }
            // A stored reserve life spares the player once.
            if (run != null && data.progress(player.m_20148_())[3] > 0) {
                e.setCanceled(true);
                reserveLife(server, data, run, player);
                return;
            }
            // Remember what killed the player.
            if (run != null) LastChance.remember(data, player, e.getSource());
            // While the other player still fights, this one only goes down.
            ServerLevel hellLevel = server.m_129880_(Chance.HELL);
            // If Duo reports that the other player is still fighting, this player only goes down
            // and the run continues, so arenaDeath is not reached.
            if (run != null && hellLevel != null && Duo.otherFights(server, run, player)) {
                e.setCanceled(true);
                Duo.mateDown(server, hellLevel, data, run, player);
                return;
            }
            if (run != null) {
                LogUtils.getLogger().info("Chance: {} fell in Hell (round {}/{}): {}",
                        player.m_6302_(), run.round, run.rounds,
                        e.getSource().m_6157_(player).getString());
            }
            // A death in a run ends it; a player with a soul becomes a ghost.
            if (run != null) {
                // The soul entry is read before arenaDeath runs, so whether the player becomes a
                // ghost is decided from the entry as it stood at the moment of death.
                Soul soul = data.souls.get(player.m_20148_());
                arenaDeath(server, data, run, player);
                if (soul != null) {
                    e.setCanceled(true);
                    Ghosts.become(server, player, soul);
                }
                return;
            }
            // Outside dreams a death starts a run (only on hardcore servers when required).
            if (Chance.isDreamlike(player.m_9236_().m_46472_()) || player.m_5833_()) return;
            if (ChanceConfig.REQUIRE_HARDCORE.get() && !server.m_7035_()) return;

            // The cancelled death becomes the entry to Hell. The player is left at 1 health, and
            // startRun then clears and re-equips them inside enter.
            e.setCanceled(true);
            player.m_21153_(1.0F);
            startRun(server, data, player);
            return;
        }

        // Arena mob died
        if (!dead.getPersistentData().m_128403_(RUN_TAG)) return;
        HellData data = HellData.get(server);
        HellRun run = data.runOf(dead.getPersistentData().m_128342_(RUN_TAG));
        // remove returns false for a mob that was already reconciled away by tickFight, held as a
        // gate waiter, or never tracked, so each mob is counted at most once.
        if (run == null || !run.enemies.remove(dead.m_20148_())) return;
        // roundKilled drives the HUD for the current round, while kills accumulates over the whole
        // run.
        run.roundKilled++;
        run.kills++;
        ServerLevel hell = server.m_129880_(Chance.HELL);
        BlockPos c = ArenaLayout.center(run.slot);
        if (hell != null) {
            ChanceNetwork.toArena(hell, c,
                    new CrowdPacket(CrowdPacket.Reaction.BOO, 0));
            // Enemies that never hit the player earn a bonus.
            if (!run.touched.contains(dead.m_20148_())) {
                run.bonus++;
                ChanceNetwork.toArena(hell, c,
                        new CrowdPacket(CrowdPacket.Reaction.BONUS, run.bonus));
            }
        }
        // Every counted kill marks the data dirty and pushes fresh state to both fighters.
        data.m_77762_();
        sync(server, run);
    }

    // ------------------------------------------------------------------ lifecycle starts

    /** Starts a run for a player who died outside the arena. */
    public static void startRun(MinecraftServer server, HellData data, ServerPlayer player) {
        // A dreaming player wakes first.
        if (data.dreams.containsKey(player.m_20148_())) DreamManager.wake(player);
        // Count the entry; later entries may level up.
        int[] prog = data.progress(player.m_20148_());
        // prog[0] is the level and prog[1] the entry count. The first entry, or a level below 1,
        // sets the level to at least 1. Otherwise the level rises by one when the value drawn is
        // below LEVEL_UP_CHANCE. For example {2, 3} with a draw of 0.1 against a chance of 0.25
        // becomes {3, 4}.
        if (prog[1] == 0 || prog[0] < 1) prog[0] = Math.max(prog[0], 1);
        else if (player.m_217043_().m_188500_() < (double) ChanceConfig.LEVEL_UP_CHANCE.get()) {
            prog[0]++;
        }
        prog[1]++;
        // Essences are carried into Hell.
        List<ItemStack> carried = HellTotemItem.takeEssences(player);
        // Gear brought into Hell.
        List<Bring.Carried> brought = Bring.collect(player, "hell");
        // Snapshot for the rollback.
        CompoundTag rollback = RollbackTracker.pack(player);
        // The remembered weapon, or a default one.
        ItemStack weapon = WeaponMemory.forHell(player);
        // Without a remembered weapon, the run starts with a fresh stack of Items.f_42383_.
        if (weapon == null) weapon = new ItemStack(Items.f_42383_);
        // The dragged record keeps the death position, the snapshot, the weapon and the new level
        // before the run exists.
        SoulRescue.dragged(server, data, player, player.m_20182_(), rollback, weapon,
                prog[0]);
        // enter receives the weapon after Bring.hellWeapon has adjusted it, and no rescued souls.
        enter(server, data, player, prog[0],
                Bring.hellWeapon(player, weapon), rollback, List.of());
        HellTotemItem.bring(player, carried);
        Bring.equip(player, brought, false);
    }

    /** Starts a run for a helper who touched a fallen soul. */
    static void startRescue(MinecraftServer server, HellData data, ServerPlayer helper,
                            Soul touched, int level, List<UUID> souls) {
        // The rescue mirrors startRun, but it uses packNow for the snapshot and does not count an
        // entry or roll a level; the level comes from the caller.
        List<ItemStack> carried = HellTotemItem.takeEssences(helper);
        List<Bring.Carried> brought = Bring.collect(helper, "hell");
        CompoundTag rollback = RollbackTracker.packNow(helper);
        // The helper's own kept weapon is stored with rescuerDown, or an empty stack if there is
        // none, while the fight itself uses the touched soul's weapon.
        ItemStack own = Rewards.keptWeapon(helper);
        SoulRescue.rescuerDown(data, helper, touched, rollback,
                own != null ? own : ItemStack.f_41583_);
        // A touched soul with no weapon gives the default stack. Otherwise the helper fights with
        // a copy made by m_41777_.
        ItemStack weapon = touched.weapon.m_41619_() ? new ItemStack(Items.f_42383_)
                : touched.weapon.m_41777_();
        enter(server, data, helper, level, Bring.hellWeapon(helper, weapon), rollback,
                souls);
        HellTotemItem.bring(helper, carried);
        Bring.equip(helper, brought, false);
        // The first online ghost in line, the touched soul first, joins the run.
        HellRun run = data.runs.get(helper.m_20148_());
        // If enter did not register a run under the helper, no ghost can join.
        if (run == null) return;
        // The touched soul is moved to the front without being duplicated. Souls [A, T, B] become
        // [T, A, B].
        List<UUID> order = new ArrayList<>(souls);
        order.remove(touched.player);
        order.add(0, touched.player);
        for (UUID id : order) {
            ServerPlayer ghost = server.m_6846_().m_11259_(id);
            Soul s = data.souls.get(id);
            // Only the first soul whose player is online, has a soul entry and is a ghost joins.
            // Later souls stay where they are.
            if (ghost != null && s != null && Ghosts.isGhost(ghost)) {
                Duo.joinRescued(server, data, run, ghost, s);
                return;
            }
        }
    }

    private static void enter(MinecraftServer server, HellData data, ServerPlayer player,
                              int level, ItemStack weapon, CompoundTag rollback,
                              List<UUID> rescuing) {
        // Pausing the tracker keeps the arena from being recorded, so the snapshot taken before
        // entry stays the restore point.
        RollbackTracker.pause(player.m_20148_(), true); // rollback tracking paused for the run
        weapon = weapon.m_41777_();
        ArenaKit.keep(weapon);
        // Low levels fight in the player's own gear.
        ArenaKit.Own own = level <= 4 ? ArenaKit.own(player) : null;
        player.m_150109_().m_6211_(); // inventory was snapshot by the tracker
        if (own != null) ArenaKit.wear(player, own, weapon);
        else {
            player.m_150109_().f_35974_.set(0, weapon); // first hotbar slot, selected
            player.m_150109_().f_35977_ = 0;
        }
        // These calls reset the player's state for the arena. The m_20331_(true) flag set here is
        // cleared when the descent finishes or in arenaDeath.
        player.m_21219_();
        player.m_20095_();
        player.m_7911_(0);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20); // a full hunger bar walks into an arena
        player.m_36324_().m_38717_(5.0F);
        player.f_19789_ = 0;
        player.m_20331_(true);
        player.f_36095_.m_38946_();

        // Random layout unless one is forced; island arenas use their own slot range.
        ArenaLayout.Kind shape = forceKind != null ? forceKind
                : player.m_217043_().m_188499_()
                        ? ArenaLayout.Kind.CLASSIC : ArenaLayout.Kind.ISLAND;
        // Island arenas take free slots from 200 upward, rift ones from 300, classic ones from 0.
        int base = shape == ArenaLayout.Kind.ISLAND ? 200 : shape == ArenaLayout.Kind.RIFT ? 300 : 0;
        // freeSlot gets the base for the chosen kind, so the slot number tells the kind apart. The
        // round count is fixed from ROUNDS at entry.
        HellRun run = new HellRun(player.m_20148_(), data.freeSlot(base), level,
                ChanceConfig.ROUNDS.get(), rollback);
        run.rescuing.addAll(rescuing);
        // The run is stored and marked dirty before the arena is prepared, so a save in between
        // keeps the slot reserved.
        data.runs.put(player.m_20148_(), run);
        data.m_77762_();

        // Generate the arena and warm the chunks around the spawn during the cutscene.
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell != null) {
            // Arena generation and warming the chunks within radius 6 of the spawn start now. They
            // overlap the descent cutscene, and the PREPARING tick polls both.
            ArenaService.prepare(hell, run.slot);
            ChunkWaiter.warm(hell, ArenaLayout.playerSpawn(ArenaLayout.center(run.slot)), 6);
        }
        // The timer starts at zero for PREPARING, which counts up toward DESCENT_TELEPORT so the
        // teleport matches the cinematic sent next.
        run.timer = 0;
        ChanceNetwork.toPlayer(player,
                CinematicPacket.hell(CinematicPacket.Kind.DESCENT, ArenaLayout.center(run.slot),
                        run.level, run.enemiesPerRound(), run.rounds, 0, 0));
        sync(server, run);
    }

    // ------------------------------------------------------------------ last chance

    /** Spends the reserve life: half health at the centre, nearby mobs pushed away. */
    private static void reserveLife(MinecraftServer server, HellData data, HellRun run,
                                    ServerPlayer player) {
        // The reserve is set to 0 rather than decremented, so every stored reserve is used up by a
        // single save.
        data.progress(player.m_20148_())[3] = 0;
        data.m_77762_();
        BlockPos c = ArenaLayout.center(run.slot);
        ServerLevel hell = server.m_129880_(Chance.HELL);
        player.m_20095_();
        player.m_21153_(player.m_21233_() / 2f);
        player.f_19789_ = 0;
        player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        if (hell != null) {
            // The player lands at block centre and a fixed height of 65, above the arena centre.
            net.minecraft.world.phys.Vec3 mid = new net.minecraft.world.phys.Vec3(
                    c.m_123341_() + 0.5, 65, c.m_123343_() + 0.5);
            player.m_8999_(hell, mid.f_82479_, mid.f_82480_, mid.f_82481_,
                    player.m_146908_(), 0);
            // Only enemies within 8 blocks are pushed, since 64 is compared with the squared
            // distance. A mob 5 blocks away (25) is pushed; one 10 blocks away (100) is not.
            for (java.util.UUID id : run.enemies) {
                if (hell.m_8791_(id) instanceof net.minecraft.world.entity.LivingEntity mob) {
                    net.minecraft.world.phys.Vec3 away = mob.m_20182_().m_82546_(mid);
                    if (away.m_82556_() > 64) continue;
                    // A mob standing on the midpoint has no direction to normalize, so it is
                    // pushed along +X instead.
                    net.minecraft.world.phys.Vec3 push = away.m_82556_() < 0.01
                            ? new net.minecraft.world.phys.Vec3(1, 0, 0) : away.m_82541_();
                    // The push is 1.6 times the unit direction on each horizontal axis, plus 0.5
                    // upward, and f_19864_ is set alongside it.
                    mob.m_20334_(push.f_82479_ * 1.6, 0.5, push.f_82481_ * 1.6);
                    mob.f_19864_ = true;
                }
            }
            hell.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123767_, mid.f_82479_,
                    mid.f_82480_ + 1, mid.f_82481_, 80, 0.6, 1, 0.6, 0.5);
            hell.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_, mid.f_82479_,
                    mid.f_82480_ + 0.2, mid.f_82481_, 60, 2.5, 0.1, 2.5, 0.05);
            sound(hell, mid, net.minecraft.sounds.SoundEvents.f_12513_, 1.2f, 1.1f);
            sound(hell, mid, net.minecraft.sounds.SoundEvents.f_144243_, 2.0f, 0.6f);
            ChanceNetwork.toArena(hell, c, new CrowdPacket(CrowdPacket.Reaction.BIG_CHEER, 0));
        }
        // The effect lasts 60 ticks at amplifier 4 and hides its particles and icon.
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19606_, 60, 4, false, false));
        player.m_9236_().m_7605_(player, (byte) 35);
        title(player,
                net.minecraft.network.chat.Component.m_237115_("chance.reserve.title")
                        .m_130944_(net.minecraft.ChatFormatting.AQUA,
                                net.minecraft.ChatFormatting.BOLD),
                net.minecraft.network.chat.Component.m_237115_("chance.reserve.sub")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY),
                5, 40, 15);
        player.m_213846_(net.minecraft.network.chat.Component.m_237115_("chance.reserve.chat")
                .m_130944_(net.minecraft.ChatFormatting.AQUA,
                        net.minecraft.ChatFormatting.ITALIC));
        // Sending the state also shows the reserve count, prog[3], as 0 on the HUD.
        sync(server, run);
    }

    // ------------------------------------------------------------------ round a death

    /** A death in the arena: the soul falls, the run ends and the arena is released. */
    private static void arenaDeath(MinecraftServer server, HellData data, HellRun run,
                                   ServerPlayer player) {
        // Black out the screen before the arena is torn down.
        ChanceNetwork.toPlayer(player, new BlackoutPacket(2000));
        ServerLevel hell = server.m_129880_(Chance.HELL);
        BlockPos c = ArenaLayout.center(run.slot);
        if (hell != null) {
            ChanceNetwork.toArena(hell, c,
                    new CrowdPacket(CrowdPacket.Reaction.BIG_CHEER, 0));
        }
        // The flag set in enter is cleared before SoulRescue.fell, while the run is still
        // registered.
        player.m_20331_(false);
        SoulRescue.fell(server, data, run, player);
        // endRun removes the run, so the tracker is resumed and the HUD turned off only after the
        // run has gone.
        endRun(server, data, run);
        RollbackTracker.pause(player.m_20148_(), false);
        ChanceNetwork.toPlayer(player, ArenaStatePacket.inactive());
    }

    /** Removes a run and clears its arena. */
    private static void endRun(MinecraftServer server, HellData data, HellRun run) {
        // The run leaves data.runs before its arena is torn down, so the next tick and any runOf
        // lookup no longer find it.
        data.runs.remove(run.player);
        Duo.released(server, data, run);
        data.m_77762_();
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell != null) {
            // Entities are cleared and pots removed before the slot is given back, so the next run
            // in that slot starts empty.
            clearArena(hell, ArenaLayout.center(run.slot));
            ArenaKit.clearPots(hell, ArenaLayout.center(run.slot));
            ArenaService.release(hell, run.slot);
        }
    }

    // ------------------------------------------------------------------ tick

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Runs advance once per server tick, at its END phase.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell == null) return;
        HellData data = HellData.get(server);

        // The runs are copied because tickRun can remove a run, through ascentFinish, while the
        // loop is running.
        for (HellRun run : new ArrayList<>(data.runs.values())) {
            ServerPlayer player = server.m_6846_().m_11259_(run.player);
            if (player == null) continue; // resumes when they reconnect
            tickRun(server, hell, data, run, player);
        }
    }

    private static void tickRun(MinecraftServer server, ServerLevel hell, HellData data,
                                HellRun run, ServerPlayer player) {
        BlockPos c = ArenaLayout.center(run.slot);
        // now serves only for the modulo schedules below and for Duo, Gates and SoulRescue timing.
        int now = server.m_129921_();

        if (run.phase == Phase.PREPARING) {
            // Wait for the arena and the cutscene; past the limit the drop
            // happens even if the spawn chunks are not ready yet.
            run.timer++;
            if (!ArenaService.ready(hell, run.slot)) return;
            if (run.timer < DESCENT_TELEPORT) return;
            if (!ChunkWaiter.ready(hell, ArenaLayout.playerSpawn(c))
                    && run.timer < DESCENT_TELEPORT + 240) return;

            // Entities left in the arena are removed before the player arrives.
            clearArena(hell, c);
            Vec3 spawn = ArenaLayout.playerSpawn(c);
            player.m_21219_();
            cleanse(player);
            // The player appears DESCENT_DROP blocks above the spawn, facing yaw 180, with no
            // motion and no fall distance.
            player.m_8999_(hell, spawn.f_82479_, spawn.f_82480_ + DESCENT_DROP, spawn.f_82481_,
                    180.0F, 0.0F); // dropped from above the spawn
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0;
            run.phase = Phase.DESCENT;
            run.timer = 0;
            sync(server, run);
            return;
        }

        if (run.phase == Phase.DESCENT) {
            player.f_19789_ = 0; // the drop does no fall damage
            // The descent only counts once the client shows the arena.
            if (!LoadingGuard.sees(player.m_20148_()) && !run.needsReset) return;
            run.timer++;
            Vec3 spawn = ArenaLayout.playerSpawn(c);
            // A player counts as landed when in Hell and either on the ground or no more than 0.6
            // above the spawn height.
            boolean landed = player.m_9236_() == hell
                    && (player.m_20096_() || player.m_20186_() <= spawn.f_82480_ + 0.6);
            // The descent ends on landing once at least 20 ticks have passed, on a reset, or after
            // 196 ticks without a landing. A landing at tick 12 waits until tick 20.
            if (run.needsReset || (landed && run.timer >= 20)
                    || run.timer >= 196) {
                run.needsReset = false;
                // Snap to the spawn if the player is elsewhere or still high up.
                if (player.m_9236_() != hell || player.m_20186_() > spawn.f_82480_ + 3) {
                    player.m_8999_(hell, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180.0F,
                            0.0F);
                }
                player.m_20331_(false); // descent done
                enterIntro(server, run, player);
                player.m_213846_(net.minecraft.network.chat.Component
                        .m_237110_("chance.chat.rules", run.rounds, run.enemiesPerRound())
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
            }
            return;
        }

        if (run.phase == Phase.ASCENT) {
            // A reconnect during the ascent skips the rest of the cutscene: the restore runs if it
            // has not already, and the run finishes on this tick.
            if (run.needsReset) {
                run.needsReset = false;
                if (!run.restored) ascentRestore(server, run, player);
                ascentFinish(server, data, run, player);
                return;
            }
            // Hold the restore keyframe until the rollback destination is
            // loaded, for a limited number of ticks.
            if (run.timer + 1 >= ASCENT_RESTORE && !run.restored
                    && !homeReady(server, run) && ++run.waited < 240) {
                return;
            }
            run.timer++;
            if (run.timer >= ASCENT_RESTORE && !run.restored) ascentRestore(server, run, player);
            if (run.timer >= ASCENT_TOTAL) ascentFinish(server, data, run, player);
            return;
        }

        // From here on the player belongs in Hell.
        if (player.m_9236_() != hell) {
            Vec3 spawn = ArenaLayout.playerSpawn(c);
            player.m_8999_(hell, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180.0F, 0.0F);
        }

        // The ticket is renewed every 100 server ticks, and also when the run timer reads 100,
        // which happens on an intro's first tick.
        if (now % 100 == 0 || run.timer == 100) {
            keepAlive(hell, c);
        }
        Duo.tick(server, hell, HellData.get(server), run, now);
        // After a reconnect the arena is cleared and the round restarts.
        if (run.needsReset) {
            run.needsReset = false;
            clearArena(hell, c);
            run.waiting.clear();
            run.exiting.clear();
            run.gateClose = -1;
            Gates.closeAll(hell, c);
            if (run.phase == Phase.FIGHT || run.phase == Phase.INTRO) {
                enterIntro(server, run, player); // the round restarts
            }
            if (run.phase == Phase.CHOOSE) {
                // The choice clock restarts.
                run.timer = ChanceConfig.CHOICE_TIMEOUT_SECONDS.get() * 20;
                sendChoice(player, run);
            }
            sync(server, run);
        }
        List<ServerPlayer> fighters = Duo.fighters(server, run);
        // Fighters that leave the floor are put back on it (a landing partner is left alone).
        if (now % 10 == 0) for (ServerPlayer f : fighters) {
            if (!ArenaLayout.insideFloor(c, f.m_20182_()) && (f == player || !run.partnerLanding)) {
                if (f.m_9236_() == hell) {
                    // The partner stands beside the spawn; in a rift the
                    // nearest solid ground is used instead.
                    Vec3 spawn = ArenaLayout.playerSpawn(c);
                    if (ArenaLayout.kind(c) == ArenaLayout.Kind.RIFT) {
                        // In a rift the point from solidGround replaces the spawn for either
                        // fighter, and m_20095_ is called on that fighter.
                        spawn = DreamTwists.solidGround(hell, c, f.m_20182_());
                        f.m_20095_();
                    }
                    f.m_6021_(spawn.f_82479_ + (f == player ? 0 : 2.5),
                            spawn.f_82480_, spawn.f_82481_);
                    f.f_19789_ = 0;
                }
            }
        }
        if (now % 20 == 0) Gates.sweep(hell, run); // once a second
        // Gates.watch is skipped during the intro. The pens are filled then and must not be
        // treated as live.
        if (run.phase != Phase.INTRO) Gates.watch(hell, run, fighters, now);
        SoulRescue.arenaSouls(hell, run, now);
        switch (run.phase) {
            case INTRO:
                // The elapsed intro ticks are passed to Gates, counting up from 0 to 100 as the
                // timer falls.
                Gates.intro(hell, run, fighters, INTRO_TICKS - run.timer);
                run.timer--;
                // Countdown beats.
                if (run.timer == 60 || run.timer == 40 || run.timer == 20) {
                    int n = run.timer / 20;
                    subtitle(player, Component.m_237113_(String.valueOf(n))
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                    sound(hell, player.m_20182_(), SoundEvents.f_12208_.m_203334_(),
                            1.4f, 0.5f + (3 - n) * 0.1f);
                }
                // The fight starts once the intro has run for 100 ticks.
                if (run.timer <= 0) startFight(server, hell, run, player);
                break;

            case FIGHT:
                tickFight(server, hell, run, player, now);
                break;

            case CLEARED:
                // The next round waits until a due rift has been entered.
                if (run.timer <= 1 && !Duo.enterRiftIfDue(server, hell, HellData.get(server), run)) break;
                if (--run.timer <= 0) {
                    run.round++;
                    // Clearing the last round pushes round one past rounds, so it is clamped back.
                    // With 5 rounds, round 6 becomes 5 and the run moves to VICTORY.
                    if (run.round > run.rounds) {
                        run.round = run.rounds;
                        run.phase = Phase.VICTORY;
                        run.timer = VICTORY_TICKS;
                        ChanceNetwork.toArena(hell, c,
                                new CrowdPacket(CrowdPacket.Reaction.BIG_BOO, 0)); // the crowd boos the win
                        title(player,
                                Component.m_237115_("chance.title.survived")
                                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                                Component.m_237110_("chance.title.survived.sub", run.bonus)
                                        .m_130940_(ChatFormatting.YELLOW),
                                10, 80, 20);
                        sound(hell, player.m_20182_(), SoundEvents.f_12496_, 1.0f, 0.8f);
                        sync(server, run);
                    } else {
                        // Any earlier round goes straight into the next intro, which rolls rewards
                        // and fills the pens again.
                        enterIntro(server, run, player);
                    }
                }
                break;

            case VICTORY:
                // afterVictory runs once, after 110 ticks.
                if (--run.timer <= 0) {
                    afterVictory(server, data, run, player);
                }
                break;

            case CHOOSE:
                // Letting the choice time out gives the same rewind as having no choice at all.
                if (--run.timer <= 0) {
                    // An unanswered choice rewinds by the configured default.
                    beginAscent(server, run, player, ChanceConfig.ROLLBACK_SECONDS.get());
                }
                break;
        }
    }

    // ------------------------------------------------------------------ round flow

    private static void enterIntro(MinecraftServer server, HellRun run, ServerPlayer player) {
        // Every per-round counter is reset here. The same method restarts a round after a
        // reconnect, so the grants below rely on their flags and keys to avoid giving anything
        // twice.
        run.phase = Phase.INTRO;
        run.timer = INTRO_TICKS;
        run.enemies.clear();
        run.touched.clear();
        run.roundKilled = 0;
        run.roundTotal = 0;
        run.toSpawn = 0;

        // The bow arrives once, from the configured round on.
        int bowRound = ChanceConfig.BOW_ROUND.get();
        // A BOW_ROUND of 0 or less turns the bow off. With 3 it arrives on entering round 3, or
        // any later intro if that was missed, and bowGiven makes it once per run.
        if (bowRound > 0 && run.round >= bowRound && !run.bowGiven) {
            run.bowGiven = true;
            give(player, ArenaKit.keep(new ItemStack(Items.f_42411_)), null);
            give(player, new ItemStack(Items.f_42412_, ChanceConfig.BOW_ARROWS.get()), null);
            player.m_213846_(net.minecraft.network.chat.Component
                    .m_237110_("chance.chat.bow", ChanceConfig.BOW_ARROWS.get())
                    .m_130940_(ChatFormatting.AQUA));
        }
        // Round 1 gives the starter shield once.
        if (run.round == 1 && !run.givenRewards.contains("shield")) {
            run.givenRewards.add("shield");
            ArenaKit.giveShield(player);
            Bring.enchant(player, "hell_shield", player.m_21206_());
        }
        // Pots are placed every round.
        ArenaKit.placePots(player.m_284548_(), ArenaLayout.center(run.slot), player.m_217043_());
        // Fill the gate pens for this round.
        if (player.m_284548_().m_46472_() == Chance.HELL) {
            keepAlive(player.m_284548_(), ArenaLayout.center(run.slot));
            Gates.fillPens(player.m_284548_(), run, run.enemiesPerRound());
        }
        // Every REWARD_EVERY rounds a reward is rolled before the round opens.
        if (rewardBefore(run.round) && !run.givenRewards.contains("round:" + run.round)) {
            run.givenRewards.add("round:" + run.round);
            Rewards.Reward reward = Rewards.roll(run, player.m_217043_());
            if (reward != null) {
                // The reward's own key is recorded next to the round key in givenRewards.
                run.givenRewards.add(reward.key());
                net.minecraft.network.chat.Component name = reward.stack().m_41786_();
                // The reward goes to its armor slot if that slot is empty, otherwise to the
                // inventory or the ground, as give decides.
                give(player, ArenaKit.keep(reward.stack()), reward.armorSlot());
                player.m_213846_(net.minecraft.network.chat.Component
                        .m_237110_("chance.chat.reward", name)
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                        player.m_20189_(), SoundEvents.f_11679_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.8f);
                player.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                        player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                        30, 0.5, 0.8, 0.5, 0.02);
            }
        }
        title(player,
                Component.m_237110_("chance.title.round", run.round, run.rounds)
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.round.sub", run.enemiesPerRound())
                        .m_130940_(ChatFormatting.GRAY),
                5, 50, 10);
        // Saving here persists the reset counters and the granted flags before the round opens.
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    /** Whether a round's reward is due before it opens. */
    static boolean rewardBefore(int round) {
        // Rewards fall on rounds 1, 1 + every, 1 + 2 × every and so on. With REWARD_EVERY at 3
        // those are rounds 1, 4 and 7; with 1, every round.
        return (round - 1) % ChanceConfig.REWARD_EVERY.get() == 0;
    }

    private static void startFight(MinecraftServer server, ServerLevel hell,
                                   HellRun run, ServerPlayer player) {
        // FIGHT counts its timer up from zero. tickFight uses it for the glow after 900 ticks and
        // for the minimum of 5 ticks before a clear.
        run.phase = Phase.FIGHT;
        run.timer = 0;
        // Release the gate pens; the rest of the round is summoned at the gates.
        List<ServerPlayer> fighters = Duo.fighters(server, run);
        // Penned mobs are released, tracked and aimed at the nearest fighter, or at the owner when
        // none is found.
        List<Mob> out = Gates.release(hell, run);
        for (Mob mob : out) {
            track(run, mob);
            ServerPlayer prey = Gates.nearest(fighters, mob);
            aggro(mob, prey != null ? prey : player);
        }
        // The gates summon the rest. With 8 enemies per round and 5 released, 3 are summoned; any
        // surplus in the pens is floored at 0.
        run.toSpawn = Math.max(0, run.enemiesPerRound() - out.size());

        // A cooldown of zero makes the first gate spawn happen on the first fight tick.
        run.spawnCooldown = 0;
        BlockPos c = ArenaLayout.center(run.slot);
        subtitle(player, Component.m_237115_("chance.title.fight")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        sound(hell, Vec3.m_82512_(c).m_82520_(0, 2, 0),
                SoundEvents.f_12355_.m_203334_(), 6.0f, 0.7f);
        ChanceNetwork.toArena(hell, c, new CrowdPacket(CrowdPacket.Reaction.ROAR, 0));
        sync(server, run);
    }

    private static void tickFight(MinecraftServer server, ServerLevel hell, HellRun run,
                                  ServerPlayer player, int now) {
        BlockPos c = ArenaLayout.center(run.slot);
        run.timer++;

        List<ServerPlayer> fighters = Duo.fighters(server, run);

        // Gate handling for fighters runs every tick, before spawning and reconciliation.
        Gates.fightGates(hell, run, fighters);

        // Staggered summoning.
        if (run.toSpawn > 0 && --run.spawnCooldown <= 0) {
            // spawnEnemy returns true even when nothing could be made, so each attempt uses up one
            // spawn and the round cannot stall on an empty pool.
            if (spawnEnemy(hell, run, player, c)) run.toSpawn--;
            run.spawnCooldown = SPAWN_GAP;
        }

        // Reconcile the set with reality (catches kills we never heard about)
        // and keep gate-parked mobs out of it entirely.
        if (now % 5 == 0) {
            boolean changed = false;
            if (run.enemies.removeIf(uuid -> hell.m_8791_(uuid) instanceof Mob m
                    && Gates.isWaiting(m))) {
                changed = true;
            }
            Iterator<UUID> it = run.enemies.iterator();
            while (it.hasNext()) {
                Entity en = hell.m_8791_(it.next());
                if (en == null || !en.m_6084_()) {
                    it.remove();
                    run.roundKilled++;
                    changed = true;
                }
            }
            if (changed) sync(server, run);
        }

        // Re-aggro periodically so mobs never cool down.
        if (now % 20 == 0) {
            for (UUID id : run.enemies) {
                if (hell.m_8791_(id) instanceof Mob mob && !run.exiting.contains(id)
                        && !Gates.isWaiting(mob)) {
                    ServerPlayer prey = Gates.nearest(fighters, mob);
                    aggro(mob, prey != null ? prey : player);
                    // Enemies still standing after 45 seconds glow.
                    if (run.timer > 900) {
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
                    }
                }
            }
        }

        // The round is cleared once nothing is left to spawn, the set is empty and more than 5
        // fight ticks have passed.
        if (run.toSpawn == 0 && run.enemies.isEmpty() && run.timer > 5) {
            roundCleared(server, hell, run, player);
        }
    }

    /** Spawns one mob from the pool at a gate, tracked by the run. */
    private static boolean spawnEnemy(ServerLevel hell, HellRun run, ServerPlayer player, BlockPos c) {
        List<Vec3> gates = ArenaLayout.gateSpawns(c);
        // Gates are used in turn. With 4 gates, a spawnIndex of 5 picks gate 1. The index keeps
        // counting across rounds.
        Vec3 g = gates.get(run.spawnIndex++ % gates.size());
        // Small jitter so consecutive spawns never overlap.
        double jx = (hell.m_213780_().m_188500_() - 0.5) * 2.0;
        double jz = (hell.m_213780_().m_188500_() - 0.5) * 2.0;
        // The yaw is computed from the gate-to-centre offset, so the mob faces toward the arena
        // centre.
        float yaw = (float) (Mth.m_14136_(c.m_123343_() - g.f_82481_,
                c.m_123341_() - g.f_82479_) * 57.295776F) - 90.0f;

        Mob mob = makeEnemy(hell, run, new Vec3(g.f_82479_ + jx, g.f_82480_, g.f_82481_ + jz), yaw);
        if (mob == null) return true; // nothing could be summoned: drop the spawn
        track(run, mob);
        // Gate spawns are aimed at the owner. The next periodic re-aim may then switch them to the
        // nearest fighter.
        aggro(mob, player);
        hell.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 40, 0.4, 0.9, 0.4, 0.03);
        hell.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 25, 0.5, 0.6, 0.5, 0.02);
        sound(hell, mob.m_20182_(), SoundEvents.f_11868_, 2.0f, 0.6f);
        sound(hell, mob.m_20182_(), SoundEvents.f_12056_, 2.0f, 0.5f);
        return true;
    }

    /**
     * Summons a pool mob owned by {@code run}'s player. Types that fail to be
     * created or finalized, or that are not mobs, are rejected from the pool.
     *
     * @return the live mob, or {@code null} if nothing could be summoned
     */
    @Nullable
    static Mob makeEnemy(ServerLevel hell, HellRun run, Vec3 at, float yaw) {
        // Mobs spawned outside the pens are not held at a gate.
        return makeEnemy(hell, run, at, yaw, false);
    }

    /**
     * {@link #makeEnemy} with the waiting marker: a waiting mob is held at its
     * gate and added to {@code run.waiting}.
     */
    @Nullable
    static Mob makeEnemy(ServerLevel hell, HellRun run, Vec3 at, float yaw, boolean waiting) {
        // A few tries: each type that fails is dropped from the pool and the next is drawn.
        for (int attempt = 0; attempt < 10; attempt++) {
            EntityType<?> type = EnemyPool.pickHell(hell.m_213780_());
            if (type == null) return null;
            Entity e;
            try {
                // A type that throws while being created is removed from the pool for good.
                e = type.m_20615_(hell);
            } catch (Exception ex) {
                EnemyPool.reject(type); // cannot even be created
                continue;
            }
            // A created entity that is not a Mob is discarded and its type rejected.
            if (!(e instanceof Mob mob)) {
                if (e != null) e.m_146870_();
                EnemyPool.reject(type); // not a mob
                continue;
            }
            mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0);
            mob.m_5616_(yaw);
            // The Forge finalize step runs with the EVENT spawn type at the target position. A
            // type that throws here is rejected and the half-built mob removed.
            try {
                net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(
                        mob, hell, hell.m_6436_(mob.m_20183_()),
                        net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
            } catch (Exception ex) {
                EnemyPool.reject(type); // finalizing threw
                mob.m_146870_();
                continue;
            }
            // The tag stores the owner's UUID so that onDeath and onJoin can find the run.
            mob.m_21530_();
            mob.getPersistentData().m_128362_(RUN_TAG, run.player);
            if (waiting) {
                // Riders spawned with the mob are removed.
                for (Entity rider : List.copyOf(mob.m_20197_())) rider.m_146870_();
                mob.m_20153_();
                Gates.markWaiting(mob);
                run.waiting.add(mob.m_20148_());
            }
            // If adding the mob to the level fails, its waiting entry is withdrawn and another
            // type is tried. The failed type is not rejected.
            if (hell.m_8860_(mob)) return mob;
            run.waiting.remove(mob.m_20148_());
        }
        return null;
    }

    private static void track(HellRun run, Mob mob) {
        // Waiting mobs never enter the enemy set; startFight tracks them once Gates.release
        // returns them.
        if (Gates.isWaiting(mob)) return;
        // roundTotal grows only on the first add of a UUID. A tagged mob is tracked by onJoin
        // while being added to the level and again by the caller, but it counts once.
        if (run.enemies.add(mob.m_20148_())) run.roundTotal++;
    }

    /**
     * Sets the mob's target, neutral-mob anger and brain memories to the
     * player. Dead, creative and spectating players are never targeted.
     */
    public static void aggro(Mob mob, ServerPlayer player) {
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) return;
        // The target is set only when it changes.
        if (mob.m_5448_() != player) mob.m_6710_(player);
        // Neutral mobs also get the player as their anger target, so they stay hostile.
        if (mob instanceof net.minecraft.world.entity.NeutralMob n) {
            n.m_6925_(player.m_20148_());
            n.m_6825_();
        }
        // Brain-driven mobs get both memories that this method writes, so they follow the player
        // as well.
        net.minecraft.world.entity.ai.Brain<?> brain = mob.m_6274_();
        brain.m_21879_(MemoryModuleType.f_26372_, player);
        brain.m_21879_(MemoryModuleType.f_26334_, player.m_20148_());
    }

    private static void roundCleared(MinecraftServer server, ServerLevel hell, HellRun run, ServerPlayer player) {
        run.phase = Phase.CLEARED;
        // The cleared card lasts 80 ticks, unless CLEARED holds it for a due rift.
        run.timer = CLEARED_TICKS;
        // End-of-round kit; the bow's arrows once the bow was given.
        ArenaKit.endOfRound(player, run.bowGiven ? ChanceConfig.BOW_ARROWS.get() : 0);
        // A partner who has joined gets the kit without arrows. An offline partner is skipped.
        if (run.partner != null && run.partnerIn) {
            ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
            if (mate != null) ArenaKit.endOfRound(mate, 0);
        }
        ChanceNetwork.toArena(hell, ArenaLayout.center(run.slot),
                new CrowdPacket(CrowdPacket.Reaction.BIG_BOO, 0));
        title(player,
                Component.m_237110_("chance.title.cleared", run.round)
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.cleared.sub", run.bonus)
                        .m_130940_(ChatFormatting.YELLOW),
                5, 40, 10);
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    /**
     * Gives a player an item: into the given armor slot when it is empty,
     * otherwise into the inventory, and finally onto the ground.
     */
    public static void give(ServerPlayer player, ItemStack stack, @Nullable EquipmentSlot armor) {
        if (armor != null && player.m_6844_(armor).m_41619_()) {
            player.m_8061_(armor, stack);
        } else if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        // m_38946_ is called on f_36095_ after the item is placed.
        player.f_36095_.m_38946_();
    }

    // ------------------------------------------------------------------ after the last round

    /** The configured rewind offers the stored rollback reaches, sorted. */
    private static List<Integer> rewindChoices(HellRun run) {
        // Only reaches that are both configured and stored are offered, without duplicates and in
        // ascending order. Config [60, 10, 30, 10] with stored [10, 30] gives [10, 30].
        List<Integer> stored = RollbackTracker.choices(run.rollback);
        List<Integer> out = new ArrayList<>();
        for (int c : ChanceConfig.REWIND_CHOICES.get()) {
            if (stored.contains(c) && !out.contains(c)) out.add(c);
        }
        out.sort(null);
        return out;
    }

    private static void sendChoice(ServerPlayer player, HellRun run) {
        // The packet carries the offers, the default reach, the remaining ticks and the bonus.
        ChanceNetwork.toPlayer(player, new RewindChoicePacket(
                rewindChoices(run), ChanceConfig.ROLLBACK_SECONDS.get(),
                run.timer, run.bonus));
    }

    private static void afterVictory(MinecraftServer server, HellData data, HellRun run, ServerPlayer player) {
        List<Integer> choices = rewindChoices(run);
        // A choice needs a bonus of at least CHOICE_MIN_BONUS and at least two offers. With a
        // minimum of 3 and a bonus of 2, the default rewind is used.
        if (run.bonus < ChanceConfig.CHOICE_MIN_BONUS.get() || choices.size() < 2) {
            // No choice offered: rewind by the default amount.
            beginAscent(server, run, player, ChanceConfig.ROLLBACK_SECONDS.get());
            return;
        }
        // CHOOSE counts down from the timeout in ticks. tickRun falls back to the default rewind
        // when it reaches 0.
        run.phase = Phase.CHOOSE;
        run.timer = ChanceConfig.CHOICE_TIMEOUT_SECONDS.get() * 20;
        sync(server, run);
        sendChoice(player, run);
    }

    /** The player's rewind choice. */
    public static void chooseRewind(ServerPlayer player, int seconds) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // The lookup uses runs.get, so only the run's owner can choose, never the partner.
        HellRun run = HellData.get(server).runs.get(player.m_20148_());
        if (run == null || run.phase != Phase.CHOOSE) return;
        // Only offered choices are honoured: a crafted packet cannot invent a rewind.
        if (!rewindChoices(run).contains(seconds)) return;
        beginAscent(server, run, player, seconds);
    }

    private static void beginAscent(MinecraftServer server, HellRun run, ServerPlayer player,
                                    int seconds) {
        run.phase = Phase.ASCENT;
        run.timer = 0;
        // The chosen seconds and the current health are kept for the restore keyframe and for
        // ascentFinish.
        run.rewindSeconds = seconds;
        run.arenaHealth = player.m_21223_();
        run.restored = false;
        player.m_20331_(true); // the rewind must never kill the player
        // The effect lasts 68 ticks, the same as ASCENT_RESTORE.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19620_,
                68, 1, false, false));
        ChanceNetwork.toPlayer(player, CinematicPacket.hell(CinematicPacket.Kind.ASCENT,
                ArenaLayout.center(run.slot), run.level, run.enemiesPerRound(), run.rounds,
                seconds, run.bonus));
        // A partner in the arena ascends too.
        if (run.partner != null && run.partnerIn) {
            ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
            if (mate != null) {
                mate.m_20331_(true);
                mate.m_7292_(new MobEffectInstance(MobEffects.f_19620_,
                        68, 1, false, false));
                // The partner's cinematic shows 0 rewind seconds; the partner is sent home in
                // ascentRestore through Duo.mateHome.
                ChanceNetwork.toPlayer(mate, CinematicPacket.hell(CinematicPacket.Kind.ASCENT,
                        ArenaLayout.center(run.slot), run.level, run.enemiesPerRound(),
                        run.rounds, 0, run.bonus));
            }
        }
        HellData.get(server).m_77762_();
        sync(server, run);
    }

    /** True when the rollback destination is loaded, or when there is none to wait for. */
    private static boolean homeReady(MinecraftServer server, HellRun run) {
        // A rewind of 0 or less falls back to ROLLBACK_SECONDS, the same rule used in
        // ascentRestore and ascentFinish.
        int sec = run.rewindSeconds > 0 ? run.rewindSeconds : ChanceConfig.ROLLBACK_SECONDS.get();
        ServerLevel level = RollbackTracker.destinationLevel(server, run.rollback, sec);
        Vec3 at = RollbackTracker.destination(run.rollback, sec);
        // With no destination level or position there is nothing to wait for, so the ascent is not
        // held.
        return level == null || at == null || ChunkWaiter.ready(level, at);
    }

    /** The keyframe: the arena is released and the rollback restored. */
    private static void ascentRestore(MinecraftServer server, HellRun run, ServerPlayer player) {
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell != null) {
            // The arena is cleared and the slot released before the rollback, so the restore
            // happens away from an empty arena that is already free for reuse.
            clearArena(hell, ArenaLayout.center(run.slot));
            ArenaService.release(hell, run.slot);
        }
        // Totem items are collected before RollbackTracker.restore changes the player.
        HellTotemItem.collect(player);
        RollbackTracker.restore(player, run.rollback,
                run.rewindSeconds > 0 ? run.rewindSeconds : ChanceConfig.ROLLBACK_SECONDS.get());
        cleanse(player);
        player.f_19789_ = 0;
        Duo.mateHome(server, HellData.get(server), run); // rewind takes a partner home too
        // The flag stops a later reset from restoring a second time.
        run.restored = true;
        HellData.get(server).m_77762_();
    }

    private static void ascentFinish(MinecraftServer server, HellData data, HellRun run, ServerPlayer player) {
        // The run leaves data.runs before the soul outcome is decided, so SoulRescue finds no
        // active run for this player.
        data.runs.remove(run.player);
        Duo.released(server, data, run);
        data.m_77762_();
        if (run.isRescue()) SoulRescue.rescued(server, data, run, player);
        else SoulRescue.wonOwn(server, data, run.player);
        RollbackTracker.pause(player.m_20148_(), false);
        player.m_20331_(false); // the rewind is done; back to normal
        cleanse(player);
        float max = player.m_21233_();
        // Each bonus point adds 4 health to the arena health, or to the maximum if that was 0.
        // With a maximum of 20, health of 14 and a bonus of 3, the target is 26: health becomes 20
        // and the overflow of 6 becomes absorption, capped at MAX_GOLDEN_HEARTS × 2.
        float target = (run.arenaHealth > 0 ? run.arenaHealth : max) + run.bonus * 4.0f;
        if (target > max) {
            // Health beyond the maximum becomes capped absorption.
            float overflow = target - max;
            player.m_21153_(max);
            float cap = ChanceConfig.MAX_GOLDEN_HEARTS.get() * 2.0f;
            player.m_7911_(Math.min(cap, player.m_6103_() + overflow));
        } else {
            // A target within the maximum still leaves at least 1 health.
            player.m_21153_(Math.max(1f, target));
        }
        // A high bonus earns Regeneration.
        if (run.bonus >= 8) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 20 * 90, 2));
        } else if (run.bonus >= 5) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 20 * 30, 1));
        }
        // A REVIVE_PROTECTION_TICKS of 0 or less gives no protection effect.
        int protect = ChanceConfig.REVIVE_PROTECTION_TICKS.get();
        if (protect > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, protect, 4, false, false));
        }
        player.m_9236_().m_7605_(player, (byte) 35);
        int seconds = run.rewindSeconds > 0 ? run.rewindSeconds : ChanceConfig.ROLLBACK_SECONDS.get();
        // Rescuers get no revived title.
        if (run.isRescue()) {
            ChanceNetwork.toPlayer(player, ArenaStatePacket.inactive());
            return;
        }
        title(player,
                Component.m_237115_("chance.title.revived")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD),
                Component.m_237110_("chance.title.revived.sub", seconds)
                        .m_130940_(ChatFormatting.GRAY),
                10, 60, 30);
        ChanceNetwork.toPlayer(player, ArenaStatePacket.inactive());
    }

    // ------------------------------------------------------------------ combat rules

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent e) {
        // Only damage events with a positive amount are handled. Zero or negative amounts leave
        // touched and the crowd alone.
        if (!(e.getEntity() instanceof ServerPlayer player) || e.getAmount() <= 0) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        HellRun run = HellData.get(server).runOf(player.m_20148_());
        // Hits during a transition neither mark enemies nor cheer.
        if (run == null || run.phase == Phase.PREPARING || run.phase == Phase.DESCENT
                || run.phase == Phase.ASCENT) return;

        Entity src = e.getSource().m_7639_();
        Entity direct = e.getSource().m_7640_();
        // Both entities the damage source reports are checked, so either one that is a tracked
        // enemy loses that enemy's no-hit bonus.
        if (src != null && run.enemies.contains(src.m_20148_())) run.touched.add(src.m_20148_());
        if (direct != null && run.enemies.contains(direct.m_20148_())) run.touched.add(direct.m_20148_());

        // Throttled feedback so long duels don't spam the crowd.
        int now = server.m_129921_();
        // Only hits more than 25 ticks after the last cheer make the crowd cheer. Hits at ticks
        // 100, 110 and 130 cheer at 100 and 130. The damage is truncated to an int.
        if (now - run.lastCheerTick > 25) {
            run.lastCheerTick = now;
            ServerLevel hell = server.m_129880_(Chance.HELL);
            if (hell != null) {
                ChanceNetwork.toArena(hell, ArenaLayout.center(run.slot),
                        new CrowdPacket(CrowdPacket.Reaction.CHEER, (int) e.getAmount()));
            }
        }
    }

    /** No Blindness or Darkness in Hell or in a Hell dream. */
    @SubscribeEvent
    public static void onBlind(MobEffectEvent.Applicable e) {
        if (!(e.getEntity() instanceof Player p) || p.m_9236_().f_46443_) return;
        var fx = e.getEffectInstance().m_19544_();
        if (fx != MobEffects.f_19610_ && fx != MobEffects.f_216964_) return;
        ResourceKey<Level> dim = p.m_9236_().m_46472_();
        // Dream slots are centred every 1024 blocks along X. X = 2100 is slot 2; negative X is
        // clamped to slot 0.
        boolean hell = dim == Chance.HELL
                || (dim == Chance.DREAM && DreamMode.ofSlot(Math.max(0,
                        (int) Math.round(p.m_20185_() / 1024.0)))
                        == DreamMode.HELL);
        // DENY stops the effect from applying in Hell or in a dream slot whose mode is HELL.
        if (hell) e.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    /** Waiting gate mobs do not teleport. */
    @SubscribeEvent
    public static void onWaitingTeleport(EntityTeleportEvent.EnderEntity e) {
        // Waiting gate mobs cannot teleport away from their gate.
        if (!e.getEntity().m_9236_().f_46443_ && Gates.isWaiting(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    /** Untagged slimes, such as split-offs, are not allowed into arena worlds. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSlimeSplit(EntityJoinLevelEvent e) {
        // Slimes loaded from disk are never blocked, so saved slimes survive a reload.
        if (e.getLevel().f_46443_ || e.loadedFromDisk()) return;
        if (!Chance.isArenaWorld(e.getLevel().m_46472_()) || !(e.getEntity() instanceof Slime slime)) {
            return;
        }
        CompoundTag t = slime.getPersistentData();
        // A slime with any of the three markers is let in.
        if (t.m_128403_(RUN_TAG) || t.m_128441_("chance_last") || t.m_128403_("chance_dream")) return;
        // Party dreams keep their slimes.
        if (e.getLevel().m_46472_() == Chance.DREAM
                && DreamMode.ofSlot(Math.max(0, (int) Math.round(slime.m_20185_() / 1024.0)))
                        == DreamMode.PARTY) return;
        // At HIGH priority the cancel comes before onJoin, which does not adopt a cancelled slime.
        e.setCanceled(true);
    }

    /** Vexes never join an arena world. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onVex(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_ || !(e.getEntity() instanceof Vex)) return;
        if (!Chance.isArenaWorld(e.getLevel().m_46472_())) return;
        // Vexes are cancelled in every arena world, tagged or not.
        e.setCanceled(true);
    }

    /** Recruitment: enemies that appear on a fighting arena's floor become part of the round. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        // Only mobs that implement Enemy and join the Hell dimension on the server are considered.
        if (e.getLevel().f_46443_ || e.getLevel().m_46472_() != Chance.HELL) return;
        if (!(e.getEntity() instanceof Mob mob) || !(mob instanceof Enemy)) return;
        MinecraftServer server = e.getLevel().m_7654_();
        if (server == null) return;
        HellData data = HellData.get(server);

        // Waiting pool mobs only join when their gate claims them.
        if (Gates.isWaiting(mob)) {
            // A waiting mob is let in only if its gate has claimed it, and it never reaches
            // tracking here.
            if (!Gates.claimed(data, mob.m_20148_())) e.setCanceled(true);
            return;
        }
        // A mate's zombie is never counted as a round enemy.
        if (Duo.isMateZombie(mob)) return;
        if (mob.getPersistentData().m_128403_(RUN_TAG)) {
            HellRun run = data.runOf(mob.getPersistentData().m_128342_(RUN_TAG));
            // A tagged mob is tracked only while its run is fighting. track ignores a second add,
            // so this does not double-count spawnEnemy's own call.
            if (run != null && run.phase == Phase.FIGHT) track(run, mob);
            return;
        }
        // Untagged arrivals on the floor of a live fight are adopted and counted.
        for (HellRun run : data.runs.values()) {
            if (run.phase != Phase.FIGHT) continue;
            BlockPos c = ArenaLayout.center(run.slot);
            if (!ArenaLayout.floorBounds(c).m_82390_(mob.m_20182_())) continue;
            mob.getPersistentData().m_128362_(RUN_TAG, run.player);
            mob.m_21530_();
            track(run, mob);
            // Targeting is deferred to the next tick.
            ServerPlayer p = server.m_6846_().m_11259_(run.player);
            if (p != null) {
                // Aiming and sync run as a task on the server thread. The sync in the same task
                // shows the adopted enemy on the HUD.
                server.execute(() -> {
                    aggro(mob, p);
                    sync(server, run);
                });
            }
            return;
        }
    }

    // ------------------------------------------------------------------ arena protection

    @SubscribeEvent
    public static void onGrief(EntityMobGriefingEvent e) {
        // DENY applies to every entity in an arena world, whatever its kind.
        if (e.getEntity() != null && Chance.isArenaWorld(e.getEntity().m_9236_().m_46472_())) {
            e.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onExplode(ExplosionEvent.Detonate e) {
        // Explosions in arena worlds still happen, but the affected block list is emptied, so no
        // blocks are broken.
        if (Chance.isArenaWorld(e.getLevel().m_46472_())) e.getAffectedBlocks().clear();
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        // Breaking blocks is blocked unless m_7500_ is true for the player or the player is lucid.
        if (e.getPlayer() instanceof ServerPlayer p && !p.m_7500_()
                && !LucidMode.isLucid(p) && Chance.isArenaWorld(p.m_9236_().m_46472_())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Placing follows the same rule as breaking, though the lucid check here takes the UUID.
        if (e.getEntity() instanceof Player p && !p.m_7500_()
                && !LucidMode.isLucid(p.m_20148_()) && Chance.isArenaWorld(p.m_9236_().m_46472_())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player) || player.m_20194_() == null) return;
        // A returning mate is put back beside the partner's spawn.
        HellRun mateRun = HellData.get(player.m_20194_()).runOf(player.m_20148_());
        // A partner rejoining stays paused, goes back beside the spawn if already in the fight and
        // away from Hell, and gets the shared HUD.
        if (mateRun != null && player.m_20148_().equals(mateRun.partner)) {
            RollbackTracker.pause(player.m_20148_(), true);
            ServerLevel hell = player.m_20194_().m_129880_(Chance.HELL);
            if (mateRun.partnerIn && hell != null && player.m_9236_() != hell) {
                Vec3 spawn = ArenaLayout.playerSpawn(ArenaLayout.center(mateRun.slot));
                player.m_8999_(hell, spawn.f_82479_ + 2.5, spawn.f_82480_, spawn.f_82481_,
                        180.0F, 0.0F);
            }
            ChanceNetwork.toPlayer(player, state(player.m_20194_(), mateRun));
            return;
        }
        HellRun run = HellData.get(player.m_20194_()).runs.get(player.m_20148_());
        if (run == null) {
            ChanceNetwork.toPlayer(player, ArenaStatePacket.inactive());
            return;
        }
        // The owner's tracker stays paused on every login while the run exists.
        RollbackTracker.pause(player.m_20148_(), true); // stay frozen until it's over
        // Only FIGHT, DESCENT and ASCENT are reset. The other phases resume where they stopped.
        if (run.phase == Phase.FIGHT || run.phase == Phase.DESCENT || run.phase == Phase.ASCENT) {
            // Reset on the next tick.
            run.needsReset = true;
        }
        sync(player.m_20194_(), run);
        // An owner who was choosing gets the offers again with the remaining ticks.
        if (run.phase == Phase.CHOOSE && !run.needsReset) sendChoice(player, run);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player) || player.m_20194_() == null) return;
        HellData data = HellData.get(player.m_20194_());
        HellRun run = data.runOf(player.m_20148_());
        // The arena HUD stays on for run members who have not fallen.
        boolean fighting = run != null && !player.m_20148_().equals(run.fallen);
        ChanceNetwork.toPlayer(player,
                fighting ? state(player.m_20194_(), run) : ArenaStatePacket.inactive());
    }

    // ------------------------------------------------------------------ helpers

    public static void cleanse(ServerPlayer p) {
        // The effects are copied before harmful ones are removed, since removal changes the live
        // collection.
        for (MobEffectInstance fx : List.copyOf(p.m_21220_())) {
            if (fx.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) {
                p.m_21195_(fx.m_19544_());
            }
        }
        p.m_20095_();
        p.m_146917_(0);
        p.m_21317_(0);
        p.m_21321_(0);
    }

    public static void clearArena(ServerLevel hell, BlockPos c) {
        // Every non-player entity inside the arena bounds is removed, whatever its kind.
        for (Entity e : hell.m_6249_(null, ArenaLayout.bounds(c),
                en -> !(en instanceof Player))) {
            e.m_146870_();
        }
    }

    public static ArenaStatePacket state(MinecraftServer server, HellRun run) {
        int[] prog = HellData.get(server).progress(run.player);
        // The next round that still gives a reward (0 if none).
        int next = 0;
        // The search starts at the current round unless its reward has already been given. With
        // REWARD_EVERY at 3 and round 4 rewarded, it finds 7; with 6 rounds it finds none and
        // returns 0.
        for (int r = run.round + (run.givenRewards.contains("round:" + run.round) ? 1 : 0);
             r <= run.rounds; r++) {
            if (rewardBefore(r)) { next = r; break; }
        }
        // The HUD total never falls below enemiesPerRound, and the remaining count adds mobs still
        // to spawn to those alive.
        return new ArenaStatePacket(true, ArenaLayout.center(run.slot), run.level,
                prog[1], run.round, run.rounds, run.phase.ordinal(), run.timer, run.roundKilled,
                Math.max(run.roundTotal, run.enemiesPerRound()),
                run.enemies.size() + run.toSpawn, run.bonus, run.kills, next, ChanceConfig.BOW_ROUND.get(), run.bowGiven, -1, prog[3], ArenaLayout.kind(ArenaLayout.center(run.slot)).ordinal());
    }

    public static void sync(MinecraftServer server, HellRun run) {
        // The owner and the partner receive the same packet. A player who is offline is skipped.
        ServerPlayer p = server.m_6846_().m_11259_(run.player);
        ArenaStatePacket st = state(server, run);
        if (p != null) ChanceNetwork.toPlayer(p, st);
        // The partner sees the same fight (shared HUD).
        if (run.partner != null) {
            ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
            if (mate != null) ChanceNetwork.toPlayer(mate, st);
        }
    }

    public static void title(ServerPlayer p, Component main, Component sub,
                             int in, int stay, int out) {
        // The timings are sent first, then the subtitle, and the main title last.
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(in, stay, out));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(main));
    }

    public static void subtitle(ServerPlayer p, Component sub) {
        // An empty main title is sent, so only the subtitle shows, with timings 0, 20 and 5.
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 20, 5));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
    }

    public static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // All of this file's sounds go out in the HOSTILE category, with no excluded player.
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound,
                net.minecraft.sounds.SoundSource.HOSTILE, volume, pitch);
    }

    // ------------------------------------------------------------------ admin / tools

    /** Debug: start an arena immediately (bypasses death, for testing). */
    public static boolean forceEnter(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;
        HellData data = HellData.get(server);
        // A player who already owns a run cannot force another; startRun then behaves as if the
        // player had died.
        if (data.runs.containsKey(player.m_20148_())) return false;
        startRun(server, data, player);
        return true;
    }

    /** Debug: skip the remainder of the current round. */
    public static boolean skipRound(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        ServerLevel hell = server == null ? null : server.m_129880_(Chance.HELL);
        if (hell == null) return false;
        HellRun run = HellData.get(server).runs.get(player.m_20148_());
        if (run == null || run.phase != Phase.FIGHT) return false;
        // Zeroing toSpawn stops the gates. Each tracked enemy then gets m_6074_, from a copy of
        // the set, since onDeath may remove ids while the loop runs.
        run.toSpawn = 0;
        for (UUID id : new ArrayList<>(run.enemies)) {
            Entity en = hell.m_8791_(id);
            if (en != null) en.m_6074_();
        }
        return true;
    }

    /** Gives up on the active run: cleanup and restore. */
    public static boolean abort(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;
        HellData data = HellData.get(server);
        HellRun run = data.runs.get(player.m_20148_());
        if (run == null) return false;
        // Aborting lets the soul fall and then counts the player's own run as won, before the run
        // ends and the default rollback is restored.
        player.m_20331_(false);
        SoulRescue.fell(server, data, run, player);
        SoulRescue.wonOwn(server, data, player.m_20148_());
        endRun(server, data, run);
        RollbackTracker.restore(player, run.rollback, ChanceConfig.ROLLBACK_SECONDS.get());
        cleanse(player);
        RollbackTracker.pause(player.m_20148_(), false);
        // After the restore and cleanse the player is brought to full health and the HUD is turned
        // off.
        player.m_21153_(player.m_21233_());
        ChanceNetwork.toPlayer(player, ArenaStatePacket.inactive());
        return true;
    }

    /** Rebuilds the arena in a slot. */
    public static void rebuild(MinecraftServer server, int slot) {
        ServerLevel hell = server.m_129880_(Chance.HELL);
        if (hell == null) return;
        // With no Hell level the call does nothing; otherwise ArenaService rebuilds the slot
        // whether or not a run is using it.
        ArenaService.rebuild(hell, slot);
    }
}
