/*
 * Carries one snapshot of the arena HUD from server to client. encode writes the active flag first
 * and stops there when it is false, so a hidden HUD costs a single boolean on the wire. decode
 * mirrors this by returning inactive() as soon as it reads false. When the flag is true, the other
 * eighteen fields follow in a fixed order that decode must read back in exactly that order. handle
 * then passes the snapshot to ClientArena.onState, on the client only.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientArena;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client HUD snapshot for the player's arena. {@code active=false} hides the HUD. */
public record ArenaStatePacket(boolean active, BlockPos center, int level, int deaths,
                               int round, int rounds, int phase, int timer,
                               int killed, int total, int alive, int bonus, int kills, int nextReward,
                               int bowRound, boolean bowGiven, int mode, int reserve, int kind) {

    /** Whether this HUD belongs to a dream (mode 0 or above). */
    public boolean isDream() { return mode >= 0; }

    /** A packet that hides the HUD. */
    public static ArenaStatePacket inactive() {
        // mode is -1 here, so isDream() is false for a hidden HUD; every other number is zero.
        return new ArenaStatePacket(false, BlockPos.f_121853_, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, -1, 0, 0);
    }

    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(active);
        // For an inactive packet the sender's other field values are dropped, and the receiver
        // rebuilds them from inactive().
        if (!active) return;
        b.m_130064_(center);
        b.m_130130_(level);
        b.m_130130_(deaths);
        b.m_130130_(round);
        b.m_130130_(rounds);
        b.m_130130_(phase);
        b.m_130130_(timer);
        b.m_130130_(killed);
        b.m_130130_(total);
        b.m_130130_(alive);
        b.m_130130_(bonus);
        b.m_130130_(kills);
        b.m_130130_(nextReward);
        b.m_130130_(bowRound);
        b.writeBoolean(bowGiven);
        b.m_130130_(mode + 1);   // -1 (no dream) shifts to 0
        b.m_130130_(reserve);
        b.m_130130_(kind);
    }

    public static ArenaStatePacket decode(FriendlyByteBuf b) {
        if (!b.readBoolean()) return inactive();
        // Java evaluates arguments left to right, so each read lines up with its write in encode.
        // The read after bowGiven is mode and has one subtracted, which turns a wire 0 back into
        // -1.
        return new ArenaStatePacket(true, b.m_130135_(), b.m_130242_(), b.m_130242_(),
                b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                b.m_130242_(), b.m_130242_(), b.m_130242_(), b.m_130242_(),
                b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readBoolean(), b.m_130242_() - 1,
                b.m_130242_(), b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The inner lambda is reached only on the client dist, so ClientArena is not touched on a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientArena.onState(this));
    }
}
