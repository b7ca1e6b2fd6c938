/*
 * Checks the rules that hold around a Hell run: the rewind that restores a player's state and
 * nearby blocks after a win, the journal of pickups it replays, reserve lives, ghosts left by
 * deaths while friends are online and their rescue, the arena's world protections, the loading
 * guard and totems. Runs start either by command through fight() or by a death in the overworld,
 * after which the Host is ticked until the run reaches FIGHT. Tests that change shared things put
 * them back at the end: the multiplayer rewind option, revived ghosts, players who joined, and
 * runs still open.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.arena.ArenaLayout;
import com.sylavan.chance.game.Ghosts;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellRun;
import com.sylavan.chance.game.HellTotemItem;
import com.sylavan.chance.game.Phase;
import com.sylavan.chance.net.SpectatePacket;
import com.sylavan.chance.rollback.RollbackTracker;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** Rewind, deaths in Hell, the arena world rules, totems. */
class HellRulesTest {
    private static HellData data(Host h) {
        return HellData.get(h.start.server);
    }

    private static ServerLevel hell(Host h) {
        return h.start.server.m_129880_(Chance.HELL);
    }

    /** Enters Hell by command and ticks until the first round fights. */
    private static HellRun fight(Host h, String name) {
        h.run("/chance enter " + name);
        // The player is found by name in the server's player list, so the helper works for joined
        // players as well as the local one.
        HellRun run = data(h).runs.get(h.start.server.m_6846_().m_11255_(name).m_20148_());
        for (int i = 0; i < 100 && run.phase != Phase.FIGHT; i++) h.run("tick 20");
        assertEquals(Phase.FIGHT, run.phase);
        return run;
    }

