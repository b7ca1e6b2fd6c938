/*
 * Runs the extra dream modes for a player's dream run: starting kits, arena set-up, enemy choice
 * and gear, per-tick hazards, kill rewards, and mimic chests that fight back. The dream loop
 * drives it through `kit` and `intro` when a round starts, `pick` and `dress` for each spawn,
 * `tick` every tick, `kill` on each death, and `endRound`, `endDream` or `clearAll` when runs
 * finish. Per-player state sits in the static maps below, keyed by `run.player`, and must be
 * cleared through those end methods or it leaks into the next round. Two event handlers keep the
 * tracked chests from opening or breaking as normal blocks.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.ArenaKit;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Extra dreams: clockwork, bloodmoon, library, pirate, blizzard, circus,
 * haunted, turbo, minefield, and the mimic hiding among ordinary chests. Each
 * dream brings its own kit, enemies, hazard, or trick.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class MoreDreams {
    /**
     * No instances: all state and entry points are static.
     */
    private MoreDreams() {}

    /**
     * Duration in ticks for effects meant to last the whole round; 36000 ticks is thirty minutes
     * at 20 ticks per second.
     */
    private static final int LONG = 36000;

    /**
     * Minefield tiles per player, stored as packed long block positions so the set can be checked
     * against the tile under any walker without building a BlockPos.
     */
    private static final Map<UUID, Set<Long>> MINES = new HashMap<>();
    /**
     * Mines that have been stepped on, mapping the packed tile to the `now` tick at which it goes
     * off; a tile is in here only while it is still in `MINES`.
     */
    private static final Map<UUID, Map<Long, Integer>> ARMED = new HashMap<>();
    /**
     * Tiles holding this player's mimic chests; `chestOwner` scans these to match clicks and
     * breaks back to a run.
     */
    private static final Map<UUID, Set<Long>> CHESTS = new HashMap<>();
    /**
     * Pending cannon shells per player, each a two-slot array of packed tile position and the
     * `now` tick at which it lands.
     */
    private static final Map<UUID, List<long[]>> VOLLEYS = new HashMap<>();
    /**
     * Blizzard wind direction in radians per player; `endRound` keeps it, so it carries across
     * rounds until `endDream`.
     */
    private static final Map<UUID, Float> WIND = new HashMap<>();
    /**
     * Players whose clockwork strike at timer 1200 has already fired this round; `add` returning
     * false keeps it from firing twice.
     */
    private static final Set<UUID> STRUCK = new HashSet<>();

    /**
     * Hands out the mode's extra items once per round; modes without a case get nothing.
     */
    static void kit(DreamRun run, ServerPlayer p) {
        switch (run.mode) {
            case BLOODMOON -> give(p, new ItemStack(Items.f_42436_));
            case CLOCKWORK -> give(p, new ItemStack(Items.f_42677_, 3));
            case LIBRARY -> give(p, PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43623_));
            case PIRATE -> {
                ItemStack trident = new ItemStack(Items.f_42713_);
                trident.m_41663_(Enchantments.f_44955_, 1);
                give(p, trident);
            }
            case BLIZZARD -> {
                // Boots go straight onto the feet only when that slot is empty, so no worn item is
                // ever replaced; otherwise they go through `give` like any other item.
                ItemStack boots = ArenaKit.keep(new ItemStack(Items.f_42463_));
                if (p.m_6844_(EquipmentSlot.FEET).m_41619_()) {
                    p.m_8061_(EquipmentSlot.FEET, boots);
                } else {
                    give(p, boots);
                }
                give(p, new ItemStack(Items.f_42452_, 16));
            }
            case CIRCUS -> give(p, new ItemStack(Items.f_42687_, 4));
            case HAUNTED -> give(p, new ItemStack(Items.f_42677_));
            default -> {}
        }
    }

    /**
     * Marks the stack with `ArenaKit.keep`, then falls back to `m_36176_` when `m_36054_` reports
     * the stack could not be added to the inventory.
     */
    private static void give(ServerPlayer p, ItemStack stack) {
        ArenaKit.keep(stack);
        if (!p.m_150109_().m_36054_(stack)) {
            p.m_36176_(stack, false);
        }
    }

    /**
     * Sets up the arena for the mode at round start around center `c`, using the player's random
     * source, and resets the clockwork strike flag for every mode.
     */
    static void intro(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c) {
        RandomSource random = p.m_217043_();
        switch (run.mode) {
            case BLIZZARD -> {
                // Eight attempts, each possibly null, so a round gets up to eight of these tiles;
                // duplicates simply rewrite the same tile.
                for (int i = 0; i < 8; i++) {
                    BlockPos tile = floorTile(c, random);
                    if (tile != null) {
                        dream.m_7731_(tile, Blocks.f_152499_.m_49966_(), 3);
                    }
                }
                // Picks the starting wind in [0, 2π); `tick` rerolls it every 200 timer ticks.
                WIND.put(run.player, random.m_188501_() * (float) (Math.PI * 2));
            }
            case CIRCUS -> {
                for (int i = 0; i < 6; i++) {
                    BlockPos tile = floorTile(c, random);
                    if (tile != null) {
                        // These are the blocks that the CIRCUS branch of `tick` tests under the
                        // player to bounce them.
                        dream.m_7731_(tile, Blocks.f_50374_.m_49966_(), 3);
                    }
                }
            }
            case TURBO -> {
                // Amplifier 2 for the whole round; the trailing booleans hide particles but keep
                // the icon.
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, LONG, 2, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19598_, LONG, 1, false, false, true));
            }
            case MINEFIELD -> {
                Set<Long> mines = new HashSet<>();
                // The number of attempts grows with the round: round 0 tries 10 tiles, round 2
                // tries 16. Null tiles, tiles too close to spawn and duplicates in the set all
                // leave fewer mines than attempts.
                for (int i = 0; i < 10 + run.curRound() * 3; i++) {
                    BlockPos tile = floorTile(c, random);
                    // The `m_123331_` value between the tile and the block below the player spawn
                    // must exceed 12, so no mine lies right where the player appears.
                    if (tile != null && tile.m_123331_(BlockPos.m_274446_(ArenaLayout.playerSpawn(c)).m_7495_()) > 12) {
                        mines.add(tile.m_121878_());
                    }
                }
                MINES.put(run.player, mines);
                // Drops any fuses left over from an earlier round so they cannot go off on the new
                // layout.
                ARMED.remove(run.player);
            }
            case MIMIC -> {
                // Removes the previous round's chests from the world before placing new ones, so
                // stale chests never stack up.
                clearChests(dream, run);
                Set<Long> chests = new HashSet<>();
                for (int i = 0; i < 4 + random.m_188503_(3); i++) {
                    BlockPos tile = floorTile(c, random);
                    if (tile == null) continue;
                    BlockPos at = tile.m_7494_();
                    // A chest goes only where `m_60795_` holds for the block above the floor tile;
                    // occupied spots are skipped, not retried.
                    if (!dream.m_8055_(at).m_60795_()) continue;
                    dream.m_7731_(at, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_,
                            Direction.Plane.HORIZONTAL.m_235690_(random)), 3);
                    chests.add(at.m_121878_());
                }
                // Replaces this player's chest set outright; `clearChests` above already removed
                // the old one.
                CHESTS.put(run.player, chests);
            }
            default -> {}
        }
        // Re-arms the clockwork strike for the new round, whatever the mode.
        STRUCK.remove(run.player);
    }

    @Nullable
    private static BlockPos floorTile(BlockPos c, RandomSource random) {
        for (int tries = 0; tries < 8; tries++) {
            double x = c.m_123341_() + (random.m_188500_() - 0.5) * 30;
            double z = c.m_123343_() + (random.m_188500_() - 0.5) * 30;
            if (ArenaLayout.insideFloor(c, new Vec3(x, 65.0, z))) {
                return BlockPos.m_274561_(x, 64.0, z);
            }
        }
        return null;
    }

    @Nullable
    static EntityType<?> pick(DreamMode mode, RandomSource random) {
        List<EntityType<?>> options = switch (mode) {
            case BLOODMOON -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20562_,
                    EntityType.f_20530_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20495_);
            case CLOCKWORK -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20458_,
                    EntityType.f_20481_, EntityType.f_20493_);
            case LIBRARY -> List.<EntityType<?>>of(EntityType.f_20568_, EntityType.f_20493_, EntityType.f_20495_,
                    EntityType.f_20513_, EntityType.f_20459_);
            case PIRATE -> List.<EntityType<?>>of(EntityType.f_20562_, EntityType.f_20562_, EntityType.f_20513_,
                    EntityType.f_20513_, EntityType.f_20493_, EntityType.f_20530_);
            case BLIZZARD -> List.<EntityType<?>>of(EntityType.f_20481_, EntityType.f_20481_, EntityType.f_20481_,
                    EntityType.f_20524_, EntityType.f_20514_, EntityType.f_20501_);
            case CIRCUS -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20479_,
                    EntityType.f_20524_, EntityType.f_20526_);
            case HAUNTED -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20481_,
                    EntityType.f_20458_, EntityType.f_20530_);
            case TURBO -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20479_, EntityType.f_20524_,
                    EntityType.f_20458_, EntityType.f_20554_);
            case MINEFIELD -> List.<EntityType<?>>of(EntityType.f_20558_, EntityType.f_20558_, EntityType.f_20558_,
                    EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_);
            case MIMIC -> List.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20458_, EntityType.f_20530_, EntityType.f_20524_);
            default -> null;
        };
        return options == null ? null : options.get(random.m_188503_(options.size()));
    }

    /**
     * Adds the mode's buffs or gear to a freshly spawned mob; modes without a case leave it
     * untouched.
     */
    static void dress(DreamRun run, Mob mob) {
        RandomSource random = mob.m_217043_();
        switch (run.mode) {
            case BLOODMOON -> {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, LONG, 0, false, false));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, LONG, 0, false, false));
            }
            case PIRATE -> {
                // Only `f_20562_` mobs qualify, and only on a roll under 2 with bound 5.
                if (mob.m_6095_() == EntityType.f_20562_ && random.m_188503_(5) < 2) {
                    mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                }
            }
            case CIRCUS -> {
                mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42047_));
                ItemStack coat = new ItemStack(Items.f_42408_);
                ((DyeableLeatherItem) coat.m_41720_()).m_41115_(coat,
                        Color.HSBtoRGB(random.m_188501_(), 0.8F, 1.0F) & 0xFFFFFF);
                mob.m_8061_(EquipmentSlot.CHEST, coat);
                // Passes 0 to `m_21409_` for both dressed slots.
                mob.m_21409_(EquipmentSlot.HEAD, 0);
                mob.m_21409_(EquipmentSlot.CHEST, 0);
            }
            case HAUNTED -> mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, LONG, 0, false, false));
            case TURBO -> mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, LONG, 1, false, false));
            default -> {}
        }
    }

    /**
     * Runs the mode's per-tick hazard. Timing keys off `run.timer`; `now` is a separate tick count
     * used only as the deadline clock for mines and cannon shells.
     */
    static void tick(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now) {
        RandomSource random = p.m_217043_();
        int timer = run.timer;
        switch (run.mode) {
            case CLOCKWORK -> {
                if (timer % 20 == 0) {
                    // Ticks once a second (every 20 timer ticks) and alternates pitch: 0.6 on
                    // multiples of 40, 0.8 otherwise, so timer 20 gives 0.8 and timer 40 gives
                    // 0.6.
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12215_.m_203334_(), 0.5F,
                            timer % 40 == 0 ? 0.6F : 0.8F);
                }
                // Every 200 ticks after the start, each enemy still loaded as a Mob gets both
                // effects at amplifier 127 for 40 ticks; missing or non-Mob ids are skipped.
                if (timer > 0 && timer % 200 == 0) {
                    for (UUID id : run.enemies) {
                        if (dream.m_8791_(id) instanceof Mob m) {
                            m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 127, false, false));
                            m.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 127, false, false));
                            dream.m_8767_(ParticleTypes.f_123809_, m.m_20185_(), m.m_20186_() + 1, m.m_20189_(),
                                    12, 0.3, 0.6, 0.3, 0.3);
                        }
                    }
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11699_, 1.5F, 1.4F);
                }
                // Fires once, at exactly timer 1200, adding two more enemies to spawn;
                // `STRUCK.add` is false on any repeat until `intro`, `endRound` or `endDream`
                // clears the flag.
                if (timer == 1200 && STRUCK.add(run.player)) {
                    run.toSpawn += 2;
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11699_, 2.0F, 0.5F);
                    p.m_5661_(Component.m_237115_("chance.dream.clockwork.strikes")
                            .m_130940_(ChatFormatting.GOLD), true);
                }
            }
            case BLOODMOON -> {
                if (timer % 30 == 0) {
                    // Random spot within 17 blocks of the center on each axis, at y 65, with the
                    // particles raised 3 above it.
                    Vec3 spot = new Vec3(c.m_123341_() + (random.m_188500_() - 0.5) * 34, 65.0,
                            c.m_123343_() + (random.m_188500_() - 0.5) * 34);
                    dream.m_8767_(ParticleTypes.f_123784_, spot.f_82479_, spot.f_82480_ + 3, spot.f_82481_, 12, 3, 2, 3, 0);
                }
            }
            case LIBRARY -> {
                if (timer % 10 == 0) {
                    Vec3 spot = new Vec3(c.m_123341_() + (random.m_188500_() - 0.5) * 34, 65.0,
                            c.m_123343_() + (random.m_188500_() - 0.5) * 34);
                    dream.m_8767_(ParticleTypes.f_123809_, spot.f_82479_, spot.f_82480_ + 2, spot.f_82481_, 16, 1, 1, 1, 0.5);
                }
            }
            case PIRATE -> cannons(dream, run, p, c, now, random);
            case BLIZZARD -> {
                Float wind = WIND.get(run.player);
                // A missing entry falls back to angle 0, pushing along +x, until the next reroll
                // stores one.
                if (wind == null) wind = 0f;
                // Timer 0 also counts, so a new direction is rolled right at the start and then
                // every 200 ticks.
                if (timer % 200 == 0) {
                    wind = random.m_188501_() * (float) (Math.PI * 2);
                    WIND.put(run.player, wind);
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11886_, 0.8F, 0.5F);
                }
                if (timer % 4 == 0 && p.m_20096_()) {
                    // Every 4 ticks, while `m_20096_` holds, adds 0.07 of motion along the wind.
                    // With wind 0 this is +0.07 on x and nothing on z.
                    p.m_5997_(Mth.m_14089_(wind) * 0.07, 0, Mth.m_14031_(wind) * 0.07);
                    // Sets `f_19864_` after the motion change, as the circus bounce below does.
                    p.f_19864_ = true;
                }
                if (timer % 3 == 0) {
                    // Particles appear 6 blocks upwind of the player, so with wind 0 they spawn at
                    // x − 6 and drift toward the player.
                    dream.m_8767_(ParticleTypes.f_175821_, p.m_20185_() - Mth.m_14089_(wind) * 6.0F, p.m_20186_() + 2,
                            p.m_20189_() - Mth.m_14031_(wind) * 6.0F, 10, 3, 1.5, 3, 0.1);
                }
            }
            case CIRCUS -> {
                BlockPos under = p.m_20183_().m_7495_();
                // Bounces only when the block under the player is the one `intro` placed and
                // `m_20096_` holds; horizontal motion is kept and vertical set to 1.35.
                if (dream.m_8055_(under).m_60713_(Blocks.f_50374_) && p.m_20096_()) {
                    p.m_20334_(p.m_20184_().f_82479_, 1.35, p.m_20184_().f_82481_);
                    p.f_19864_ = true;
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12387_, 1.4F, 0.8F);
                }
                if (timer > 0 && timer % 160 == 0) {
                    // Every 160 ticks a thrown item starts at a random point on a radius-24 circle
                    // around the center, 69 high.
                    double angle = random.m_188500_() * (float) (Math.PI * 2);
                    Vec3 from = new Vec3(c.m_123341_() + Math.cos(angle) * 24, 69.0, c.m_123343_() + Math.sin(angle) * 24);
                    Snowball tomato = new Snowball(dream, from.f_82479_, from.f_82480_, from.f_82481_);
                    tomato.m_37446_(new ItemStack(Items.f_42732_));
                    Vec3 offset = p.m_146892_().m_82546_(from);
                    // Aims at the player's `m_146892_` point and raises the aim by 0.12 of the
                    // horizontal distance to make up for the arc. A target 24 blocks away
                    // horizontally adds 2.88 to y. Then it launches at speed 1.3 with spread 2.0.
                    tomato.m_6686_(offset.f_82479_, offset.f_82480_ + offset.m_165924_() * 0.12, offset.f_82481_, 1.3F, 2.0F);
                    dream.m_7967_(tomato);
                    HellManager.sound(dream, from, SoundEvents.f_12473_, 1.5F, 0.6F);
                }
            }
            case HAUNTED -> {
                if (timer > 0 && timer % 180 == 0) {
                    // Every 180 ticks after the start, a 50-tick effect is applied to the player.
                    p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 50, 0, false, false));
                }
                if (timer > 0 && timer % 120 == 0) {
                    // shuffle two random hotbar slots
                    int slotA = random.m_188503_(9);
                    // Both indices fall in the nine hotbar slots; when they match, the swap
                    // changes nothing.
                    int slotB = random.m_188503_(9);
                    Inventory inv = p.m_150109_();
                    ItemStack held = inv.m_8020_(slotA);
                    inv.m_6836_(slotA, inv.m_8020_(slotB));
                    inv.m_6836_(slotB, held);
                    // Calls `m_38946_` on the player's `f_36095_` right after the swap.
                    p.f_36095_.m_38946_();
                    HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11689_.m_203334_(), 1.0F, 1.2F);
                }
                if (timer % 10 == 0) {
                    // enemies near the player show themselves, far ones go invisible
                    for (UUID id : run.enemies) {
                        if (!(dream.m_8791_(id) instanceof Mob m)) continue;
                        // `m_20280_` below 25 counts as near.
                        boolean near = m.m_20280_(p) < 25;
                        // The effect is toggled only when it disagrees with distance, so enemies
                        // already in the right state are left alone each 10-tick pass.
                        if (near && m.m_21023_(MobEffects.f_19609_)) {
                            m.m_21195_(MobEffects.f_19609_);
                        } else if (!near && !m.m_21023_(MobEffects.f_19609_)) {
                            m.m_7292_(new MobEffectInstance(MobEffects.f_19609_, LONG, 0, false, false));
                        }
                    }
                }
            }
            case TURBO -> {
                // Timer 1 rather than 0 shows the start subtitle.
                if (timer == 1) {
                    HellManager.subtitle(p, Component.m_237115_("chance.dream.turbo.go")
                            .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
                }
            }
            case MINEFIELD -> mines(dream, run, p, now, random);
            default -> {}
        }
    }

    /** Tiles detonate under your feet and theirs; warn with particles first. */
    private static void mines(ServerLevel dream, DreamRun run, ServerPlayer p, int now, RandomSource random) {
        // With no mines left, or none set up for this player, nothing happens at all, not even the
        // puff.
        Set<Long> mines = MINES.get(run.player);
        if (mines == null || mines.isEmpty()) return;
        Map<Long, Integer> armed = ARMED.computeIfAbsent(run.player, k -> new HashMap<>());
        // The player and every loaded enemy can set off mines, so enemies walking over tiles blow
        // up too.
        List<Entity> walkers = new ArrayList<>();
        walkers.add(p);
        for (UUID id : run.enemies) {
            Entity e = dream.m_8791_(id);
            if (e != null) walkers.add(e);
        }
        for (Entity e : walkers) {
            long under = e.m_20183_().m_7495_().m_121878_();
            // A tile arms only once, while something stands on it on the ground; `containsKey`
            // keeps a walker who stays put from pushing the deadline back.
            if (mines.contains(under) && !armed.containsKey(under) && e.m_20096_()) {
                // Ten `now` ticks of fuse: a tile stepped on at now 500 goes off at 510.
                armed.put(under, now + 10);
                BlockPos tile = BlockPos.m_122022_(under);
                HellManager.sound(dream, Vec3.m_82512_(tile), SoundEvents.f_12524_, 2.0F, 0.6F);
                dream.m_8767_(ParticleTypes.f_123762_, tile.m_123341_() + 0.5, tile.m_123342_() + 1.1, tile.m_123343_() + 0.5,
                        8, 0.2, 0.05, 0.2, 0.01);
            }
        }
        Iterator<Map.Entry<Long, Integer>> it = armed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Integer> entry = it.next();
            // Fuses not yet due are skipped. A due fuse goes off once and leaves both `mines` and
            // `armed`, so that tile never arms again.
            if (now < entry.getValue()) continue;
            BlockPos tile = BlockPos.m_122022_(entry.getKey());
            // Blast power 2.4 at 1.1 above the tile; `ExplosionInteraction.NONE` is passed for
            // block handling.
            dream.m_254849_(null, tile.m_123341_() + 0.5, tile.m_123342_() + 1.1, tile.m_123343_() + 0.5, 2.4F,
                    Level.ExplosionInteraction.NONE);
            mines.remove(entry.getKey());
            it.remove();
        }
        // faint puff over one random mine
        if (now % 50 == 0 && !mines.isEmpty()) {
            // Skips a random count into the set's iteration order to pick one mine. The set is
            // non-empty here, so `orElse(0L)` is never used.
            long any = mines.stream().skip(random.m_188503_(mines.size())).findFirst().orElse(0L);
            BlockPos tile = BlockPos.m_122022_(any);
            dream.m_8767_(ParticleTypes.f_123762_, tile.m_123341_() + 0.5, tile.m_123342_() + 1.05, tile.m_123343_() + 0.5,
                    1, 0.1, 0.0, 0.1, 0.0);
        }
    }

    /** Telegraphed cannon volleys: one shell aimed under the player, two at random floor tiles. */
    private static void cannons(ServerLevel dream, DreamRun run, ServerPlayer p, BlockPos c, int now, RandomSource random) {
        // Creates the list on first use, so this player keeps a list even in rounds with no volley
        // yet.
        List<long[]> volleys = VOLLEYS.computeIfAbsent(run.player, k -> new ArrayList<>());
        // Volleys start on `run.timer`, every 240 ticks after the start, while each shell's
        // landing is counted on `now`.
        if (run.timer > 0 && run.timer % 240 == 0) {
            HellManager.sound(dream, p.m_20182_(), SoundEvents.f_11913_, 0.6F, 0.4F);
            for (int i = 0; i < 3; i++) {
                // The first shell targets the tile under the player when fired, so standing still
                // gets punished; the two others use `floorTile` and are dropped if it returns
                // null.
                BlockPos tile = i == 0 ? p.m_20183_().m_7495_() : floorTile(c, random);
                if (tile != null) {
                    // Lands 30 `now` ticks after firing.
                    volleys.add(new long[]{tile.m_121878_(), now + 30});
                }
            }
        }
        Iterator<long[]> it = volleys.iterator();
        while (it.hasNext()) {
            long[] volley = it.next();
            BlockPos tile = BlockPos.m_122022_(volley[0]);
            if (now < volley[1]) {
                // While a shell is pending, its target tile gets a particle every 4 `now` ticks as
                // the warning.
                if (now % 4 == 0) {
                    dream.m_8767_(ParticleTypes.f_123777_, tile.m_123341_() + 0.5, tile.m_123342_() + 1.1,
                            tile.m_123343_() + 0.5, 1, 0.2, 0, 0.2, 0.02);
                }
                continue;
            }
            // Due shells go off with power 2.0, slightly weaker than mines, and are removed so
            // each lands only once.
            dream.m_254849_(null, tile.m_123341_() + 0.5, tile.m_123342_() + 1.1, tile.m_123343_() + 0.5, 2.0F,
                    Level.ExplosionInteraction.NONE);
            it.remove();
        }
    }

    /**
     * Applies the mode's kill reward. The player is looked up from the server's online list by
     * UUID, and nothing happens if they are offline.
     */
    static void kill(ServerLevel dream, DreamRun run, Entity dead) {
        ServerPlayer p = dream.m_7654_().m_6846_().m_11259_(run.player);
        if (p == null) return;
        RandomSource random = p.m_217043_();
        switch (run.mode) {
            case BLOODMOON -> {
                // Passes 2 to `m_5634_` on every bloodmoon kill.
                p.m_5634_(2);
                dream.m_8767_(ParticleTypes.f_123798_, dead.m_20185_(), dead.m_20186_() + 1, dead.m_20189_(),
                        6, 0.3, 0.4, 0.3, 0.1);
            }
            case LIBRARY -> {
                // each kill grants a random boon or, less often, a curse
                MobEffect[] good = {MobEffects.f_19596_, MobEffects.f_19600_, MobEffects.f_19605_,
                        MobEffects.f_19606_, MobEffects.f_19603_};
                MobEffect[] bad = {MobEffects.f_19597_, MobEffects.f_19613_, MobEffects.f_19620_,
                        MobEffects.f_19619_};
                // 65% of kills roll from the five good effects and 35% from the four bad ones,
                // each effect equally likely within its group.
                boolean kind = random.m_188501_() < 0.65F;
                MobEffect effect = kind ? good[random.m_188503_(good.length)] : bad[random.m_188503_(bad.length)];
                // `f_19620_` lasts 30 ticks; every other effect lasts 160 ticks at amplifier 0.
                p.m_7292_(new MobEffectInstance(effect, effect == MobEffects.f_19620_ ? 30 : 160, 0, false, true, true));
                dream.m_8767_(ParticleTypes.f_123809_, p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(), 30, 0.4, 0.6, 0.4, 0.6);
                HellManager.sound(dream, p.m_20182_(), kind ? SoundEvents.f_11887_ : SoundEvents.f_12049_,
                        1.0F, 1.2F);
            }
            case CIRCUS -> HellManager.sound(dream, dead.m_20182_(),
                    SoundEvents.f_215702_.get(0).m_203334_(), 1.0F, 1.6F);
            default -> {}
        }
    }

    /**
     * Clears the per-round state but keeps `WIND`, so the blizzard direction carries into the next
     * round. Chests come out of the world only when a level is passed; with a null level the
     * `CHESTS` entry stays until `endDream` or `clearAll`.
     */
    static void endRound(@Nullable ServerLevel dream, DreamRun run) {
        MINES.remove(run.player);
        ARMED.remove(run.player);
        VOLLEYS.remove(run.player);
        STRUCK.remove(run.player);
        if (dream != null) clearChests(dream, run);
    }

    /**
     * Drops all of this player's state, `CHESTS` and `WIND` included, but touches no blocks; any
     * chests still standing are left in the world.
     */
    static void endDream(DreamRun run) {
        MINES.remove(run.player);
        ARMED.remove(run.player);
        CHESTS.remove(run.player);
        VOLLEYS.remove(run.player);
        WIND.remove(run.player);
        STRUCK.remove(run.player);
    }

    /**
     * Wipes every player's state at once, again without touching the world.
     */
    static void clearAll() {
        MINES.clear();
        ARMED.clear();
        CHESTS.clear();
        VOLLEYS.clear();
        WIND.clear();
        STRUCK.clear();
    }

    /**
     * TURBO gets 300, half of the 600 every other mode gets.
     */
    static int timelyLimit(DreamMode m) {
        return m == DreamMode.TURBO ? 300 : 600;
    }

    /**
     * Removing the set first means a second call finds nothing and returns. Only tiles that still
     * hold the chest block are emptied and replaced with `f_50016_`, so anything else built there
     * is left alone.
     */
    private static void clearChests(ServerLevel dream, DreamRun run) {
        Set<Long> chests = CHESTS.remove(run.player);
        if (chests == null) return;
        for (long chestPos : chests) {
            BlockPos tile = BlockPos.m_122022_(chestPos);
            if (dream.m_8055_(tile).m_60713_(Blocks.f_50087_)) {
                if (dream.m_7702_(tile) instanceof Container c) c.m_6211_();
                dream.m_7731_(tile, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    @Nullable
    private static DreamRun chestOwner(ServerLevel level, BlockPos pos) {
        HellData data = HellData.get(level.m_7654_());
        for (DreamRun run : data.dreams.values()) {
            Set<Long> chests = CHESTS.get(run.player);
            if (chests != null && chests.contains(pos.m_121878_())) return run;
        }
        return null;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onOpen(PlayerInteractEvent.RightClickBlock event) {
        // Only the dream dimension is handled; clicks anywhere else pass through untouched.
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Chance.DREAM) return;
        DreamRun run = chestOwner(level, event.getPos());
        if (run == null) return;
        // Every click on a tracked chest is cancelled with SUCCESS, even from the off hand or a
        // non-ServerPlayer, so its inventory is never opened.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Only the main-hand click resolves the chest, so one right-click cannot resolve it twice.
        if (!(event.getEntity() instanceof ServerPlayer p) || event.getHand() != InteractionHand.MAIN_HAND) return;
        BlockPos pos = event.getPos();
        // `chestOwner` found the position in this run's set, so the set exists here. Removing it
        // first keeps the chest from resolving again before the block is gone.
        CHESTS.get(run.player).remove(pos.m_121878_());
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        RandomSource random = p.m_217043_();
        BlockPos c = ArenaLayout.center(run.activeSlot());
        // 55% of chests hold one of the five loot stacks at random plus a bonus via
        // `DreamManager.addBonus`; the other 45% become a mimic.
        if (random.m_188501_() < 0.55F) {
            ItemStack[] loot = {new ItemStack(Items.f_42436_),
                    PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43623_),
                    new ItemStack(Items.f_42412_, 8), new ItemStack(Items.f_42580_, 3),
                    new ItemStack(Items.f_42677_, 2)};
            // The chosen stack is copied before being handed over.
            give(p, loot[random.m_188503_(loot.length)].m_41777_());
            level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8,
                    pos.m_123343_() + 0.5, 14, 0.3, 0.3, 0.3, 0.05);
            HellManager.sound(level, Vec3.m_82512_(pos), SoundEvents.f_11749_, 1.0F, 1.2F);
            DreamManager.addBonus(level, run, c, 1);
            return;
        }
        // otherwise the chest was a mimic
        Mob mimic = EntityType.f_20501_.m_20615_(level);
        // If `m_20615_` returns null, nothing spawns. The chest is already gone and no bonus is
        // given.
        if (mimic == null) return;
        mimic.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, random.m_188501_() * 360, 0);
        mimic.m_6593_(Component.m_237115_("chance.dream.mimic.name").m_130940_(ChatFormatting.DARK_RED));
        mimic.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42009_));
        mimic.m_21409_(EquipmentSlot.HEAD, 0);
        mimic.m_21530_();
        // Tags the mob with the owning player's UUID under `chance_dream` before it enters the
        // world, the same key the spawned enemies carry.
        mimic.getPersistentData().m_128362_("chance_dream", run.player);
        level.m_7967_(mimic);
        // The mimic counts toward the round like a spawned enemy. DreamManager.onJoin has usually
        // claimed it already, and then it is not counted twice.
        if (run.enemies.add(mimic.m_20148_())) run.roundTotal++;
        HellManager.aggro(mimic, p);
        level.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 20, 0.3, 0.4, 0.3, 0.03);
        HellManager.sound(level, Vec3.m_82512_(pos), SoundEvents.f_11747_, 1.5F, 0.5F);
        HellManager.sound(level, Vec3.m_82512_(pos), SoundEvents.f_12598_, 1.5F, 0.6F);
        // Syncs the run after the enemy count changed.
        DreamManager.sync(level.m_7654_(), run);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Chance.DREAM
                && chestOwner(level, event.getPos()) != null) {
            event.setCanceled(true);
        }
    }
}
