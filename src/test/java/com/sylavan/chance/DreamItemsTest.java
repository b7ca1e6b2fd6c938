/*
 * Exercises the dream items end to end through a booted Host: where Melatonin doses work and how
 * they run out, Lucid Herbs leading to a cursed dream, horns that open a realm once a round is
 * skipped, the creative tab contents, and the mind level moving with wins and losses. Tests read
 * each player's DreamRun straight from HellData by UUID, where null means no dream. wake runs
 * after every test so the host player does not begin the next one inside a dream. winDream skips
 * rounds until VICTORY or until no run is left.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.DreamRun;
import com.sylavan.chance.dream.MelatoninItem;
import com.sylavan.chance.dream.Mind;
import com.sylavan.chance.game.HellData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Melatonin, Lucid Herbs, the horns, the creative tabs and the dream level. */
class DreamItemsTest {
    private final Host h = Host.boot();

    @AfterEach
    void wake() {
        h.run("/chance dream wake", "tick 5");
    }

    private DreamRun run(ServerPlayer p) {
        return HellData.get(h.start.server).dreams.get(p.m_20148_());
    }

    /** Skips every round until the dream is won (its choice screen is up). */
    private String winDream(ServerPlayer p) {
        StringBuilder out = new StringBuilder();
        // Up to 300 skips, each followed by 10 ticks.
        for (int i = 0; i < 300 && run(p) != null && run(p).phase != DreamRun.Phase.VICTORY; i++)
            out.append(h.run("as " + p.m_6302_() + " /chance dream skip", "tick 10"));
        return out.toString();
    }

