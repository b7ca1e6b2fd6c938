/*
 * Drives the Hell commands under /chance through the Host harness, which runs command lines and
 * ticks the server, and checks both the chat replies and the state left in HellData's runs and
 * progress tables. In those tables progress()[0] holds the Hell level and progress()[1] the visit
 * count, as the assertions show. Each test boots its own Host, then aborts runs or writes values
 * back before it ends so the local player's progress stays as it was. The package-visible
 * untilFight helper waits out a run's setup until its first round fights.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellRun;
import com.sylavan.chance.game.Phase;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

/** The Hell commands under /chance, by the local player and for a named one. */
class HellCommandsTest {
    /**
     * Fetched anew on each call, so every check reads the server's current HellData rather than a
     * copy held from earlier.
     */
    private static HellData data(Host h) {
        return HellData.get(h.start.server);
    }

    private static ServerLevel hell(Host h) {
        return h.start.server.m_129880_(Chance.HELL);
    }

    /** The block under the player's spawn of the slot's arena. */
    private static BlockPos floor(int slot) {
        // Depends only on the slot number, so it can be worked out before the arena exists; tests
        // compare the block there with air to tell whether the arena was built.
        return BlockPos.m_274446_(ArenaLayout.playerSpawn(ArenaLayout.center(slot))).m_7495_();
    }

    /** Ticks until the run fights (the arena may still be building or the guard still holding). */
    static void untilFight(Host h, HellRun run) {
        // At most 100 passes of 20 ticks, 2000 ticks in all, so a run stuck before FIGHT ends in
        // the assertion below instead of looping forever.
        for (int i = 0; i < 100 && run.phase != Phase.FIGHT; i++) h.run("tick 20");
        assertEquals(Phase.FIGHT, run.phase);
    }

    @Test
    void enterSkipAbortAndStatus() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        // The visit count is read first because earlier boots may have left it above zero;
        // entering must add exactly one.
        int visits = data(h).progress(p.m_20148_())[1];
        assertTrue(h.run("/chance status").contains(", visits " + visits + ", not in Hell"));
        assertTrue(h.run("/chance enter").contains("Dev is in Hell."));
        HellRun run = data(h).runs.get(p.m_20148_());
        assertNotNull(run);
        assertEquals(visits + 1, data(h).progress(p.m_20148_())[1]);
        assertTrue(h.run("/chance enter").contains("Already in Hell."));
        // Before the arena fights, skip finds nothing to skip even though the run already exists.
        assertTrue(h.run("/chance skip").contains("No fight running."));

        untilFight(h, run);
        assertEquals(Chance.HELL, p.m_9236_().m_46472_());
        assertFalse(hell(h).m_8055_(floor(run.slot)).m_60795_(), "the arena is built around the slot's centre");
        String status = h.run("/chance status");
        // The enemy count is left open because it varies from one run to the next.
        assertTrue(status.contains(", round 1/5 FIGHT, bonus 0, enemies alive "), status);

        assertTrue(h.run("/chance skip").contains("Round skipped."));
        // A few ticks let the skip land: the round turns CLEARED and its enemy list is empty.
        h.run("tick 5");
        assertEquals(Phase.CLEARED, run.phase);
        assertTrue(run.enemies.isEmpty());

