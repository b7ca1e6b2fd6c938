/*
 * Keeps a client-only crowd of mobs seated around an arena and animates it every tick from the
 * player's viewpoint. ensure() builds the crowd once per level, center, dream mode and arena
 * shape, choosing a Profile from the dream mode. It fills each crowd, emperor and guard seat from
 * ArenaLayout.seats, then adds three circling sky flyers and four tower-corner flyers. cheer(),
 * boo() and stare() only set tick deadlines and per-spectator jump state, and tick() turns that
 * shared state into positions, hops, head turns and arm poses. clear() removes every mob it added
 * and resets the id counter, so ensure() must run again before anything moves.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.arena.ArenaLayout;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side arena audience: AI-less mobs placed on the arena's seats
 * that face the player, hop, cheer and boo. The crowd profile is chosen
 * by the dream mode, falling back to the hell crowd.
 */
public final class Audience {
    /**
     * Ids handed to the level start here and count down, one per added mob, until clear() resets
     * the counter.
     */
    private static final int FIRST_ID = -2_000_000;

    /**
     * One added mob and its fixed placement: the seat it returns to after each hop, the yaw it
     * faces the center with, and a per-mob phase that staggers shakes and arm waves.
     */
    private static final class Spectator {
        final Mob mob;
        final Vec3 seat;
        final ArenaLayout.SeatKind kind;
        final float bodyYaw;
        final float phase;
        /**
         * Clock tick a hop starts on, or -1 when no hop is pending; tick() resets it after each
         * 8-tick hop.
         */
        int jumpAt = -1;
        /**
         * Peak lift of the current hop in blocks, scaled by a sine over the hop's 8 ticks.
         */
        float jumpHeight;
        /** >= 100: sky flyer (100 + index); >= 200: tower flyer (200 + index). */
        int orbit;

        Spectator(Mob mob, Vec3 seat, ArenaLayout.SeatKind kind, float bodyYaw, float phase) {
            this.mob = mob;
            this.seat = seat;
            this.kind = kind;
            this.bodyYaw = bodyYaw;
            this.phase = phase;
        }
    }

    /** Weighted crowd entry; only seats of at least minTier can get it. */
    private record Kind(EntityType<? extends Mob> type, int weight, int minTier) {
    }

    /** Per-arena crowd setup. */
    private record Profile(
            List<Kind> crowd,
            EntityType<? extends Mob> emperor,
            ItemStack[] emperorGear,
            EntityType<? extends Mob> guard,
            ItemStack guardWeapon,
            EntityType<? extends Mob> skyFlyer,
            EntityType<? extends Mob> towerFlyer,
            /** The whole crowd hops on every beat. */
            boolean dance,
            /** No cheering, booing or idle hops. */
            boolean silent) {
        /**
         * Sum of all crowd weights, the modulus pickKind draws from; for HELL it is 99.
         */
        int weight() {
            return crowd.stream().mapToInt(Kind::weight).sum();
        }
    }

