/*
 * Asks the client to open LucidPickScreen with a timeout in ticks and a level. encode writes the
 * timeout first, and decode reads it back first.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.LucidPickScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: open the lucid-pick screen with a timeout and a level. */
public record LucidPickPacket(int timeoutTicks, int level) {
    public void encode(FriendlyByteBuf b) { b.m_130130_(timeoutTicks); b.m_130130_(level); }

    public static LucidPickPacket decode(FriendlyByteBuf b) {
        // The first read is the timeout and the second is the level, which follows the write order
        // above.
        return new LucidPickPacket(b.m_130242_(), b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // This runs only on the client dist, so LucidPickScreen is not reached on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LucidPickScreen.open(this));
    }
}
