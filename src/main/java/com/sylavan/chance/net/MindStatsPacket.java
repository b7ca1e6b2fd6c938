/*
 * Sends the mind stats screen its data: a hell flag, eight ints and a list of strings. The list is
 * written by hand as a count followed by each string with a limit of 256. decode reads the count,
 * keeps at most 64 strings, and reads each with the same 256 limit before MindStatsScreen.open
 * shows the result on the client.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.MindStatsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Opens the mind stats screen: the fight record and extra text lines. */
public record MindStatsPacket(boolean hell, int level, int won, int lost, int streak, int best, int bank,
                              int hellLevel, int hellDeaths, List<String> lines) {

    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(hell);
        b.m_130130_(level);
        b.m_130130_(won);
        b.m_130130_(lost);
        b.m_130130_(streak);
        b.m_130130_(best);
        b.m_130130_(bank);
        b.m_130130_(hellLevel);
        b.m_130130_(hellDeaths);
        // The full size is written here, but decode caps what it reads at 64, so a list of 70
        // shows only its first 64 lines.
        b.m_130130_(lines.size());
        // Each line is written with the limit 256, the same limit decode passes when it reads the
        // line back.
        for (String l : lines) b.m_130072_(l, 256);
    }

    public static MindStatsPacket decode(FriendlyByteBuf b) {
        boolean hell = b.readBoolean();
        int level = b.m_130242_(), won = b.m_130242_(), lost = b.m_130242_();
        int streak = b.m_130242_(), best = b.m_130242_(), bank = b.m_130242_();
        int hellLevel = b.m_130242_(), hellDeaths = b.m_130242_();
        // At most 64 lines are read
        int n = Math.min(64, b.m_130242_());
        // The list starts empty, so a count of zero or below leaves it empty rather than null.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) lines.add(b.m_130136_(256));
        return new MindStatsPacket(hell, level, won, lost, streak, best, bank, hellLevel, hellDeaths, lines);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MindStatsScreen.open(this));
    }
}