    /**
     * Sums the stack sizes of every inventory slot holding the item, so split stacks count in
     * full.
     */
    private static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    @Test
    void rewindRestoresPlayerStateAndWorldBlocks() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        // These values, set before history starts below, are what the rewind must bring back: five
        // feathers, f_36078_ at 5, the m_36324_() value at 7 and an effect.
        p.m_150109_().m_6211_();
        h.run("give minecraft:feather 5");
        p.f_36078_ = 5;
        p.m_36324_().m_38705_(7);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 600, 1));
        RollbackTracker.pause(p.m_20148_(), false); // history starts here
        ChanceConfig.REWIND_WORLD_IN_MULTIPLAYER.set(true); // friends from other tests are online
        // Some ticks pass so the tracker records the starting state before anything changes.
        h.run("tick 25");
        Level ow = p.m_9236_();
        BlockPos dug = new BlockPos(3, -61, 3), built = new BlockPos(2, -60, 2);
        BlockState ground = ow.m_8055_(dug);
        // Placing stone against the block at y -61 puts it at y -60, the position checked as
        // built.
        assertTrue(h.run("break 3 -61 3").contains("Broken"));
        h.run("place minecraft:stone 2 -61 2");
        assertFalse(ow.m_8055_(built).m_60795_());
        // Everything is wiped after history starts, so restored values can only come from the
        // rewind.
        p.m_150109_().m_6211_();
        p.f_36078_ = 0;
        p.m_36324_().m_38705_(2);
        p.m_21219_();
        // A death away from the start drags the player to Hell; five skipped rounds of 300 ticks
        // each reach the end screen, whose 30 second choice rewinds that far.
        h.run("goto minecraft:overworld 40 -60 40", "die", "tick 20");
        HellRun run = data(h).runs.get(p.m_20148_());
        for (int i = 0; i < 100 && run.phase != Phase.FIGHT; i++) h.run("tick 20");
        for (int r = 0; r < 5; r++) h.run("/chance skip", "tick 300");
        String choose = h.run("screen");
        assertTrue(choose.contains("[30 s]"), choose);
        h.run("click 30", "tick 300");
        assertEquals(30, run.rewindSeconds);
        assertNull(data(h).runs.get(p.m_20148_()));

        ServerPlayer now = h.start.player();
        assertEquals(Level.f_46428_, now.m_9236_().m_46472_());
        // Back near x 0.5 rather than at x 40 where she died, so position is rewound too.
        assertEquals(0.5, now.m_20185_(), 1.0);
        assertEquals(5, count(now, Items.f_42402_));
        assertEquals(5, now.f_36078_);
        assertEquals(7, now.m_36324_().m_38702_());
        assertTrue(now.m_21023_(MobEffects.f_19596_));
        assertEquals(ground, ow.m_8055_(dug), "the broken block is back");
        assertTrue(ow.m_8055_(built).m_60795_(), "the placed block is gone");
        // Turned off again because the option is shared config that later tests read.
        ChanceConfig.REWIND_WORLD_IN_MULTIPLAYER.set(false);
    }

    /** An item one player tosses and another picks up is journaled as the picker's pickup, for his rewind to put back. */
    @Test
    void anotherPlayersPickupIsJournaledForHisRewind() {
        Host h = Host.boot();
        ServerPlayer tosser = h.start.join("Tosser"), picker = h.start.join("Picker");
        // Only the picker's history is started, so his journal alone is checked.
        RollbackTracker.pause(picker.m_20148_(), false);
        h.run("as Tosser goto minecraft:overworld 60.5 -60 60.5", "as Picker goto minecraft:overworld 90.5 -60 90.5", "tick 20");
        // The tosser drops one feather where he stands; then he moves away and the picker steps
        // onto that spot to pick it up.
        tosser.m_36176_(new ItemStack(Items.f_42402_), true);
        h.run("as Tosser goto minecraft:overworld 90.5 -60 30.5", "as Picker goto minecraft:overworld 60.5 -60 60.5", "tick 60");
        assertEquals(1, count(picker, Items.f_42402_));
        // 10 is the compound tag type, selecting the list of journal entries.
        assertTrue(RollbackTracker.pack(picker).m_128437_("journal", 10).toString().contains("kind:\"PICKUP\""));
    }

    @Test
    void reserveLifeSparesOnceThenTheRunEnds() {
        Host h = Host.boot();
        ServerPlayer p = h.start.join("Res");
        // progress()[3] holds the reserve count; one reserve means the first death is spared and
        // the second ends the run.
        data(h).progress(p.m_20148_())[3] = 1;
        HellRun run = fight(h, "Res");
        String out = h.run("as Res die");
        assertTrue(out.contains("[Res] [title] Reserve heart"), out);
        assertSame(run, data(h).runs.get(p.m_20148_()));
        assertEquals(0, data(h).progress(p.m_20148_())[3]);
        // The spared death leaves health at half the maximum.
        assertEquals(p.m_21233_() / 2, p.m_21223_(), 0.01);
        assertTrue(p.m_6084_());
        h.run("as Res die");
        assertNull(data(h).runs.get(p.m_20148_()), "without a reserve the death ends the run");
        assertTrue(Ghosts.isGhost(p), "with friends online the soul is lost and Res watches");
        // The ghost is revived and the player removed so the player list is back as before.
        h.run("/chance revive Res");
        h.start.server.m_6846_().m_11286_(p); // Res leaves
    }

    @Test
    void ghostWatchesFriendsAndSwitches() throws Exception {
        Host h = Host.boot();
        h.run("/chance test ghost");
        // Up to 60 passes of 20 ticks for the ghost scenario to kill the local player and turn her
        // into a spectator.
        for (int i = 0; i < 60 && !h.start.player().m_5833_(); i++) h.run("tick 20");
        ServerPlayer p = h.start.player();
        assertTrue(p.m_5833_() && Ghosts.isGhost(p), "the fallen player is a spectating ghost");
        assertEquals("Buddy", p.m_8954_().m_7755_().getString());
        assertNotNull(data(h).souls.get(p.m_20148_()));
        assertEquals("", h.run("/chance status"), "a ghost's client hides the chat");

        h.start.join("Amy");
        h.run("tick 2", "key right", "tick 30"); // following a friend into another world shows its loading screen first
        assertFalse(p.m_8954_() == p || "Buddy".equals(p.m_8954_().m_7755_().getString()),
                "SpectateSwitchPacket steps to the next friend");
        // Switching left from the new friend goes back to Buddy.
        h.run("key left", "tick 2");
        assertEquals("Buddy", p.m_8954_().m_7755_().getString());

        assertTrue(h.run("/chance test clean").contains("Cleaned up."));
        assertFalse(h.start.player().m_5833_());

        // A friend's own inventory screen: InventoryOpenPacket lets the ghosts watching see it.
        Method view = Ghosts.class.getDeclaredMethod("view", ServerPlayer.class);
        view.setAccessible(true);
        h.run("tick 30", "key inventory", "tick 1");
        assertEquals(1, ((SpectatePacket) view.invoke(null, h.start.player())).screen());
        h.start.mc.m_91152_(null);
        assertEquals(0, ((SpectatePacket) view.invoke(null, h.start.player())).screen());
    }

    @Test
    void withAFriendOnlineTheSoulStaysAndTheFriendGoesDownForIt() {
        Host h = Host.boot();
        ServerPlayer dev = h.start.player();
        String out = h.run("join Bob", "die"); // a friend joins: the world is opened to LAN
        assertTrue(out.contains("[Bob] Dev was dragged to Hell at"), out);
        HellRun run = data(h).runs.get(dev.m_20148_());
        for (int i = 0; i < 100 && run.phase != Phase.FIGHT; i++) h.run("tick 20");
        // A death during the fight with Bob online leaves a soul whose dimension and position give
        // Bob a place to stand; interacting there sends him down.
        h.run("die", "tick 40");
        var soul = data(h).souls.get(dev.m_20148_());
        out = h.run("as Bob goto " + soul.dim.m_135782_() + " " + soul.pos.f_82479_ + " " + soul.pos.f_82480_ + " "
                + soul.pos.f_82481_, "as Bob interact");
        assertTrue(out.contains("[Bob] Bob goes down to save Dev"), out);
        // Aborting Bob's run and cleaning the test scenario leave no open run for later tests.
        h.run("/chance abort Bob", "/chance test clean");
        h.start.server.m_6846_().m_11286_(h.start.server.m_6846_().m_11255_("Bob")); // Bob leaves
    }

    @Test
    void rescuedMateFallsAndTheHornBringsHimBack() {
        Host h = Host.boot();
        ServerPlayer dev = h.start.player();
        h.run("/chance test ghost");
        for (int i = 0; i < 60 && !dev.m_5833_(); i++) h.run("tick 20");
        ServerPlayer buddy = h.start.server.m_6846_().m_11255_("Buddy");
        h.run("tick 40", "as Buddy interact"); // the soul's figure appears; Buddy touches it
        HellRun run = data(h).runs.get(buddy.m_20148_());
        assertNotNull(run, "touching the lost soul starts a rescue");
        assertEquals(dev.m_20148_(), run.partner, "the rescued ghost joins as the partner");
        // Waits until the run fights and the partner has arrived: partnerIn true and
        // partnerLanding false.
        for (int i = 0; i < 60 && (run.phase != Phase.FIGHT || !run.partnerIn || run.partnerLanding); i++) h.run("tick 20");

        // The local player here is the rescued partner; her death marks her as fallen and hands
        // the survivor one horn.
        h.run("die");
        assertEquals(dev.m_20148_(), run.fallen);
        assertTrue(dev.m_5833_(), "the fallen mate watches as a ghost");
        assertEquals(1, count(buddy, Chance.REVIVE_MATE_HORN.get()), "the survivor is given the horn");
        h.run("as Buddy use chance:revive_mate");
        assertTrue(run.mateHornBlown);
        // After the horn is blown, skipping the round and waiting for the rift brings the fallen
        // mate back as partner.
        h.run("/chance skip Buddy");
        for (int i = 0; i < 60 && !run.inRift; i++) h.run("tick 20");
        assertEquals(dev.m_20148_(), run.partner, "the mate is back beside the fighter");
        assertNull(run.fallen);
        assertFalse(dev.m_5833_());
        h.run("/chance test clean");
    }

    @Test
    void arenaWorldRules() {
        Host h = Host.boot();
        ServerPlayer p = h.start.join("Rul");
        HellRun run = fight(h, "Rul");
        ServerLevel hell = hell(h);
        BlockPos c = ArenaLayout.center(run.slot);
        BlockPos floor = BlockPos.m_274446_(ArenaLayout.playerSpawn(c)).m_7495_();
        BlockState was = hell.m_8055_(floor);
        String at = floor.m_123341_() + " " + floor.m_123342_() + " " + floor.m_123343_();
        // Both breaking and placing at the floor are refused, and the block above the floor stays
        // air.
        assertTrue(h.run("as Rul break " + at).contains("Still there"));
        assertTrue(h.run("as Rul place minecraft:stone " + at).contains("Can't place"));
        assertTrue(hell.m_8055_(floor.m_7494_()).m_60795_());

        // A power 4 explosion one block above the floor leaves the floor's state unchanged.
        hell.m_254849_(null, floor.m_123341_(), floor.m_123342_() + 1, floor.m_123343_(), 4f,
                Level.ExplosionInteraction.TNT);
        assertEquals(was, hell.m_8055_(floor), "explosions break nothing");

        // The fluid event is posted straight on the Forge bus; the Hell handler replaces its new
        // state with air.
        var fire = new BlockEvent.FluidPlaceBlockEvent(hell, floor.m_7494_(), floor, Blocks.f_50083_.m_49966_(),
                Blocks.f_50016_.m_49966_());
        MinecraftForge.EVENT_BUS.post(fire);
        assertTrue(fire.getNewState().m_60795_(), "fluids set no fire");

        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200));
        assertFalse(p.m_21023_(MobEffects.f_19610_), "no blindness in Hell");

        BlockPos pot = null;
        // Scans a 33 by 33 square around the arena centre at y 65 for a pot block; the inner break
        // only leaves the dz loop, the outer condition ends the rest.
        for (int dx = -16; dx <= 16 && pot == null; dx++) for (int dz = -16; dz <= 16; dz++) {
            BlockPos q = c.m_7918_(dx, 65 - c.m_123342_(), dz);
            if (hell.m_8055_(q).m_60713_(Blocks.f_271197_)) { pot = q; break; }
        }
        assertNotNull(pot, "pots are placed each round");
        // Health is set to 6 so the heal from breaking the pot shows as a rise above it.
        p.m_21153_(6f);
        assertTrue(h.run("as Rul break " + pot.m_123341_() + " " + pot.m_123342_() + " " + pot.m_123343_()).contains("Broken"));
        assertTrue(p.m_21223_() > 6f, "a pot heals");
        h.run("/chance abort Rul");

        // Outside the arena worlds the same acts go through.
        ServerPlayer dev = h.start.player();
        dev.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200));
        assertTrue(dev.m_21023_(MobEffects.f_19610_));
        // The effect is removed again after the check so it does not carry on.
        dev.m_21195_(MobEffects.f_19610_);
        assertTrue(h.run("break 6 -61 6").contains("Broken"));
    }

    /** A spectator (a ghost) neither breaks, places nor attacks. */
    @Test
    void spectatorNeitherBuildsNorAttacks() {
        Host h = Host.boot();
        ServerPlayer p = h.start.join("Spe");
        // Spe is made an operator so the gamemode command below runs for him.
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        h.run("as Spe goto minecraft:overworld 20 -60 20", "tick 1", "as Spe /gamemode spectator");
        Chicken chicken = EntityType.f_20555_.m_20615_(p.m_9236_());
        chicken.m_6034_(21, -60, 20);
        p.m_9236_().m_7967_(chicken);
        assertTrue(h.run("as Spe break 20 -61 20").contains("Still there"));
        assertTrue(h.run("as Spe place minecraft:stone 20 -61 20").contains("Can't place"));
        h.run("as Spe attack");
        // The chicken stands one block away, in reach, yet keeps full health.
        assertEquals(chicken.m_21233_(), chicken.m_21223_());
        h.run("as Spe /gamemode survival");
    }

    @Test
    void loadingGuardEndsEarlyWhenTheClientReportsReady() {
        Host h = Host.boot();
        ServerPlayer amy = h.start.join("Gia");
        ServerPlayer dev = h.start.player();
        // After 60 ticks the local client has reported its world ready, while Gia has no client
        // and stays guarded; 4 damage then takes the local player from 20 to 16 and leaves Gia at
        // 20.
        h.run("goto minecraft:the_nether 0 70 0", "as Gia goto minecraft:the_nether 3 70 0", "tick 60");
        dev.m_21153_(20f);
        amy.m_21153_(20f);
        h.run("hurt 4", "as Gia hurt 4");
        assertEquals(16f, dev.m_21223_(), 0.01, "WorldReadyPacket ended the guard");
        assertEquals(20f, amy.m_21223_(), 0.01, "a player whose world is still loading takes no damage");
        h.run("goto minecraft:overworld 0 -60 0");
    }

    @Test
    void totemsStoreAnEssenceAndBringItIntoHellAndDreams() {
        Host h = Host.boot();
        ServerPlayer p = h.start.player();
        p.m_150109_().m_6211_();
        // With the inventory cleared, the feathers land before the totem, which is why the totem
        // is read from index 1.
        h.run("give minecraft:feather 3", "give chance:hell_totem");
        ItemStack totem = p.m_150109_().m_8020_(1);
        List<String> lore = totem.m_41651_(p, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(lore.contains("Click its slot with an item to bind it for Hell."), lore.toString());
        // Clicking the totem's slot with three feathers on the cursor binds one as its essence and
        // leaves two on the cursor.
        assertTrue(h.run("slot 36", "slot 37 right").contains("Cursor: 2 feather"));
        assertNotNull(HellTotemItem.essence(totem));
        lore = totem.m_41651_(p, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(lore.contains("It goes down into Hell with you."), lore.toString());
        p.f_36096_.m_142503_(ItemStack.f_41583_); // the rest of the feathers are let go

        h.run("/chance enter");
        // Going down spends the totem and hands over the one bound feather.
        assertEquals(0, count(p, Chance.HELL_TOTEM.get()), "the totem is spent on the way down");
        assertEquals(1, count(p, Items.f_42402_), "its essence is carried into Hell");
        h.run("/chance abort");

        // The dream totem keeps its essence out of Hell and gives it in a dream.
        p.m_150109_().m_6211_();
        p.f_36096_.m_142503_(ItemStack.f_41583_);
        h.run("give chance:dream_totem 2", "give minecraft:feather");
        // Two dream totems share one stack, so charging is refused until the stack is cut to a
        // single totem.
        assertTrue(h.run("slot 37", "slot 36 right").contains("Only a single totem can be charged."));
        assertNull(HellTotemItem.essence(p.m_150109_().m_8020_(0)));
        p.m_150109_().m_8020_(0).m_41764_(1);
        h.run("slot 36 right");
        assertNotNull(HellTotemItem.essence(p.m_150109_().m_8020_(0)));
        assertTrue(h.run("/chance dream titans").contains("Dream started."));
        // Up to 40 passes of 20 ticks wait for the dream to give the feather.
        for (int i = 0; i < 40 && count(p, Items.f_42402_) == 0; i++) h.run("tick 20");
        assertEquals(1, count(p, Items.f_42402_), "the dream essence is given in the dream");
        // Waking and ticking bring the player home so no dream stays open for later tests.
        h.run("/chance dream wake", "tick 300");
    }
}
