package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.lucid.LucidWorlds;
import com.sylavan.chance.net.BlackoutPacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CursedPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.GoalUtils;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The cursed dream. The sleeper blacks out, wakes bare in a copy of their real world, and is hunted there
 * while hell spreads around them, until {@link #LONGEST} ticks pass and the dream ends as a death.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class CursedDream {

    /** Ticks after the start that count as asleep for a player who is not lying in a bed. */
    static final int FALL_ASLEEP = 70;
    /** Sleep timer at which a player in a bed counts as asleep. */
    static final int DEEP_SLEEP = 24;
    /** Ticks of blackout before the move into the copy. */
    static final int VEIL_TICKS = 4;

    /** Sleepers under the veil: player -> tick the veil fell. */
    private static final Map<UUID, Integer> VEILED = new HashMap<>();

    /** Tick in the copy at which the hunt begins and the turn starts. */
    static final int HUNT_AT = 140;
    /** How long the turn takes at a {@link #pace} of 1; a higher pace shortens it. */
    static final int TURN_TICKS = 3000;
    /** Past this many ticks in the copy, the dream ends as a death. */
    static final int LONGEST = 9600;

    /**
     * This persistent-data key on a mob holds the id of the sleeper it hunts.
     */
    private static final String CHASER = "chance_cursed";
    /** Per sleeper: the named chasers hunting them. */
    private static final Map<UUID, List<UUID>> CHASERS = new HashMap<>();
    /** Per sleeper: the monsters spawned around them. */
    private static final Map<UUID, List<UUID>> MONSTERS = new HashMap<>();
    /** Movement watching for chasers and monsters. */
    private static final Map<UUID, Vec3> LAST_POS = new HashMap<>();
    /**
     * Consecutive half-second samples without movement, per chaser or monster id.
     */
    private static final Map<UUID, Integer> STUCK = new HashMap<>();
    /** Where each sleeper can stand, to drop them back to when they fall through. */
    private static final Map<UUID, Vec3> SAFE = new HashMap<>();
    /** How fast the turn happens. */
    public static volatile float pace = 1f;

    private CursedDream() {}

    /**
     * A null player is never cursed.
     */
    public static boolean isCursed(@Nullable ServerPlayer p) {
        if (p == null) return false;
        DreamRun run = HellData.get(p.f_8924_).dreams.get(p.m_20148_());
        return run != null && run.mode == DreamMode.CURSED;
    }

    // --- start ----------------------------------------------------------------------------------------

    /** Begins the dream and has the copy of the sleeper's real world prepared. */
    static void start(ServerPlayer p, DreamRun run) {
        run.phase = DreamRun.Phase.CURSED;
        run.timer = 0;
        ResourceKey<Level> real = realOf(run);
        LucidWorlds.prepare(p, run, real);
    }

    /** The world the dream copies: the nether or the end as they are, anything else the overworld. */
    private static ResourceKey<Level> realOf(DreamRun run) {
        return (run.homeDim != Level.f_46429_ && run.homeDim != Level.f_46430_)
                ? Level.f_46428_ : run.homeDim;
    }

    // --- the dream ------------------------------------------------------------------------------------

    /** One tick of the dream: first the veil and the move into the copy, then the hunt inside it. */
    static void tick(MinecraftServer server, DreamRun run, ServerPlayer p) {
        // The timer is incremented first, so the first tick after start sees 1.
        run.timer++;
        if (run.away == null) {
            // not in the copy yet: it has to exist, the sleeper has to be asleep, and the veil has to fall
            ResourceKey<Level> copyKey = LucidWorlds.copyOf(realOf(run));
            ServerLevel copy = server.m_129880_(copyKey);
            // With no copy level there is nothing to dream in, so the sleeper is woken.
            if (copy == null) { DreamManager.wake(p); return; }
            Integer veiled = VEILED.get(run.player);
            if (veiled == null) {
                // asleep, or waited long enough regardless
                boolean deep = p.m_5803_()
                        ? p.m_36318_() >= DEEP_SLEEP : run.timer >= FALL_ASLEEP;
                // Without bed sleep the veil falls at tick 70. For a sleeper in a bed whose sleep
                // timer never reaches 24, it still falls at tick 130 (HUNT_AT - 10).
                if (!deep && run.timer < HUNT_AT - 10) return;
                VEILED.put(run.player, run.timer);
                ChanceNetwork.toPlayer(p, new CursedPacket(1, 0f));
                return;
            }
            // The veil stays up at least 4 ticks before any move.
            if (run.timer - veiled < VEIL_TICKS) return;
            // wait for the copy to be ready where he will land, but not forever
            Vec3 target = run.travelPos != null
                    ? run.travelPos
                    : run.homePos.m_82520_(LucidWorlds.offset(p.m_20148_()), 0, 0);
            // The move waits for the copy around the landing spot, but for at most 200 ticks after
            // the veil. After that it goes ahead whether or not the copy is ready.
            if (!LucidWorlds.ready(copy, target) && run.timer - veiled < 200) return;
            // The veil entry is dropped here. Once away is set, this branch is never reached again
            // for this run.
            VEILED.remove(run.player);
            wakeInto(server, run, p, copy, copyKey);
            return;
        }

        ServerLevel level = p.m_284548_();
        int t = run.timer;

        // fell into the void: back to the last safe spot
        if (p.m_20186_() < level.m_141937_() + 1) {
            // With no safe spot yet, his current spot is used. The height is raised to at least
            // two above the bottom of the level.
            Vec3 safe = SAFE.getOrDefault(run.player, p.m_20182_());
            Vec3 back = standingSpot(level, new Vec3(safe.f_82479_,
                    Math.max(safe.f_82480_, level.m_141937_() + 2), safe.f_82481_));
            p.m_6021_(back.f_82479_, back.f_82480_, back.f_82481_);
            p.m_20256_(Vec3.f_82478_);
            p.f_19789_ = 0;
        } else if (p.m_20096_() && t % 20 == 0) {
            SAFE.put(run.player, p.m_20182_());
        }

        // the turn runs from 0 to 1 once the hunt begins
        float turn = Mth.m_14036_((t - HUNT_AT) * pace / TURN_TICKS, 0f, 1f);
        if (t % 20 == 0) ChanceNetwork.toPlayer(p, new CursedPacket(2, turn));
        // one more point of Mind every minute
        if (t > 0 && t % 1200 == 0) Mind.add(p, 1);
        if (t == 100) p.m_213846_(Component.m_237113_("<???> ")
                .m_7220_(Component.m_237115_("chance.cursed.buddy")));

        if (t % 3 == 0) hellSpreads(level, p, turn);

        // the chasers come once, and afterwards they and the monsters hunt him
        if (t >= HUNT_AT && t % 20 == 0 && !CHASERS.containsKey(run.player)) hunters(server, run, p, level);
        if (t > HUNT_AT) {
            chase(server, run, p, level, t);
            monsters(run, p, level, t, turn);
        }

        // a shriek now and then
        if (t > HUNT_AT && p.m_217043_().m_188503_(400) == 0) {
            level.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_11689_.m_203334_(),
                    SoundSource.AMBIENT, 0.8f, 0.6f);
        }
        // 9600 ticks is eight minutes at 20 ticks per second.
        if (t > LONGEST) died(server, run, p);
    }

    /** Moves the sleeper, bare, into the copy: beside the copied bed if there is one, else where he was. */
    private static void wakeInto(MinecraftServer server, DreamRun run, ServerPlayer p, ServerLevel copy,
                                 ResourceKey<Level> copyKey) {
        DreamManager.borrowBare(run, p);
        int off = LucidWorlds.offset(p.m_20148_());
        Vec3 at = run.travelPos != null
                ? run.travelPos
                : run.homePos.m_82520_(off, 0, 0);
        float yaw = run.homeYaw;
        if (run.sleepPos != null) {
            // The bed is looked up at the same x offset the copy uses for everything else.
            BlockPos bed = run.sleepPos.m_7918_(off, 0, 0);
            BlockState st = copy.m_8055_(bed);
            if (st.m_60734_() instanceof BedBlock) {
                Direction facing = st.m_61143_(BedBlock.f_54117_);
                var stand = BedBlock.m_260958_(EntityType.f_20532_, copy, bed, facing, yaw);
                if (stand.isPresent()) at = stand.get();
            }
        }
        // somewhere solid to stand on
        at = standingSpot(copy, at);
        LucidWorlds.teleport(p, copy, at, yaw, 0);
        run.travelPos = null;
        SAFE.put(run.player, at);
        p.m_150110_().f_35935_ = false;
        p.m_6885_();
        run.away = copyKey;
        run.travelPos = null;
        // The timer restarts at arrival, so HUNT_AT, LONGEST and every modulo below count from the
        // move into the copy. The first tick there is t = 1, because the timer is incremented at
        // the top of tick.
        run.timer = 0;
        ChanceNetwork.toPlayer(p, new CursedPacket(2, 0f));
        Mind.add(p, 1);
        HellData.get(server).m_77762_();
    }

    // --- the things -----------------------------------------------------------------------------------

    /** Spawns up to three chasers wearing the names and gear of other players, or a nameless one if no one
     *  else is online. */
    private static void hunters(MinecraftServer server, DreamRun run, ServerPlayer p, ServerLevel level) {
        List<ServerPlayer> others = new ArrayList<>();
        for (ServerPlayer o : server.m_6846_().m_11314_()) {
            if (o != p && !o.m_5833_()) others.add(o);
        }
        // The shuffle is seeded from the sleeper's random source, so which three players are taken
        // follows that source.
        Collections.shuffle(others, new Random(p.m_217043_().m_188505_()));
        if (!level.m_143340_(p.m_20183_())) return;
        List<UUID> ids = new ArrayList<>();
        int off = LucidWorlds.offset(p.m_20148_());
        if (others.isEmpty()) {
            Zombie z = chaser(level, p, "???", null);
            if (z != null) ids.add(z.m_20148_());
        } else {
            for (ServerPlayer o : others.subList(0, Math.min(3, others.size()))) {
                // the other player's own spot in the copy, if they are near his home and it is loaded
                Vec3 where = null;
                // A chaser starts where the copied player stands, shifted by the same x offset as
                // the copy. This happens only when that player is in the home dimension, within 64
                // blocks of homePos, and that shifted spot is loaded. Otherwise it keeps the
                // random spot from chaser.
                if (o.m_9236_().m_46472_() == run.homeDim
                        && o.m_20182_().m_82554_(run.homePos) < 64
                        && level.m_143340_(BlockPos.m_274446_(
                        o.m_20182_().m_82520_(off, 0, 0)))) {
                    where = o.m_20182_().m_82520_(off, 0, 0);
                }
                Zombie z = chaser(level, p, o.m_36316_().getName(), o);
                if (z == null) continue;
                // This placement is made after chaser has already added the zombie to the level.
                if (where != null) z.m_7678_(where.f_82479_, where.f_82480_, where.f_82481_, o.m_146908_(), 0);
                ids.add(z.m_20148_());
            }
        }
        CHASERS.put(run.player, ids);
    }

    /** One chaser for {@code prey}, named {@code name}: in a copy of {@code like}'s gear if given, otherwise
     *  in a fixed set. It cannot be hurt and hits very hard. */
    @Nullable
    private static Zombie chaser(ServerLevel level, ServerPlayer prey, String name,
                                 @Nullable ServerPlayer like) {
        Zombie z = EntityType.f_20501_.m_20615_(level);
        if (z == null) return null;
        Vec3 at = aroundSurface(level, prey.m_20182_(), 20, 30, prey.m_217043_());
        z.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, prey.m_217043_().m_188501_() * 360f, 0);
        if (like != null) {
            for (EquipmentSlot s : EquipmentSlot.values()) {
                z.m_8061_(s, like.m_6844_(s).m_41777_());
            }
        } else {
            z.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
            z.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
            z.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
            z.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));
            z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
            z.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42594_, 64));
        }
        // its gear never drops
        for (EquipmentSlot s : EquipmentSlot.values()) z.m_21409_(s, 0f);
        z.m_6863_(false);
        z.m_6593_(Component.m_237113_(name));
        z.m_20340_(true);
        z.m_20331_(true);
        z.m_21530_();
        z.m_21553_(false);
        var dmg = z.m_21051_(Attributes.f_22281_);
        // The attack damage of 1000 is what makes its hits so heavy.
        if (dmg != null) dmg.m_22100_(1000.0);
        var speed = z.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22100_(0.27);
        var follow = z.m_21051_(Attributes.f_22277_);
        if (follow != null) follow.m_22100_(96.0);
        // The prey's id is stored under CHASER in the mob's persistent data.
        z.getPersistentData().m_128362_(CHASER, prey.m_20148_());
        if (GoalUtils.m_26894_(z)) z.m_34336_(true);
        level.m_7967_(z);
        return z;
    }

    private static void chase(MinecraftServer server, DreamRun run, ServerPlayer p, ServerLevel level, int t) {
        List<UUID> ids = CHASERS.getOrDefault(run.player, List.of());
        for (UUID id : ids) {
            // Chasers that are missing or dead are skipped but stay in the list until cleanup.
            if (!(level.m_8791_(id) instanceof Zombie z) || !z.m_6084_()) continue;
            z.m_20095_();
            z.m_6710_(p);
            double d = z.m_20270_(p);
            // A chaser more than 56 away is moved to 22 to 30 blocks from him, inside that limit.
            // It skips the stuck check this tick.
            if (d > 56) {
                // too far behind: brought back around him
                Vec3 at = aroundSurface(level, p.m_20182_(), 22, 30, p.m_217043_());
                z.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
                continue;
            }
            // every half second, a chaser that hasn't moved digs or builds its way on
            if (t % 10 != 0) continue;
            Vec3 last = LAST_POS.put(id, z.m_20182_());
            boolean moved = last == null || last.m_82557_(z.m_20182_()) > 0.3;
            // merge returns the new count. A mob that moves has its count dropped rather than kept
            // at 0.
            int stuck = moved ? 0 : STUCK.merge(id, 1, Integer::sum);
            if (moved) STUCK.remove(id);
            if (stuck >= 2 && d > 1.8) craft(level, z, p);
        }
    }

    /** A stuck mob pillars up, breaks through, or bridges toward the player. */
    private static void craft(ServerLevel level, Mob z, ServerPlayer p) {
        BlockPos feet = z.m_20183_();
        double dy = p.m_20186_() - z.m_20186_();
        Direction dir = Direction.m_122366_(p.m_20185_() - z.m_20185_(), 0, p.m_20189_() - z.m_20189_());
        // The y component passed is 0, so a vertical result can only come from a zero offset, when
        // the mob stands right under or over him.
        if (dir.m_122434_() == Direction.Axis.Y) dir = Direction.NORTH;
        BlockPos front = feet.m_121945_(dir);
        // Pillaring needs him more than 1.5 above and air two blocks over its feet. The mob is
        // lifted first so the block placed at its old feet does not end up inside it.
        if (dy > 1.5 && level.m_8055_(feet.m_6630_(2)).m_60795_()) {
            // pillar straight up, one block at a time
            z.m_6021_(z.m_20185_(), feet.m_123342_() + 1.05, z.m_20189_());
            level.m_7731_(feet, Blocks.f_50652_.m_49966_(), 3);
            z.m_6674_(InteractionHand.MAIN_HAND);
            level.m_5594_(null, feet, SoundEvents.f_12447_, SoundSource.HOSTILE, 1f, 1f);
            return;
        }
        // something solid between you and it: through it
        for (BlockPos b : new BlockPos[]{front.m_7494_(), front}) {
            BlockState st = level.m_8055_(b);
            // Blocks with a negative hardness and one listed block are never broken.
            if (!st.m_60795_() && st.m_60800_(level, b) >= 0 && !st.m_60713_(Blocks.f_50752_)) {
                level.m_46953_(b, false, z);
                z.m_6674_(InteractionHand.MAIN_HAND);
                return;
            }
        }
        // a gap ahead: bridge it
        if (level.m_8055_(front.m_7495_()).m_60795_() && dy > -3) {
            level.m_7731_(front.m_7495_(), Blocks.f_50652_.m_49966_(), 3);
            z.m_6674_(InteractionHand.MAIN_HAND);
            level.m_5594_(null, front, SoundEvents.f_12447_, SoundSource.HOSTILE, 1f, 1f);
            return;
        }
        // nothing to build or break: look for another path
        z.m_21569_().m_24901_();
    }

    // --- monsters -------------------------------------------------------------------------------------

    /** Keeps the monsters on the sleeper and spawns more, faster and more of them as the turn goes on. */
    private static void monsters(DreamRun run, ServerPlayer p, ServerLevel level, int t, float turn) {
        List<UUID> list = MONSTERS.computeIfAbsent(run.player, k -> new ArrayList<>());
        // every half second, every monster on him, and the stuck ones dig or build their way on
        if (t % 10 == 0) {
            for (UUID id : list) {
                if (!(level.m_8791_(id) instanceof Mob m) || !m.m_6084_()) continue;
                m.m_6710_(p);
                Vec3 last = LAST_POS.put(id, m.m_20182_());
                boolean moved = last == null || last.m_82557_(m.m_20182_()) > 0.3;
                int stuck = moved ? 0 : STUCK.merge(id, 1, Integer::sum);
                if (moved) STUCK.remove(id);
                // Monsters dig or build only within 40 blocks. Chasers have no such upper limit.
                if (stuck >= 2 && m.m_20270_(p) > 1.8 && m.m_20270_(p) < 40) {
                    craft(level, m, p);
                }
            }
        }
        // spawns come every six seconds at first, every two at the end of the turn
        int every = Math.max(40, 120 - (int) (turn * 80));
        if (t % every != 0) return;
        // forget the ones no longer in the level
        list.removeIf(id -> level.m_8791_(id) == null);
        // The cap is 12 at turn 0, 16 at 0.5 and 20 at 1. At most one mob spawns per interval.
        if (list.size() >= 12 + (int) (turn * 8)) return; // a cap, not a quota
        RandomSource r = p.m_217043_();
        Vec3 at = aroundSurface(level, p.m_20182_(), 12, 24, r);
        BlockState ground = level.m_8055_(BlockPos.m_274446_(at).m_7495_());
        boolean hellHere = ground.m_60713_(Blocks.f_50134_) || ground.m_60713_(Blocks.f_50699_)
                || ground.m_60713_(Blocks.f_50135_) || ground.m_60713_(Blocks.f_50136_)
                || ground.m_60713_(Blocks.f_50730_) || ground.m_60713_(Blocks.f_50137_);
        // on ground that has turned, hell's mobs, more likely as the turn goes on
        EntityType<?> type = hellHere && r.m_188501_() < 0.4f + turn * 0.5f
                ? List.of(EntityType.f_20512_, EntityType.f_20497_, EntityType.f_20531_,
                EntityType.f_20456_, EntityType.f_20468_, EntityType.f_20551_, EntityType.f_20511_)
                .get(r.m_188503_(7))
                : List.of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_,
                EntityType.f_20458_, EntityType.f_20481_, EntityType.f_20495_,
                EntityType.f_20530_, EntityType.f_20554_)
                .get(r.m_188503_(8));
        if (!(type.m_20615_(level) instanceof Mob mob)) return;
        mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, r.m_188501_() * 360f, 0);
        if (mob instanceof AbstractPiglin pig)
            pig.m_34670_(true);
        if (mob instanceof Hoglin hog)
            hog.m_34564_(true);
        if (mob instanceof Zombie z && GoalUtils.m_26894_(z)) z.m_34336_(true);
        if (mob instanceof PiglinBrute
                || mob instanceof Piglin) {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42433_));
        }
        mob.m_20331_(true);
        mob.m_21530_();
        mob.getPersistentData().m_128362_(CHASER, p.m_20148_());
        if (mob instanceof AbstractSkeleton sk) {
            sk.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        }
        level.m_7967_(mob);
        mob.m_6710_(p);
        list.add(mob.m_20148_());
    }

    // --- the hell -------------------------------------------------------------------------------------

    /** Turns random surface blocks around him hellish, wider and more of them as the turn goes on. */
    private static void hellSpreads(ServerLevel level, ServerPlayer p, float turn) {
        if (turn <= 0) return;
        RandomSource r = p.m_217043_();
        // The radius goes from 8 to 56 and the count per call from 2 to 42. The call runs every
        // third tick, and nothing spreads while turn is 0.
        int radius = 8 + (int) (turn * 48);
        int n = 2 + (int) (turn * 40);
        for (int i = 0; i < n; i++) {
            int x = Mth.m_14107_(p.m_20185_()) + r.m_188503_(radius * 2 + 1) - radius;
            int z = Mth.m_14107_(p.m_20189_()) + r.m_188503_(radius * 2 + 1) - radius;
            // x >> 4 floors toward negative infinity, so negative coordinates map to the right
            // chunk. Columns whose chunk lookup gives nothing are skipped.
            if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) continue;
            // Picking 0 to 2 blocks below the top lets the change eat a little way into the
            // ground.
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1 - r.m_188503_(3);
            BlockPos b = new BlockPos(x, top, z);
            BlockState now = level.m_8055_(b);
            BlockState into = hellish(now, r);
            if (into != null && into != now) {
                level.m_7731_(b, into, 2);
                // now and then a fire on top
                if (into.m_60713_(Blocks.f_50134_) && r.m_188503_(12) == 0
                        && level.m_8055_(b.m_7494_()).m_60795_()) {
                    level.m_7731_(b.m_7494_(), Blocks.f_50083_.m_49966_(), 2);
                }
                if (r.m_188503_(6) == 0) {
                    level.m_8767_(ParticleTypes.f_123755_, x + 0.5, top + 1.1, z + 0.5,
                            2, 0.2, 0.1, 0.2, 0.01);
                }
            }
        }
    }

    /** What a block turns into, or null if it stays. */
    @Nullable
    private static BlockState hellish(BlockState s, RandomSource r) {
        // The rules are checked in order, and the first match wins. Returning null leaves the
        // block as it is.
        if (s.m_60713_(Blocks.f_50440_) || s.m_204336_(BlockTags.f_144274_) || s.m_60713_(Blocks.f_50093_)
                || s.m_60713_(Blocks.f_152481_)) {
            return r.m_188503_(10) == 0 ? Blocks.f_50699_.m_49966_()
                    : Blocks.f_50134_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13029_) || s.m_60713_(Blocks.f_49994_)) {
            return r.m_188499_() ? Blocks.f_50135_.m_49966_()
                    : Blocks.f_50136_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13061_) || s.m_60713_(Blocks.f_50652_)) {
            return r.m_188503_(3) == 0 ? Blocks.f_50137_.m_49966_()
                    : Blocks.f_50730_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13106_)) return Blocks.f_50695_.m_49966_();
        if (s.m_204336_(BlockTags.f_13035_)) return r.m_188503_(8) == 0
                ? Blocks.f_50701_.m_49966_() : Blocks.f_50451_.m_49966_();
        if (s.m_204336_(BlockTags.f_13090_)) return Blocks.f_50655_.m_49966_();
        if (s.m_60713_(Blocks.f_49990_)) return Blocks.f_49991_.m_49966_();
        if (s.m_60713_(Blocks.f_50126_) || s.m_60713_(Blocks.f_50354_) || s.m_60713_(Blocks.f_50127_)) {
            return Blocks.f_50450_.m_49966_();
        }
        if (s.m_60713_(Blocks.f_50125_) || s.m_204336_(BlockTags.f_13041_) || s.m_60713_(Blocks.f_50034_)
                || s.m_60713_(Blocks.f_50359_) || s.m_60713_(Blocks.f_50035_)) {
            return r.m_188503_(3) == 0 ? Blocks.f_50654_.m_49966_()
                    : Blocks.f_50016_.m_49966_();
        }
        return null;
    }

    // --- hooks ----------------------------------------------------------------------------------------

    /** No healing while cursed, except in {@link Chance#DREAM}. */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent e) {
        if (e.getEntity() instanceof ServerPlayer p
                && isCursed(p) && p.m_9236_().m_46472_() != Chance.DREAM) e.setCanceled(true);
    }

    /** A block he breaks drops a random item instead of itself. */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getPlayer() instanceof ServerPlayer p) || !isCursed(p)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        // The break is cancelled and redone here with the block's own drop turned off, so only the
        // random item appears.
        e.setCanceled(true);
        BlockPos pos = e.getPos();
        level.m_46953_(pos, false, p);
        Item item = randomItem(p.m_217043_());
        ItemEntity drop = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                new ItemStack(item));
        drop.m_32060_();
        level.m_7967_(drop);
    }

    private static Item randomItem(RandomSource r) {
        // At most 20 random draws are made, skipping the listed items. If all 20 hit the list, a
        // fixed item is returned.
        for (int i = 0; i < 20; i++) {
            Item it = BuiltInRegistries.f_257033_.m_7942_(r.m_188503_(BuiltInRegistries.f_257033_.m_13562_()));
            if (it != Items.f_41852_ && !it.m_7968_().m_150930_(Items.f_42116_)
                    && it != Items.f_42352_ && it != Items.f_42353_ && it != Items.f_42127_
                    && it != Items.f_151033_ && it != Items.f_42751_ && it != Items.f_42263_
                    && it != Items.f_42257_ && it != Items.f_42256_
                    && it != Items.f_42657_) return it;
        }
        return Items.f_42583_;
    }

    // --- death ----------------------------------------------------------------------------------------

    /** Ends the dream as a death: a long blackout and a shocked wake. */
    static void died(MinecraftServer server, DreamRun run, ServerPlayer p) {
        // The long blackout is sent before the wake.
        ChanceNetwork.toPlayer(p, new BlackoutPacket(1400));
        run.shock = true;
        DreamManager.wake(p);
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5f, 1.3f);
    }

    // --- safety ---------------------------------------------------------------------------------------

    /**
     * A spot to stand on near {@code near}, searched ring by ring up to three blocks out at a spread of
     * heights; failing that, the top of the ground at {@code near}.
     */
    public static Vec3 standingSpot(ServerLevel level, Vec3 near) {
        // Heights alternate nearest first and widen to plus or minus 8.
        int[] dys = {0, -1, 1, -2, 2, -3, 3, -4, 4, -6, 6, -8, 8};
        for (int r = 0; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the border of each ring is visited, since inner cells were tried at a
                    // smaller r. At r = 0 the exact x and z are kept instead of the block centre.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    double x = r == 0 ? near.f_82479_ : Math.floor(near.f_82479_) + dx + 0.5;
                    double z = r == 0 ? near.f_82481_ : Math.floor(near.f_82481_) + dz + 0.5;
                    for (int dy : dys) {
                        Vec3 fit = fit(level, x, near.f_82480_ + dy, z);
                        if (fit != null) return fit;
                    }
                }
            }
        }
        // nothing clean within reach: stand on the highest ground
        BlockPos start = BlockPos.m_274446_(near);
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                start.m_123341_(), start.m_123343_());
        // The fallback height is never lower than two above the bottom of the level.
        return new Vec3(near.f_82479_, Math.max(top, level.m_141937_() + 2), near.f_82481_);
    }

    /** The top of the solid, dry block at (x, y, z) if its top is within a block of y and a body fits
     *  above it out of any liquid, else null. */
    @Nullable
    private static Vec3 fit(ServerLevel level, double x, double y, double z) {
        BlockPos g = BlockPos.m_274561_(x, y, z);
        // Blocks at the bottom of the level or within 3 of its top are rejected.
        if (g.m_123342_() <= level.m_141937_() || g.m_123342_() >= level.m_151558_() - 3) return null;
        BlockState ground = level.m_8055_(g);
        VoxelShape shape = ground.m_60812_(level, g);
        // An empty collision shape or any fluid in the block rules it out as ground.
        if (shape.m_83281_() || !ground.m_60819_().m_76178_()) return null;
        double top = g.m_123342_() + shape.m_83297_(Direction.Axis.Y);
        // The ground's top must be within 1.01 of the asked height. Otherwise a far floor or
        // ceiling could be taken.
        if (top < y - 1.01 || top > y + 1.01) return null;
        AABB body = new AABB(
                x - 0.3, top + 0.001, z - 0.3, x + 0.3, top + 1.8, z + 0.3);
        if (!level.m_45772_(body) || level.m_46855_(body)) return null;
        return new Vec3(x, top, z);
    }

    /** Removes the sleeper's chasers and monsters and tells the client the dream is over. */
    static void cleanup(MinecraftServer server, DreamRun run, ServerPlayer p) {
        SAFE.remove(run.player);
        for (Map<UUID, List<UUID>> m : List.of(CHASERS, MONSTERS)) {
            List<UUID> ids = m.remove(run.player);
            if (ids == null) continue;
            for (UUID id : ids) {
                LAST_POS.remove(id);
                STUCK.remove(id);
            }
            // Every level is searched, because the mobs live in the copy while he may already be
            // elsewhere.
            for (ServerLevel l : server.m_129785_()) {
                for (UUID id : ids) {
                    Entity e = l.m_8791_(id);
                    if (e != null) e.m_146870_();
                }
            }
        }
        // Dropping the veil entry lets the next dream for this player start its veil afresh.
        VEILED.remove(run.player);
        ChanceNetwork.toPlayer(p, new CursedPacket(0, 0f));
    }

    /** Entity ids and dream state mean nothing to the next server; forget them. */
    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent e) {
        CHASERS.clear();
        MONSTERS.clear();
        LAST_POS.clear();
        STUCK.clear();
        SAFE.clear();
        VEILED.clear();
    }

    /**
     * This returns the stored list itself, or an immutable empty one when there is none.
     */
    public static List<UUID> chasers(UUID dreamer) {
        return CHASERS.getOrDefault(dreamer, List.of());
    }

    /** A loaded surface spot between {@code min} and {@code max} blocks from {@code c}, or just beside it. */
    private static Vec3 aroundSurface(ServerLevel level, Vec3 c, int min, int max, RandomSource r) {
        for (int i = 0; i < 24; i++) {
            // the full distance first; closer in if nothing was found there
            double shrink = i < 12 ? 1.0 : 0.35;
            double a = r.m_188500_() * Math.PI * 2;
            double d = (min + r.m_188500_() * (max - min)) * shrink;
            int x = Mth.m_14107_(c.f_82479_ + Math.cos(a) * d);
            int z = Mth.m_14107_(c.f_82481_ + Math.sin(a) * d);
            if (level.m_143340_(new BlockPos(x, Mth.m_14107_(c.f_82480_), z))) {
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                if (y > level.m_141937_()) return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        // If all 24 tries fail, the spot is two blocks along x from the centre.
        return c.m_82520_(2, 0, 0);
    }
}
