package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.client.Blackout;
import com.sylavan.chance.client.ClientMind;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.dream.DreamerBody;
import com.sylavan.chance.dream.Mind;
import com.sylavan.chance.game.HellData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Forced dreams from ENTER to WAKE or FAIL, the shocked wake, and the Mind. */
class DreamRunTest {
    private static DreamRun run(Host h, ServerPlayer p) {
        return HellData.get(h.start.server).dreams.get(p.m_20148_());
    }

    /** Logs a player in as an operator, away from the others so `attack` finds no one by mistake. */
    private static ServerPlayer joinOp(Host h, String name, int x) {
        ServerPlayer p = h.start.join(name);
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        h.run("as " + name + " goto minecraft:overworld " + x + " -60 " + x);
        return p;
    }

    private static DreamerBody body(Host h) {
        for (Entity e : h.start.server.m_129783_().allEntities()) if (e instanceof DreamerBody b) return b;
        return null;
    }

    private static int diamonds(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_41720_() == Items.f_42415_) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    /** Skips every round of the local player's dream until its victory choice. */
    private static void skipToVictory(Host h, ServerPlayer p) {
        for (int i = 0; i < 200 && run(h, p).phase != DreamRun.Phase.VICTORY; i++) h.run("/chance dream skip", "tick 20");
    }

