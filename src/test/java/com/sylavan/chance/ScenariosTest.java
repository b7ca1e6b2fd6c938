/*
 * Runs each /chance test scenario as a freshly joined operator on the shared server and checks
 * both the reply text and the state the scenario leaves in HellData: runs, souls, dreams and arena
 * kinds. Small helpers wrap the common reads: the player's run, whether that run is in its FIGHT
 * phase, the arena kind at the run's slot, and a polling loop that ticks until a condition holds.
 * Most tests end with the clean scenario, which the tests expect to end the run and send the fake
 * players Buddy and Mate away, so that later tests can bring them in again under the same names.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellRun;
import com.sylavan.chance.game.Soul;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** /chance test NAME, each scenario's reply and what it sets up in the world. */
class ScenariosTest {
    /**
     * One Host and one HellData per JVM, shared by every test in the class.
     */
    private final Host h = Host.boot();
    private final HellData data = HellData.get(h.start.server);

    /** The run the player is in, or null. */
    private HellRun run(ServerPlayer p) {
        return data.runOf(p.m_20148_());
    }

    /** A fresh player, made an operator so that /chance is open to it. */
    private ServerPlayer op(String name) {
        ServerPlayer p = h.start.join(name);
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        return p;
    }

    /** Ticks until the condition holds (at most {@code max} ticks); fails if it never does. */
    private void until(java.util.function.BooleanSupplier done, int max, String what) {
        // The loop runs in 20-tick steps, so a max of 1200 allows 60 steps.
        for (int t = 0; t < max && !done.getAsBoolean(); t += 20) h.run("tick 20");
        assertTrue(done.getAsBoolean(), what);
    }

    private boolean fighting(ServerPlayer p) {
        // The phase is compared by its name, and the result is false while the player has no run.
        return run(p) != null && run(p).phase.name().equals("FIGHT");
    }

    private static ArenaLayout.Kind kind(HellRun r) {
        // The kind is derived from the arena centre at the run's slot, so a morph shows up as a
        // new kind at the same slot.
        return ArenaLayout.kind(ArenaLayout.center(r.slot));
    }

    /** A lost soul is touched by the helper standing on it (interact picks the nearest entity). */
    private void touchSoul(String helper, UUID owner) {
        // This is the soul's stored position; the helper is moved onto it in the overworld so that
        // interact reaches the soul before any other entity.
        var at = data.souls.get(owner).pos;
        h.run("as " + helper + " goto minecraft:overworld " + at.f_82479_ + " " + at.f_82480_ + " " + at.f_82481_,
                "as " + helper + " interact");
    }

    @Test
    void unknownNameListsEveryScenario() {
        // This is the exact reply, in this order and with the trailing newline, so the list must
        // change whenever a scenario is added.
        assertEquals("Unknown. Try: stadium, island, rift, fragile, cursed, wtf, reserve, herbs, soul, join, "
                + "matefall, ghost, free, morph, clean\n", h.run("/chance test nope"));
    }

    @Test
    void reserveSparesAHellDeathAndHerbsCurseTheNextNight() {
        ServerPlayer p = op("Resv");
        assertTrue(h.run("as Resv /chance test reserve").contains("You have a reserve life."));
        // Index 3 of the progress array holds the reserve count: 1 after the scenario, and 0 once
        // the death below has used it.
        assertEquals(1, data.progress(p.m_20148_())[3]);
        h.run("as Resv /chance test stadium");
        until(() -> fighting(p), 1200, "the fight starts");
        // Dying during the fight uses the reserve instead of ending the run.
        h.run("as Resv die");
        assertNotNull(run(p), "the reserve life keeps the run going");
        assertEquals(0, data.progress(p.m_20148_())[3]);
        assertTrue(h.run("as Resv /chance test clean").contains("Cleaned up."));
        assertNull(run(p));

        assertTrue(h.run("as Resv /chance test herbs").contains("Two herbs in a row: your next night is cursed."));
        // Herbs sets the chance_overdose flag, which the next sleep uses.
        assertTrue(DreamManager.flag(p, "chance_overdose"));
        // The time is set to night so the player can sleep, and set back to day once the dream has
        // begun.
        p.m_284548_().m_8615_(18000L);
        h.run("as Resv sleep", "tick 40");
        p.m_284548_().m_8615_(1000L);
        // The flag is cleared once it has turned that night's dream into the cursed mode.
        assertFalse(DreamManager.flag(p, "chance_overdose"));
        assertEquals(DreamMode.CURSED, data.dreams.get(p.m_20148_()).mode);
        h.run("as Resv /chance test clean", "tick 100");
    }

