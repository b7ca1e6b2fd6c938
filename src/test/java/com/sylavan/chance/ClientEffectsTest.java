/*
 * Boots a Host and reads back the client's fog values, particle log and sound log after changes on
 * the server. It checks that the CUSTOM_FOG and AMBIENT_PARTICLES settings switch their effects
 * off, and that the host hears a heartbeat only while a mate in a shared dream is down. leave
 * restores both settings to their defaults, wakes every player and aborts Hell, so no dream or
 * arena is carried into the next test.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.dream.SharedDream;
import com.sylavan.chance.game.HellData;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Custom fog, ambient particles and the shared-dream heartbeat, as the client shows them. */
class ClientEffectsTest {
    private final Host h = Host.boot();

    @AfterEach
    void leave() {
        ChanceConfig.CUSTOM_FOG.set(ChanceConfig.CUSTOM_FOG.getDefault());
        ChanceConfig.AMBIENT_PARTICLES.set(ChanceConfig.AMBIENT_PARTICLES.getDefault());
        // Each online player is woken by name through the as command.
        for (ServerPlayer p : h.start.server.m_6846_().m_11314_()) h.run("as " + p.m_6302_() + " /chance dream wake");
        h.run("/chance abort", "tick 400");
    }

    private DreamRun run(ServerPlayer p) {
        return HellData.get(h.start.server).dreams.get(p.m_20148_());
    }

    /** Fog start, end and colour of the next frame. */
    private float[] fog() {
        // One tick first, so the values come from a frame drawn after the latest change.
        h.run("tick 1");
        Minecraft mc = h.start.mc;
        return new float[] {mc.fogStart, mc.fogEnd, mc.fogRed, mc.fogGreen, mc.fogBlue};
    }

    @Test
    void fogClosesInHellAndDreamsOnlyWithCustomFog() {
        // These are the values outside Hell and dreams and whenever custom fog is off; every check
        // compares all five within 0.001.
        float[] vanilla = {172.8f, 192f, 0.75f, 0.85f, 1f};
        assertArrayEquals(vanilla, fog(), 0.001f);
        h.run("/chance enter", "tick 300");
        assertArrayEquals(new float[] {12.8f, 160f, 0.27f, 0.20f, 0.19f}, fog(), 0.001f);
        ChanceConfig.CUSTOM_FOG.set(false);
        assertArrayEquals(vanilla, fog(), 0.001f);
        ChanceConfig.CUSTOM_FOG.set(true);
        h.run("/chance abort", "tick 400", "/chance dream shadow", "tick 300");
        DreamMode m = DreamMode.SHADOW;
        // In a dream the distances are 2 and 58, while the colour comes from the mode's own
        // fields.
        assertArrayEquals(new float[] {2f, 58f, m.fogR, m.fogG, m.fogB}, fog(), 0.001f);
        ChanceConfig.CUSTOM_FOG.set(false);
        assertArrayEquals(vanilla, fog(), 0.001f);
    }

    @Test
    void ambientParticlesRiseInTheArenaOnlyWhenOn() {
        h.run("/chance enter", "tick 300", "particles");
        h.run("tick 20");
        // Only the output of this second particles call, taken after 20 arena ticks, is checked.
        String on = h.run("particles");
        assertTrue(on.contains("minecraft:f_123755_") && on.contains("minecraft:f_123783_"), on);
        ChanceConfig.AMBIENT_PARTICLES.set(false);
        h.run("particles");
        h.run("tick 20");
        assertEquals("", h.run("particles"));
    }

    @Test
    void heartbeatFollowsTheSharedDreamPacket() {
        ServerPlayer host = h.start.player();
        ServerPlayer bob = h.start.join("Bob");
        h.start.server.m_6846_().m_11253_(bob.m_36316_());
        h.run("as Bob /chance dream mirror", "tick 5", "as Bob /chance dream wake", "tick 5");
        h.run("/chance dream nightmare", "tick 300");
        for (int i = 0; i < 20 && run(host).phase != DreamRun.Phase.FIGHT; i++) h.run("tick 10");
        // Nap chance 1.0 and forceNext are set so Bob's nap leads into a shared dream; the chance
        // goes back to its default right after.
        ChanceConfig.NAP_DREAM_CHANCE.set(1.0);
        SharedDream.forceNext = true;
        h.run("as Bob sleep", "tick 30");
        ChanceConfig.NAP_DREAM_CHANCE.set(ChanceConfig.NAP_DREAM_CHANCE.getDefault());
        for (int i = 0; i < 60 && run(bob).phase != DreamRun.Phase.GUEST; i++) h.run("tick 10");
        h.run("tick 400", "sounds");
        assertFalse(h.run("tick 40", "sounds").contains("client: minecraft:f_215762_"), "no beat before a mate falls");
        // Bob falls: the host's client hears a heartbeat, again and again
        h.run("as Bob hurt 100", "tick 1", "sounds");
        String beats = h.run("tick 60", "sounds");
        // split with limit -1 keeps trailing pieces, so n beats give n + 1 parts; more than 3
        // parts means at least three beats in 60 ticks.
        assertTrue(beats.split("client: minecraft:f_215762_", -1).length > 3, beats);
        // the horn revives him and the beat stops
        h.run("use chance:revive_mate", "tick 80", "sounds");
        assertFalse(h.run("tick 60", "sounds").contains("client: minecraft:f_215762_"));
    }
}