    /** A forced dream runs ENTER..VICTORY; Wake up hands out the gifts and restores her at home. */
    @Test
    void forcedDreamRunsToVictoryAndWakesHome() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        ServerLevel home = h.start.server.m_129783_();
        double x = p.m_20185_(), z = p.m_20189_();
        h.run("give minecraft:f_42415_ 5");
        int held = diamonds(p);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 99999, 0));
        int mind = Mind.level(p), streak = Mind.streak(p);
        assertTrue(h.run("/chance dream titans").contains("Dream started."));
        assertTrue(h.run("/chance dream").contains("Can't dream right now."));
        h.run("tick 400");
        DreamRun r = run(h, p);
        assertEquals(DreamRun.Phase.FIGHT, r.phase);
        assertEquals(Chance.DREAM, p.m_9236_().m_46472_());
        assertTrue(p.m_20096_()); // on the arena floor built there
        assertTrue(body(h) != null && body(h).m_9236_() == home);
        assertEquals(0, diamonds(p)); // only the kit comes along
        assertFalse(p.m_21023_(MobEffects.f_19596_));

        assertTrue(h.run("/chance dream skip").contains("Dream round skipped."));
        skipToVictory(h, p);
        assertEquals(Math.min(Mind.MAX, mind + 1 + r.bonus / 5), Mind.level(p));
        assertEquals(streak + 1, Mind.streak(p));
        String screen = h.run("screen");
        assertTrue(screen.contains("Dream won") && screen.contains("[Wake up]"), screen);
        h.run("click Wake up", "tick 200");
        assertNull(run(h, p));
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertEquals(x, p.m_20185_(), 1.0);
        assertEquals(z, p.m_20189_(), 1.0);
        assertEquals(held, diamonds(p));
        assertTrue(p.m_21023_(MobEffects.f_19596_));
        assertTrue(p.m_21023_(MobEffects.f_19616_)); // the Titans gift
        assertNull(body(h));
        assertTrue(h.run("/chance dream wake", "/chance dream skip").contains("Not dreaming.\nNo dream fight running."));
    }

    /** Calming, offered when the bonus covers it above Hell level 1, lowers the Hell level. */
    @Test
    void calmSpendsTheBonusOnTheHellLevel() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        h.run("/chance level 5", "/chance dream titans", "tick 400");
        skipToVictory(h, p);
        String screen = h.run("screen");
        assertTrue(screen.contains("Calm: level 5 → 4") && !screen.contains("(disabled)"), screen);
        h.run("click Calm", "tick 200");
        assertNull(run(h, p));
        assertEquals(4, HellData.get(h.start.server).progress(p.m_20148_())[0]);
    }

    /** A death in the dream fails it (blackout), lowers the Mind and breaks the streak; she comes home whole. */
    @Test
    void deathInTheDreamFailsIt() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        h.run("/chance mind 3", "/chance dream titans", "tick 400");
        long blackout = Blackout.endsAt();
        h.run("die");
        assertEquals(DreamRun.Phase.FAIL, run(h, p).phase);
        assertTrue(p.m_6084_());
        assertTrue(Blackout.endsAt() > blackout);
        assertEquals(2, Mind.level(p));
        assertEquals(0, Mind.streak(p));
        h.run("tick 130");
        assertNull(run(h, p));
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    /** Every mode id and market start that dream; wake ends it; the refusals read as written. */
    @Test
    void eachDreamCommandStartsThatDream() {
        Host h = Host.boot();
        ServerPlayer gus = joinOp(h, "Gus", 100);
        for (DreamMode m : DreamMode.PLAYABLE) {
            assertTrue(h.run("as Gus /chance dream " + m.id).contains("[Gus] Dream started."), m.id);
            assertEquals(m, run(h, gus).mode);
            assertTrue(h.run("as Gus /chance dream wake").contains("[Gus] Woken up."), m.id);
        }
        h.run("as Gus /chance dream market");
        assertEquals(DreamMode.MARKET, run(h, gus).mode);
        h.run("as Gus /chance dream wake");
        assertNull(run(h, gus));
        String no = h.run("as Gus /chance dream wake", "as Gus /chance dream skip");
        assertTrue(no.contains("[Gus] Not dreaming.") && no.contains("[Gus] No dream fight running."), no);
        String inHell = h.run("as Gus /chance enter", "as Gus /chance dream titans", "as Gus /chance abort", "as Gus wake");
        assertTrue(inHell.contains("[Gus] Can't dream right now."), inHell);
        assertNull(run(h, gus));
    }

    /** A hit on a sleeper still entering the dream, or on the body left at home, wakes her with a shock. */
    @Test
    void hitWhileAsleepWakesWithAShock() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        ServerPlayer bob = h.start.join("Bob"); // beside the sleeper: she is the nearest
        h.run("/chance dream titans", "tick 5");
        assertTrue(h.run("as Bob attack").contains("[Bob] [action bar] You woke Dev up!"));
        assertTrue(run(h, p).shock);
        h.run("tick 130");
        assertNull(run(h, p));
        assertFalse(p.m_5803_()); // not laid back down

        h.run("/chance dream titans", "tick 400");
        assertEquals(Chance.DREAM, p.m_9236_().m_46472_());
        bob.m_5706_(body(h));
        assertEquals(DreamRun.Phase.FAIL, run(h, p).phase);
        h.run("tick 130");
        assertNull(run(h, p));
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertFalse(p.m_5803_());
    }

    /** /chance mind shows and sets the dream level (MindPacket to the client); 99 is refused by its bound. */
    @Test
    void mindCommandShowsAndSetsTheLevel() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        assertTrue(h.run("/chance mind 12").contains("Dream level 12"));
        assertEquals(12, ClientMind.level());
        assertTrue(h.run("/chance mind").contains("Dream level 12, streak " + Mind.streak(p)));
        assertTrue(h.run("/chance mind 99").contains("Integer must not be more than 80, found 99"));
        assertEquals(12, Mind.level(p));
    }

    /** Mind's rules: levels stay in 0..80, a win adds one plus one per five bonus, and every fifth win owes a Market night. */
    @Test
    void mindRulesBoundLevelsAndOweTheMarket() {
        Host h = Host.boot();
        ServerPlayer mo = joinOp(h, "Mo", 200);
        h.run("as Mo /chance dream titans", "as Mo /chance dream wake", "as Mo /chance mind 0");
        Mind.lost(mo);
        assertEquals(0, Mind.level(mo));
        for (int i = 0; i < 4; i++) Mind.won(mo, 9);
        assertEquals(8, Mind.level(mo));
        assertEquals(4, Mind.streak(mo));
        Mind.won(mo, 0);
        assertEquals(9, Mind.level(mo));
        h.run("as Mo /chance dream");
        assertEquals(DreamMode.MARKET, run(h, mo).mode);
        h.run("as Mo /chance dream wake", "as Mo /chance mind 80");
        Mind.won(mo, 20);
        assertEquals(Mind.MAX, Mind.level(mo));
    }
}
