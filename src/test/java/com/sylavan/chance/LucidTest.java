package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sylavan.chance.client.ClientLucid;
import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.lucid.Exploration;
import com.sylavan.chance.lucid.LucidWorlds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Lucid mode and the lucid copies of the explored real world. */
class LucidTest {
    private static boolean stone(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50069_);
    }

    /** Whether the local client draws that player (ghosts are not drawn). */
    private static boolean drawn(ServerPlayer p) {
        RenderPlayerEvent.Pre e = new RenderPlayerEvent.Pre(p, 0f, new PoseStack(), null, 0);
        MinecraftForge.EVENT_BUS.post(e);
        return !e.isCanceled();
    }

    /**
     * Walking records what was seen; the copy shows the explored real blocks and not the others;
     * lucid mode is creative and a ghost; waking brings the player home in the old game mode.
     */
    @Test
    void lucidCopyShowsTheExploredWorld() {
        Host h = Host.boot();
        ServerLevel real = h.start.server.m_129880_(Level.f_46428_);
        real.m_46597_(new BlockPos(21, 70, 22), Blocks.f_50069_.m_49966_()); // beside the player
        real.m_46597_(new BlockPos(84, 150, 20), Blocks.f_50069_.m_49966_()); // high up, under open sky
        real.m_46597_(new BlockPos(600, 70, 600), Blocks.f_50069_.m_49966_()); // never seen
        h.run("goto minecraft:overworld 84 71 20", "tick 2", "goto minecraft:overworld 20 71 20", "/gamemode adventure", "tick 40");
        ServerPlayer p = h.start.player();
        Exploration.Known k = Exploration.get(h.start.server).of(p.m_20148_(), Level.f_46428_);
        assertTrue(k.sections.contains(SectionPos.m_175568_(new BlockPos(21, 70, 22))));
        assertFalse(k.sections.contains(SectionPos.m_175568_(new BlockPos(84, 150, 20))));
        assertFalse(k.sections.contains(SectionPos.m_175568_(new BlockPos(600, 70, 600))));

        h.run("/chance lucid", "tick 50", "click Lucid", "tick 300");
        String copy = h.run("/overworld", "tick 120", "hud");
        assertTrue(copy.contains("A dream of the real world"), copy);
        assertEquals(Chance.LUCID_OVERWORLD, p.m_9236_().m_46472_());
        assertEquals(GameType.CREATIVE, p.f_8941_.m_9290_());
        assertTrue(p.m_20145_());
        ServerLevel dream = (ServerLevel) p.m_9236_();
        int off = LucidWorlds.offset(p.m_20148_());
        assertEquals(new Vec3(20 + off, 71, 20), ClientLucid.bodyPos());
        assertTrue(stone(dream, 21 + off, 70, 22));
        h.run("goto chance:lucid_overworld " + (84 + off) + " 151 20", "tick 2");
        assertTrue(stone(dream, 84 + off, 150, 20));
        String far = h.run("goto chance:lucid_overworld " + (600 + off) + " 71 600", "tick 30", "hud");
        assertTrue(far.contains("You don't remember this place."), far);
        assertFalse(stone(dream, 600 + off, 70, 600));
        assertTrue(h.run("goto chance:lucid_overworld " + (22 + off) + " 71 22", "tick 30", "hud")
                .contains("You remember this place."));

        h.run("goto minecraft:overworld 20 71 20"); // no way out of a copy but the mod's own
        assertEquals(Chance.LUCID_OVERWORLD, p.m_9236_().m_46472_());

        h.run("/wake", "tick 400");
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertEquals(20, p.m_20185_(), 0.5);
        assertEquals(20, p.m_20189_(), 0.5);
        assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
        assertFalse(p.m_20145_());
        assertNull(ClientLucid.bodyPos());
        h.run("goto chance:lucid_overworld 20 71 20"); // nor a way in
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    /**
     * Another dreamer walks a copy as a ghost in their own slot, with their own memories, hidden
     * on this client; leaving ghost mode for the arena shows them again (LucidMode's wasGhost).
     */
    @Test
    void ghostIsAnnouncedAndLeavingShowsThePlayerAgain() {
        Host h = Host.boot();
        ServerPlayer bob = h.start.join("Bob");
        h.start.server.m_6846_().m_11253_(bob.m_36316_());
        h.start.server.m_129880_(Level.f_46428_).m_46597_(new BlockPos(-300, 70, 41), Blocks.f_50069_.m_49966_());
        h.run("as Bob goto minecraft:overworld -300 71 40", "tick 40", "as Bob /chance lucid");
        DreamManager.chooseLucid(bob, DreamMode.LUCID.ordinal()); // what Bob's ChooseLucidPacket does
        h.run("tick 500"); // Bob has no client to report his world loaded: the loading guard runs out

        assertTrue(drawn(bob));
        h.run("as Bob /overworld", "tick 120");
        assertEquals(Chance.LUCID_OVERWORLD, bob.m_9236_().m_46472_());
        assertFalse(drawn(bob));
        int off = LucidWorlds.offset(bob.m_20148_());
        assertEquals(off, bob.m_20185_() + 300, 3.0);
        assertTrue(stone((ServerLevel) bob.m_9236_(), -300 + off, 70, 41));
        h.run("as Bob /arena", "tick 120");
        assertEquals(Chance.DREAM, bob.m_9236_().m_46472_());
        assertTrue(drawn(bob));
        h.run("as Bob /wake", "tick 400");
    }

    /** An advancement earned at home stays; one earned in a lucid dream is taken back on waking. */
    @Test
    void advancementsOfALucidDreamAreTakenBackOnWaking() {
        Host h = Host.boot();
        h.run("advancement minecraft:story/mine_stone", "/chance lucid", "tick 50", "click Lucid", "tick 300");
        assertTrue(h.run("advancement minecraft:story/smelt_iron").contains("Done: minecraft:story/smelt_iron"));
        String done = h.run("/wake", "tick 400", "advancement");
        assertTrue(done.contains("Done: minecraft:story/mine_stone"), done);
        assertFalse(done.contains("smelt_iron"), done);
    }
}