        // Abort removes the run and brings the player back to the overworld; a second abort then
        // has nothing to stop.
        assertTrue(h.run("/chance abort").contains("Hell run stopped."));
        assertNull(data(h).runs.get(p.m_20148_()));
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(h.run("/chance abort").contains("Not in Hell."));
        assertTrue(h.run("/chance status").contains(", not in Hell"));
    }

    @Test
    void namedPlayerFormsAndLevel() {
        Host h = Host.boot();
        ServerPlayer bob = h.start.join("Bob");
        assertTrue(h.run("/chance level 7 Bob").contains("Bob: Hell level 7"));
        assertEquals(7, data(h).progress(bob.m_20148_())[0]);
        // Setting a level on a player who never went down counts as a first visit, so entering
        // below makes it visits 2.
        assertEquals(1, data(h).progress(bob.m_20148_())[1], "a level implies a first visit");
        assertTrue(h.run("/chance status Bob").contains("Bob: level 7, visits 1, not in Hell"));

        assertTrue(h.run("/chance enter Bob").contains("Bob is in Hell."));
        assertNotNull(data(h).runs.get(bob.m_20148_()));
        assertNull(data(h).runs.get(h.start.player().m_20148_()), "only the named player goes down");
        assertTrue(h.run("/chance status Bob").contains(", visits 2, round 1/5 PREPARING"));
        untilFight(h, data(h).runs.get(bob.m_20148_())); // without a client Bob lands once the guard gives up
        assertTrue(h.run("/chance skip Bob").contains("Round skipped."));
        assertTrue(h.run("/chance abort Bob").contains("Hell run stopped."));
        assertNull(data(h).runs.get(bob.m_20148_()));

        int before = data(h).progress(h.start.player().m_20148_())[0];
        assertTrue(h.run("/chance level 3").contains("Dev: Hell level 3"));
        assertEquals(3, data(h).progress(h.start.player().m_20148_())[0]);
        // Writes the old level straight back into the array, since the command above changed it
        // for later tests too.
        data(h).progress(h.start.player().m_20148_())[0] = before;
    }

    @Test
    void badInputGetsTheParserError() {
        Host h = Host.boot();
        // Cloned so the comparison below is against the values as they were, not the live array.
        int[] prog = data(h).progress(h.start.player().m_20148_()).clone();
        // All six commands run in one call with their output joined; the bounds shown are level
        // 0..1000 and rebuild slot 0..64, and no reply may be a raw "Error:".
        String out = h.run("/chance level 5000", "/chance level -1", "/chance status Nobody",
                "/chance enter Nobody", "/chance rebuild 65", "/chance level");
        assertTrue(out.contains("Integer must not be more than 1000, found 5000"), out);
        assertTrue(out.contains("Integer must not be less than 0, found -1"), out);
        assertTrue(out.contains("No player was found"), out);
        assertTrue(out.contains("Integer must not be more than 64, found 65"), out);
        assertFalse(out.contains("Error:"), out);
        // None of the refused commands changed the level or started a run.
        assertEquals(prog[0], data(h).progress(h.start.player().m_20148_())[0]);
        assertNull(data(h).runs.get(h.start.player().m_20148_()));
    }

    @Test
    void rebuildBuildsAndSnapshotsTheSlot() throws Exception {
        Host h = Host.boot();
        assertTrue(h.run("/chance rebuild 3").contains("Rebuilding arena 3."));
        h.run("tick 300");
        assertFalse(hell(h).m_8055_(floor(3)).m_60795_());
        // A finished rebuild also writes the slot's snapshot file under chance_arenas in the world
        // folder.
        assertTrue(Files.isRegularFile(h.start.server.m_129843_(LevelResource.f_78182_)
                .resolve("chance_arenas").resolve("chance_hell_3.dat")));
        // Without a slot number rebuild uses slot 0.
        assertTrue(h.run("/chance rebuild").contains("Rebuilding arena 0."));
    }

    @Test
    void releasedArenaIsRestoredFromItsSnapshot() {
        Host h = Host.boot();
        ServerPlayer p = h.start.join("Cy");
        h.run("/chance enter Cy");
        HellRun run = data(h).runs.get(p.m_20148_());
        untilFight(h, run);
        BlockPos under = floor(run.slot);
        var built = hell(h).m_8055_(under);
        // Only one block is torn out, so the assertion can compare that exact position with its
        // state before the hole.
        hell(h).m_46597_(under, Blocks.f_50016_.m_49966_()); // a hole torn into the floor
        h.run("/chance abort Cy", "tick 100");
        assertEquals(built, hell(h).m_8055_(under));
    }

    @Test
    void tabSuggestsTheScenariosAndAnimationsMatchingTheWordTyped() {
        Host h = Host.boot();
        // Suggestions are filtered by the typed prefix: "s" leaves two scenarios, and a prefix
        // matching none gives "No suggestions".
        assertEquals("soul\nstadium\n", h.run("tab /chance test s"));
        assertEquals(9, h.run("tab /chance animations play ").lines().count());
        assertEquals("No suggestions\n", h.run("tab /chance test zzz"));
    }
}
