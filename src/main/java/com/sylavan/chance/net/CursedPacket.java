/*
 * Sends the curse stage and a float turn amount to the client. The stage is written first and read
 * back first, and handle then passes the packet to ClientCursed.onPacket on the client only.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientCursed;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The curse's current stage ({@link #OFF}, {@link #VEIL} or {@link #ON}) and its turn amount. */
public record CursedPacket(int stage, float turn) {
    /**
     * decode does not check the stage against these constants, so any other int reaches
     * ClientCursed unchanged.
     */
    public static final int OFF = 0, VEIL = 1, ON = 2;

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(stage);
        // The turn amount goes out as a full float, so it arrives exactly as it was sent.
        b.writeFloat(turn);
    }

    public static CursedPacket decode(FriendlyByteBuf b) {
        return new CursedPacket(b.m_130242_(), b.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCursed.onPacket(this));
    }
}
