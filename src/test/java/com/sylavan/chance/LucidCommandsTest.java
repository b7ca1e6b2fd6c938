/*
 * Checks the lucid dream through printed output and server state. It covers the pick screen and
 * its countdown, and the timeout that picks for a player who never clicks. It also covers the
 * travel commands, which exist only while dreaming, and a /gamemode open to operators and, inside
 * a lucid dream, to the dreamer. State is read from HellData's dream map, the player's dimension
 * key and the game mode, and most tests wake the player with /wake before they end.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.game.HellData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The lucid pick, and the commands a lucid dreamer may use. */
class LucidCommandsTest {
    private static GameType mode(ServerPlayer p) {
        return p.f_8941_.m_9290_();
    }

    /** /chance lucid opens the pick; a click on a bubble starts that dream. */
    @Test
    void lucidPickStartsTheClickedDream() {
        Host h = Host.boot();
        h.start.mc.mouseX = h.start.mc.mouseY = -1; // the mouse off the bubbles, so the countdown shows
        String pick = h.run("/chance lucid", "tick 50", "screen");
        assertTrue(pick.contains("Lucid dream started."), pick);
        assertTrue(pick.contains("== LucidPickScreen: Choose your dream"), pick);
        // 50 ticks at 20 per second is 2.5 s, and the countdown then reads 58 s.
        assertTrue(pick.contains("Mirror") && pick.contains("Picking for you in 58 s"), pick);
        // A second /chance lucid while the pick is open is refused.
        assertTrue(h.run("/chance lucid").contains("Can't dream right now."));
        // The click lands on the bubble labelled Lucid; the 300 ticks let the dream start and the
        // pick screen close.
        String in = h.run("click Lucid", "tick 300", "hud", "screen");
        assertTrue(in.contains("clicked Lucid"), in);
        assertTrue(in.contains("You know this is a dream.") && in.contains("Dream: Lucid"), in);
        assertFalse(in.contains("LucidPickScreen"), in);
        assertEquals(DreamMode.LUCID, HellData.get(h.start.server).dreams.get(h.start.player().m_20148_()).mode);
        // Waking and then 400 ticks bring the player home, so the next test on the shared Host
        // starts outside a dream.
        h.run("/wake", "tick 400");
    }

    /** A pick nobody answers runs out and starts one of the lucid choices at random. */
    @Test
    void unansweredPickTimesOutIntoADream() {
        Host h = Host.boot();
        ServerPlayer tia = h.start.join("Tia");
        // Tia is made an operator so that /chance lucid is open to her; nothing ever clicks a
        // bubble for her.
        h.start.server.m_6846_().m_11253_(tia.m_36316_());
        assertTrue(h.run("as Tia /chance lucid").contains("[Tia] Lucid dream started."));
        DreamRun run = HellData.get(h.start.server).dreams.get(tia.m_20148_());
        assertEquals(DreamRun.Phase.PICK, run.phase);
        // After 1200 ticks (60 s) the pick is still open.
        h.run("tick 1200");
        assertEquals(DreamRun.Phase.PICK, run.phase);
        // 60 more ticks pass the timeout, so the phase has moved on and a mode from LUCID_CHOICES
        // has been picked with a slot.
        h.run("tick 60");
        assertNotEquals(DreamRun.Phase.PICK, run.phase);
        assertTrue(DreamMode.LUCID_CHOICES.contains(run.mode) && run.slot >= 0, run.mode + " " + run.slot);
    }

