/*
 * Runs the two-player side of a hell arena run by changing one shared HellRun and HellData. A
 * helper or a rescued ghost joins as partner, and tick() then moves the partner's drop and landing
 * forward, steps any pending arena morph, keeps the fallen mate's zombie going, ticks the fragile
 * rift floor and pushes fighters back from the edge. When one of the pair falls, mateDown turns
 * them into a ghost watching a zombie in their gear and leaves the run with the survivor. The
 * revive horn reserves a rift slot through blow, and enterRiftIfDue later moves the run there and
 * brings the mate back. mateHome and released settle the partner's and fallen mate's souls, while
 * two static maps outside the saved data hold morph builders by slot and push ticks by player.
 */
package com.sylavan.chance.game;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaBuilder;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.arena.ArenaPalette;
import com.sylavan.chance.arena.ArenaService;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CinematicPacket;
import com.sylavan.chance.net.CrowdPacket;
import com.sylavan.chance.rollback.RollbackTracker;
import com.sylavan.chance.world.FragileFloor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Two-player hell runs: a helper joining a rescue run, the partner's landing, arena
 * morphs, the fallen mate's zombie and the revive horn.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class Duo {
    /**
     * One in-progress ArenaBuilder per arena slot, created lazily by morph through
     * computeIfAbsent. It is removed when the morph finishes, on rift entry, by restoreShape for
     * an unfinished morph and by released, and the whole map is cleared on server stop.
     */
    private static final Map<Integer, ArenaBuilder> MORPHS = new HashMap<>();

    private Duo() {}

    /**
     * Tick of each player's last crowd push. Entries are removed on logout and the map is cleared
     * on server stop.
     */
    private static final Map<UUID, Integer> LAST_PUSH = new HashMap<>();
    /**
     * Damage dealt by land to each entity caught in the landing box.
     */
    static final float LANDING_DAMAGE = 2.5F;
    /**
     * Health cap for a mate revived by the horn, applied as min(max health, 8): a 20-health player
     * comes back at 8, and one with max 6 stays at 6.
     */
    static final float MATE_HEALTH = 8.0F;
    /**
     * Persistent-data boolean key that marks a fallen mate's zombie. isMateZombie reads it, and
     * land uses it to spare the zombie from knockback.
     */
    private static final String ZOMBIE = "chance_mate_zombie";

    /** The living, non-spectating fighters: the leader plus the partner once they have arrived. */
    static List<ServerPlayer> fighters(MinecraftServer server, HellRun run) {
        // Capacity 2, since only the leader and the partner can ever be added.
        List<ServerPlayer> out = new ArrayList<>(2);
        ServerPlayer lead = server.m_6846_().m_11259_(run.player);
        if (lead != null && lead.m_6084_() && !lead.m_5833_()) {
            out.add(lead);
        }
        // partnerIn turns true when arrival drops the partner, not when they touch down, so a
        // partner still falling already counts as a fighter.
        if (run.partner != null && run.partnerIn) {
            ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
            if (mate != null && mate.m_6084_() && !mate.m_5833_()) {
                out.add(mate);
            }
        }
        return out;
    }

    /** May a helper still come down? One partner per rescue run, none while a mate is fallen. */
    static boolean canJoin(HellRun run) {
        // A run that is not a rescue, already has a partner, or has a fallen mate never takes a
        // helper. Past that, only the INTRO, FIGHT and CLEARED phases allow a join.
        if (!run.isRescue() || run.partner != null || run.fallen != null) {
            return false;
        }
        return run.phase == Phase.INTRO || run.phase == Phase.FIGHT || run.phase == Phase.CLEARED;
    }

    /**
     * The helper comes down into the player's arena with a fresh kit: their hell weapon,
     * a shield, carried essences and brought items.
     */
    static void join(MinecraftServer server, HellData data, HellRun run,
                     ServerPlayer helper, Soul touched) {
        // Essences, brought items and the rollback pack are all taken before the inventory is
        // cleared further down. Done in the other order, they would be read from an empty
        // inventory.
        List<ItemStack> carried = HellTotemItem.takeEssences(helper);
        List<Bring.Carried> brought = Bring.collect(helper, "hell");
        CompoundTag pack = RollbackTracker.packNow(helper);
        ItemStack own = Rewards.keptWeapon(helper);
        // The same pack is stored as run.partnerPack below, and mateHome later restores the helper
        // from it.
        SoulRescue.rescuerDown(data, helper, touched, pack, own != null ? own : ItemStack.f_41583_);
        RollbackTracker.pause(helper.m_20148_(), true);
        // The touched soul's weapon is copied as the base for the hell weapon. When m_41619_ holds
        // on it, a fresh item stack is used instead.
        ItemStack weapon = Bring.hellWeapon(helper,
                touched.weapon.m_41619_() ? new ItemStack(Items.f_42383_)
                                          : touched.weapon.m_41777_());
        ArenaKit.keep(weapon);
        // The inventory is cleared first, so the weapon set at index 0 is the only item before the
        // shield, essences and brought items are added back.
        helper.m_150109_().m_6211_();
        helper.m_150109_().f_35974_.set(0, weapon);
        helper.m_150109_().f_35977_ = 0;
        ArenaKit.giveShield(helper);
        Bring.enchant(helper, "hell_shield", helper.m_21206_());
        HellTotemItem.bring(helper, carried);
        Bring.equip(helper, brought, false);
        helper.m_21219_();
        helper.m_20095_();
        helper.m_21153_(helper.m_21233_());
        helper.m_36324_().m_38705_(20);
        helper.m_20331_(true);
        helper.f_36095_.m_38946_();
        run.partner = helper.m_20148_();
        run.partnerPack = pack;
        run.partnerIn = false; // arrives after the descent cinematic
        // arrival counts this timer up from zero and needs at least 64 before the drop.
        run.partnerTimer = 0;
        // A joined run gets two extra rounds, so a 5-round run becomes 7. The cinematic below
        // already carries the new count.
        run.rounds += 2;
        // m_77762_ is called on the data after the run fields change, as every method here that
        // changes run state does.
        data.m_77762_();
        ChanceNetwork.toPlayer(helper, CinematicPacket.hell(CinematicPacket.Kind.DESCENT,
                ArenaLayout.center(run.slot), run.level, run.enemiesPerRound(),
                run.rounds, 0, 0));

        // The leader may be offline; the broadcast then names them with a literal "?".
        ServerPlayer lead = server.m_6846_().m_11259_(run.player);
        Component msg = Component.m_237110_("chance.duo.joined",
                        helper.m_5446_(),
                        lead != null ? lead.m_5446_() : Component.m_237113_("?"))
                .m_130940_(ChatFormatting.GOLD);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
        // Only an online leader gets the incoming title; the chat message above goes to every
        // player either way.
        if (lead != null) {
            HellManager.title(lead,
                    Component.m_237115_("chance.duo.incoming")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.m_237110_("chance.duo.incoming.sub", helper.m_5446_())
                            .m_130940_(ChatFormatting.YELLOW), 5, 50, 10);
        }
        // Synced last, once partner, pack, timer and rounds are all set.
        HellManager.sync(server, run);
    }

    /** When false, rescued souls do not join a run as its partner. */
    public static volatile boolean rescuedJoins = true;

    /**
     * A rescued soul's ghost joins the arena as the partner, with a basic kit and the
     * soul's own pack.
     */
    static void joinRescued(MinecraftServer server, HellData data, HellRun run,
                            ServerPlayer ghost, Soul soul) {
        // Unlike canJoin, this checks neither the phase nor a fallen mate, only that the partner
        // seat is free and the flag is on.
        if (run.partner != null || !rescuedJoins) {
            return;
        }
        // The ghost state is ended before the game type and inventory are reset, so the kit below
        // is given to a normal survival player.
        Ghosts.end(ghost);
        ghost.m_143403_(GameType.SURVIVAL);
        // Rollback tracking is paused with true here and resumed with false in mateHome.
        RollbackTracker.pause(ghost.m_20148_(), true);
        net.minecraft.world.entity.player.Inventory inv = ghost.m_150109_();
        inv.m_6211_();
        // The basic kit is three kept items at indices 0, 1 and 2, the third a stack of 3.
        inv.f_35974_.set(0, ArenaKit.keep(new ItemStack(Items.f_42383_)));
        inv.f_35974_.set(1, ArenaKit.keep(new ItemStack(Items.f_42411_)));
        inv.f_35974_.set(2, ArenaKit.keep(new ItemStack(Items.f_42412_, 3)));
        inv.f_35977_ = 0;
        ghost.m_21219_();
        ghost.m_20095_();
        ghost.m_21153_(ghost.m_21233_());
        ghost.m_36324_().m_38705_(20);
        ghost.m_20331_(true);
        ghost.f_36095_.m_38946_();
        run.partner = ghost.m_20148_();
        // No new pack is captured here: the soul's stored pack becomes the partner pack, and the
        // run's round count is left unchanged.
        run.partnerPack = soul.pack;
        run.partnerIn = false;
        run.partnerTimer = 0;
        // Marks this partner as a rescued mate. land, mateDown, enterRiftIfDue and mateHome check
        // it through isRescuedMate to take their rescued-mate branch.
        run.rescuedMate = ghost.m_20148_();
        data.m_77762_();
        ChanceNetwork.toPlayer(ghost, CinematicPacket.hell(CinematicPacket.Kind.DESCENT,
                ArenaLayout.center(run.slot), run.level, run.enemiesPerRound(),
                run.rounds, 0, 0));

        ServerPlayer lead = server.m_6846_().m_11259_(run.player);
        Component msg = Component.m_237110_("chance.duo.rescued_joins",
                        ghost.m_5446_(),
                        lead != null ? lead.m_5446_() : Component.m_237113_("?"))
                .m_130940_(ChatFormatting.GOLD);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
        HellManager.sync(server, run);
    }

    /** True if this id is the run's rescued mate. */
    static boolean isRescuedMate(HellRun run, UUID id) {
        // Null-safe both ways: a null id gives false, and a null rescuedMate never equals a real
        // id.
        return id != null && id.equals(run.rescuedMate);
    }

    static void tick(MinecraftServer server, ServerLevel hell, HellData data, HellRun run, int now) {
        // Order matters here. arrival runs first, so a landing that sets morphTo starts the morph
        // this same tick, and fighters are gathered after arrival, so a partner dropped this tick
        // is already included.
        BlockPos c = ArenaLayout.center(run.slot);
        arrival(server, hell, run, c);
        morph(server, hell, run, c, now);
        zombie(server, hell, run, c, now);
        List<ServerPlayer> fighters = fighters(server, run);
        // The kind is read after morph, so a morph that finishes this tick already decides which
        // floor and push rules apply.
        ArenaLayout.Kind kind = ArenaLayout.kind(c);
        if (kind == ArenaLayout.Kind.RIFT && !fighters.isEmpty()) {
            com.sylavan.chance.world.FragileFloor.tick(hell, run.floorKey(), fighters, 4, now);
        }
        // Crowd pushes apply to every arena kind except CLASSIC, including RIFT and ISLAND.
        if (kind != ArenaLayout.Kind.CLASSIC) {
            crowdPush(hell, run, fighters, c, now);
        }
    }

    /** Drops the partner into the arena once it is ready, then waits for them to land. */
    private static void arrival(MinecraftServer server, ServerLevel hell, HellRun run, BlockPos c) {
        if (run.partner == null) {
            return;
        }
        ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
        // An offline partner freezes the timer; the drop waits until they are back.
        if (mate == null) {
            return;
        }
        if (!run.partnerIn) {
            // Example: with the arena ready, the drop happens on the tick the timer reaches 64. If
            // the arena is not ready, the timer keeps climbing past 64 and the drop happens on the
            // first ready tick.
            if (++run.partnerTimer >= 64 && ArenaService.ready(hell, run.slot)) {
                mate.m_21219_();
                HellManager.cleanse(mate);
                // The partner is placed above the arena centre at y 99, offset 0.5 to the block
                // middle, with pitch 70 and a downward push of -1.5.
                mate.m_8999_(hell, c.m_123341_() + 0.5, 99.0, c.m_123343_() + 0.5, mate.m_146908_(), 70.0F);
                mate.m_20334_(0.0, -1.5, 0.0);
                mate.f_19864_ = true;
                mate.m_20331_(false);
                // partnerTimer is not reset here, so the landing stage below keeps counting from
                // 64 or higher.
                run.partnerIn = true;
                run.partnerLanding = true;
                HellData.get(server).m_77762_();
            }
            return;
        }
        if (!run.partnerLanding) {
            return;
        }
        // f_19789_ is zeroed on every landing tick, even while the loading check below still
        // fails.
        mate.f_19789_ = 0.0F;
        // Ticks where LoadingGuard does not see the partner return before the timer increment, so
        // they do not count toward the snap.
        if (!LoadingGuard.sees(mate.m_20148_())) {
            return;
        }
        // Snap them to the floor if the fall takes too long.
        if (++run.partnerTimer > 154 && mate.m_9236_() == hell) {
            mate.m_6021_(c.m_123341_() + 0.5, 65.0, c.m_123343_() + 0.5);
        }
        // The 65.05 threshold sits just above the snap height of 65, so a snapped partner counts
        // as landed on the same tick.
        if (mate.m_9236_() == hell && (mate.m_20096_() || mate.m_20186_() <= 65.05)) {
            // Cleared before land is called, so land runs once per arrival.
            run.partnerLanding = false;
            land(server, hell, run, mate, c);
        }
    }

    /**
     * The partner touches down. A rescued mate arrives quietly; anyone else slams in,
     * knocking back nearby living entities, and the arena starts morphing to another shape.
     */
    static void land(MinecraftServer server, ServerLevel hell, HellRun run, ServerPlayer mate, BlockPos c) {
        Vec3 at = mate.m_20182_();
        // A rescued mate gets only particles, a sound and a small cheer: no knockback, no damage
        // and no arena morph.
        if (isRescuedMate(run, mate.m_20148_())) {
            hell.m_8767_(ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 50, 0.6, 0.8, 0.6, 0.06);
            HellManager.sound(hell, at, SoundEvents.f_12404_, 1.5F, 0.8F);
            ChanceNetwork.toArena(hell, c, new CrowdPacket(CrowdPacket.Reaction.CHEER, 2));
            return;
        }
        mate.m_21011_(InteractionHand.MAIN_HAND, true);
        // The box is the landing point grown by 4, 2 and 4, so it spans 8 by 4 by 8 blocks around
        // the partner.
        for (Entity e : hell.m_6249_(mate, new AABB(at, at).m_82377_(4.0, 2.0, 4.0),
                en -> en instanceof LivingEntity && en.m_6084_())) {
            // Entities in Gates' waiting state and the fallen mate's zombie are left alone.
            if (!Gates.isWaiting(e) && !e.getPersistentData().m_128471_(ZOMBIE)) {
                // Only the horizontal offset is kept. Below the 0.01 length threshold, within
                // about 0.1 blocks, +x is used so a near-zero vector is never normalised.
                Vec3 away = e.m_20182_().m_82546_(at).m_82542_(1.0, 0.0, 1.0);
                Vec3 dir = away.m_82556_() < 0.01 ? new Vec3(1.0, 0.0, 0.0) : away.m_82541_();
                // Players and other entities are hit with different damage sources, the second
                // built with the mate as argument.
                e.m_6469_(e instanceof Player ? hell.m_269111_().m_269515_() : mate.m_269291_().m_269075_(mate),
                        LANDING_DAMAGE);
                // Example: an entity due east of the landing point is launched with velocity
                // (1.35, 0.55, 0).
                e.m_20334_(dir.f_82479_ * 1.35, 0.55, dir.f_82481_ * 1.35);
                e.f_19864_ = true;
            }
        }
        hell.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        hell.m_8767_(ParticleTypes.f_123745_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 90, 3.0, 0.1, 3.0, 0.08);
        hell.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 30, 2.0, 0.1, 2.0, 0.0);
        HellManager.sound(hell, at, SoundEvents.f_11668_, 2.0F, 0.5F);
        HellManager.sound(hell, at, SoundEvents.f_11913_, 1.5F, 0.7F);
        HellManager.sound(hell, at, SoundEvents.f_12521_, 1.2F, 1.2F);
        ChanceNetwork.toArena(hell, c, new CrowdPacket(CrowdPacket.Reaction.BIG_CHEER, 0));
        ArenaLayout.Kind now = ArenaLayout.kind(c);
        // RIFT arenas never morph, and an already chosen morph is not replaced. CLASSIC turns into
        // ISLAND and any other kind turns into CLASSIC.
        if (now != ArenaLayout.Kind.RIFT && run.morphTo < 0) {
            // Stored as an ordinal that morph and restoreShape index back into values(), so
            // reordering the Kind constants changes what saved runs turn into.
            run.morphTo = (now == ArenaLayout.Kind.CLASSIC ? ArenaLayout.Kind.ISLAND : ArenaLayout.Kind.CLASSIC)
                    .ordinal();
            run.morphDone = false;
            HellData.get(server).m_77762_();
        }
    }

    // ---- the crowd pushes back -----------------------------------------------------

    /**
     * Fighters at the floor's edge, while still at or above y 64, take a little damage
     * and are knocked back toward the centre, cheered by the crowd. At most once every
     * 8 ticks per player.
     */
    private static void crowdPush(ServerLevel hell, HellRun run, List<ServerPlayer> fighters,
                                  BlockPos c, int now) {
        // The push line sits 0.4 inside the floor edge, so fighters are caught slightly before the
        // rim.
        double edge = ArenaLayout.floorEdge(c) - 0.4;
        for (ServerPlayer p : fighters) {
            double dx = p.m_20185_() - c.m_123341_();
            double dz = p.m_20189_() - c.m_123343_();
            // Inside the edge, or already below the floor: no push.
            if (ArenaLayout.reach(c, dx, dz) < edge || p.m_20186_() < 64.0) {
                continue;
            }
            // The default of -100 lets a player's first push through, since now minus -100 is at
            // least 8 for any non-negative now.
            int last = LAST_PUSH.getOrDefault(p.m_20148_(), -100);
            // Example: a player pushed at tick 100 can next be pushed at tick 108.
            if (now - last < 8) {
                continue;
            }
            LAST_PUSH.put(p.m_20148_(), now);
            // Clamped to 0.01 so the division below never divides by zero.
            double len = Math.max(0.01, Math.hypot(dx, dz));
            p.m_6469_(p.m_269291_().m_269354_(), 1.5f);
            // The push points back toward the centre: at dx 10, dz 0 the velocity is (-1.1, 0.4,
            // 0).
            p.m_20334_(-dx / len * 1.1, 0.4, -dz / len * 1.1);
            p.f_19864_ = true;
            HellManager.sound(hell, p.m_20182_(), SoundEvents.f_12314_, 1.2f, 0.8f);
            ChanceNetwork.toArena(hell, c, new com.sylavan.chance.net.CrowdPacket(
                    com.sylavan.chance.net.CrowdPacket.Reaction.CHEER, 2));
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent e) {
        // Both maps are static and outlive a single server session, so they are emptied when the
        // server stops.
        MORPHS.clear();
        LAST_PUSH.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Only the push entry is per player; MORPHS is keyed by slot and is left as is.
        LAST_PUSH.remove(e.getEntity().m_20148_());
    }

    /**
     * Re-applies the arena kind of a finished morph, and drops the builder of an
     * unfinished one.
     */
    static void restoreShape(HellRun run) {
        // A finished morph's kind is applied again unless the run has moved into a rift slot.
        if (run.morphTo >= 0 && run.morphDone && !run.inRift) {
            ArenaLayout.setKind(ArenaLayout.center(run.slot),
                    ArenaLayout.Kind.values()[run.morphTo]);
        }
        // An unfinished builder is dropped while morphTo and morphDone stay as they are, so the
        // next morph call starts a new builder from scratch.
        if (run.morphTo >= 0 && !run.morphDone) {
            MORPHS.remove(run.slot);
        }
    }

    /** Is anyone besides this player still fighting? */
    static boolean otherFights(MinecraftServer server, HellRun run, ServerPlayer dying) {
        // Compared by reference: any fighter object other than dying makes this true.
        for (ServerPlayer p : fighters(server, run)) {
            if (p != dying) {
                return true;
            }
        }
        return false;
    }

    // ---- one of the pair falls -----------------------------------------------------

    /**
     * One of the pair falls. If it is the leader, the partner takes over the run. The
     * fallen player becomes a ghost watching a zombie that wears their gear, and the
     * survivor is given the revive horn once, if rounds remain.
     */
    static void mateDown(MinecraftServer server, ServerLevel hell, HellData data,
                         HellRun run, ServerPlayer dying) {
        UUID id = dying.m_20148_();
        // When the leader falls, the run is re-keyed in data.runs under the partner. The packs
        // trade places: the partner's pack becomes run.rollback, and the old leader's rollback
        // becomes fallenPack.
        if (id.equals(run.player)) {
            // The leader fell: the partner takes over the run, and the packs swap with it.
            data.runs.remove(run.player);
            CompoundHolder packs = new CompoundHolder(run.rollback, run.partnerPack);
            run.player = run.partner;
            run.rollback = packs.second();
            run.fallenPack = packs.first();
            // Captured before partnerIn is cleared, so the check below still knows whether the
            // heir had been dropped in.
            boolean landed = run.partnerIn;
            run.partner = null;
            run.partnerIn = false;
            data.runs.put(run.player, run);
            Soul heirSoul = data.souls.get(run.player);
            // A rescued mate who inherits the run now fights for their own soul, so its rescuer is
            // cleared.
            if (heirSoul != null && isRescuedMate(run, run.player)) {
                heirSoul.state = Soul.State.FIGHTING;
                heirSoul.rescuer = null;
            }
            ServerPlayer heir = server.m_6846_().m_11259_(run.player);
            // An heir still waiting for the drop is put straight at the player spawn, and the
            // landing flag is cleared as well.
            if (heir != null && !landed) {
                // Never landed: put them straight at the player spawn.
                Vec3 spawn = ArenaLayout.playerSpawn(ArenaLayout.center(run.slot));
                heir.m_8999_(hell, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180f, 0f);
                heir.m_20331_(false);
                run.partnerLanding = false;
            }
        } else {
            // When the partner falls, their pack is kept as fallenPack so enterRiftIfDue can hand
            // it back on revival.
            run.fallenPack = run.partnerPack;
            run.partner = null;
            run.partnerIn = false;
        }
        run.fallen = id;
        // The fallen player's inventory is saved before anything else changes. zombie uses this
        // list to rebuild a lost zombie, and enterRiftIfDue uses it to restore the mate's gear.
        run.fallenGear = dying.m_150109_().m_36026_(new ListTag());
        Zombie z = spawnZombie(hell, dying);
        // If the spawn fails, the id stays null and zombie tries to rebuild one every 10 ticks.
        run.zombie = z != null ? z.m_20148_() : null;
        Soul soul = data.souls.get(id);
        if (soul != null) {
            // run.player already names the survivor here, so the fallen soul is recorded as being
            // rescued by them.
            soul.state = Soul.State.RESCUING;
            soul.rescuer = run.player;
        }

        RollbackTracker.pause(id, true);
        dying.m_21153_(dying.m_21233_());
        ChanceNetwork.toPlayer(dying, com.sylavan.chance.net.ArenaStatePacket.inactive());
        if (soul != null) {
            Ghosts.become(server, dying, soul, z);
        }

        // Read after the possible hand-over, so after a leader fall this is the heir.
        ServerPlayer survivor = server.m_6846_().m_11259_(run.player);
        BlockPos c = ArenaLayout.center(run.slot);

        ChanceNetwork.toArena(hell, c, new com.sylavan.chance.net.CrowdPacket(
                com.sylavan.chance.net.CrowdPacket.Reaction.BIG_CHEER, 0));
        HellManager.sound(hell, dying.m_20182_(), SoundEvents.f_12616_, 2f, 0.6f);

        Component msg = Component.m_237110_("chance.duo.fallen", dying.m_5446_())
                .m_130940_(ChatFormatting.DARK_RED);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }

        // The horn is given once per run, and only while rounds remain.
        if (survivor != null && !run.mateHornGiven && run.round < run.rounds) {
            run.mateHornGiven = true;
            HellManager.give(survivor, ArenaKit.keep(new ItemStack(Chance.REVIVE_MATE_HORN.get())), null);
            survivor.m_213846_(Component.m_237110_("chance.duo.horn_given", dying.m_5446_())
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        }

        data.m_77762_();
        HellManager.sync(server, run);
    }

    /** The two rollback packs swapped when the leader falls. */
    private record CompoundHolder(CompoundTag first, CompoundTag second) {}

    /** A zombie wearing the fallen player's gear and name. */
    @Nullable
    private static Zombie spawnZombie(ServerLevel hell, ServerPlayer from) {
        Zombie z = EntityType.f_20501_.m_20615_(hell);
        if (z == null) {
            return null;
        }
        z.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), 0f);
        // Every equipment slot is copied from the fallen player, with m_21409_ set to 0 for each.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = from.m_6844_(slot);
            z.m_8061_(slot, s.m_41777_());
            z.m_21409_(slot, 0f);
        }
        z.m_6593_(from.m_5446_().m_6881_().m_130940_(ChatFormatting.DARK_GREEN));
        z.m_20340_(true);
        z.m_20331_(true);
        z.m_21530_();
        z.m_21553_(false);
        AttributeInstance speed = z.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // Base speed is set to 0.16; the rebuild in zombie uses the same value.
            speed.m_22100_(0.16);
        }
        // Let it track targets across the whole pen.
        AttributeInstance follow = z.m_21051_(Attributes.f_22277_);
        if (follow != null) {
            follow.m_22100_(64.0);
        }
        // This flag is what isMateZombie and land look for.
        z.getPersistentData().m_128379_(ZOMBIE, true);
        hell.m_7967_(z);
        hell.m_8767_(ParticleTypes.f_235898_, z.m_20185_(), z.m_20186_() + 1.0, z.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.05);
        return z;
    }

    static boolean isMateZombie(Entity e) {
        return e.getPersistentData().m_128471_(ZOMBIE);
    }

    /**
     * Every 10 ticks: keeps the fallen mate's zombie alive (rebuilding it from the saved
     * gear if it is gone), keeps the ghost locked on it, and sets it on the nearest fighter.
     */
    private static void zombie(MinecraftServer server, ServerLevel hell, HellRun run, BlockPos c, int now) {
        // Runs only while a mate is fallen, and only on ticks that are multiples of 10.
        if (run.fallen == null || now % 10 != 0) {
            return;
        }
        Entity e = run.zombie != null ? hell.m_8791_(run.zombie) : null;
        Zombie z = e instanceof Zombie zz && zz.m_6084_() ? zz : null;
        if (z == null) {
            ServerPlayer ghost = server.m_6846_().m_11259_(run.fallen);
            // A rebuild needs the fallen player online and the phase not to be ASCENT, VICTORY or
            // CHOOSE; otherwise the run simply has no zombie for now.
            if (ghost != null && run.phase != Phase.ASCENT && run.phase != Phase.VICTORY
                    && run.phase != Phase.CHOOSE) {
                Zombie nz = EntityType.f_20501_.m_20615_(hell);
                if (nz != null) {
                    // A scratch Inventory is loaded from the saved gear list, so the rebuild uses
                    // the gear saved at the fall and not the ghost's current items.
                    net.minecraft.world.entity.player.Inventory inv =
                            new net.minecraft.world.entity.player.Inventory(ghost);
                    inv.m_36035_(run.fallenGear);
                    Vec3 at = Vec3.m_82539_(c.m_7494_());
                    // The rebuilt zombie appears at 6 blocks +x and 6 blocks -z from the centre,
                    // one block up.
                    nz.m_7678_(at.f_82479_ + 6.0, at.f_82480_, at.f_82481_ - 6.0, 0f, 0f);
                    // The main hand copies the stack at index inv.f_35977_, and each armour slot
                    // copies from f_35975_ at that slot's m_20749_ index.
                    nz.m_8061_(EquipmentSlot.MAINHAND, inv.m_8020_(inv.f_35977_).m_41777_());
                    for (EquipmentSlot s : new EquipmentSlot[] {
                            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                        nz.m_8061_(s, inv.f_35975_.get(s.m_20749_()).m_41777_());
                    }
                    for (EquipmentSlot s : EquipmentSlot.values()) {
                        nz.m_21409_(s, 0f);
                    }
                    nz.m_6593_(ghost.m_5446_().m_6881_().m_130940_(ChatFormatting.DARK_GREEN));
                    nz.m_20340_(true);
                    nz.m_20331_(true);
                    nz.m_21530_();
                    AttributeInstance speed = nz.m_21051_(Attributes.f_22279_);
                    if (speed != null) {
                        speed.m_22100_(0.16);
                    }
                    nz.getPersistentData().m_128379_(ZOMBIE, true);
                    hell.m_7967_(nz);
                    run.zombie = nz.m_20148_();
                    z = nz;
                    Ghosts.lock(ghost, nz);
                }
            }
            if (z == null) {
                return;
            }
        }
        // The ghost is locked on the zombie again on every pass, not only right after a rebuild.
        ServerPlayer watcher = server.m_6846_().m_11259_(run.fallen);
        if (watcher != null && Ghosts.isGhost(watcher)) {
            Ghosts.lock(watcher, z);
        }
        List<ServerPlayer> fighters = fighters(server, run);
        // The target is re-chosen every 10 ticks from the current fighters, so it follows whoever
        // Gates.nearest picks each time.
        ServerPlayer prey = Gates.nearest(fighters, z);
        if (prey != null) {
            HellManager.aggro(z, prey);
        }
        z.m_20095_();
    }

    // ---- the revive horn ---------------------------------------------------------

    /**
     * Blown while the mate is down and rounds remain: reserves and prepares a rift slot
     * that the run moves into once it is ready.
     */
    static boolean blow(ServerPlayer p) {
        MinecraftServer server = p.m_20194_();
        if (server == null) {
            return false;
        }
        HellData data = HellData.get(server);
        HellRun run = data.runOf(p.m_20148_());
        // Any failed condition gives the silent message and false: no run, no fallen mate, horn
        // already blown, no rounds left, or a phase other than INTRO, FIGHT or CLEARED.
        if (run == null || run.fallen == null || run.mateHornBlown || run.round >= run.rounds
                || (run.phase != Phase.INTRO && run.phase != Phase.FIGHT && run.phase != Phase.CLEARED)) {
            p.m_5661_(Component.m_237115_("chance.horn.silent")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }
        ServerLevel hell = server.m_129880_(Chance.HELL);
        // This return comes before mateHornBlown is set, so the horn can still be blown again.
        if (hell == null) {
            return false;
        }
        // Marked as blown, so the horn works once per run. The move itself happens later in
        // enterRiftIfDue, once ArenaService reports the rift slot ready.
        run.mateHornBlown = true;
        // The new slot is only reserved and prepared here; run.slot does not change until the rift
        // is entered.
        run.riftSlot = data.freeSlot(300);
        ArenaService.prepare(hell, run.riftSlot);
        BlockPos c = ArenaLayout.center(run.slot);
        ChanceNetwork.toArena(hell, c, new com.sylavan.chance.net.CrowdPacket(
                com.sylavan.chance.net.CrowdPacket.Reaction.BIG_BOO, 0));
        ChanceNetwork.toArena(hell, c, new com.sylavan.chance.net.CrowdPacket(
                com.sylavan.chance.net.CrowdPacket.Reaction.BIG_BOO, 0));
        HellManager.sound(hell, p.m_20182_(), SoundEvents.f_12563_, 1.2f, 1.4f);
        HellManager.title(p, Component.m_237119_(),
                Component.m_237115_("chance.duo.horn_blown")
                        .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), 5, 60, 20);
        data.m_77762_();
        return true;
    }

    /**
     * Moves the run into its prepared rift slot: clears the old arena, drops the fighters
     * in, and brings the fallen mate back beside them. Returns false only while the rift
     * is not ready yet.
     */
    static boolean enterRiftIfDue(MinecraftServer server, ServerLevel hell, HellData data, HellRun run) {
        // True means there is nothing to wait for: either no rift is reserved or the run is
        // already inside one.
        if (run.riftSlot < 0 || run.inRift) {
            return true;
        }
        if (!ArenaService.ready(hell, run.riftSlot)) {
            return false;
        }
        BlockPos old = ArenaLayout.center(run.slot);
        // Waiting enemies and the zombie are removed before the old arena is cleared and released,
        // so nothing from the old slot is left behind.
        for (UUID id : run.waiting) {
            Entity e = hell.m_8791_(id);
            if (e != null) {
                e.m_146870_();
            }
        }
        run.waiting.clear();
        if (run.zombie != null) {
            Entity z = hell.m_8791_(run.zombie);
            if (z != null) {
                z.m_146870_();
            }
            run.zombie = null;
        }
        HellManager.clearArena(hell, old);
        ArenaKit.clearPots(hell, old);
        ArenaService.release(hell, run.slot);
        // The old slot's builder and fragile floor are cleared before run.slot changes below.
        MORPHS.remove(run.slot);
        com.sylavan.chance.world.FragileFloor.clear(run.floorKey());
        run.slot = run.riftSlot;
        // Resetting riftSlot and setting inRift stops later calls from moving again and blocks
        // morph and restoreShape in the rift.
        run.riftSlot = -1;
        run.inRift = true;
        BlockPos c = ArenaLayout.center(run.slot);
        Vec3 spawn = ArenaLayout.playerSpawn(c);
        for (ServerPlayer f : fighters(server, run)) {
            // Fighters come in 12 blocks above the player spawn with yaw 180 and pitch 30, given a
            // 60-tick effect, with f_19789_ zeroed.
            f.m_8999_(hell, spawn.f_82479_, spawn.f_82480_ + 12, spawn.f_82481_, 180f, 30f);
            f.f_19789_ = 0f;
            f.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
        }
        // The fallen mate comes back with their saved gear, next to the fighters.
        if (run.fallen != null) {
            ServerPlayer mate = server.m_6846_().m_11259_(run.fallen);
            Soul soul = data.souls.get(run.fallen);
            if (mate != null) {
                Ghosts.end(mate);
                mate.m_143403_(GameType.SURVIVAL);
                mate.m_150109_().m_6211_();
                mate.m_150109_().m_36035_(run.fallenGear);
                mate.f_36095_.m_38946_();
                // The mate lands 2.5 blocks to the side of the fighters, at the same height.
                mate.m_8999_(hell, spawn.f_82479_ + 2.5, spawn.f_82480_ + 12, spawn.f_82481_, 180f, 30f);
                mate.f_19789_ = 0f;
                mate.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
                // Comes back with low health.
                mate.m_21153_(Math.min(mate.m_21233_(), MATE_HEALTH));
                mate.m_9236_().m_7605_(mate, (byte) 35);
                // The revived mate takes the partner seat again with the pack saved at the fall,
                // and the fallen state is fully cleared.
                run.partner = run.fallen;
                run.partnerPack = run.fallenPack;
                run.partnerIn = true;
                run.fallen = null;
                run.fallenGear = new ListTag();
                run.fallenPack = null;
                // A rescued mate returns to being rescued by the current leader; anyone else
                // fights for their own soul again.
                if (soul != null && isRescuedMate(run, mate.m_20148_())) {
                    soul.state = Soul.State.RESCUING;
                    soul.rescuer = run.player;
                } else if (soul != null) {
                    soul.state = Soul.State.FIGHTING;
                    soul.rescuer = null;
                }
                HellManager.title(mate,
                        Component.m_237115_("chance.duo.revived")
                                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD),
                        Component.m_237115_("chance.duo.revived.sub")
                                .m_130940_(ChatFormatting.GRAY), 5, 60, 20);
            }
        }
        HellManager.sound(hell, spawn, SoundEvents.f_11860_, 1.5f, 0.6f);
        data.m_77762_();
        HellManager.sync(server, run);
        return true;
    }

    // ---- morph: the arena turns when the partner lands ---------------------------

    /** Steps a pending arena morph, with particles and sounds, and finishes it once built. */
    private static void morph(MinecraftServer server, ServerLevel hell, HellRun run, BlockPos c, int now) {
        // Nothing runs without a pending morph, after it has finished, or inside a rift.
        if (run.morphTo < 0 || run.morphDone || run.inRift) {
            return;
        }
        ArenaLayout.Kind target = ArenaLayout.Kind.values()[run.morphTo];
        // The builder is created on first use and kept in MORPHS, so each later tick continues the
        // same build.
        ArenaBuilder b = MORPHS.computeIfAbsent(run.slot,
                s -> ArenaBuilder.morph(hell, c, ArenaPalette.hell(), target));
        // step gets the 4000000L argument each tick and returns true once the build is complete.
        boolean done = b.step(4000000L);
        RandomSource r = hell.m_213780_();
        // Every 6th touched position gets particles, and about one in four of those also gets a
        // second burst.
        for (int i = 0; i < b.touched.size(); i += 6) {
            BlockPos p = b.touched.get(i);
            hell.m_8767_(r.m_188499_() ? ParticleTypes.f_123756_ : ParticleTypes.f_123755_, p.m_123341_() + 0.5,
                    p.m_123342_() + 1.1, p.m_123343_() + 0.5, 2, 0.3, 0.2, 0.3, 0.02);
            if (r.m_188503_(4) == 0) {
                hell.m_8767_(ParticleTypes.f_123745_, p.m_123341_() + 0.5, p.m_123342_() + 1.2, p.m_123343_() + 0.5,
                        3, 0.2, 0.3, 0.2, 0.03);
            }
        }
        // Every 7 ticks a random touched block makes a sound, and every 40 ticks a sound plays 3
        // blocks above the centre.
        if (now % 7 == 0 && !b.touched.isEmpty()) {
            BlockPos p = b.touched.get(r.m_188503_(b.touched.size()));
            HellManager.sound(hell, Vec3.m_82512_(p), r.m_188499_() ? SoundEvents.f_11728_ : SoundEvents.f_12442_,
                    1.6f, 0.5f + r.m_188501_() * 0.3f);
        }
        if (now % 40 == 0) {
            HellManager.sound(hell, Vec3.m_82512_(c).m_82520_(0.0, 3.0, 0.0),
                    SoundEvents.f_12377_.m_203334_(), 2.5f, 0.5f);
        }
        if (!done) {
            return;
        }
        MORPHS.remove(run.slot);
        ArenaLayout.setKind(c, target);
        run.morphDone = true;
        // The new shape gets fresh gates and pens.
        Gates.closeAll(hell, c);
        for (UUID id : run.waiting) {
            Entity e = hell.m_8791_(id);
            if (e != null) {
                e.m_146870_();
            }
        }
        run.waiting.clear();
        // Pens are refilled only when gateClose is negative and rounds remain.
        if (run.gateClose < 0 && run.round < run.rounds) {
            Gates.fillPens(hell, run, run.enemiesPerRound());
        }
        HellData.get(server).m_77762_();
        HellManager.sync(server, run);
    }

    static void mateHome(MinecraftServer server, HellData data, HellRun run) {
        if (run.partner == null) {
            return;
        }
        ServerPlayer mate = server.m_6846_().m_11259_(run.partner);
        // Only a partner who is online and has already been dropped in is handled here.
        if (mate != null && run.partnerIn) {
            // A rescued mate with a soul is revived through SoulRescue: the inventory is cleared,
            // not restored from a pack.
            if (isRescuedMate(run, mate.m_20148_()) && data.souls.containsKey(mate.m_20148_())) {
                // A rescued mate is revived rather than restored from a pack.
                Soul s = data.souls.get(mate.m_20148_());
                s.state = Soul.State.REVIVE;
                s.rescuer = run.player;
                mate.m_150109_().m_6211_();
                RollbackTracker.pause(mate.m_20148_(), false);
                mate.m_20331_(false);
                SoulRescue.reviveNow(server, data, mate);
                com.sylavan.chance.net.ChanceNetwork.toPlayer(mate,
                        com.sylavan.chance.net.ArenaStatePacket.inactive());
                return;
            }
            // Any other partner is restored from the pack saved at join, has rollback tracking
            // resumed, and is set to max health before wonOwn runs.
            HellTotemItem.collect(mate);
            RollbackTracker.restore(mate, run.partnerPack, 0);
            HellManager.cleanse(mate);
            RollbackTracker.pause(mate.m_20148_(), false);
            mate.m_20331_(false);
            mate.m_21153_(mate.m_21233_());
            mate.m_9236_().m_7605_(mate, (byte) 35);
            SoulRescue.wonOwn(server, data, mate.m_20148_());
            HellManager.title(mate,
                    Component.m_237115_("chance.title.rescued")
                            .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                    Component.m_237119_(), 10, 60, 20);
            com.sylavan.chance.net.ChanceNetwork.toPlayer(mate,
                    com.sylavan.chance.net.ArenaStatePacket.inactive());
            return;
        }
        // The partner is offline or never arrived: mark their soul for revival.
        Soul s = data.souls.get(run.partner);
        if (s != null) {
            s.state = Soul.State.REVIVE;
            s.rescuer = run.player;
        }
    }

    static void released(MinecraftServer server, HellData data, HellRun run) {
        // A still-fallen mate's soul is lost and their ghost is unlocked.
        if (run.fallen != null) {
            Soul s = data.souls.get(run.fallen);
            if (s != null) {
                s.state = Soul.State.LOST;
                s.rescuer = null;
            }
            ServerPlayer ghost = server.m_6846_().m_11259_(run.fallen);
            if (ghost != null) {
                Ghosts.unlock(ghost);
            }
        }
        // The builder and fragile floor of the current slot are dropped. The slot itself is not
        // released here.
        MORPHS.remove(run.slot);
        com.sylavan.chance.world.FragileFloor.clear(run.floorKey());
        // riftSlot is 0 or more only between blow and enterRiftIfDue, so this releases a rift that
        // was reserved but never entered.
        if (run.riftSlot >= 0) {
            ServerLevel h = server.m_129880_(Chance.HELL);
            if (h != null) {
                ArenaService.release(h, run.riftSlot);
            }
        }
        data.m_77762_();
    }
}
