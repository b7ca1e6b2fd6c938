/*
 * Tells the client whether the lucid world around the player is remembered; handle passes that one
 * boolean to ClientLucid.onMemory.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientLucid;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: whether the lucid world around the player is remembered. */
public record LucidMemoryPacket(boolean known) {
    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(known);
    }

    public static LucidMemoryPacket decode(FriendlyByteBuf b) {
        return new LucidMemoryPacket(b.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The two-level lambda lets the ClientLucid call be resolved only on the client
        // distribution, so a dedicated server never loads that class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLucid.onMemory(known));
    }
}
