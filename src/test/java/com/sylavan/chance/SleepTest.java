/*
 * Drives a booted Host through text commands to check sleeping. The first test toggles lying down
 * by command and by key, then trips each refusal in turn: in the air, in the dream dimension, in
 * water, riding, and with sleep-anywhere off. The second test runs the first sleep as the cursed
 * dream through to its death-wake, then a day nap, then a forced night dream. Both tests read the
 * player's DreamRun through run. Every change to config or to the world is undone in a finally
 * block or before the assertion, so a failing check leaves nothing behind.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.client.Blackout;
import com.sylavan.chance.dream.CursedDream;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.dream.Mind;
import com.sylavan.chance.game.HellData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Lying down and standing up, the refusals, and what sleeping rolls. */
class SleepTest {
    /**
     * Gives null once the player has no dream in the map, which is how the tests see that a dream
     * has ended.
     */
    private static DreamRun run(Host h, ServerPlayer p) {
        return HellData.get(h.start.server).dreams.get(p.m_20148_());
    }

    /** /chance sleep and the lie-down key toggle; the refusals show on the action bar. */
    @Test
    void sleepCommandAndKeyToggleOrRefuse() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        // Empty output means the toggle succeeded with no message. The same command then stands
        // the player back up.
        assertEquals("", h.run("/chance sleep"));
        assertTrue(p.m_5803_());
        h.run("/chance sleep");
        assertFalse(p.m_5803_());
        h.run("key lie_down", "tick 1");
        assertTrue(p.m_5803_());
        h.run("key lie_down", "tick 1");
        assertFalse(p.m_5803_());

        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        // The starting spot is kept as a goto line so each refusal can return the player to the
        // ground.
        String back = "goto minecraft:overworld " + x + " " + y + " " + z;
        // Five blocks up the player is airborne, so the ground refusal fires.
        assertTrue(h.run("goto minecraft:overworld " + x + " " + (y + 5) + " " + z, "/chance sleep")
                .contains("[action bar] You must be on the ground."));
        assertTrue(h.run("goto chance:dream 0 100 0", "/chance sleep").contains("[action bar] You can't sleep here."));
        h.run(back);
        ServerLevel world = p.m_284548_();
        BlockPos feet = p.m_20183_();
        // The block is placed at the feet, the output captured, and air restored before the
        // assertion, so a failure does not leave the block in place.
        world.m_46597_(feet, Blocks.f_49990_.m_49966_());
        String wet = h.run("/chance sleep");
        world.m_46597_(feet, Blocks.f_50016_.m_49966_());
        assertTrue(wet.contains("[action bar] You can't sleep in water."), wet);
        // A mount is spawned at the player and ridden. The player is dismounted, the mount
        // discarded and the player moved back before asserting, for the same reason.
        Entity mount = EntityType.f_20501_.m_20615_(world);
        mount.m_6034_(x, y, z);
        world.m_7967_(mount);
        p.m_20329_(mount);
        String riding = h.run("/chance sleep");
        p.m_8127_();
        mount.m_146870_();
        h.run(back);
        assertTrue(riding.contains("[action bar] You can't sleep while riding."), riding);
        assertFalse(p.m_5803_());
        try {
            ChanceConfig.SLEEP_ANYWHERE.set(false); // only lying down is gated, standing up is not
            // With the setting off, lying down is refused silently: the output is empty and the
            // player stays up.
            assertEquals("", h.run("/chance sleep"));
            assertFalse(p.m_5803_());
            // The host's sleep step lays the player down, and /chance sleep then stands them up
            // despite the setting.
            h.run("sleep", "/chance sleep");
            assertFalse(p.m_5803_());
        } finally {
            ChanceConfig.SLEEP_ANYWHERE.set(true);
            world.m_46597_(feet, Blocks.f_50016_.m_49966_()); // the bed goes
            h.run(back);
        }
    }

    /**
     * The first sleep is the cursed dream (veil, the copy, the chaser, the shocked wake home);
     * a day nap moves the clock; a later night in a bed rolls a dream picked by DreamHelper.
     */
    @Test
    void firstSleepIsCursedThenNapsAndNightsRoll() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        ServerLevel home = h.start.server.m_129783_();
        double x = p.m_20185_(), z = p.m_20189_();
        // The mind level is kept to show that the cursed wake raises it.
        int mind = Mind.level(p);
        // Twenty-five ticks let the dream start, and a first sleep is always the cursed mode.
        h.run("/chance sleep", "tick 25");
        assertEquals(DreamMode.CURSED, run(h, p).mode);
        String hunt = h.run("tick 200");
        assertEquals(Chance.LUCID_OVERWORLD, p.m_9236_().m_46472_());
        assertTrue(hunt.contains("Don't look back. I'm right behind you."), hunt);
        assertEquals(1, CursedDream.chasers(p.m_20148_()).size());
        // The blackout end is recorded so the shocked wake can be seen to push it later.
        long blackout = Blackout.endsAt();
        h.run("die", "tick 5"); // a death in the copy ends it as a shocked wake
        assertNull(run(h, p));
        assertTrue(Blackout.endsAt() > blackout);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // The wake returns the player within one block of where they lay.
        assertEquals(x, p.m_20185_(), 1.0);
        assertEquals(z, p.m_20189_(), 1.0);
        assertFalse(p.m_5803_()); // shocked awake: not laid back down
        assertTrue(Mind.level(p) > mind);

        try {
            // A zero nap chance means the day nap only moves the clock and opens no dream.
            ChanceConfig.NAP_DREAM_CHANCE.set(0.0);
            home.m_8615_(1000);
            h.run("/chance sleep", "tick 110");
            // The clock was set to 1000 and 110 ticks ran, so subtracting 1110 leaves what the nap
            // skipped. For example, a reading of 3110 gives a nap of 2000.
            long slept = home.m_46468_() - 1110;
            assertTrue(slept >= 1000 && slept <= 3000, "nap of " + slept);
            assertFalse(p.m_5803_());
            assertNull(run(h, p));

            // Certain dreams with no lucid ones force the night sleep at time 14000 to roll a
            // plain dream.
            ChanceConfig.DREAM_CHANCE.set(1.0);
            ChanceConfig.LUCID_DREAM_CHANCE.set(0.0);
            home.m_8615_(14000);
            h.run("sleep", "tick 25");
            DreamRun night = run(h, p);
            assertNotNull(night);
            assertTrue(DreamMode.PLAYABLE.contains(night.mode) || night.mode == DreamMode.MARKET, night.mode.id);
            assertNotNull(night.sleepPos);
            // Sleeping in a bed records a sleep position and is not a ground sleep, so waking puts
            // the player back in the bed.
            assertFalse(night.groundSleep);
            h.run("/chance dream wake");
            assertTrue(p.m_5803_()); // laid back in the bed
        } finally {
            // Defaults are restored so later tests see the stock chances.
            ChanceConfig.NAP_DREAM_CHANCE.set(ChanceConfig.NAP_DREAM_CHANCE.getDefault());
            ChanceConfig.DREAM_CHANCE.set(ChanceConfig.DREAM_CHANCE.getDefault());
            ChanceConfig.LUCID_DREAM_CHANCE.set(ChanceConfig.LUCID_DREAM_CHANCE.getDefault());
            h.run("wake");
        }
    }
}
