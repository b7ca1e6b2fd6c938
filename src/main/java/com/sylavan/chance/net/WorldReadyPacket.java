/*
 * A message with no fields whose handler reports the sending server player to LoadingGuard.ready;
 * decode only builds a new instance because encode writes nothing.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.game.LoadingGuard;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: the world has loaded on the client. */
public record WorldReadyPacket() {
    public void encode(FriendlyByteBuf b) {
        // no fields
    }

    public static WorldReadyPacket decode(FriendlyByteBuf b) {
        return new WorldReadyPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // A null sender leaves LoadingGuard untouched.
        if (sender != null) LoadingGuard.ready(sender);
    }
}
