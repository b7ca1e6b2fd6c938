/*
 * Runs the server-wide last chance and the revive command through the shared Host, checking the
 * printed replies and also reading HellData's soul map directly. Both tests use the same booted
 * server and the same HellData, so souls and players made in one test can be met in the other. The
 * revive test therefore asserts only on names it creates itself, or on how @a treats them. The
 * until helper polls in 20-tick steps, so the timing checks are coarse and bounded.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.LastChance;
import com.sylavan.chance.game.Soul;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** /chance lastchance [skip] and /chance revive NAME. */
class LastChanceTest {
    /**
     * Host.boot returns the JVM's single instance, so both test methods drive the same server and
     * the same data.
     */
    private final Host h = Host.boot();
    private final HellData data = HellData.get(h.start.server);

    /** Ticks until the condition holds (at most {@code max} ticks); fails if it never does. */
    private void until(java.util.function.BooleanSupplier done, int max, String what) {
        // The condition is checked before each 20-tick step, so with max 600 there are at most 30
        // steps (600 ticks); the final assert checks once more after the last step.
        for (int t = 0; t < max && !done.getAsBoolean(); t += 20) h.run("tick 20");
        assertTrue(done.getAsBoolean(), what);
    }

    @Test
    void lastChanceGivesEveryoneALostSoulAndOneLivesOn() {
        ServerPlayer dev = h.start.player();
        ServerPlayer bob = h.start.join("Bob");
        // Bob's level is set before the last chance starts, so the test can show that an existing
        // level of 7 is kept rather than reset to the minimum.
        h.run("/chance level 7 Bob");
        assertTrue(h.run("/chance lastchance skip").contains("No fight running."));
        assertTrue(h.run("/chance lastchance").contains("The last chance begins."));
        Soul devSoul = data.souls.get(dev.m_20148_());
        assertEquals(Soul.State.LOST, devSoul.state);
        assertEquals(1, devSoul.level, "a soul is at least level 1");
        assertEquals(7, data.souls.get(bob.m_20148_()).level);
        assertTrue(h.run("/chance lastchance").contains("A last chance is already running."));
        assertTrue(devSoul == data.souls.get(dev.m_20148_()), "an existing soul is kept");

        until(LastChance::fighting, 600, "the first round's fight starts");
        // This is copied while everyone is still fighting, so it still names every participant
        // after the losers turn into ghosts.
        List<ServerPlayer> all = List.copyOf(h.start.server.m_6846_().m_11314_());
        assertEquals(Chance.HELL, dev.m_9236_().m_46472_());
        assertEquals(Chance.HELL, bob.m_9236_().m_46472_());
        // With only dev and Bob online, the maximum health is 16.
        assertEquals(8f * all.size(), dev.m_21233_(), "the players share 8 health each");
        for (int round = 1; round <= 5; round++) {
            // The round is copied into a local that is never reassigned, so the lambda can capture
            // it.
            int r = round;
            until(() -> LastChance.fighting() && LastChance.round() == r, 600, "round " + r + " fights");
            assertTrue(h.run("/chance lastchance skip").contains("Round skipped."));
        }
        until(() -> !LastChance.active(), 600, "the last chance ends");
        assertTrue(h.run("chat").contains("wins the last chance and lives on!"));
        // Players for which m_5833_ holds are the watching ghosts, and exactly one participant
        // must not be one.
        List<ServerPlayer> alive = all.stream().filter(p -> !p.m_5833_()).toList();
        assertEquals(1, alive.size(), "one of them lives on");
        assertNull(data.souls.get(alive.get(0).m_20148_()));
        ServerPlayer ghost = alive.get(0) == dev ? bob : dev;
        assertEquals(Soul.State.LOST, data.souls.get(ghost.m_20148_()).state);
        assertEquals(20f, ghost.m_21233_(), "the shared hearts are taken off");

        String name = ghost.m_36316_().getName();
        // @a reaches every online player, but only the name of the ghost, which has a LOST soul,
        // is checked in the reply.
        assertTrue(h.run("/chance revive @a").contains("Revived " + name));
        assertEquals(GameType.SURVIVAL, ghost.f_8941_.m_9290_());
        assertNull(data.souls.get(ghost.m_20148_()));
    }

    @Test
    void reviveFreesOnlyWaitingSouls() {
        ServerPlayer eve = h.start.join("Eve");
        // Eve is made an operator so that /chance is open to her.
        h.start.server.m_6846_().m_11253_(eve.m_36316_());
        // This is the exact reply, trailing newline included, for a name that matches no player.
        assertEquals("Nobody has no soul to revive\n", h.run("/chance revive Nobody"));
        assertTrue(h.run("/chance revive Eve").contains("Eve has no soul to revive"));

        // The ghost scenario makes Eve fall in Hell and brings in the fake player Buddy, who is
        // alive and has no soul.
        h.run("as Eve /chance test ghost");
        ServerPlayer buddy = h.start.server.m_6846_().m_11255_("Buddy");
        // The wait is up to 1500 ticks, or 75 steps of 20.
        until(eve::m_5833_, 1500, "Eve falls in Hell and watches");
        assertEquals(Soul.State.LOST, data.souls.get(eve.m_20148_()).state);
        // Buddy has no soul at all, so @a must report him as having none to revive.
        assertFalse(data.souls.containsKey(buddy.m_20148_()));
        String out = h.run("/chance revive @a");
        assertTrue(out.contains("Revived Eve"), out);
        assertTrue(out.contains("Buddy has no soul to revive"), out);
        assertEquals(GameType.SURVIVAL, eve.f_8941_.m_9290_());
        assertEquals(10f, eve.m_21223_(), "a revived player comes back at half health");
        assertNull(data.souls.get(eve.m_20148_()));

        // The soul scenario puts Buddy into a fight, so his soul is FIGHTING, and revive must
        // leave such a soul alone.
        h.run("as Eve /chance test soul");
        assertEquals(Soul.State.FIGHTING, data.souls.get(buddy.m_20148_()).state);
        assertTrue(h.run("/chance revive Buddy").contains("Buddy has no soul to revive"), "a soul in a fight stays");
        assertEquals(Soul.State.FIGHTING, data.souls.get(buddy.m_20148_()).state);
        // The scenario is cleaned up so that later tests on this shared server do not find Buddy's
        // fight still running.
        h.run("as Eve /chance test clean");
    }
}