    /** /overworld, /nether, /end, /arena, /wake in a lucid dream, refused outside one. */
    @Test
    void lucidCommandsTravelBetweenCopiesAndWake() {
        Host h = Host.boot();
        for (String c : new String[]{"/overworld", "/nether", "/end", "/arena", "/wake"}) {
            // Outside a dream these commands do not exist at all, rather than being refused.
            assertTrue(h.run(c).contains("Unknown command"), c);
        }
        // The player stands at 30 71 -40 before dreaming so the wake-up position can be compared
        // with it.
        h.run("goto minecraft:overworld 30 71 -40", "/chance lucid", "tick 50", "click Lucid", "tick 300");
        // The lucid dream starts in the arena, so /arena answers that the player is already there.
        assertTrue(h.run("/arena").contains("[action bar] You're already in the arena."));
        String go = h.run("/overworld", "/nether", "/wake");
        // Of the three commands sent in a row, only the first one dissolves the dream; the split
        // counts exactly one occurrence, and the later commands get "Not now." while the travel is
        // under way.
        assertEquals(1, go.split("The dream dissolves around you", -1).length - 1, go);
        assertTrue(go.contains("[action bar] Not now."), go);
        h.run("tick 120");
        // The first command, /overworld, is the one that took effect.
        assertEquals(Chance.LUCID_OVERWORLD, h.start.player().m_9236_().m_46472_());
        assertTrue(h.run("/overworld").contains("You're already there."));
        h.run("/end", "tick 120");
        assertEquals(Chance.LUCID_END, h.start.player().m_9236_().m_46472_());
        h.run("/arena", "tick 120");
        assertEquals(Chance.DREAM, h.start.player().m_9236_().m_46472_());
        assertTrue(h.run("/wake").contains("[action bar] You let yourself wake up..."));
        h.run("tick 400");
        ServerPlayer p = h.start.player();
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // The player wakes at the spot from before the dream, within one block.
        assertEquals(30, p.m_20185_(), 1.0);
        assertEquals(-40, p.m_20189_(), 1.0);
        // Once the player is awake, the lucid commands are unknown again.
        assertTrue(h.run("/overworld").contains("Unknown command"));
    }

    /** The replaced /gamemode, for operators, lucid players and no one else. */
    @Test
    void gamemodeForOperatorsAndLucidPlayersOnly() {
        Host h = Host.boot();
        ServerPlayer bob = h.start.join("Bob");
        // Bob is neither an operator nor dreaming, so /gamemode does not exist for him.
        assertTrue(h.run("as Bob /gamemode creative").contains("[Bob] Unknown command"));
        assertEquals(GameType.SURVIVAL, mode(bob));
        // The default player reaches the command, and an unknown mode name is rejected by name.
        assertTrue(h.run("/gamemode foo").contains("Unknown game mode: foo"));
        String other = h.run("/gamemode adventure Bob");
        assertTrue(other.contains("[Bob] Your game mode has been updated to Adventure Mode"), other);
        assertTrue(other.contains("Set Bob's game mode to Adventure Mode"), other);

        ServerPlayer dev = h.start.player();
        // Dev first sets adventure, so the test can later check that waking restores it and not
        // the mode set during the dream.
        h.run("/gamemode adventure", "/chance lucid", "tick 50", "click Lucid", "tick 300");
        // The lucid dream switches the dreamer to creative.
        assertEquals(GameType.CREATIVE, mode(dev));
        // Dev's operator status is removed here, and the finally block gives it back, so the
        // checks that follow rely only on the lucid permission.
        h.start.server.m_6846_().m_11280_(dev.m_36316_());
        try {
            // A dreamer who is not an operator may still change their own mode.
            assertTrue(h.run("/gamemode survival").contains("Set own game mode to Survival Mode"));
            assertEquals(GameType.SURVIVAL, mode(dev));
            // A dreamer cannot change another player's mode: the target argument is rejected and
            // Bob keeps adventure.
            assertTrue(h.run("/gamemode creative Bob").contains("Incorrect argument"));
            assertEquals(GameType.ADVENTURE, mode(bob));
            h.run("/wake", "tick 400");
            // Waking restores adventure, the mode held before the dream, not the survival set
            // inside it.
            assertEquals(GameType.ADVENTURE, mode(dev));
            // Awake and not an operator, Dev no longer has the command.
            assertTrue(h.run("/gamemode creative").contains("Unknown command"));
        } finally {
            // Operator status is restored so that other tests on the shared server keep it, even
            // when an assertion above fails.
            h.start.server.m_6846_().m_11253_(dev.m_36316_());
        }
    }
}
