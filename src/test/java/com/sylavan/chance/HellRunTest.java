/*
 * Drives a player through a death outside the mod worlds, the Hell fight, the choice screen and
 * the click back, checking the printed status, the dimension and the position at each stage. Every
 * check reads either the text that Host captured or the player and HellData state directly.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.game.HellData;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** A death outside the mod worlds runs Hell through to the rewind and the way back. */
class HellRunTest {
    @Test
    void deathRunsHellToVictoryAndBack() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        // These values are read before dying so the return can be checked against them, within one
        // block.
        double x = p.m_20185_(), z = p.m_20189_();
        assertTrue(h.run("die", "tick 400", "/chance status").contains("round 1/5 FIGHT"));
        assertEquals(Chance.HELL, h.start.player().m_9236_().m_46472_());
        // One skip per round of the "round 1/5" count, each followed by 300 ticks so the next
        // stage can start.
        for (int r = 0; r < 5; r++) h.run("/chance skip", "tick 300");
        String choose = h.run("/chance status", "screen");
        assertTrue(choose.contains("CHOOSE"), choose);
        assertTrue(choose.contains("[10 s]"), choose);
        String back = h.run("click 10", "tick 300", "/chance status");
        assertTrue(back.contains("Back from the dead"), back);
        assertTrue(back.contains("not in Hell"), back);
        ServerPlayer now = h.start.player();
        assertEquals(net.minecraft.world.level.Level.f_46428_, now.m_9236_().m_46472_());
        assertEquals(x, now.m_20185_(), 1.0);
        assertEquals(z, now.m_20189_(), 1.0);
        // After this single run, the entry at index 1 of the stored progress is 1.
        assertEquals(1, HellData.get(h.start.server).progress(now.m_20148_())[1]);
    }
}
