package com.sylavan.chance.game;

import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.common.Mod;

/**
 * Operator shortcuts that set up hard-to-reach game situations for testing,
 * using fake players and forced deaths. Nothing happens until a command is run;
 * clean up when you are done.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class DebugScenarios {
    private DebugScenarios() {}

    /**
     * Every case of run must be listed here too, because the default branch shows this list as the
     * valid choices.
     */
    public static final List<String> NAMES = List.of(
            "stadium", "island", "rift", "fragile", "cursed", "wtf", "reserve", "herbs",
            "soul", "join", "matefall", "ghost", "free", "morph", "clean");

    /** An action to run on a player once a condition holds; dropped after the
     *  deadline tick or when the player is gone. */
    private record Waiting(UUID player, Predicate<ServerPlayer> ready,
            Consumer<ServerPlayer> then, int deadline) {}
    /**
     * onTick removes entries once they run, expire or their player is offline; clean and server
     * stop clear the whole list.
     */
    private static final List<Waiting> WAITING = new ArrayList<>();

    /** Fake players by name. They are put in survival mode. */
    private static final Map<String, ServerPlayer> FAKES = new HashMap<>();

    /**
     * Returns a message for the operator and never throws on an unknown name; unknown names fall
     * through to the default branch.
     */
    public static String run(ServerPlayer p, String name) {
        MinecraftServer server = p.f_8924_;
        HellData data = HellData.get(server);
        switch (name) {
            case "stadium", "island", "rift" -> {
                if (data.runOf(p.m_20148_()) != null) return "Already in Hell.";
                com.sylavan.chance.arena.ArenaLayout.Kind kind = switch (name) {
                    case "island" -> com.sylavan.chance.arena.ArenaLayout.Kind.ISLAND;
                    case "rift" -> com.sylavan.chance.arena.ArenaLayout.Kind.RIFT;
                    default -> com.sylavan.chance.arena.ArenaLayout.Kind.CLASSIC; };
                // forceKind is set only around this one forceEnter and reset to null right after,
                // so later ordinary entries pick their own kind.
                HellManager.forceKind = kind;
                HellManager.forceEnter(p);
                HellManager.forceKind = null;
                // The rift flag goes on the run forceEnter just created; if no run was created,
                // nothing is flagged.
                if (name.equals("rift")) {
                    HellRun r = data.runs.get(p.m_20148_());
                    if (r != null) r.inRift = true;
                }
                return "Hell: " + name + ".";
            }
            /* fragile: the dream as it is once the horn was blown in round 1 */
            case "fragile" -> {
                // The dream is changed only after startDream succeeded; if no dream run is found
                // afterwards, the message still claims round 1.
                if (!DreamManager.startDream(p, DreamMode.NIGHTMARE))
                    return "Can't dream right now.";
                com.sylavan.chance.dream.DreamRun d = data.dreams.get(p.m_20148_());
                if (d != null) {
                    d.hornBlown = true;
                    d.realmMode = DreamMode.FRAGILE;
                    d.hornRound = 1;
                }
                return "Fragile dream after round 1.";
            }
            /* the cursed and wtf modes by hand, without waiting for chance */
            case "cursed", "wtf" -> {
                boolean ok = DreamManager.startDream(p, name.equals("cursed") ? DreamMode.CURSED : DreamMode.WTF);
                return ok ? "Dreaming: " + name + "." : "Can't dream right now.";
            }
            case "reserve" -> {
                // Index 3 is the same slot that ghost sets to 0, so these two cases undo each
                // other.
                data.progress(p.m_20148_())[3] = 1;
                data.m_77762_();
                return "You have a reserve life.";
            }
            /* the flag that two herbs in a row leave behind */
            case "herbs" -> {
                com.sylavan.chance.dream.DreamManager.setFlag(p, "chance_overdose", true);
                return "Two herbs in a row: your next night is cursed.";
            }
            /* a fake buddy enters Hell and dies once the fight starts; click his
             * soul to go after him */
            case "soul" -> {
                // forceShared stays true until clean resets it, so it also affects later tests;
                // so does keeping the rescued soul out of the partner place, which join needs.
                shared();
                Duo.rescuedJoins = false;
                // A fake of the same name replaces the earlier one, so running this twice leaves a
                // single Buddy.
                ServerPlayer buddy = fake(p, "Buddy", 3, 0);
                // 20 * 120 = 2400 ticks, which is 120 seconds at 20 ticks per second, with
                // amplifier 4.
                buddy.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19606_, 20 * 120, 4, false, false));
                HellManager.forceEnter(buddy);
                // The deadline is 20 * 60 = 1200 ticks, one minute. If the fight has not started
                // by then, the action is dropped and never runs.
                when(buddy, b -> {
                    HellRun r = data.runs.get(b.m_20148_());
                    return r != null && r.phase == Phase.FIGHT;
                }, b -> b.m_6074_(), 20 * 60);
                return "Buddy is in Hell and will fall. Click the soul to go after him.";
            }
            /* the other side of a rescue: a fake mate appears by the soul,
             * touches it and joins your fight */
            case "join" -> {
                HellRun run = data.runOf(p.m_20148_());
                if (run == null || !run.isRescue())
                    return "Start a rescue first (/chance test soul, then click the soul).";
                shared();
                // If the soul is missing, the mate stays where fake put it, right next to the
                // player.
                var soul = data.souls.get(run.rescuing.get(0));
                ServerPlayer mate = fake(p, "Mate", 0, 0);
                // The mate is placed one block along x from the soul rather than on it.
                if (soul != null)
                    mate.m_8999_(server.m_129880_(soul.dim),
                            soul.pos.f_82479_ + 1.0, soul.pos.f_82480_,
                            soul.pos.f_82481_, 0, 0);
                mate.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                SoulRescue.touch(mate, run.rescuing.get(0));
                // Success is judged only by whether touch made the mate the run's partner.
                return mate.m_20148_().equals(run.partner) ? "Mate jumps in." : "Mate could not join.";
            }
            /* kills the mate who joined your fight */
            case "matefall" -> {
                HellRun r = data.runOf(p.m_20148_());
                if (r == null || r.partner == null)
                    return "No mate in your fight (/chance test join).";
                net.minecraft.server.level.ServerPlayer mate =
                        server.m_6846_().m_11259_(r.partner);
                if (mate == null) return "Mate is not online.";
                mate.m_6074_();
                return "Your mate fell.";
            }
            /* you enter Hell without a reserve life and die once the fight
             * starts, with a fake buddy nearby to watch */
            case "ghost" -> {
                if (data.runOf(p.m_20148_()) != null)
                    return "Leave your Hell first (/chance test clean).";
                shared();
                // Buddy is placed 4 blocks along x and 2 along z from the player.
                ServerPlayer buddy = fake(p, "Buddy", 4, 2);
                /* give the buddy some items to carry */
                buddy.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
                buddy.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
                buddy.m_150109_().f_35974_.set(1, new ItemStack(Items.f_42406_, 12));
                // Clears the reserve slot before entry, so the player enters without one.
                data.progress(p.m_20148_())[3] = 0;
                HellManager.forceEnter(p);
                when(p, me -> {
                    HellRun r = data.runs.get(me.m_20148_());
                    return r != null && r.phase == Phase.FIGHT;
                }, me -> me.m_6074_(), 20 * 60);
                return "You will fall in Hell and watch Buddy. /chance test free brings you back.";
            }
            case "free" -> {
                boolean ok = SoulRescue.free(server, p.m_20148_());
                return ok ? "Your soul is free." : "No soul of yours is waiting.";
            }
            /* switch the arena between classic and island; the rift stays */
            case "morph" -> {
                HellRun r = data.runOf(p.m_20148_());
                if (r == null) return "Not in Hell.";
                var now = com.sylavan.chance.arena.ArenaLayout.kind(
                        com.sylavan.chance.arena.ArenaLayout.center(r.slot));
                if (now == com.sylavan.chance.arena.ArenaLayout.Kind.RIFT)
                    return "The rift does not change.";
                // The arena toggles between CLASSIC and ISLAND. The value is stored as an ordinal,
                // so reordering Kind changes what stored values mean.
                r.morphTo = (now == com.sylavan.chance.arena.ArenaLayout.Kind.CLASSIC
                        ? com.sylavan.chance.arena.ArenaLayout.Kind.ISLAND
                        : com.sylavan.chance.arena.ArenaLayout.Kind.CLASSIC).ordinal();
                // Resetting morphDone lets a second morph run after a first one finished.
                r.morphDone = false;
                return "The arena changes.";
            }
            case "clean" -> {
                clean(p);
                return "Cleaned up.";
            }
            default -> { return "Unknown. Try: " + String.join(", ", NAMES); }
        }
    }

    /** End everything that belongs to the debugging. */
    public static void clean(ServerPlayer p) {
        MinecraftServer server = p.f_8924_;
        HellData data = HellData.get(server);
        // abort and wake are called only when there is something of this player's to end.
        if (data.runs.containsKey(p.m_20148_())) HellManager.abort(p);
        if (data.dreams.containsKey(p.m_20148_())) DreamManager.wake(p);
        SoulRescue.free(server, p.m_20148_());
        data.souls.remove(p.m_20148_());
        if (p.m_5833_()) p.m_143403_(GameType.SURVIVAL);
        /* fake players: end their own runs, drop their souls and remove them */
        for (ServerPlayer f : new ArrayList<>(FAKES.values())) {
            HellRun r = data.runOf(f.m_20148_());
            // A fake can be the partner in someone else's run; only runs the fake owns are
            // aborted, so the player's own run is left alone.
            if (r != null && r.player.equals(f.m_20148_())) HellManager.abort(f);
            data.souls.remove(f.m_20148_());
            server.m_6846_().m_11286_(f);
        }
        FAKES.clear();
        WAITING.clear();
        // This is the only place here that sets forceShared back to false and lets rescued
        // souls join again.
        com.sylavan.chance.rollback.RollbackTracker.forceShared = false;
        Duo.rescuedJoins = true;
        data.m_77762_();
    }

    /** Forces shared rollback for the following test. */
    private static void shared() {
        com.sylavan.chance.rollback.RollbackTracker.forceShared = true;
    }

    private static ServerPlayer fake(ServerPlayer near, String name, double dx, double dz) {
        // The old fake must go first because the new one gets the same name-derived UUID.
        ServerPlayer old = FAKES.remove(name);
        if (old != null) near.f_8924_.m_6846_().m_11286_(old);
        MinecraftServer server = near.f_8924_;
        ServerPlayer f = new ServerPlayer(server, near.m_284548_(),
                new com.mojang.authlib.GameProfile(
                        java.util.UUID.nameUUIDFromBytes(("chance-test-" + name).getBytes()), name));
        net.minecraft.network.Connection conn = new net.minecraft.network.Connection(
                net.minecraft.network.protocol.PacketFlow.SERVERBOUND);
        // Attaches the connection to an in-memory Netty channel, so it has a channel without any
        // socket.
        new io.netty.channel.embedded.EmbeddedChannel(conn);
        server.m_6846_().m_11261_(conn, f);
        f.m_143403_(GameType.SURVIVAL);
        // The fake faces the opposite way from the player (yaw + 180) with pitch 0.
        f.m_8999_(near.m_284548_(), near.m_20185_() + dx, near.m_20186_(), near.m_20189_() + dz,
                near.m_146908_() + 180, 0);
        FAKES.put(name, f);
        return f;
    }

    private static void when(ServerPlayer p, Predicate<ServerPlayer> ready,
            Consumer<ServerPlayer> then, int ticks) {
        // The deadline is an absolute tick: the current tick count plus ticks.
        WAITING.add(new Waiting(p.m_20148_(), ready, then, p.f_8924_.m_129921_() + ticks));
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onTick(net.minecraftforge.event.TickEvent.ServerTickEvent e) {
        // Only the END phase is handled, so each wait is checked once per server tick; the fakes
        // below are looked after on every such tick, waits or not.
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        // Iterates a copy, since entries are removed inside the loop and an action may call when.
        for (Waiting w : new ArrayList<>(WAITING)) {
            ServerPlayer p = server.m_6846_().m_11259_(w.player());
            if (p == null || server.m_129921_() > w.deadline()) {
                WAITING.remove(w);
                continue;
            }
            if (w.ready().test(p)) {
                // The entry is removed before its action runs, so it runs at most once, even if
                // the action throws.
                WAITING.remove(w);
                w.then().accept(p);
            }
        }
        /* fake players: a landing mate is lowered step by step, and every fake
         * is kept going and marked ready */
        HellData data = HellData.get(server);
        for (ServerPlayer f : FAKES.values()) {
            HellRun r = data.runOf(f.m_20148_());
            if (r != null && f.m_20148_().equals(r.partner) && r.partnerLanding)
                f.m_6021_(f.m_20185_(), Math.max(65, f.m_20186_() - 1.6), f.m_20189_());
            f.m_8959_();
            LoadingGuard.ready(f);
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onStopped(net.minecraftforge.event.server.ServerStoppedEvent e) {
        // Only the static state is reset, so a later server in the same process starts with no
        // fakes or waits.
        FAKES.clear();
        WAITING.clear();
    }

    static Component line(String s) {
        return Component.m_237113_(s);
    }
}