    @Test
    void arenaScenariosBuildTheirKindAndMorph() {
        ServerPlayer p = op("Arena");
        // Morph needs a running Hell; stadium then starts one, and island is refused while that
        // run lasts.
        assertTrue(h.run("as Arena /chance test morph").contains("Not in Hell."));
        assertTrue(h.run("as Arena /chance test stadium").contains("Hell: stadium."));
        assertTrue(h.run("as Arena /chance test island").contains("Already in Hell."));
        assertEquals(ArenaLayout.Kind.CLASSIC, kind(run(p)));
        until(() -> fighting(p), 1200, "the fight starts");
        // The morph is asked for only after the fight has begun, and the arena has to become an
        // ISLAND within 600 ticks.
        assertTrue(h.run("as Arena /chance test morph").contains("The arena changes."));
        until(() -> kind(run(p)) == ArenaLayout.Kind.ISLAND, 600, "the classic arena turns into an island");
        h.run("as Arena /chance test clean");

        assertTrue(h.run("as Arena /chance test island").contains("Hell: island."));
        assertEquals(ArenaLayout.Kind.ISLAND, kind(run(p)));
        h.run("as Arena /chance test clean");

        assertTrue(h.run("as Arena /chance test rift").contains("Hell: rift."));
        assertEquals(ArenaLayout.Kind.RIFT, kind(run(p)));
        // A rift run sets inRift, and the rift kind refuses to morph.
        assertTrue(run(p).inRift);
        assertTrue(h.run("as Arena /chance test morph").contains("The rift does not change."));
        h.run("as Arena /chance test clean");
        assertNull(run(p));
    }

    @Test
    void dreamScenariosStartTheirModes() {
        ServerPlayer p = op("Dreamy");
        // Fragile starts a dream with the horn already blown in round 1, and a second dream
        // scenario is refused while that dream lasts.
        assertTrue(h.run("as Dreamy /chance test fragile").contains("Fragile dream after round 1."));
        DreamRun d = data.dreams.get(p.m_20148_());
        assertEquals(DreamMode.FRAGILE, d.realmMode);
        assertTrue(d.hornBlown);
        assertEquals(1, d.hornRound);
        assertTrue(h.run("as Dreamy /chance test wtf").contains("Can't dream right now."));
        // The 100 ticks after clean let the dream end, so its entry is gone from the dream map
        // before the next scenario.
        h.run("as Dreamy /chance test clean", "tick 100");
        assertNull(data.dreams.get(p.m_20148_()));

        assertTrue(h.run("as Dreamy /chance test cursed").contains("Dreaming: cursed."));
        assertEquals(DreamMode.CURSED, data.dreams.get(p.m_20148_()).mode);
        h.run("as Dreamy /chance test clean", "tick 100");
        assertTrue(h.run("as Dreamy /chance test wtf").contains("Dreaming: wtf."));
        assertEquals(DreamMode.WTF, data.dreams.get(p.m_20148_()).mode);
        h.run("as Dreamy /chance test clean", "tick 100");
    }