    @Test
    void melatoninTakesThreeDosesOnSolidGround() {
        ServerPlayer p = h.start.join("Mel");
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        // Standing at y -60 with nothing placed below, a dose is refused and no dream starts.
        String air = h.run("as Mel goto minecraft:overworld 50.5 -60 50.5", "as Mel use chance:melatonin", "tick 40");
        assertTrue(air.contains("You can't fall asleep here."), air);
        assertEquals(null, run(p));
        String floor = "as Mel place minecraft:stone 50 -62 50";
        h.run(floor, "tick 1", "as Mel use chance:melatonin", "tick 40");
        DreamRun run = run(p);
        assertNotNull(run, "a dose starts a dream");
        // The dream it starts must not be CURSED or MARKET.
        assertFalse(run.mode == DreamMode.CURSED || run.mode == DreamMode.MARKET);
        // A full bottle holds three doses, and one use leaves 2.
        assertEquals(2, MelatoninItem.doses(p.m_21205_()));
        String again = h.run("as Mel use", "tick 40");
        assertTrue(again.contains("You can't fall asleep here."), "no second dream while dreaming: " + again);
        // The refused use costs no dose.
        assertEquals(2, MelatoninItem.doses(p.m_21205_()));
        h.run("as Mel /chance dream wake", "tick 5", floor, "tick 1");
        // the last dose leaves an empty bottle
        p.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND,
                MelatoninItem.withDoses(new ItemStack(Chance.MELATONIN.get()), 1));
        // With the held stack set to one dose, this use still starts a dream and leaves another
        // item in hand.
        h.run("as Mel use", "tick 40");
        assertNotNull(run(p));
        assertEquals(Items.f_42590_, p.m_21205_().m_41720_());
        h.run("as Mel /chance dream wake", "tick 5");
    }

    @Test
    void lucidHerbsTwiceMakeTheNightCursed() {
        ServerPlayer p = h.start.join("Herb");
        h.run("as Herb use chance:lucid_herbs", "tick 40");
        // One use gives the LUCID effect without setting the overdose flag yet.
        assertTrue(p.m_21023_(Chance.LUCID.get()));
        assertFalse(DreamManager.flag(p, "chance_overdose"));
        h.run("as Herb use chance:lucid_herbs", "tick 40");
        // The second use sets chance_overdose.
        assertTrue(DreamManager.flag(p, "chance_overdose"));
        h.start.server.m_129783_().m_8615_(14000); // night falls
        h.run("as Herb sleep", "tick 30");
        // Sleeping at night with the flag gives a CURSED dream, which clears both the flag and the
        // effect.
        assertEquals(DreamMode.CURSED, run(p).mode);
        assertFalse(DreamManager.flag(p, "chance_overdose"));
        assertFalse(p.m_21023_(Chance.LUCID.get()));
        h.start.server.m_129783_().m_8615_(1000);
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        h.run("as Herb /chance dream wake", "tick 5");
    }

    @Test
    void hornsOpenTheirRealmsAfterTheRound() {
        ServerPlayer p = h.start.player();
        // Outside a dream the horn only says it makes no sound.
        assertTrue(h.run("use chance:nightmare_horn").contains("The horn makes no sound here."));
        h.run("/chance dream mirror", "tick 300");
        String blow = h.run("use chance:nightmare_horn", "tick 80");
        assertTrue(blow.contains("The nightmare answers..."), blow);
        // An empty main hand after 80 ticks shows the horn was used up.
        assertTrue(p.m_21205_().m_41619_(), "the horn crumbles");
        String realm = h.run("/chance dream skip", "tick 400");
        assertTrue(realm.contains("You sink into the abyss."), realm);
        // The realm opens only after the round is skipped: ABYSS for the nightmare horn, with
        // inNightmare set.
        assertEquals(DreamMode.ABYSS, run(p).realmMode);
        assertTrue(run(p).inNightmare);
        // Once one horn has sounded, a second horn in the same dream is refused.
        assertTrue(h.run("use chance:melody_horn").contains("The horn makes no sound here."), "one horn a dream");
        h.run("/chance dream wake", "tick 5", "/chance dream mirror", "tick 300");
        assertTrue(h.run("use chance:melody_horn", "tick 80").contains("The melody is heard..."));
        // In a new dream the melody horn leads to the FRAGILE realm instead.
        assertTrue(h.run("/chance dream skip", "tick 400").contains("Every step could be your last."));
        assertEquals(DreamMode.FRAGILE, run(p).realmMode);
    }

    /** Two dreamers who answer the horn together are sent to two realms, not one. */
    @Test
    void hornsAnsweredTogetherOpenTwoRealms() {
        ServerPlayer p = h.start.player(), two = h.start.join("Horn");
        h.start.server.m_6846_().m_11253_(two.m_36316_());
        // Horn is moved to a spot of its own before both players start mirror dreams.
        h.run("as Horn goto minecraft:overworld 80.5 -60 80.5", "/chance dream mirror", "as Horn /chance dream mirror");
        // Waits up to 50 × 20 = 1000 ticks for Horn's fight; then both blow, 80 ticks pass and
        // both skip.
        for (int i = 0; i < 50 && run(two).phase != DreamRun.Phase.FIGHT; i++) h.run("tick 20");
        h.run("use chance:nightmare_horn", "as Horn use chance:nightmare_horn", "tick 80", "/chance dream skip", "as Horn /chance dream skip");
        for (int i = 0; i < 200 && run(two).phase != DreamRun.Phase.NIGHTMARE; i++) h.run("tick 1");
        assertEquals(DreamRun.Phase.NIGHTMARE, run(p).phase);
        // Both reach NIGHTMARE, yet their realmSlot values differ.
        assertNotEquals(run(p).realmSlot, run(two).realmSlot);
        h.run("as Horn /chance dream wake", "tick 5");
    }

    /** A horn on the cooldown the mod put on it is not blown again: the second use does nothing. */
    @Test
    void hornOnCooldownIsNotUsed() {
        h.run("/chance dream mirror", "tick 300");
        assertTrue(h.run("use chance:nightmare_horn").contains("The nightmare answers..."));
        // The second use within the cooldown prints nothing at all.
        assertEquals("", h.run("use chance:nightmare_horn"));
        h.run("tick 80"); // the blow ends and the horn crumbles
    }

    @Test
    void dreamLevelRisesWithWinsAndFallsWithLosses() {
        ServerPlayer p = h.start.join("Lev");
        h.start.server.m_6846_().m_11253_(p.m_36316_());
        h.run("as Lev /chance mind 3", "as Lev /chance dream mirror", "tick 300");
        winDream(p);
        int bonus = run(p).bonus;
        // A win adds one level plus one per five bonus points, rounded down: from 3 with a bonus
        // of 12 that is 3 + 1 + 2 = 6.
        assertEquals(3 + 1 + bonus / 5, Mind.level(p));
        assertEquals(1, Mind.streak(p));
        h.run("as Lev /chance dream wake", "tick 5");
        int level = Mind.level(p);
        h.run("as Lev /chance dream nightmare", "tick 300", "as Lev die", "tick 300");
        // Dying in a nightmare dream takes one level off and resets the streak to 0.
        assertEquals(level - 1, Mind.level(p));
        assertEquals(0, Mind.streak(p));
        // the local player's client shows the level it is sent
        h.run("/chance mind 7", "/chance dream mirror", "tick 300");
        // One HUD line must be exactly 7, the level the client was sent.
        assertTrue(List.of(h.run("hud").split("\n")).contains("7"));
    }

    @Test
    void creativeTabsOfferTheItems() {
        var items = new java.util.HashMap<String, java.util.List<net.minecraft.world.item.Item>>();
        // Each of the three tab keys gets its own contents event posted on the mod bus, and the
        // items added are stored under the key's path.
        for (var key : java.util.List.of(CreativeModeTabs.f_256839_, CreativeModeTabs.f_256968_, CreativeModeTabs.f_256797_)) {
            var e = new BuildCreativeModeTabContentsEvent(key);
            FMLJavaModLoadingContext.get().getModEventBus().post(e);
            items.put(key.m_135782_().m_135815_(), e.getEntries().stream().map(ItemStack::m_41720_).toList());
        }
        assertTrue(items.get("f_256839_").containsAll(java.util.List.of(Chance.LUCID_HERBS.get(), Chance.MELATONIN.get())));
        assertEquals(java.util.List.of(Chance.LUCID_HERBS.get()), items.get("f_256968_"));
        // That tab must list exactly the two totems, in this order.
        assertEquals(java.util.List.of(Chance.HELL_TOTEM.get(), Chance.DREAM_TOTEM.get()), items.get("f_256797_"));
    }
}
