package com.sylavan.chance.net;

import com.sylavan.chance.client.cinema.Cinema;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Drives the client-side cutscene: the descent, the ascent, falling asleep, waking up and the other
 * {@link Kind}s. {@code lines} carries extra text shown by the cutscene.
 */
public record CinematicPacket(Kind kind, BlockPos center, int level, int enemies, int rounds, int seconds, int bonus,
                              int mode, List<Component> lines) {

    /**
     * Both ends decode kind against their own copy of this enum, so adding, removing or reordering
     * constants needs a PROTOCOL change.
     */
    public enum Kind { DESCENT, ASCENT, DREAM_ENTER, DREAM_WAKE, DREAM_FAIL, NIGHTMARE_ENTER, LUCID_TRAVEL, DREAM_SHOCK }

    /** A cutscene outside any dream (mode -1), with no extra lines. */
    public static CinematicPacket hell(Kind kind, BlockPos center, int level, int enemies, int rounds, int seconds, int bonus) {
        // Mode -1 marks a cutscene outside any dream, and it travels as 0.
        return new CinematicPacket(kind, center, level, enemies, rounds, seconds, bonus, -1, List.of());
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130068_(kind);
        b.m_130064_(center);
        b.m_130130_(level);
        b.m_130130_(enemies);
        b.m_130130_(rounds);
        b.m_130130_(seconds);
        b.m_130130_(bonus);
        b.m_130130_(mode + 1);   // -1 shifts to 0
        b.m_236828_(lines, FriendlyByteBuf::m_130083_);
    }

    public static CinematicPacket decode(FriendlyByteBuf b) {
        // Reads follow the write order in encode. Mode is shifted back by 1, and lines are read
        // with the counterpart of the writer used in encode.
        return new CinematicPacket(b.m_130066_(Kind.class), b.m_130135_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_() - 1, b.m_236845_(FriendlyByteBuf::m_130238_));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Cinema.start(this));
    }
}
