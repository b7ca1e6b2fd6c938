/*
 * Runs the dream modes through a booted Host and checks their effects on the server: a mode's
 * twist and kit, curse minigames forced onto a round, the Market's trades and how it ends, a
 * shared dream with pooled health and revival, and the cursed dream's trip to another level.
 * wakeAll wakes every online player after each test, and run looks up a player's DreamRun in
 * HellData, giving null when there is none. untilFight waits for the FIGHT phase before a test
 * acts on a round.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.arena.ArenaBuilder;
import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.dream.DreamCurses;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.dream.Mind;
import com.sylavan.chance.dream.SharedDream;
import com.sylavan.chance.game.HellData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The modes' twists, curse minigames, the Market, shared dreams and the cursed dream. */
class DreamModesTest {
    private final Host h = Host.boot();

    @AfterEach
    void wakeAll() {
        for (ServerPlayer p : h.start.server.m_6846_().m_11314_()) h.run("as " + p.m_6302_() + " /chance dream wake");
        h.run("tick 5");
    }

    private DreamRun run(ServerPlayer p) {
        return HellData.get(h.start.server).dreams.get(p.m_20148_());
    }

    /**
     * Adds up the counts of every stack of the item in the list f_35974_, so split stacks give one
     * total.
     */
    static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        int n = 0;
        for (var s : p.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    /** Runs ticks until the dream's fight is on (at most n ticks). */
    private void untilFight(ServerPlayer p, int n) {
        // i counts ticks in steps of 10, so n is a tick budget, and a run that does not exist yet
        // is waited for too.
        for (int i = 0; i < n && (run(p) == null || run(p).phase != DreamRun.Phase.FIGHT); i += 10) h.run("tick 10");
        assertEquals(DreamRun.Phase.FIGHT, run(p).phase);
    }

    @Test
    void modesBringTheirTwists() {
        ServerPlayer p = h.start.player();
        // CHICKEN (DreamTwists): its own brood and chickens raining on the floor
        String chicken = h.run("/chance dream chicken", "tick 300");
        assertTrue(chicken.contains("Dream started.") && chicken.contains("chicken jockeys"), chicken);
        assertTrue(chicken.contains("You hear clucking."), chicken);
        untilFight(p, 200);
        h.run("tick 120");
        ServerLevel dream = h.start.server.m_129880_(Chance.DREAM);
        // The floor bounds come from the centre of the run's active slot in the dream level.
        var box = ArenaLayout.floorBounds(ArenaLayout.center(run(p).activeSlot()));
        // 120 ticks after the fight starts, at least three chickens must lie inside those bounds.
        assertTrue(dream.m_45976_(Chicken.class, box).size() >= 3, "chickens fall on the floor");
        h.run("/chance dream wake", "tick 5");
        // BLIZZARD (MoreDreams): its kit, boots worn and kept, snowballs in the bag
        h.run("/chance dream blizzard", "tick 300");
        untilFight(p, 200);
        assertEquals(Items.f_42463_, p.m_6844_(EquipmentSlot.FEET).m_41720_());
        assertTrue(count(p, Items.f_42452_) >= 16);
    }

    @Test
    void curseGamesRewardStillnessAndPunishTheGround() {
        ServerPlayer p = h.start.player();
        h.run("/chance dream nightmare", "tick 300");
        untilFight(p, 200);
        // FREEZE: a dreamer who never moves wins the curse and its bonus
        DreamRun run = run(p);
        int bonus = run.bonus;
        // DreamCurses.force starts FREEZE on the current round, and the player is never moved
        // while it runs.
        DreamCurses.force(p.m_20148_(), "FREEZE", run.curRound(), h.start.server.m_129921_());
        StringBuilder out = new StringBuilder();
        // Up to 80 × 10 ticks while the curse runs, keeping all chat output.
        for (int i = 0; i < 80 && DreamCurses.running(p.m_20148_()); i++) out.append(h.run("tick 10"));
        assertTrue(out.toString().contains("FREEZE!"), out.toString());
        assertTrue(out.toString().contains("The curse is broken!"), out.toString());
        assertFalse(DreamCurses.failed(p.m_20148_()));
        // Winning the curse adds exactly 2 to the run's bonus.
        assertEquals(bonus + 2, run.bonus);
        // LAVA: standing on the floor burns, and the curse is lost without a bonus
        float health = p.m_21223_();
        bonus = run.bonus;
        DreamCurses.force(p.m_20148_(), "LAVA", run.curRound(), h.start.server.m_129921_());
        String lava = h.run("tick 200");
        assertTrue(lava.contains("The floor is lava!"), lava);
        assertFalse(lava.contains("The curse is broken!"), lava);
        assertTrue(DreamCurses.failed(p.m_20148_()));
        // Health must drop below its value from before LAVA.
        assertTrue(p.m_21223_() < health);
        // A lost curse leaves the bonus unchanged.
        assertEquals(bonus, run.bonus);
    }

    @Test
    void marketSellsUnlocksAndTheInformantShowsThem() {
        ServerPlayer p = h.start.player();
        h.run("/chance mind 30");
        String open = h.run("/chance dream market", "tick 300");
        // /chance mind 30 means the Market opens with 30 dream shards in the inventory.
        assertTrue(open.contains("You have 30 dream shards."), open);
        assertEquals(30, count(p, Chance.DREAM_SHARD.get()));
        // the sellers' stalls (four random deals each): pick a boost and pay for it
        var c = ArenaLayout.center(run(p).slot);
        String[] offers = {};
        int pick = -1;
        for (int[] house : ArenaBuilder.MARKET_HOUSES) {
            if (pick >= 0) break;
            // Each house offset is scaled by 0.66 and moved 0.5 to a block centre at y 65; an
            // offset of 6 from centre x 100 gives 103.96 + 0.5 = 104.46.
            h.run("goto chance:dream " + (c.m_123341_() + house[0] * 0.66 + 0.5) + " 65 " + (c.m_123343_() + house[1] * 0.66 + 0.5), "interact");
            offers = h.run("trade").split("\n");
            // The first offer with Boost in any house is taken, and its index is the number before
            // the colon.
            for (String o : offers) if (pick < 0 && o.contains("Boost")) pick = Integer.parseInt(o.substring(0, o.indexOf(':')));
        }
        assertTrue(pick >= 0, String.join("\n", offers));
        String boost = offers[pick].substring(offers[pick].indexOf("Boost ") + 6, offers[pick].indexOf(" I for"));
        h.run("trade " + pick, "slot 2", "slot 31");
        // The bought offer is then listed with (sold out).
        assertTrue(h.run("trade").contains(offers[pick] + " (sold out)"));
        // the informant opens the stats screen with the unlock
        h.run("goto chance:dream " + (c.m_123341_() + 2.5) + " 65 " + (c.m_123343_() - 2.5), "interact");
        String stats = h.run("screen");
        assertTrue(stats.contains("MindStatsScreen") && stats.contains("Level: 30"), stats);
        // The stats screen lists the bought boost at level 1.
        assertTrue(stats.contains(boost + " boost: level 1"), stats);
        // the square turns to Hell, the dream ends, and the unspent shards are the new level
        String end = h.run("tick 1600");
        assertTrue(end.contains("The Market turns to Hell..."), end);
        // 30 shards less those paid leave 25 as the new mind level, so the boost cost 5, and the
        // dream run is gone.
        assertEquals(25, Mind.level(p));
        assertEquals(null, run(p));
        // The boost's mode is matched by id, ignoring case, and its upgrade must be 1.
        for (DreamMode m : DreamMode.values()) if (m.id.equalsIgnoreCase(boost)) assertEquals(1, Mind.upgrade(p, m));
    }

    @Test
    void sharedDreamPoolsHealthAndTheHornRevives() {
        ServerPlayer host = h.start.player();
        ServerPlayer bob = h.start.join("Bob");
        h.start.server.m_6846_().m_11253_(bob.m_36316_());
        h.run("as Bob /chance dream mirror", "tick 5", "as Bob /chance dream wake", "tick 5"); // Bob has dreamed before
        h.run("/chance dream nightmare", "tick 300");
        untilFight(host, 200);
        // Bob falls asleep and drifts into the running dream
        ChanceConfig.NAP_DREAM_CHANCE.set(1.0);
        // Chance 1.0 plus forceNext puts Bob's sleep into the host's dream, and the chance is
        // reset at once.
        SharedDream.forceNext = true;
        String in = h.run("as Bob sleep", "tick 30");
        ChanceConfig.NAP_DREAM_CHANCE.set(ChanceConfig.NAP_DREAM_CHANCE.getDefault());
        assertTrue(in.contains("Bob drifts into your dream."), in);
        for (int i = 0; i < 60 && run(bob).phase != DreamRun.Phase.GUEST; i++) h.run("tick 10");
        h.run("tick 1");
        assertEquals(DreamRun.Phase.GUEST, run(bob).phase);
        // As guest, both players show a max health of 40, the pooled health.
        assertEquals(40f, bob.m_21233_(), 0.01);
        assertEquals(40f, host.m_21233_(), 0.01);
        // a blow that empties the pool fells Bob; the host gets the Revive Mate horn
        h.run("tick 400"); // Bob has no client here to end his loading guard early
        h.run("as Bob hurt 100", "tick 1");
        // A hit of 100 empties the pool, and Bob is then a spectator.
        assertTrue(bob.m_5833_(), "the fallen mate watches as a spectator");
        assertTrue(count(host, Chance.REVIVE_MATE_HORN.get()) > 0);
        // Blowing the horn the host was given brings Bob back in SURVIVAL mode with a title.
        String back = h.run("use chance:revive_mate", "tick 80");
        assertFalse(bob.m_5833_(), back);
        assertTrue(back.contains("[Bob] [title] Back in your own dream"), back);
        assertEquals(GameType.SURVIVAL, bob.f_8941_.m_9290_());
    }

    @Test
    void cursedDreamTakesTheSleeperIntoAHauntedCopy() {
        ServerPlayer p = h.start.join("Cara");
        int mind = Mind.level(p);
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        String out = h.run("as Cara /chance dream cursed", "tick 300");
        // The cursed dream greets the sleeper with this chat line.
        assertTrue(out.contains("[Cara] <???> Don't look back. I'm right behind you."), out);
        DreamRun run = run(p);
        assertEquals(DreamMode.CURSED, run.mode);
        assertNotNull(run.away);
        // away holds the key of the level the player is in now.
        assertEquals(run.away, p.m_9236_().m_46472_());
        // Entering the cursed dream raises the mind level by one.
        assertEquals(mind + 1, Mind.level(p));
        h.run("tick 40");
        // After 40 ticks the chasers list for the player is not empty.
        assertFalse(com.sylavan.chance.dream.CursedDream.chasers(p.m_20148_()).isEmpty(), "the hunt begins");
        h.run("as Cara /chance dream wake", "tick 5");
        // Waking brings the player back to the level keyed Level.f_46428_ and clears the chasers.
        assertEquals(net.minecraft.world.level.Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(com.sylavan.chance.dream.CursedDream.chasers(p.m_20148_()).isEmpty());
    }
}
