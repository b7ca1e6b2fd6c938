package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.dream.DreamCurses;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellRun;
import com.sylavan.chance.game.Soul;
import com.sylavan.chance.game.SoulRescue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Plain slips mended in place: each test fails on the old line. */
class SlipsTest {
    /** A fresh player, made an operator so it can run /chance commands. */
    private static ServerPlayer op(Host h, String name) {
        ServerPlayer p = h.start.join(name);
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        return p;
    }

    /** Ticks until the player's dream is in its fight, and returns the run. */
    private static DreamRun fighting(Host h, ServerPlayer p) {
        DreamRun run = HellData.get(h.start.server).dreams.get(p.m_20148_());
        for (int i = 0; i < 150 && run.phase != DreamRun.Phase.FIGHT; i++) h.run("tick 10");
        assertEquals(DreamRun.Phase.FIGHT, run.phase);
        return run;
    }

    /** Dream slots are centred on slot * 1024: just west of a Hell slot's centre, Blindness is
     *  denied; just west of a Party slot's centre, an untagged slime may join. */
    @Test
    void dreamSlotIsTakenFromTheNearestCentre() {
        Host h = Host.boot();
        ServerPlayer p = h.start.join("Blind");
        int hellX = ArenaLayout.center(DreamMode.HELL.slot(0)).m_123341_();
        h.run("as Blind goto chance:dream " + (hellX - 10) + " 65 0");
        assertFalse(p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100)));

        ServerLevel dream = h.start.server.m_129880_(Chance.DREAM);
        Slime slime = new Slime(EntityType.f_20526_, dream);
        slime.m_6034_(ArenaLayout.center(DreamMode.PARTY.slot(0)).m_123341_() - 10, 65, 0);
        assertTrue(dream.m_7967_(slime));
    }

    /** A hot potato that finds the inventory full leaves the curse unstarted: no "won" on the
     *  next tick, and the potato comes once there is room. */
    @Test
    void fullInventoryKeepsThePotatoUnstarted() throws Exception {
        Host h = Host.boot();
        ServerPlayer p = op(h, "Pat");
        h.run("as Pat /chance dream nightmare");
        DreamRun run = fighting(h, p);
        String full = "";
        for (int i = 0; i < 40 && !full.contains("Inventory full"); i++) full = h.run("as Pat give minecraft:arrow 64");
        // The curse roll is random; the potato game is put in as the roll would leave it.
        Class<?> state = Class.forName("com.sylavan.chance.dream.DreamCurses$State");
        Constructor<?> make = state.getDeclaredConstructor(int.class);
        make.setAccessible(true);
        Object st = make.newInstance(run.curRound() + (run.inNightmare ? 100 : 0));
        Field game = state.getDeclaredField("game");
        game.setAccessible(true);
        game.set(st, Enum.valueOf(game.getType().asSubclass(Enum.class), "POTATO"));
        Field states = DreamCurses.class.getDeclaredField("STATES");
        states.setAccessible(true);
        @SuppressWarnings("unchecked") Map<UUID, Object> map = (Map<UUID, Object>) states.get(null);
        map.put(run.player, st);
        int bonus = run.bonus;

        String out = h.run("tick 2");
        assertFalse(out.contains("The curse is broken!"), out);
        assertEquals(bonus, run.bonus);
        p.m_150109_().f_35974_.set(8, ItemStack.f_41583_);
        assertTrue(h.run("tick 1").contains("Hot potato!"));
        h.run("as Pat /chance dream wake");
    }

    /** Mimic chests, found and right-clicked as typed: a mimic adds one enemy to the round
     *  total, not two; loot lands in the inventory with a bonus; the floor does nothing. */
    @Test
    void mimicChestsOpenThroughTheClick() {
        Host h = Host.boot();
        ServerPlayer p = op(h, "Mim");
        h.run("as Mim /chance dream mimic");
        DreamRun run = fighting(h, p);
        String[] chests = h.run("as Mim find minecraft:chest").split("\n");
        // The chest rolls the player's random: a seed whose first float is 0.55 or more is a mimic.
        long mimic = 0, loot = 0;
        while (RandomSource.m_216335_(mimic).m_188501_() < 0.55F) mimic++;
        while (RandomSource.m_216335_(loot).m_188501_() >= 0.55F) loot++;
        p.m_217043_().m_188584_(mimic);
        int total = run.roundTotal, enemies = run.enemies.size(), bonus = run.bonus;
        h.run("as Mim rightclick " + chests[0]);
        assertEquals(enemies + 1, run.enemies.size());
        assertEquals(total + 1, run.roundTotal);
        p.m_217043_().m_188584_(loot);
        int items = p.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum();
        h.run("as Mim rightclick " + chests[1]);
        assertEquals(bonus + 1, run.bonus);
        assertTrue(p.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum() > items);
        String[] at = chests[0].split(" "); // the floor under the mimic's chest
        String floor = at[0] + " " + (Integer.parseInt(at[1]) - 1) + " " + at[2];
        assertTrue(h.run("as Mim rightclick " + floor).contains("Nothing happens"));
        assertEquals(total + 1, run.roundTotal);
        h.run("as Mim /chance dream wake");
    }

    /** Touching the soul of a partner who is fighting shows that run's round and rounds. */
    @Test
    void fightingPartnersSoulShowsTheirRun() {
        Host h = Host.boot();
        try {
            h.run("goto minecraft:overworld 500 -60 500", "/chance test soul", "tick 600", "interact", "tick 500");
            assertTrue(h.run("/chance test join").contains("Mate jumps in."));
            HellData data = HellData.get(h.start.server);
            HellRun run = data.runs.get(h.start.player().m_20148_());
            Soul soul = data.souls.get(run.partner);
            assertEquals(Soul.State.FIGHTING, soul.state);
            // Dev's own soul waits on the same spot, so Mate's is touched by owner, as the mod's
            // scenarios do; what reaches Ann is the last packet on her connection.
            ServerPlayer ann = h.start.join("Ann");
            h.run("tick 20");
            SoulRescue.touch(ann, run.partner);
            var sent = ann.f_8906_.connection().sentPackets();
            String bar = ((ClientboundSystemChatPacket) sent.get(sent.size() - 1)).f_237849_().getString();
            assertEquals("Mate is fighting: round " + run.round + " of " + run.rounds, bar);
            assertEquals(7, run.rounds);
        } finally {
            h.run("/chance test clean");
        }
    }
}
