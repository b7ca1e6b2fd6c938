/*
 * Drives a booted Host through text commands to check the client's cinematics: each named preview,
 * the cinematics the server triggers, and how a cinematic holds back item use and the camera view.
 * The constructor puts a spy on ChanceNetwork that records the kind of every CinematicPacket sent.
 * plays clears that record, runs its lines, and requires the kind to have been sent, the cinematic
 * to be active and runsOut to see it end. The tests chain several cinematics, so each waits for
 * the last to finish before the next begins.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.client.cinema.Cinema;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.CinematicPacket;
import com.sylavan.chance.net.PlayAnimationPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.Test;

/** Animation previews and the cinematics the server sends, each from its start to its end. */
class CinemaTest {
    private final Host h = Host.boot();
    private final List<CinematicPacket.Kind> sent = new ArrayList<>();

    CinemaTest() {
        // The spy is handed every packet, but only CinematicPacket kinds are kept.
        ChanceNetwork.spy = (p, packet) -> {
            if (packet instanceof CinematicPacket c) sent.add(c.kind());
        };
    }

    /** Ticks until the running cinematic ends (at most 40 s); true when it did. */
    private boolean runsOut() {
        // 80 rounds of ten ticks make 800 ticks, 40 s at 20 ticks a second, and the loop stops
        // early once nothing plays.
        for (int i = 0; i < 80 && Cinema.isActive(); i++) h.run("tick 10");
        return !Cinema.isActive();
    }

    /** Runs the lines over and over (at most 12 times) until the open screen shows {@code want}. */
    private void until(String want, String... lines) {
        // The screen is checked before each round, so the lines are not run at all when it already
        // shows want; the last assert names want if 12 rounds were not enough.
        for (int i = 0; i < 12 && !h.run("screen").contains(want); i++) h.run(lines);
        assertTrue(h.run("screen").contains(want), want);
    }

    /** Runs the lines, then checks that they sent {@code kind} and that its cinematic started and ends. */
    private void plays(CinematicPacket.Kind kind, String... lines) {
        sent.clear();
        String out = h.run(lines);
        assertTrue(sent.contains(kind), kind + " not sent: " + sent + "\n" + out);
        assertTrue(Cinema.isActive(), kind + " did not start");
        assertTrue(runsOut(), kind + " never ended");
    }

    @Test
    void animationsListPlayAndRefuse() {
        String list = h.run("/chance animations");
        // The reply must list NAMES joined with ", " in their order, and NAMES must hold exactly
        // nine entries.
        assertTrue(list.contains("Animations: " + String.join(", ", PlayAnimationPacket.NAMES)), list);
        assertEquals(9, PlayAnimationPacket.NAMES.size());
        for (String name : PlayAnimationPacket.NAMES) {
            h.run("/chance animations play " + name);
            assertTrue(Cinema.isActive(), name);
            assertTrue(runsOut(), name + " never ended");
        }
        assertTrue(h.run("/chance animations play descent", "tick 20", "hud").contains("Your heart stops."));
        // the cinematic holds back the use key: the helmet stays in hand until it is over
        h.run("use minecraft:iron_helmet");
        // An empty head slot here means the helmet was not put on while the cinematic ran.
        assertTrue(h.start.player().m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertTrue(runsOut());
        h.run("use");
        // Once the cinematic is over, a bare use with the helmet still in hand puts it on.
        assertFalse(h.start.player().m_6844_(EquipmentSlot.HEAD).m_41619_());
        String bad = h.run("/chance animations play dance");
        // An unknown name gets all nine names back and starts no cinematic.
        assertTrue(bad.contains("Unknown animation. Try: descent, ascent, dream, wake, lost, shock, nightmare, fragile, lucid"), bad);
        assertFalse(Cinema.isActive());
    }

    @Test
    void thirdPersonStaysWhenACinematicStartsFromNone() {
        var options = h.start.mc.f_91066_;
        options.m_92157_(CameraType.THIRD_PERSON_BACK);
        h.run("/chance animations play wake", "tick 5");
        // Five ticks in the camera is forced to first person, and after the end it returns to the
        // third-person view set before.
        assertEquals(CameraType.FIRST_PERSON, options.m_92176_());
        assertTrue(runsOut());
        assertEquals(CameraType.THIRD_PERSON_BACK, options.m_92176_());
        options.m_92157_(CameraType.FIRST_PERSON);
    }

    @Test
    void hellSendsDescentAndAscent() {
        plays(CinematicPacket.Kind.DESCENT, "die", "tick 5");
        // Skips repeat with 300 ticks before each until RewindScreen is up; the click on it then
        // starts the ascent.
        until("RewindScreen", "tick 300", "/chance skip");
        plays(CinematicPacket.Kind.ASCENT, "click 10", "tick 5");
        h.run("tick 200");
    }

    @Test
    void dreamsSendEnterWakeFailShockNightmareAndTravel() {
        plays(CinematicPacket.Kind.DREAM_ENTER, "/chance dream party", "tick 5");
        // Rounds are skipped until the Wake up button shows; clicking it must send DREAM_WAKE.
        until("Wake up", "tick 250", "/chance dream skip", "tick 150");
        plays(CinematicPacket.Kind.DREAM_WAKE, "click Wake up", "tick 5");
        h.run("tick 200");

        plays(CinematicPacket.Kind.DREAM_ENTER, "/chance dream party", "tick 5");
        h.run("tick 100");
        // Dying 100 ticks into a dream sends DREAM_FAIL instead of a wake.
        plays(CinematicPacket.Kind.DREAM_FAIL, "die", "tick 5");
        h.run("tick 300");

        plays(CinematicPacket.Kind.DREAM_ENTER, "/chance dream party", "tick 5");
        h.run("tick 100");
        h.run("use chance:nightmare_horn");
        // The loop body is empty because the condition itself ticks and skips, up to five times,
        // until a round is skipped.
        for (int i = 0; i < 5 && !h.run("tick 100", "/chance dream skip").contains("Dream round skipped."); i++) { }
        plays(CinematicPacket.Kind.NIGHTMARE_ENTER, "tick 150");
        h.run("/chance dream wake", "tick 400");

        plays(CinematicPacket.Kind.DREAM_ENTER, "/chance dream party", "tick 5");
        h.run("join Bob", "tick 20");
        // A second player, Bob, attacks 20 ticks after joining, and that sends DREAM_SHOCK.
        plays(CinematicPacket.Kind.DREAM_SHOCK, "as Bob attack", "tick 5");
        h.run("tick 300");

        h.run("/chance lucid", "tick 40", "click Lucid");
        assertTrue(runsOut());
        h.run("tick 200");
        plays(CinematicPacket.Kind.LUCID_TRAVEL, "/overworld", "tick 5");
        h.run("/wake", "tick 400");
    }

    @Test
    void sleepingRunsTheSleepCinematicUntilUp() {
        h.run("sleep", "tick 3");
        // Three ticks after lying down the sleep cinematic runs, and runsOut can end it only after
        // wake.
        assertTrue(Cinema.isActive());
        h.run("wake");
        assertTrue(runsOut());
        h.run("tick 100");
    }
}