    @Test
    void soulJoinMatefallGhostFree() {
        ServerPlayer p = op("Hero");
        // Join needs a running rescue and matefall needs a mate in the fight, so both are refused
        // before soul sets anything up.
        assertTrue(h.run("as Hero /chance test join").contains("Start a rescue first"));
        assertTrue(h.run("as Hero /chance test matefall").contains("No mate in your fight"));
        assertTrue(h.run("as Hero /chance test soul").contains("Buddy is in Hell and will fall."));
        ServerPlayer buddy = h.start.server.m_6846_().m_11255_("Buddy");
        // Buddy's soul turns LOST once he falls, and from then on he only watches.
        until(() -> data.souls.get(buddy.m_20148_()).state == Soul.State.LOST, 1500, "Buddy falls in Hell");
        assertTrue(buddy.m_5833_());

        // Touching the lost soul starts a rescue run for Hero that lists Buddy as the one being
        // rescued.
        touchSoul("Hero", buddy.m_20148_());
        HellRun r = run(p);
        assertEquals(java.util.List.of(buddy.m_20148_()), r.rescuing);
        assertNull(r.partner, "the scenario keeps the rescued ghost out of the partner place");
        h.run("as Hero /chance test clean");
        assertNull(run(p));
        assertNull(h.start.server.m_6846_().m_11255_("Buddy"), "clean sends the fakes away");

        assertTrue(h.run("as Hero /chance test ghost").contains("You will fall in Hell and watch Buddy."));
        until(() -> p.m_5833_(), 1500, "the player falls in Hell");
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        // the ghost watches the first living player by name (Buddy, unless another test's player comes first)
        assertTrue(p.m_8954_() instanceof ServerPlayer w && w != p && !w.m_5833_(), "the ghost watches a living player");
        assertEquals(Soul.State.LOST, data.souls.get(p.m_20148_()).state);
        // Free releases Hero's own lost soul back to survival; a second call finds no soul left.
        assertTrue(h.run("as Hero /chance test free").contains("Your soul is free."));
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        assertNull(data.souls.get(p.m_20148_()));
        assertTrue(h.run("as Hero /chance test free").contains("No soul of yours is waiting."));
        h.run("as Hero /chance test clean", "as Hero goto minecraft:overworld 50 -60 50");
    }

    @Test
    void joinBringsTheMateIntoARescueAndMatefallHandsTheHornOver() {
        ServerPlayer p = op("Lead");
        h.run("as Lead /chance test soul");
        // Only Buddy's UUID is kept, because the souls map is keyed by it.
        UUID buddy = h.start.server.m_6846_().m_11255_("Buddy").m_20148_();
        until(() -> data.souls.get(buddy).state == Soul.State.LOST, 1500, "Buddy falls in Hell");
        touchSoul("Lead", buddy);
        // The rescue fight starts after Lead touches the soul.
        until(() -> fighting(p), 1500, "the rescue fight starts");
        assertTrue(h.run("as Lead /chance test join").contains("Mate jumps in."));
        ServerPlayer mate = h.start.server.m_6846_().m_11255_("Mate");
        HellRun r = run(p);
        assertEquals(mate.m_20148_(), r.partner);
        // With a helper adding two rounds, the rescue would have 5 without the mate.
        assertEquals(7, r.rounds, "a helper adds two rounds");
        // the fakes are kept going with no wait left, so the mate comes down and lands
        until(() -> r.partnerIn && !r.partnerLanding, 200, "Mate lands");
        assertTrue(h.run("as Lead /chance test matefall").contains("Your mate fell."));
        // The fallen mate is recorded in fallen, is left watching, and the revive horn turns up in
        // Lead's inventory.
        assertEquals(mate.m_20148_(), r.fallen);
        assertTrue(mate.m_5833_());
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(com.sylavan.chance.Chance.REVIVE_MATE_HORN.get())),
                "the horn is handed over");
        // Clean ends the rescue and sends the fakes away for the tests that follow.
        h.run("as Lead /chance test clean");
    }
}
