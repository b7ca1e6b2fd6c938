/*
 * Sends a blackout length in milliseconds to the client, which hands it to Blackout.start; decode
 * must read it back with the call that matches encode's write.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.Blackout;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: black the screen out and mute the sound for a while. */
public record BlackoutPacket(int millis) {
    public void encode(FriendlyByteBuf b) {
        b.m_130130_(millis);
    }

    public static BlackoutPacket decode(FriendlyByteBuf b) {
        return new BlackoutPacket(b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the client Blackout class from loading anywhere but the client
        // distribution.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Blackout.start(millis));
    }
}
