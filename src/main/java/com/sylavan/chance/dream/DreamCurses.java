/*
 * Runs optional curse minigames during a dream round, keyed by the run owner's UUID in one shared
 * state map. `tick` is called each server tick, and on the first tick of a new round it rolls
 * whether a game happens, which one, and when it starts. Once live, `tick` dispatches to one of
 * four per-game handlers. The handlers use `announced`, `step` and `stepAt` in `State` to move
 * through phases, and they call `punish` on failures and `finish` at the end. `end` and `forget`
 * drop the state, and two event handlers let players pass the hot potato to enemies but stop them
 * from throwing it away.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.ArenaKit;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CrowdPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Curse minigames: short challenges that may start during a dream round.
 * Finishing one without any failure grants a bonus; failing gets you hurt.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class DreamCurses {
    private DreamCurses() {}

    /**
     * Probability that a round gets a curse at all: `tick` compares a float roll in [0,1) against
     * 0.4.
     */
    static final float CHANCE = 0.4f;
    static final int GRACE = 10;
    private static final String POTATO = "chance_hot_potato";
    private static final String FUSE = "chance_fuse";

    enum Game { FREEZE, LAVA, POTATO, SIMON }

    /**
     * Per-run progress of one round's curse; `tick` replaces it whenever the round number changes,
     * so each round rolls at most one game.
     */
    private static final class State {
        final int round;
        /**
         * Null means no game was rolled or the game has finished, and either way `tick` stops
         * dispatching.
         */
        @Nullable Game game;
        int startAt;   // tick the current challenge goes live
        /**
         * Counts completed cycles in FREEZE and SIMON, and both end after the third.
         */
        int step;      // 0..2
        int stepAt;    // tick the phase ends
        int phaseLen;
        boolean music;
        boolean failedAny;
        boolean announced;
        /**
         * Position snapshots used to judge whether a player moved.
         */
        final Map<UUID, Vec3> still = new HashMap<>();
        /**
         * Presence means the player's outcome is already settled this phase. In SIMON, false marks
         * a player who obeyed and true marks one already punished.
         */
        final Map<UUID, Boolean> punished = new HashMap<>();
        /**
         * Index into ORDERS for the current SIMON command.
         */
        int order;
        /**
         * Whether the current SIMON command was prefaced with "Simon says".
         */
        boolean simon;
        /**
         * UUID of the player or mob currently carrying the potato; null once it exploded or its
         * holder vanished.
         */
        @Nullable UUID holder;
        /**
         * Tick at which the potato's fuse runs out.
         */
        int boomAt;

        State(int round) { this.round = round; }
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * A null host means this run is the owner's own run, not a run seen through a mate. Lucid,
     * market and cursed modes never get curses.
     */
    private static boolean allowed(DreamRun run) {
        return run.host == null
            && run.mode != DreamMode.LUCID
            && run.mode != DreamMode.MARKET
            && run.mode != DreamMode.CURSED;
    }

    /**
     * Gathers the players who take part: the owner and the mate, each only if they pass the check
     * in the `m_5833_` condition. The mate must also not be the run's fallen player, must be
     * online and must be in the dream dimension.
     */
    private static List<ServerPlayer> players(
            MinecraftServer server, DreamRun run, ServerPlayer p) {
        List<ServerPlayer> out = new ArrayList<>();
        if (!p.m_5833_()) out.add(p);
        if (run.mate != null && !run.mate.equals(run.fallen)) {
            ServerPlayer m = server.m_6846_().m_11259_(run.mate);
            if (m != null && m.m_9236_().m_46472_() == Chance.DREAM && !m.m_5833_())
                out.add(m);
        }
        return out;
    }

    // --- entry + tick -------------------------------------------------------

    static void tick(MinecraftServer server, ServerLevel dream,
                     DreamRun run, ServerPlayer p, BlockPos c, int now) {
        // When the run does not qualify, no state is created or touched.
        if (!allowed(run)) return;
        State st = STATES.get(run.player);
        // Nightmare rounds are offset by 100 so they never share a number with a normal round; for
        // example, round 3 becomes 103 in the nightmare.
        int round = run.curRound() + (run.inNightmare ? 100 : 0);
        if (st == null || st.round != round) {
            st = new State(round);
            RandomSource r = p.m_217043_();
            if (r.m_188501_() < CHANCE) {
                st.game = Game.values()[r.m_188503_(Game.values().length)];
                // Start delay is 100 plus a roll of 0..299, so 100..399 ticks after the round is
                // first seen.
                st.startAt = now + 100 + r.m_188503_(300); // anywhere in 5-20s
            }
            STATES.put(run.player, st);
        }
        if (st.game == null || now < st.startAt) return;
        List<ServerPlayer> ps = players(server, run, p);
        // With nobody eligible, the game pauses rather than ending, and it resumes if a player
        // becomes eligible again.
        if (ps.isEmpty()) return;
        switch (st.game) {
            case FREEZE -> freeze(dream, run, st, ps, c, now);
            case LAVA -> lava(dream, run, st, ps, c, now);
            case POTATO -> potato(dream, run, st, ps, now);
            case SIMON -> simon(dream, run, st, ps, c, now);
        }
    }

    /**
     * Drops the run's curse state. If the game was POTATO, it also strips any potato items from
     * both players so none outlive the game.
     */
    static void end(ServerLevel dream, DreamRun run) {
        State st = STATES.remove(run.player);
        if (st == null) return;
        if (st.game == Game.POTATO) coolPotato(dream, run);
    }

    /**
     * Removes the state without the potato cleanup that `end` performs.
     */
    static void forget(UUID player) { STATES.remove(player); }

    /**
     * Grants a bonus of 2 at the arena centre and a gold action-bar message only when nobody
     * failed. Clearing `game` halts the game, but the state stays until the round changes, so no
     * second curse starts in the same round.
     */
    private static void finish(ServerLevel dream, DreamRun run, State st,
                               List<ServerPlayer> ps, BlockPos c) {
        if (!st.failedAny) {
            DreamManager.addBonus(dream, run, c, 2);
            for (ServerPlayer p : ps)
                p.m_5661_(Component.m_237115_("chance.curse.won")
                    .m_130940_(ChatFormatting.GOLD), true);
        }
        st.game = null;
    }

    /**
     * Shared failure penalty: marks the run as failed, deals 3 damage, applies a 12-tick effect at
     * amplifier 1, shows particles above the head, plays a sound and sends a crowd cheer to the
     * arena.
     */
    private static void punish(ServerLevel dream, DreamRun run, State st,
                               ServerPlayer p, BlockPos c) {
        st.failedAny = true;
        p.m_6469_(p.m_269291_().m_269425_(), 3f);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 12, 1, false, false));
        dream.m_8767_(ParticleTypes.f_123792_, p.m_20185_(), p.m_20186_() + 2.1, p.m_20189_(),
            5, 0.3, 0.2, 0.3, 0.0);
        HellManager.sound(dream, p.m_20182_(), SoundEvents.f_12507_, 1.5f, 0.7f);
        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.CHEER, 8));
    }

    /**
     * Shows the game's name as a bold subtitle with an empty main title to every participant.
     */
    private static void announce(List<ServerPlayer> ps, String key, ChatFormatting color) {
        for (ServerPlayer p : ps)
            HellManager.title(p, Component.m_237119_(),
                Component.m_237115_(key).m_130944_(color, ChatFormatting.BOLD), 3, 30, 8);
    }

    // --- 1. ROUND FREEZE — music then nothing; moving gets you zapped ------

    private static final float[] TUNE = {1f, 1.26f, 1.5f, 1.26f, 1f, 0.84f, 0.94f, 1.12f, 1.33f, 1.12f};

    /**
     * Runs three cycles of music followed by silence. The first tick announces the game and
     * schedules 60..179 ticks of music.
     */
    private static void freeze(ServerLevel dream, DreamRun run, State st,
                               List<ServerPlayer> ps, BlockPos c, int now) {
        RandomSource r = ps.get(0).m_217043_();
        if (!st.announced) {
            st.announced = true;
            announce(ps, "chance.curse.freeze", ChatFormatting.AQUA);
            st.music = true;
            st.stepAt = now + 60 + r.m_188503_(120); // 3-9s of music
        }
        if (st.music) {
            // Plays a note every 4 ticks, walking through TUNE by dividing the tick by 4, so the
            // melody repeats every 40 ticks.
            if (now % 4 == 0)
                for (ServerPlayer p : ps)
                    p.m_6330_(SoundEvents.f_12211_.m_203334_(),
                        SoundSource.RECORDS, 0.9f, TUNE[(now / 4) % TUNE.length]);
            if (now < st.stepAt) return;
            // Music stops: enemies are frozen in place and players must hold still.
            st.music = false;
            // The silence lasts 70 ticks, and both maps are reset so each cycle is judged afresh.
            st.stepAt = now + 70;
            st.still.clear();
            st.punished.clear();
            for (UUID id : run.enemies)
                if (dream.m_8791_(id) instanceof Mob mb) {
                    // Enemy mobs get two effects at amplifier 127 for the same 70 ticks, and their
                    // navigation is stopped, so they stay put during the silence.
                    mb.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 127, false, false));
                    mb.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 127, false, false));
                    mb.m_21573_().m_26573_();
                }
            HellManager.sound(dream, ps.get(0).m_20182_(), SoundEvents.f_12209_.m_203334_(), 1.4f, 0.5f);
            return;
        }
        int left = st.stepAt - now;
        // Positions are recorded 10 ticks into the silence, which gives players time to stop
        // before they are judged.
        if (left == 60) for (ServerPlayer p : ps) st.still.put(p.m_20148_(), p.m_20182_());
        if (left < 60 && left > 0) for (ServerPlayer p : ps) {
            var at = st.still.get(p.m_20148_());
            // Punishes a player at most once per silence if they drift more than 0.12 from the
            // snapshot or rise 0.2 above it. A player who joined after the snapshot has no entry
            // and is not judged.
            if (at != null && !st.punished.containsKey(p.m_20148_())
                && (p.m_20182_().m_82546_(at).m_165924_() > 0.12 || p.m_20186_() > at.f_82480_ + 0.2)) {
                st.punished.put(p.m_20148_(), true);
                punish(dream, run, st, p, c);
            }
        }
        if (left > 0) return;
        // After the third silence the game finishes; otherwise the next music stretch lasts
        // 50..179 ticks.
        if (++st.step >= 3) { finish(dream, run, st, ps, c); return; }
        st.music = true;
        st.stepAt = now + 50 + r.m_188503_(130);
    }

    // --- 2. THE FLOOR IS LAVA — stay off the ground or burn ----------------

    private static void lava(ServerLevel dream, DreamRun run, State st,
                             List<ServerPlayer> ps, BlockPos c, int now) {
        // The sequence is 60 ticks of warm-up with a sound every 20 ticks, then an 80-tick lava
        // phase, then `finish`.
        RandomSource r = ps.get(0).m_217043_();
        if (!st.announced) {
            st.announced = true;
            announce(ps, "chance.curse.lava", ChatFormatting.GOLD);
            st.stepAt = now + 60; // 3s of warm-up
            st.phaseLen = 80;
            // In this game, `punished` only records who has already been counted as a failure.
            st.punished.clear();
        }
        if (now < st.stepAt) {
            if ((st.stepAt - now) % 20 == 0)
                HellManager.sound(dream, ps.get(0).m_20182_(), SoundEvents.f_11699_, 1.2f, 1.3f);
            return;
        }
        int t = now - st.stepAt;
        if (t < st.phaseLen) {
            // Lava-like particles scattered across the arena floor.
            for (int i = 0; i < 6; i++) {
                // Particles land within 17 blocks of the centre on each axis, at a fixed height of
                // 65.05.
                double x = c.m_123341_() + (r.m_188500_() - 0.5) * 34;
                double z = c.m_123343_() + (r.m_188500_() - 0.5) * 34;
                dream.m_8767_(r.m_188499_() ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                    x, 65.05, z, 1, 0.2, 0.0, 0.2, 0.01);
            }
            // Damage is applied on phase ticks 0, 10, ..., 70, eight checks in all. Grounded
            // players take 2 damage at each check, but only their first hit sets `failedAny` and
            // triggers a crowd cheer.
            if (t % 10 == 0) {
                for (ServerPlayer p : ps) {
                    if (!p.m_20096_()) continue; // airborne players are safe
                    p.m_6469_(p.m_269291_().m_269047_(), 2f);
                    if (!st.punished.containsKey(p.m_20148_())) {
                        st.punished.put(p.m_20148_(), true);
                        st.failedAny = true;
                        ChanceNetwork.toArena(dream, c, new CrowdPacket(CrowdPacket.Reaction.CHEER, 6));
                    }
                }
                // Grounded enemy mobs that fail the `m_5825_` check take the same 2 damage, which
                // can also hurt the run's foes.
                for (UUID id : run.enemies)
                    if (dream.m_8791_(id) instanceof Mob mb
                        && mb.m_20096_() && !mb.m_5825_())
                        mb.m_6469_(mb.m_269291_().m_269047_(), 2f);
            }
            return;
        }
        finish(dream, run, st, ps, c);
    }

    // --- 3. HOT POTATO — pass it to an enemy before it blows ---------------

    private static void potato(ServerLevel dream, DreamRun run, State st,
                               List<ServerPlayer> ps, int now) {
        // The centre is looked up from the active slot here, because `tick` does not pass it to
        // this game.
        BlockPos c = ArenaLayout.center(run.activeSlot());
        if (!st.announced) {
            // Gives the potato to a random participant, marked with a boolean NBT flag that the
            // event handlers and `removePotato` look for.
            ServerPlayer p = ps.get(ps.get(0).m_217043_().m_188503_(ps.size()));
            var spud = ArenaKit.keep(
                new ItemStack(Items.f_42674_));
            spud.m_41784_().m_128379_("chance_hot_potato", true);
            spud.m_41714_(Component.m_237115_("chance.curse.potato_item")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            if (!p.m_150109_().m_36054_(spud)) return; // full inventory: the game stays unstarted
            st.announced = true;
            announce(ps, "chance.curse.potato", ChatFormatting.RED);
            // The fuse is 200 ticks from the moment the potato is handed out.
            st.holder = p.m_20148_();
            st.boomAt = now + 200; // ~10s fuse
            return;
        }
        // Once the potato has exploded or lost its holder, the next tick ends the game. The bonus
        // is still granted if no player ever blew up.
        if (st.holder == null) { finish(dream, run, st, ps, c); return; }
        var holder = dream.m_8791_(st.holder);
        // If the holder has despawned or died, the potato is treated as gone without an explosion.
        if (holder == null || !holder.m_6084_()) { st.holder = null; return; }
        int left = st.boomAt - now;
        // The ticking speeds up as the fuse burns down. With more than 120 ticks left it sounds
        // every 20 ticks, above 60 every 10, and otherwise every 5; for example, 100 ticks left
        // gives a beat of 10, so it sounds.
        int beat = left > 120 ? 20 : left > 60 ? 10 : 5;
        if (left % beat == 0)
            HellManager.sound(dream, holder.m_20182_(), SoundEvents.f_12215_.m_203334_(), 1.5f, 1.8f);
        if (holder instanceof Mob)
            dream.m_8767_(ParticleTypes.f_123762_, holder.m_20185_(), holder.m_20186_() + holder.m_20206_() + 0.2,
                holder.m_20189_(), 1, 0.1, 0.1, 0.1, 0.0);
        // Nothing happens until the fuse reaches zero.
        if (left > 0) return;
        // Fuse ran out.
        if (holder instanceof ServerPlayer hp) { removePotato(hp); st.failedAny = true; }
        // The blast has no source entity and uses ExplosionInteraction.NONE, so it breaks no
        // blocks. It is stronger (2.6 versus 1.8) when a mob holds the potato.
        dream.m_254849_(null, holder.m_20185_(), holder.m_20186_() + 0.5, holder.m_20189_(),
            holder instanceof ServerPlayer ? 1.8f : 2.6f, Level.ExplosionInteraction.NONE);
        st.holder = null;
    }

    /**
     * Empties every inventory slot carrying the potato flag, then calls `m_38946_` on the player's
     * `f_36095_`.
     */
    private static void removePotato(ServerPlayer p) {
        var inv = p.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            var s = inv.m_8020_(i);
            if (s.m_41783_() != null && s.m_41783_().m_128471_("chance_hot_potato"))
                inv.m_6836_(i, ItemStack.f_41583_);
        }
        p.f_36095_.m_38946_();
    }

    private static void coolPotato(ServerLevel dream, DreamRun run) {
        var server = dream.m_7654_();
        // Both the owner and the mate are checked, since either may be holding the potato; a null
        // mate is skipped.
        for (UUID id : new UUID[]{run.player, run.mate}) {
            ServerPlayer p = id == null ? null : server.m_6846_().m_11259_(id);
            if (p != null) removePotato(p);
        }
    }

    /** Hitting one of the run's enemy mobs with the hot potato passes it on. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHit(AttackEntityEvent e) {
        // Only a server player hitting a mob while holding the flagged potato is considered.
        if (!(e.getEntity() instanceof ServerPlayer p) || !(e.getTarget() instanceof Mob target)) return;
        var held = p.m_21205_();
        if (held.m_41783_() == null || !held.m_41783_().m_128471_("chance_hot_potato")) return;
        HellData data = HellData.get(p.f_8924_);
        DreamRun run = data.dreams.get(p.m_20148_());
        // A mate's run is mapped to the host's run, because curse state is stored under the host's
        // UUID.
        run = run == null ? null : run.host != null ? data.dreams.get(run.host) : run;
        State st = run == null ? null : STATES.get(run.player);
        // Only the current holder of a live POTATO game can pass the potato on.
        if (st == null || st.game != Game.POTATO || !p.m_20148_().equals(st.holder)) return;
        if (!run.enemies.contains(target.m_20148_())) return; // only the run's enemies can take it
        // The potato leaves the player's inventory, and the target mob becomes the holder with the
        // same fuse still running.
        removePotato(p);
        st.holder = target.m_20148_();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
        HellManager.sound(p.m_284548_(), target.m_20182_(), SoundEvents.f_12019_, 1.5f, 0.6f);
        p.m_5661_(Component.m_237115_("chance.curse.potato_passed")
            .m_130940_(ChatFormatting.GREEN), true);
    }

    /** The hot potato can't be dropped. */
    @SubscribeEvent
    public static void onToss(ItemTossEvent e) {
        // When a dropped stack carries the potato flag, the drop is cancelled and the stack is put
        // back into the player's inventory.
        var s = e.getEntity().m_32055_();
        if (s.m_41783_() != null && s.m_41783_().m_128471_("chance_hot_potato")) {
            e.setCanceled(true);
            e.getPlayer().m_150109_().m_36054_(s);
        }
    }

    // --- 4. SIMON SAYS — obey only when Simon says so ----------------------

    private static final String[] ORDERS = {"jump", "crouch", "look_up", "stand_still"};

    private static void simon(ServerLevel dream, DreamRun run, State st,
                              List<ServerPlayer> ps, BlockPos c, int now) {
        // Issues three commands in turn, each with a 60-tick window. Players are only judged after
        // the first 10 ticks of each window.
        RandomSource r = ps.get(0).m_217043_();
        if (st.announced && now < st.stepAt) {
            int t = 60 - (st.stepAt - now);
            if (t < 10) return; // give players a moment to react to the order
            for (ServerPlayer p : ps) {
                String act = switch (ORDERS[st.order]) {
                    case "jump" -> !p.m_20096_() && p.m_20184_().f_82480_ > 0.05 ? "y" : "n";
                    case "crouch" -> p.m_6144_() ? "y" : "n";
                    case "look_up" -> p.m_146909_() < -45 ? "y" : "n";
                    // Stand-still has no instant test; it is judged by movement of more than 0.3
                    // from the snapshot taken when the order was given.
                    default -> "sit"; // stand_still: judged by motion
                };
                boolean did = act.equals("y");
                var at = st.still.get(p.m_20148_());
                boolean moved = at != null && p.m_20182_().m_82546_(at).m_165924_() > 0.3;
                if (ORDERS[st.order].equals("stand_still")) did = !moved;
                // With "Simon says", obeying marks a player as safe. Players who never obeyed are
                // punished on the window's last tick, and for stand-still anyone who moves is
                // punished at once.
                if (st.simon) {
                    if (did && !ORDERS[st.order].equals("stand_still"))
                        st.punished.put(p.m_20148_(), false); // proper order, you're safe
                    // Punish only the idle players, once the action window closes.
                    if (now == st.stepAt - 1 && !st.punished.containsKey(p.m_20148_())
                        && !ORDERS[st.order].equals("stand_still")) {
                        st.punished.put(p.m_20148_(), true);
                        punish(dream, run, st, p, c);
                    }
                    if (ORDERS[st.order].equals("stand_still") && moved
                        && !st.punished.containsKey(p.m_20148_())) {
                        st.punished.put(p.m_20148_(), true);
                        punish(dream, run, st, p, c);
                    }
                } else if (did && !ORDERS[st.order].equals("stand_still")
                    && !st.punished.containsKey(p.m_20148_())) {
                    st.punished.put(p.m_20148_(), true);
                    punish(dream, run, st, p, c);
                }
            }
            return;
        }
        // Reached when a window closes; after the third window the game finishes. The first call
        // skips this because `announced` is still false.
        if (st.announced && ++st.step >= 3) { finish(dream, run, st, ps, c); return; }
        // New order: usually prefaced right (and a fake one every now and then).
        st.announced = true;
        st.order = r.m_188503_(ORDERS.length);
        // About 60% of orders are genuine "Simon says" commands, and the prefix also raises the
        // cue's pitch.
        st.simon = r.m_188501_() < 0.6f;
        st.stepAt = now + 60; // 3s to act
        st.punished.clear();
        st.still.clear();
        // Snapshots positions when the order is given, for the stand-still check.
        for (ServerPlayer p : ps) st.still.put(p.m_20148_(), p.m_20182_());
        Component order = Component.m_237115_("chance.curse.simon." + ORDERS[st.order]);
        Component line = st.simon
            ? Component.m_237110_("chance.curse.simon_says", order) : order;
        for (ServerPlayer p : ps)
            HellManager.title(p, Component.m_237119_(),
                line.m_6881_().m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), 2, 40, 6);
        HellManager.sound(dream, ps.get(0).m_20182_(),
            SoundEvents.f_12216_.m_203334_(), 1.2f, st.simon ? 1.2f : 0.9f);
    }

    /** Starts the given curse game right away for a player. */
    public static void force(UUID player, String game, int round, int now) {
        // Throws IllegalArgumentException for a name that is not a Game constant. If `round`
        // differs from the round number `tick` computes, the next tick replaces this state with a
        // freshly rolled one.
        State st = new State(round);
        st.game = Game.valueOf(game);
        st.startAt = now;
        STATES.put(player, st);
    }

    /**
     * True only while a game is set and not yet finished.
     */
    public static boolean running(UUID player) {
        State st = STATES.get(player);
        return st != null && st.game != null;
    }

    /**
     * Stays true after the game finishes, until the state is replaced or removed.
     */
    public static boolean failed(UUID player) {
        State st = STATES.get(player);
        return st != null && st.failedAny;
    }
}