    /**
     * Turns items into one ItemStack each, in order; for the emperor, the order decides the slot
     * (main hand, head, chest).
     */
    private static ItemStack[] gear(Item... items) {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = new ItemStack(items[i]);
        }
        return out;
    }

    /**
     * Used for any dream mode without its own entry, and placed directly at DREAMS indices 16 to
     * 18.
     */
    private static final Profile HELL = new Profile(
            List.of(
                    new Kind(EntityType.f_20501_, 16, 0),
                    new Kind(EntityType.f_20531_, 14, 0),
                    new Kind(EntityType.f_20511_, 12, 0),
                    new Kind(EntityType.f_20458_, 8, 0),
                    new Kind(EntityType.f_20497_, 7, 2),
                    new Kind(EntityType.f_20524_, 8, 0),
                    new Kind(EntityType.f_20493_, 6, 0),
                    new Kind(EntityType.f_20513_, 6, 0),
                    new Kind(EntityType.f_20530_, 5, 0),
                    new Kind(EntityType.f_20495_, 4, 0),
                    new Kind(EntityType.f_20481_, 3, 0),
                    new Kind(EntityType.f_20562_, 3, 0),
                    new Kind(EntityType.f_20512_, 3, 0),
                    new Kind(EntityType.f_20568_, 2, 0),
                    new Kind(EntityType.f_20566_, 2, 5)),
            EntityType.f_20512_,
            gear(Items.f_42433_, Items.f_42476_, Items.f_42481_),
            EntityType.f_20497_,
            new ItemStack(Items.f_42393_),
            EntityType.f_20453_,
            EntityType.f_20551_,
            false, false);

    /** Crowd profiles indexed by dream mode. */
    private static final Profile[] DREAMS = {
            new Profile(
                    List.of(new Kind(EntityType.f_20501_, 16, 0),
                            new Kind(EntityType.f_20562_, 12, 0),
                            new Kind(EntityType.f_20458_, 8, 0),
                            new Kind(EntityType.f_20530_, 8, 0),
                            new Kind(EntityType.f_20524_, 6, 0),
                            new Kind(EntityType.f_20481_, 6, 0)),
                    EntityType.f_217015_, gear(), EntityType.f_20501_,
                    new ItemStack(Items.f_42383_), EntityType.f_20509_, EntityType.f_20491_, false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20513_, 10, 0),
                            new Kind(EntityType.f_20493_, 10, 0),
                            new Kind(EntityType.f_20459_, 8, 0),
                            new Kind(EntityType.f_20568_, 5, 0),
                            new Kind(EntityType.f_20495_, 6, 0),
                            new Kind(EntityType.f_20491_, 4, 0)),
                    EntityType.f_20459_, gear(Items.f_42411_),
                    EntityType.f_20493_, new ItemStack(Items.f_42391_), EntityType.f_20491_,
                    EntityType.f_217014_, false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20551_, 10, 0),
                            new Kind(EntityType.f_20468_, 8, 0),
                            new Kind(EntityType.f_20511_, 12, 0),
                            new Kind(EntityType.f_20531_, 10, 0),
                            new Kind(EntityType.f_20482_, 4, 0),
                            new Kind(EntityType.f_20456_, 2, 4)),
                    EntityType.f_20512_,
                    gear(Items.f_42433_, Items.f_42476_),
                    EntityType.f_20497_, new ItemStack(Items.f_42430_), EntityType.f_20453_,
                    EntityType.f_20551_, false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20566_, 14, 0),
                            new Kind(EntityType.f_20497_, 8, 0),
                            new Kind(EntityType.f_20524_, 6, 0),
                            new Kind(EntityType.f_20567_, 3, 0),
                            new Kind(EntityType.f_20481_, 4, 0)),
                    EntityType.f_217015_, gear(), EntityType.f_20566_,
                    ItemStack.f_41583_, EntityType.f_20509_, EntityType.f_20491_, false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20493_, 10, 0),
                            new Kind(EntityType.f_20512_, 8, 0),
                            new Kind(EntityType.f_20460_, 5, 3),
                            new Kind(EntityType.f_20518_, 2, 6),
                            new Kind(EntityType.f_20501_, 8, 0),
                            new Kind(EntityType.f_20513_, 8, 0)),
                    EntityType.f_20460_, gear(), EntityType.f_20512_,
                    new ItemStack(Items.f_42433_), EntityType.f_20509_, EntityType.f_20551_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20524_, 18, 0),
                            new Kind(EntityType.f_20481_, 10, 0),
                            new Kind(EntityType.f_20497_, 8, 0),
                            new Kind(EntityType.f_20511_, 4, 0)),
                    EntityType.f_20497_, gear(Items.f_42393_, Items.f_42476_), EntityType.f_20481_,
                    new ItemStack(Items.f_42411_), EntityType.f_20491_, EntityType.f_217014_,
                    true, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20566_, 12, 0),
                            new Kind(EntityType.f_20497_, 10, 0),
                            new Kind(EntityType.f_217015_, 2, 5),
                            new Kind(EntityType.f_20524_, 5, 0),
                            new Kind(EntityType.f_20530_, 4, 0)),
                    EntityType.f_217015_, gear(), EntityType.f_217015_,
                    ItemStack.f_41583_, EntityType.f_20509_, EntityType.f_20491_,
                    false, true),
            new Profile(
                    List.of(new Kind(EntityType.f_20492_, 16, 0),
                            new Kind(EntityType.f_20494_, 5, 0),
                            new Kind(EntityType.f_20528_, 6, 0),
                            new Kind(EntityType.f_20452_, 4, 0),
                            new Kind(EntityType.f_20460_, 2, 4)),
                    EntityType.f_20492_, gear(), EntityType.f_20460_,
                    ItemStack.f_41583_, EntityType.f_217014_, EntityType.f_217014_,
                    true, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20566_, 10, 0),
                            new Kind(EntityType.f_20481_, 8, 0),
                            new Kind(EntityType.f_20524_, 6, 0),
                            new Kind(EntityType.f_20521_, 4, 0),
                            new Kind(EntityType.f_20460_, 2, 4)),
                    EntityType.f_20460_, gear(), EntityType.f_20566_,
                    ItemStack.f_41583_, EntityType.f_20509_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20550_, 10, 0),
                            new Kind(EntityType.f_20507_, 5, 0),
                            new Kind(EntityType.f_20452_, 6, 0),
                            new Kind(EntityType.f_20492_, 8, 0),
                            new Kind(EntityType.f_20504_, 3, 3)),
                    EntityType.f_20507_, gear(), EntityType.f_20460_,
                    ItemStack.f_41583_, EntityType.f_20550_, EntityType.f_20550_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20555_, 22, 0),
                            new Kind(EntityType.f_20492_, 6, 0),
                            new Kind(EntityType.f_20557_, 4, 2),
                            new Kind(EntityType.f_20510_, 4, 0),
                            new Kind(EntityType.f_20520_, 4, 0)),
                    EntityType.f_20492_, gear(Items.f_42405_), EntityType.f_20460_,
                    ItemStack.f_41583_, EntityType.f_20508_, EntityType.f_20508_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20492_, 10, 0),
                            new Kind(EntityType.f_20511_, 6, 0),
                            new Kind(EntityType.f_20507_, 4, 0),
                            new Kind(EntityType.f_20466_, 3, 3),
                            new Kind(EntityType.f_217014_, 6, 0)),
                    EntityType.f_20511_, gear(Items.f_42502_, Items.f_42476_),
                    EntityType.f_20512_, new ItemStack(Items.f_42433_), EntityType.f_20508_,
                    EntityType.f_217014_, true, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20481_, 10, 0),
                            new Kind(EntityType.f_20528_, 8, 0),
                            new Kind(EntityType.f_20514_, 3, 3),
                            new Kind(EntityType.f_217014_, 3, 0)),
                    EntityType.f_20514_, gear(), EntityType.f_20481_,
                    new ItemStack(Items.f_42411_), EntityType.f_20491_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20566_, 12, 0),
                            new Kind(EntityType.f_20495_, 6, 0),
                            new Kind(EntityType.f_20459_, 4, 0),
                            new Kind(EntityType.f_20568_, 3, 2),
                            new Kind(EntityType.f_20521_, 3, 0)),
                    EntityType.f_20568_, gear(), EntityType.f_20566_,
                    ItemStack.f_41583_, EntityType.f_20491_, EntityType.f_20491_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20481_, 12, 0),
                            new Kind(EntityType.f_20562_, 10, 0),
                            new Kind(EntityType.f_20524_, 6, 0),
                            new Kind(EntityType.f_20528_, 4, 0),
                            new Kind(EntityType.f_217014_, 3, 0)),
                    EntityType.f_20497_, gear(), EntityType.f_20481_,
                    new ItemStack(Items.f_42411_), EntityType.f_20509_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20510_, 8, 0),
                            new Kind(EntityType.f_20557_, 6, 0),
                            new Kind(EntityType.f_20520_, 6, 0),
                            new Kind(EntityType.f_217012_, 5, 0),
                            new Kind(EntityType.f_147035_, 4, 0),
                            new Kind(EntityType.f_20492_, 5, 0),
                            new Kind(EntityType.f_20507_, 3, 0)),
                    EntityType.f_20507_, gear(), EntityType.f_20511_,
                    new ItemStack(Items.f_42523_), EntityType.f_20453_, EntityType.f_20508_,
                    true, false),
            HELL,
            HELL,
            HELL,
            new Profile(
                    List.of(new Kind(EntityType.f_20492_, 12, 0),
                            new Kind(EntityType.f_20460_, 4, 3),
                            new Kind(EntityType.f_20513_, 4, 0)),
                    EntityType.f_20460_, gear(), EntityType.f_20493_,
                    new ItemStack(Items.f_42386_), EntityType.f_217014_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20458_, 12, 0),
                            new Kind(EntityType.f_243976_, 4, 0),
                            new Kind(EntityType.f_20517_, 6, 0),
                            new Kind(EntityType.f_20558_, 3, 0)),
                    EntityType.f_243976_, gear(), EntityType.f_20458_,
                    new ItemStack(Items.f_41996_), EntityType.f_20509_, EntityType.f_20491_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20511_, 14, 0),
                            new Kind(EntityType.f_20492_, 6, 0),
                            new Kind(EntityType.f_20494_, 3, 0)),
                    EntityType.f_20512_, gear(Items.f_42433_, Items.f_42476_), EntityType.f_20511_,
                    new ItemStack(Items.f_42430_), EntityType.f_20508_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20501_, 16, 0),
                            new Kind(EntityType.f_20458_, 8, 0),
                            new Kind(EntityType.f_20495_, 4, 0),
                            new Kind(EntityType.f_20524_, 6, 0)),
                    EntityType.f_20497_, gear(), EntityType.f_20501_,
                    new ItemStack(Items.f_42383_), EntityType.f_20509_, EntityType.f_20491_,
                    false, true),
            new Profile(
                    List.of(new Kind(EntityType.f_20568_, 6, 0),
                            new Kind(EntityType.f_20493_, 8, 0),
                            new Kind(EntityType.f_20495_, 8, 0),
                            new Kind(EntityType.f_20492_, 6, 0)),
                    EntityType.f_20568_, gear(), EntityType.f_20493_,
                    new ItemStack(Items.f_42386_), EntityType.f_20491_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20481_, 12, 0),
                            new Kind(EntityType.f_20514_, 4, 3),
                            new Kind(EntityType.f_20528_, 8, 0),
                            new Kind(EntityType.f_20452_, 4, 0)),
                    EntityType.f_20514_, gear(), EntityType.f_20481_,
                    new ItemStack(Items.f_42411_), EntityType.f_20509_, EntityType.f_217014_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20562_, 12, 0),
                            new Kind(EntityType.f_20513_, 8, 0),
                            new Kind(EntityType.f_20492_, 4, 0),
                            new Kind(EntityType.f_20490_, 3, 0)),
                    EntityType.f_20493_, gear(Items.f_42386_), EntityType.f_20562_,
                    new ItemStack(Items.f_42713_), EntityType.f_20508_, EntityType.f_20508_,
                    false, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20492_, 8, 0),
                            new Kind(EntityType.f_20507_, 5, 0),
                            new Kind(EntityType.f_20466_, 4, 3),
                            new Kind(EntityType.f_20452_, 4, 0),
                            new Kind(EntityType.f_147035_, 4, 0)),
                    EntityType.f_20466_, gear(), EntityType.f_20511_,
                    new ItemStack(Items.f_42523_), EntityType.f_20508_, EntityType.f_20508_,
                    true, false),
            new Profile(
                    List.of(new Kind(EntityType.f_20501_, 10, 0),
                            new Kind(EntityType.f_20524_, 10, 0),
                            new Kind(EntityType.f_20481_, 6, 0),
                            new Kind(EntityType.f_20566_, 3, 5)),
                    EntityType.f_217015_, gear(), EntityType.f_20524_,
                    new ItemStack(Items.f_42411_), EntityType.f_20509_, EntityType.f_20491_,
                    false, true),
            new Profile(
                    List.of(new Kind(EntityType.f_20492_, 12, 0),
                            new Kind(EntityType.f_20511_, 6, 0),
                            new Kind(EntityType.f_20517_, 6, 0),
                            new Kind(EntityType.f_20457_, 3, 3)),
                    EntityType.f_20457_, gear(), EntityType.f_20460_,
                    ItemStack.f_41583_, EntityType.f_20508_, EntityType.f_217014_,
                    true, false)
    };
    /**
     * Replaced on each rebuild in ensure(); the HELL default also drives isSilent() before the
     * first rebuild.
     */
    private Profile profile = HELL;

    /**
     * Arena shape from ArenaLayout.kind, part of the key that lets ensure() skip a rebuild.
     */
    private ArenaLayout.Kind kind = ArenaLayout.Kind.CLASSIC;

    /** While set, the audience stays silent and stops jumping. */
    private boolean staring;

    /**
     * Dream mode of the current crowd; -1 before the first ensure() so any real mode differs.
     */
    private int mode = -1;
    /**
     * Every tracked mob, seated and flying; mobs the level refused in add() are left out.
     */
    private final List<Spectator> spectators = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();
    @Nullable
    private ClientLevel level;
    @Nullable
    private BlockPos center;
    /**
     * Next id for the level, decremented after each add so no two live spectators share one.
     */
    private int nextId = FIRST_ID;
    /**
     * Tick counter advanced on every tick() call, even while inactive; all jump, cheer and boo
     * deadlines are compared against it.
     */
    private int clock;

    /** Cheer/boo timing, in clock ticks. */
    private int cheerUntil;
    /**
     * Booing lasts while clock < booUntil; cheer() and stare() zero it.
     */
    private int booUntil;
    /**
     * Start ticks let the boo shake fade and the cheer arm waves line up from the moment they
     * began.
     */
    private int cheerStart;
    private int booStart;

    /**
     * True from a rebuild in ensure() until clear(); the level is set whether or not any mob was
     * added.
     */
    public boolean isActive() {
        return level != null;
    }

    @Nullable
    public BlockPos center() {
        return center;
    }

    /**
     * Rebuilds the whole crowd only when the level, center, dream mode or arena shape changed, so
     * calling this every tick is cheap.
     */
    public void ensure(ClientLevel lvl, BlockPos c, int dreamMode) {
        var shape = ArenaLayout.kind(c);
        // Level is compared by reference and the center by equals; with all four unchanged,
        // existing spectators and stare state are kept.
        if (level == lvl && c.equals(center) && mode == dreamMode && shape == kind) {
            return;
        }
        // Old mobs must leave the old level before level and center are replaced, since clear()
        // uses the stored level.
        clear();
        level = lvl;
        center = c;
        mode = dreamMode;
        kind = shape;
        staring = false;
        // A negative or too large dream mode falls back to HELL instead of indexing out of range.
        profile = dreamMode >= 0 && dreamMode < DREAMS.length ? DREAMS[dreamMode] : HELL;
        // Fraction of crowd seats to fill; read once per rebuild, so config changes apply at the
        // next rebuild.
        double density = ChanceConfig.AUDIENCE_DENSITY.get();
        for (var seat : ArenaLayout.seats(c)) {
            switch (seat.kind()) {
                case CROWD -> {
                    // The seat hash's last three digits set a fixed cut-off: a hash of 12437 gives
                    // 0.437, kept at density 0.5 but skipped at 0.4, so the same seats fill on
                    // every rebuild.
                    if (seat.hash() % 1000 / 1000.0 >= density) {
                        continue;
                    }
                    // A seat whose mob can't be created stays empty rather than falling back to
                    // another kind.
                    Kind k = pickKind(seat);
                    Mob mob = create(k.type(), seat.pos());
                    if (mob == null) {
                        continue;
                    }
                    // Dressing uses the same seat hash, so a seat keeps its gear across rebuilds.
                    dress(mob, seat.hash());
                    add(mob, seat, seat.hash());
                }
                case EMPEROR -> {
                    Mob mob = create(profile.emperor(), seat.pos());
                    if (mob == null) {
                        continue;
                    }
                    // Gear entries go into these slots by position; gear beyond the third item is
                    // ignored and empty gear leaves the emperor bare.
                    EquipmentSlot[] slots = {EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST};
                    // The stack passed is taken from m_41777_() on the profile entry, not the
                    // shared profile stack itself.
                    for (int i = 0; i < profile.emperorGear().length && i < slots.length; i++) {
                        mob.m_8061_(slots[i], profile.emperorGear()[i].m_41777_());
                    }
                    add(mob, seat, seat.hash());
                }
                case GUARD -> {
                    Mob mob = create(profile.guard(), seat.pos());
                    if (mob == null) {
                        continue;
                    }
                    // Profiles with ItemStack.f_41583_ as guard weapon pass that same value for
                    // the main hand.
                    mob.m_8061_(EquipmentSlot.MAINHAND, profile.guardWeapon().m_41777_());
                    add(mob, seat, seat.hash());
                }
                default -> {
                }
            }
        }
        // three sky flyers circling above the arena, plus one flyer at each tower corner
        for (int i = 0; i < 3; i++) {
            // Sky flyers start 40 blocks above the center, but tick() moves them onto their orbit
            // at once.
            Mob g = create(profile.skyFlyer(), Vec3.m_82512_(c).m_82520_(0, 40, 0));
            if (g != null) {
                // The sky flyer's seat is the arena center, so randomSeat() can return the center;
                // the index i is used as the hash and sets its phase.
                var s = add(g, new ArenaLayout.Seat(Vec3.m_82512_(c), ArenaLayout.SeatKind.CROWD, -1, i), i);
                s.orbit = 100 + i;
            }
        }
        // Corner offsets of 31 and -32 plus 0.5 put the tower flyers 31.5 blocks either way from
        // the center's x and z, at a fixed height of 94.
        int t = 31;
        int[][] corners = {{t, t}, {-t - 1, t}, {t, -t - 1}, {-t - 1, -t - 1}};
        for (int i = 0; i < corners.length; i++) {
            Vec3 p = new Vec3(c.m_123341_() + corners[i][0] + 0.5, 94, c.m_123343_() + corners[i][1] + 0.5);
            Mob b = create(profile.towerFlyer(), p);
            if (b != null) {
                // Tower hashes are 0, 7, 14 and 21, giving each a different phase.
                var s = add(b, new ArenaLayout.Seat(p, ArenaLayout.SeatKind.CROWD, -1, i), i * 7L);
                s.orbit = 200 + i;
            }
        }
    }

    /**
     * Chooses a crowd kind from the seat hash, so the choice is the same on every rebuild,
     * honouring each kind's minimum seat tier.
     */
    private Kind pickKind(ArenaLayout.Seat seat) {
        // Drops the low 12 bits, leaving a non-negative value whose bit windows feed up to four
        // draws.
        long h = seat.hash() >>> 12;
        // up to four weighted draws for a kind allowed on this seat's tier
        for (int attempt = 0; attempt < 4; attempt++) {
            // Each attempt reads a window 7 bits further along: in HELL (total 99) a draw of 20
            // lands in the second kind (16, then 14), and 52 lands in the fifth kind, whose
            // minTier is 2.
            int w = (int) ((h >>> (attempt * 7)) % profile.weight());
            for (Kind k : profile.crowd()) {
                w -= k.weight();
                if (w < 0) {
                    if (seat.tier() >= k.minTier()) {
                        return k;
                    }
                    // The drawn kind is too high-tier for this seat, so the next attempt draws
                    // again; for 52 on a tier-1 seat that means a new draw.
                    break;
                }
            }
        }
        // After four draws that all hit kinds the seat's tier doesn't allow, the first crowd kind
        // is used.
        return profile.crowd().get(0);
    }

    /**
     * Picks held items and variants by mob type from bits 20 and up of the seat hash; only the
     * first matching branch applies.
     */
    private void dress(Mob mob, long h) {
        // roll is 0 to 99 and sets the fractions below, such as 10 percent babies and 12 percent
        // armed zombies.
        int roll = (int) ((h >>> 20) % 100);
        // Skeleton types get a held item, one item for f_20497_ and another for every other
        // skeleton.
        if (mob instanceof AbstractSkeleton) {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(
                    mob.m_6095_() == EntityType.f_20497_ ? Items.f_42425_ : Items.f_42411_));
        } else if (mob.m_6095_() == EntityType.f_20511_) {
            // Half of these get one item and half another; rolls under 12 also pass true to
            // m_6863_ when the mob is a Piglin.
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(roll < 50 ? Items.f_42430_ : Items.f_42717_));
            // roll < 12 falls inside the roll < 50 half, so every mob flagged here holds the first
            // item.
            if (roll < 12 && mob instanceof Piglin p) {
                p.m_6863_(true);
            }
        } else if (mob.m_6095_() == EntityType.f_20531_ || mob.m_6095_() == EntityType.f_20512_) {
            mob.m_8061_(EquipmentSlot.MAINHAND,
                    new ItemStack(mob.m_6095_() == EntityType.f_20512_ ? Items.f_42433_ : Items.f_42430_));
        } else if (mob.m_6095_() == EntityType.f_20493_) {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        } else if (mob.m_6095_() == EntityType.f_20513_) {
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
        } else if (mob instanceof Zombie z) {
            // zombies: a few babies, some armed, a few with helmets
            if (roll < 10) {
                z.m_6863_(true);
            } else if (roll < 22) {
                mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42384_));
            }
            if (roll > 90) {
                mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42464_));
            }
        }
    }

    /**
     * Makes one mob for the current level, or returns null so callers skip the seat.
     */
    @Nullable
    private Mob create(EntityType<? extends Mob> type, Vec3 pos) {
        // Without a level there is nothing to create into; this is the case after clear().
        if (level == null) {
            return null;
        }
        // Any exception from making or setting up the mob is turned into null, so one failing type
        // leaves only its seat empty.
        try {
            Mob mob = type.m_20615_(level);
            // m_20615_ may return null, checked before any setup call.
            if (mob == null) {
                return null;
            }
            mob.m_21557_(true);
            mob.m_20225_(true);
            mob.m_20331_(true);
            mob.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            mob.invalidateCaps();
            return mob;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the mob toward the arena center, wraps it in a Spectator and hands it to the level
     * under the next negative id.
     */
    private Spectator add(Mob mob, ArenaLayout.Seat seat, long h) {
        Vec3 p = seat.pos();
        // Facing the center is the body yaw kept for the whole life of the spectator; tick() only
        // turns the head.
        float body = center == null ? 0f : yawTo(p, Vec3.m_82512_(center));
        mob.m_146922_(body);
        mob.m_5618_(body);
        mob.m_5616_(body);
        mob.f_19859_ = body;
        mob.f_20884_ = body;
        mob.f_20886_ = body;
        // Phase is h % 628 over 100, about 0 to 6.27 for a non-negative hash; a hash of 1000 gives
        // 3.72.
        var s = new Spectator(mob, p, seat.kind(), body, (float) (h % 628) / 100f);
        try {
            // The id is decremented even when the level throws, so a failed id is not used again.
            level.m_104627_(nextId--, mob);
        } catch (RuntimeException ex) {
            // A mob the level refused is discarded and left untracked; the returned Spectator
            // still lets the caller set orbit without a null check.
            mob.m_142467_(Entity.RemovalReason.DISCARDED);
            return s;
        }
        spectators.add(s);
        return s;
    }

    /**
     * Removes every tracked mob from the level and resets placement, so isActive() turns false and
     * the next ensure() rebuilds.
     */
    public void clear() {
        // Mobs can only be removed through the stored level; once it is null the list is simply
        // dropped.
        if (level != null) {
            for (var s : spectators) {
                if (!s.mob.m_213877_()) {
                    level.m_171642_(s.mob.m_19879_(), Entity.RemovalReason.DISCARDED);
                }
            }
        }
        // Stare state and profile are left as they are here; ensure() resets both on rebuild.
        spectators.clear();
        level = null;
        center = null;
        // Restarting at FIRST_ID is possible because every id handed out earlier was removed
        // above.
        nextId = FIRST_ID;
    }

    /** A random occupied seat, or a point on a ring around the center
     *  while nobody is seated. */
    @Nullable
    public Vec3 randomSeat() {
        // With nobody seated, a point on a ring around the center is returned instead; null only
        // when there is no center either.
        if (spectators.isEmpty()) {
            if (center == null) {
                return null;
            }
            // Radius runs from 25 to 39 blocks at a fixed y of 72.
            double angle = random.m_188500_() * Math.PI * 2;
            double radius = 25 + random.m_188500_() * 14;
            return new Vec3(center.m_123341_() + Math.cos(angle) * radius, 72,
                    center.m_123343_() + Math.sin(angle) * radius);
        }
        // Flyers are in the list too, so the result may be a tower corner or the arena center.
        return spectators.get(random.m_188503_(spectators.size())).seat;
    }

    /** Freezes the audience: cancels cheering, booing and pending jumps
     *  and keeps it silent. */
    public void stare() {
        // Stays set until ensure() rebuilds the crowd; clear() alone does not reset it.
        staring = true;
        cheerUntil = 0;
        booUntil = 0;
        for (var s : spectators) {
            s.jumpAt = -1;
        }
    }

    /** Silent while staring or when the profile is silent. */
    public boolean isSilent() {
        return staring || profile.silent();
    }

    /**
     * Starts a cheer lasting ticks clock ticks, ending any boo, and queues hops for most
     * spectators.
     */
    public void cheer(int ticks) {
        if (isSilent()) {
            return;
        }
        // Recorded so each spectator's arm waves count from the cheer's start.
        cheerStart = clock;
        cheerUntil = clock + ticks;
        booUntil = 0;
        // Flyers get jumpAt set too, but tick() sends them to flyer() before reading it.
        for (var s : spectators) {
            // About three in four spectators hop within the next 0 to 9 ticks, at a height of 0.35
            // to 0.85 blocks.
            if (random.m_188501_() < 0.75F) {
                s.jumpAt = clock + random.m_188503_(10);
                s.jumpHeight = 0.35F + random.m_188501_() * 0.5F;
            }
        }
    }

    /**
     * Starts booing for ticks clock ticks and ends any cheer; unlike cheer(), no hops are queued.
     */
    public void boo(int ticks) {
        if (isSilent()) {
            return;
        }
        booStart = clock;
        booUntil = clock + ticks;
        cheerUntil = 0;
    }

    /**
     * Advances the clock, then, only while the player is in the crowd's level, drives the dance
     * beat and moves every spectator.
     */
    public void tick() {
        // Counting before the checks keeps deadlines moving even while no player is present.
        clock++;
        Minecraft mc = Minecraft.m_91087_();
        // Stops when there is no player or the player's level isn't the one the crowd was built
        // in.
        if (level == null || mc.f_91074_ == null || mc.f_91073_ != level) {
            return;
        }
        Vec3 eye = mc.f_91074_.m_146892_();
        // Both are evaluated once per tick so every spectator sees the same state.
        boolean cheering = clock < cheerUntil;
        boolean booing = clock < booUntil;
        // Beats fall every 10 ticks; staring stops the dance but not the other motion.
        if (profile.dance() && !staring && clock % 10 == 0) {
            // on every beat, alternating halves of the seats hop in lockstep
            boolean even = (clock / 10) % 2 == 0;
            for (var s : spectators) {
                // A seat at x 10.5 and z 3.5 sums to 14; 14 % 2 is 0, which is below 1, so it hops
                // on even beats. The remainder is taken by its size, so negative sums alternate
                // along the diagonals too.
                if (s.orbit < 100 && s.jumpAt < 0 && (Math.abs((s.seat.f_82479_ + s.seat.f_82481_) % 2) < 1) == even) {
                    s.jumpAt = clock;
                    s.jumpHeight = 0.30F;
                }
            }
            // Each beat plays one sound, picked by even or odd beat together with a 0.7 or 1.4
            // factor, and scaled by 0.16 times the configured crowd volume.
            SoundManager sm = mc.m_91106_();
            sm.m_120367_(SimpleSoundInstance.m_119755_(
                    even ? SoundEvents.f_12208_.m_203334_()
                            : SoundEvents.f_12215_.m_203334_(),
                    even ? 0.7F : 1.4F, 0.16F * ChanceConfig.CROWD_VOLUME.get().floatValue()));
        }
        // Skips mobs already removed from the level, moves flyers separately and animates everyone
        // else from their seat.
        for (var s : spectators) {
            Mob mob = s.mob;
            if (mob.m_213877_()) {
                continue;
            }
            // Orbit 100 and up marks a flyer; its jump and cheer fields are ignored here.
            if (s.orbit >= 100) {
                flyer(s, eye, cheering);
                continue;
            }
            // seated spectators: hops, then turn toward the player
            double y = s.seat.f_82480_;
            // A hop lasts 8 ticks; at t = 4 it reaches jumpHeight, and at t = 2 a 0.30 hop is
            // about 0.21 blocks up.
            if (s.jumpAt >= 0) {
                int t = clock - s.jumpAt;
                // A hop queued for a later tick gives a negative t, so the mob waits on its seat.
                if (t >= 0 && t < 8) {
                    y += Math.sin(Math.PI * t / 8) * s.jumpHeight;
                }
                // When a hop ends during a cheer, half the spectators queue another 2 to 9 ticks
                // later; the rest stop until the next trigger.
                if (t >= 8) {
                    s.jumpAt = cheering && random.m_188501_() < 0.5F ? clock + 2 + random.m_188503_(8) : -1;
                    s.jumpHeight = 0.30F + random.m_188501_() * 0.45F;
                }
            } else if (!isSilent() && random.m_188503_(900) == 0) {
                // Idle hop at a 1 in 900 chance per tick, only while silent mode is off and no hop
                // is pending.
                s.jumpAt = clock;
                s.jumpHeight = 0.25F;
            }
            // The seat's x and z are restored each tick, so only y moves.
            mob.m_6034_(s.seat.f_82479_, y, s.seat.f_82481_);
            // Head yaw toward the player's eyes is limited to 70 degrees either side of the fixed
            // body yaw: with body 0 and want 100, head ends at 70.
            float want = yawTo(s.seat, eye);
            float head = s.bodyYaw + Mth.m_14036_(Mth.m_14177_(want - s.bodyYaw), -70, 70);
            // Pitch is aimed from the mob's eye height at the current hop offset, so it stays on
            // the player mid-hop.
            float pitch = pitchTo(new Vec3(s.seat.f_82479_, y + mob.m_20192_(), s.seat.f_82481_), eye);
            if (booing) {
                // heads shake side to side, fading out, and look down
                float t = (clock - booStart) + s.phase * 3;
                // Shake amplitude starts at 28 degrees and fades linearly to nothing after 50
                // ticks; at 25 ticks it is 14, and phase staggers the swing between spectators.
                head += Mth.m_14031_(t * 0.9F) * 28 * Math.max(0, 1 - (clock - booStart) / 50f);
                pitch += 18;
            }
            // The sway is small, at most 4 degrees, and is replaced by the shake while booing.
            if (s.kind == ArenaLayout.SeatKind.EMPEROR && !booing) {
                // the emperor slowly sways its head
                head += Mth.m_14031_(clock * 0.02F) * 4;
            }
            // Body yaw is written back every tick so the mob keeps facing the center.
            mob.m_146922_(s.bodyYaw);
            mob.m_5618_(s.bodyYaw);
            mob.m_5616_(head);
            mob.m_146926_(pitch);
            // arms raised in waves while cheering; guards always
            boolean hype = cheering && (clock - cheerStart + (int) (s.phase * 4)) % 20 < 16;
            // While cheering, arms are up 16 of every 20 ticks, shifted per spectator by phase
            // times 4 (phase 3.72 gives 14); guards hold theirs up always.
            mob.m_21561_(hype || s.kind == ArenaLayout.SeatKind.GUARD);
            // The Piglin and Raider flags get the cheering state each tick, so they clear
            // themselves when the cheer ends.
            if (mob instanceof Piglin p) {
                p.m_34789_(cheering);
            }
            if (mob instanceof Raider r) {
                r.m_37899_(cheering);
            }
            if (cheering && random.m_188503_(14) == 0) {
                // random arm swings
                mob.m_6674_(InteractionHand.MAIN_HAND);
            }
            // Booing swings arms more rarely, 1 in 40 per tick against 1 in 14 when cheering.
            if (booing && random.m_188503_(40) == 0) {
                mob.m_6674_(InteractionHand.MAIN_HAND);
            }
        }
    }

    /**
     * Moves a sky flyer along its circle around the center, or bobs a tower flyer at its corner,
     * turning either toward the player.
     */
    private void flyer(Spectator s, Vec3 eye, boolean cheering) {
        Mob mob = s.mob;
        BlockPos c = center;
        // No center means no flight path; clear() nulls it.
        if (c == null) {
            return;
        }
        if (s.orbit < 200) {
            // sky flyers circle the arena; ghasts wider, higher and slower
            boolean big = mob instanceof Ghast;
            // The three sky flyers sit 120 degrees apart on the circle.
            int i = s.orbit - 100;
            // Ghasts turn 0.0035 radians a tick, one lap in about 1800 ticks, and others 0.012,
            // about 520 ticks a lap.
            double angle = clock * (big ? 0.0035 : 0.012) + i * (Math.PI * 2 / 3);
            // Radii are 52, 58 and 64 for ghasts and 30, 34 and 38 for other flyers.
            double radius = big ? 52 + i * 6 : 30 + i * 4;
            double x = c.m_123341_() + Math.cos(angle) * radius;
            double z = c.m_123343_() + Math.sin(angle) * radius;
            // Height is measured from 64, not from the center's y, with a bob of up to 2 blocks.
            double y = 64 + (big ? 34 + i * 5 : 22 + i * 3) + Math.sin(clock * 0.03 + i) * 2.0;
            mob.m_6034_(x, y, z);
            float yaw = yawTo(new Vec3(x, y, z), eye);
            mob.m_146922_(yaw);
            mob.m_5618_(yaw);
            mob.m_5616_(yaw);
            if (mob instanceof Ghast g) {
                g.m_32758_(cheering);
            }
        } else {
            // Allays dance whenever the profile dances or the crowd is cheering, flag set every
            // tick.
            if (mob instanceof Allay al) {
                // tower allays dance in dance scenes or while cheering
                al.m_240177_(profile.dance() || cheering);
            }
            // A 0.4-block bob around the corner height, with orbit as the phase so the four towers
            // don't bob together.
            double y = s.seat.f_82480_ + Math.sin(clock * 0.08 + s.orbit) * 0.4;
            mob.m_6034_(s.seat.f_82479_, y, s.seat.f_82481_);
            float yaw = yawTo(s.seat, eye);
            mob.m_146922_(yaw);
            mob.m_5618_(yaw);
            mob.m_5616_(yaw);
            mob.m_146926_(pitchTo(s.seat, eye));
        }
    }

    /**
     * Yaw in degrees from one point toward another, from the x and z deltas only and shifted by
     * -90.
     */
    private static float yawTo(Vec3 from, Vec3 to) {
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_, to.f_82479_ - from.f_82479_) * 57.2957763671875) - 90f;
    }

    /**
     * Pitch toward a target from the height difference over the horizontal distance, negated, so a
     * target above gives a negative value.
     */
    private static float pitchTo(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        return (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
    }
}
