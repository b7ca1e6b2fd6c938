/*
 * Checks what the client shows while the mod runs: HUD text, the screens that packets open, the
 * sounds played and their channels, how the client config settings change behaviour, and the
 * registration of items, sounds, entities, overlays, configs and the network channel. Each test
 * speaks to a booted Host through text commands and reads back its hud, screen and sounds output.
 * settle and skipDreamRound are capped waits, so a step that never comes is caught by a later
 * assertion instead of hanging the test.
 */
package com.sylavan.chance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylavan.chance.client.cinema.Cinema;
import com.sylavan.chance.net.ArenaStatePacket;
import com.sylavan.chance.net.ChanceNetwork;
import com.sylavan.chance.net.InventoryOpenPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** HUD overlays, screens, sounds, the client config and registration. */
class ClientTest {
    private final Host h = Host.boot();

    /** Ticks until no cinematic runs (at most 40 s). */
    private void settle() {
        // Up to 80 × 10 = 800 ticks, stopping once no cinematic is active.
        for (int i = 0; i < 80 && Cinema.isActive(); i++) h.run("tick 10");
    }

    /** Skips dream rounds until one is skipped (the fight may still be counting down). */
    private void skipDreamRound() {
        // Each try ticks 100 before the skip and stops on the success message; after six tries it
        // gives up silently and the caller carries on.
        for (int i = 0; i < 6 && !h.run("tick 100", "/chance dream skip").contains("Dream round skipped."); i++) { }
    }

    @Test
    void arenaHudShowsRoundEnemiesAndBonusPopup() {
        // Dying and 400 ticks put the player in Hell's first round with two enemies to slay.
        String fight = h.run("die", "tick 400", "hud");
        assertTrue(fight.contains("HELL · Level 1"), fight);
        assertTrue(fight.contains("Round 1/5"), fight);
        assertTrue(fight.contains("0/2 slain"), fight);
        StringBuilder hits = new StringBuilder();
        // Up to 20 attacks, each followed by a HUD read, until some output mentions a bonus.
        for (int i = 0; i < 20 && !hits.toString().contains("bonus"); i++) hits.append(h.run("attack", "hud"));
        // (?s) lets .* cross line breaks, so the +N bonus text may sit anywhere in the joined HUD
        // dumps.
        assertTrue(hits.toString().matches("(?s).*\\+\\d+ bonus.*"), hits.toString());
        h.run("/chance abort", "tick 300");
        settle();
        assertFalse(h.run("hud").contains("HELL"));
    }

    @Test
    void dreamHudMindIconAndLucidHud() {
        h.run("/chance dream party");
        settle();
        String hud = h.run("tick 100", "hud");
        assertTrue(hud.contains("Dream: Party"), hud);
        String mind = h.run("/chance mind 5", "hud");
        // After /chance mind 5 the HUD must show both the plain 5 and +5.
        assertTrue(mind.contains("5") && mind.contains("+5"), mind);
        h.run("/chance dream wake", "tick 400");
        settle();
        assertFalse(h.run("hud").contains("Dream: Party"));

        h.run("/chance lucid", "tick 40", "click Lucid");
        settle();
        h.run("tick 200", "/overworld");
        settle();
        String lucid = h.run("tick 20", "hud");
        assertTrue(lucid.contains("A dream of the real world"), lucid);
        // The lucid HUD lists the travel commands in this order, split by middle dots.
        assertTrue(lucid.contains("/overworld · /nether · /end · /arena · /wake"), lucid);
        h.run("/wake", "tick 400");
        settle();
        h.run("/chance mind 0");
    }

    @Test
    void screensOpenByTheirPacketsAndClicksSendTheirs() {
        String pick = h.run("/chance lucid", "tick 40", "screen");
        assertTrue(pick.contains("== LucidPickScreen: Choose your dream"), pick);
        assertTrue(pick.contains("Party"), pick);
        // Clicking Party on the pick screen starts that dream, which the HUD shows 100 ticks
        // later.
        assertTrue(h.run("click Party").contains("clicked Party"));
        settle();
        assertTrue(h.run("tick 100", "hud").contains("Dream: Party"));
        h.run("/chance dream wake", "tick 400");
        settle();

        h.run("/chance dream market");
        settle();
        h.run("tick 100");
        // The informant is the first entity found in the player's level whose persistent data
        // holds the chance_informant flag; with none, orElse gives null and the next assert fails.
        Entity informant = h.start.player().m_9236_().allEntities().stream()
                .filter(e -> e.getPersistentData().m_128471_("chance_informant")).findFirst().orElse(null);
        assertNotNull(informant);
        h.run("goto chance:dream " + informant.m_20185_() + " " + informant.m_20186_() + " " + (informant.m_20189_() + 1));
        String stats = h.run("interact", "screen");
        assertTrue(stats.contains("== MindStatsScreen"), stats);
        h.run("/chance dream wake", "tick 400");
        settle();
    }

