/*
 * Maps a preview name to a hand-built CinematicPacket anchored at the player's block position and
 * passes it to Cinema.preview, so nothing is sent to or needed from a server.
 */
package com.sylavan.chance.client;

import com.sylavan.chance.client.cinema.Cinema;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.net.CinematicPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Cinematic previews by name: the cinematic runs locally at the player's position, for this
 * client only.
 */
public final class ClientAnimations {
    private ClientAnimations() {}

    public static void play(String name) {
        Minecraft mc = Minecraft.m_91087_();
        // No player means no position to anchor at, so nothing plays.
        if (mc.f_91074_ == null) return;
        BlockPos at = mc.f_91074_.m_20183_();
        CinematicPacket packet = switch (name) {
            case "descent" -> CinematicPacket.hell(CinematicPacket.Kind.DESCENT, at, 3, 4, 5, 0, 0);
            case "ascent" -> CinematicPacket.hell(CinematicPacket.Kind.ASCENT, at, 3, 4, 5, 30, 6);
            // Dream previews all use fixed sample values and PARTY, except the nightmare ones,
            // which use ABYSS or FRAGILE.
            case "dream" -> new CinematicPacket(CinematicPacket.Kind.DREAM_ENTER, at,
                    2, 3, 6, 0, 0, DreamMode.PARTY.ordinal(), List.of());
            // The wake preview carries two sample reward lines so the result text has something to
            // show.
            case "wake" -> new CinematicPacket(CinematicPacket.Kind.DREAM_WAKE, at,
                    2, 3, 6, 0, 5, DreamMode.PARTY.ordinal(),
                    List.of(Component.m_237113_("Hero of the Village I - a whole day"),
                            Component.m_237113_("1x Cake")));
            case "lost" -> new CinematicPacket(CinematicPacket.Kind.DREAM_FAIL, at,
                    2, 0, 6, 1, 0, DreamMode.PARTY.ordinal(), List.of());
            case "shock" -> new CinematicPacket(CinematicPacket.Kind.DREAM_SHOCK, at,
                    2, 0, 6, 0, 0, DreamMode.PARTY.ordinal(), List.of());
            case "nightmare" -> new CinematicPacket(CinematicPacket.Kind.NIGHTMARE_ENTER, at,
                    2, 5, 3, 0, 0, DreamMode.ABYSS.ordinal(), List.of());
            case "fragile" -> new CinematicPacket(CinematicPacket.Kind.NIGHTMARE_ENTER, at,
                    2, 4, 3, 0, 0, DreamMode.FRAGILE.ordinal(), List.of());
            case "lucid" -> new CinematicPacket(CinematicPacket.Kind.LUCID_TRAVEL, at,
                    1, 0, 0, 0, 0, 0, List.of());
            // Unknown names yield null and are ignored by the check below.
            default -> null;
        };
        if (packet != null) Cinema.preview(packet);
    }
}
