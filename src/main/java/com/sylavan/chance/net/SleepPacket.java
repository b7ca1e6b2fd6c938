/*
 * A message with no fields: decode only builds a new instance, and handling hands the server
 * player who sent it to SleepManager.toggle.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.dream.SleepManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: lie down where you stand, or stand up. */
public record SleepPacket() {
    public void encode(FriendlyByteBuf b) {
        // no fields
    }

    public static SleepPacket decode(FriendlyByteBuf b) {
        return new SleepPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // With no sender there is no player to act on, so the packet is dropped.
        if (sender != null) SleepManager.toggle(sender);
    }
}