    @Test
    void soundsMusicCrowdHornAndBlackouts() {
        String last = h.run("/chance lastchance", "tick 2", "sounds");
        assertTrue(last.contains("client: minecraft:f_12563_ [master] vol 0.80 pitch 0.50"), last); // LastChancePacket
        // The loop keeps skipping while skips succeed, at most eight times; the first reply
        // without Round skipped. ends it.
        for (int i = 0; i < 8 && h.run("tick 300", "/chance lastchance skip").contains("Round skipped."); i++) { }
        h.run("tick 300");
        settle();

        h.run("/chance dream party", "sounds");
        settle();
        String dream = h.run("tick 200", "sounds");
        assertTrue(dream.contains("client: chance:music.party [music]"), dream);
        assertTrue(dream.contains("[hostile]"), dream); // crowd voices from crowd.json
        skipDreamRound();
        h.run("use chance:nightmare_horn", "tick 2", "sounds");
        String horned = h.run("tick 20", "sounds");
        assertFalse(horned.contains("[hostile]"), horned); // the horn silences the crowd
        h.run("/chance dream wake", "tick 400");
        settle();

        h.run("/chance dream party");
        settle();
        h.run("tick 100", "sounds");
        String blackout = h.run("die", "tick 5", "sounds");
        // Dying in the dream blacks out the sound: five ticks on, no line starts with client:.
        assertFalse(blackout.contains("client:"), blackout); // BlackoutPacket mutes everything
        h.run("tick 400");
        settle();

    }

    @Test
    void clientConfigIsReadWhereTheCodeReadsIt() {
        var options = h.start.mc.f_91066_;
        // With SLEEP_ANIMATION off, lying down starts no cinematic.
        ChanceConfig.SLEEP_ANIMATION.set(false);
        h.run("sleep", "tick 3");
        assertFalse(Cinema.isActive());
        h.run("wake", "tick 5");
        ChanceConfig.SLEEP_ANIMATION.set(true);

        // Zero crowd volume and zero audience density make a silent, empty arena whose entity
        // count is the baseline further down.
        ChanceConfig.CROWD_VOLUME.set(0.0);
        ChanceConfig.AUDIENCE_DENSITY.set(0.0);
        h.run("die");
        settle();
        h.run("tick 300", "sounds");
        options.m_92157_(CameraType.THIRD_PERSON_BACK);
        String quiet = h.run("tick 100", "sounds");
        assertFalse(quiet.contains("[hostile]"), quiet);
        // FORCE_FIRST_PERSON is on here, so the third-person view set just before is back to first
        // person within 100 ticks.
        assertEquals(CameraType.FIRST_PERSON, options.m_92176_());
        ChanceConfig.FORCE_FIRST_PERSON.set(false);
        options.m_92157_(CameraType.THIRD_PERSON_BACK);
        h.run("tick 5");
        // With it off, the chosen view stays.
        assertEquals(CameraType.THIRD_PERSON_BACK, options.m_92176_());
        ChanceConfig.FORCE_FIRST_PERSON.set(true);
        ChanceConfig.CROWD_VOLUME.set(1.0);
        options.m_92157_(CameraType.FIRST_PERSON);
        // Counted while density is still 0, inside the arena.
        long empty = h.start.mc.f_91073_.allEntities().size();
        h.run("/chance abort", "tick 300");
        settle();

        ChanceConfig.AUDIENCE_DENSITY.set(1.0);
        h.run("/chance enter");
        settle();
        h.run("tick 300");
        long full = h.start.mc.f_91073_.allEntities().size();
        // Full density must add more than 50 client entities to that count.
        assertTrue(full > empty + 50, empty + " -> " + full);
        ChanceConfig.AUDIENCE_DENSITY.set(0.4);
        h.run("/chance abort", "tick 300");
        settle();
    }

    @Test
    void registrationItemsSoundsEntitiesEffectGeneratorConfigsAndChannel() throws Exception {
        List<String> items = new ArrayList<>();
        for (ResourceLocation k : ForgeRegistries.ITEMS.getKeys()) if (k.m_135827_().equals("chance")) items.add(k.m_135815_());
        // Exactly eight items and eleven sounds in the chance namespace, so adding or removing one
        // breaks these counts.
        assertEquals(8, items.size(), items.toString());
        long sounds = ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(k -> k.m_135827_().equals("chance")).count();
        assertEquals(11, sounds);
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(Chance.id("dreamer_body")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(Chance.id("lost_soul")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(Chance.id("lucid")));
        assertNotNull(net.minecraft.core.registries.BuiltInRegistries.CHUNK_GENERATOR.m_7745_(Chance.id("lucid")));
        // Both config specs must be registered, each under its own type.
        assertTrue(ModLoadingContext.CONFIGS.stream().anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == ChanceConfig.SERVER_SPEC));
        assertTrue(ModLoadingContext.CONFIGS.stream().anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getSpec() == ChanceConfig.CLIENT_SPEC));
        assertTrue(GuiOverlayManager.findOverlay(Chance.id("arena")) != null && GuiOverlayManager.findOverlay(Chance.id("lucid")) != null
                && GuiOverlayManager.findOverlay(Chance.id("mind")) != null);

        var channel = NetworkRegistry.CHANNELS.get(Chance.id("main"));
        assertTrue(channel == ChanceNetwork.CHANNEL && channel.versionsMatch());
        // PROTOCOL is read by reflection with access forced open, and it must equal "15".
        var protocol = ChanceNetwork.class.getDeclaredField("PROTOCOL");
        protocol.setAccessible(true);
        assertEquals("15", protocol.get(null));
        // byIndex is a field of the channel's own class, also read by reflection; it is keyed by
        // packet index.
        var byIndex = channel.getClass().getDeclaredField("byIndex");
        byIndex.setAccessible(true);
        Map<?, ?> packets = (Map<?, ?>) byIndex.get(channel);
        // 24 entries, with ArenaStatePacket at index 0 and InventoryOpenPacket at 23, so a new
        // packet or a new order fails these checks.
        assertEquals(24, packets.size());
        assertTrue(packets.get(0).toString().contains(ArenaStatePacket.class.getName()));
        assertTrue(packets.get(23).toString().contains(InventoryOpenPacket.class.getName()));
    }
}
