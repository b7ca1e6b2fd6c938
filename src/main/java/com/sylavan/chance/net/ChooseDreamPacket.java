/*
 * Carries the dream screen's choice from client to server as one boolean, which handle passes with
 * the sending player to DreamManager.choose.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.dream.DreamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: the dream screen's choice, wake (false) or calm (true). */
public record ChooseDreamPacket(boolean calm) {
    public void encode(FriendlyByteBuf b) {
        b.writeBoolean(calm);
    }

    public static ChooseDreamPacket decode(FriendlyByteBuf b) {
        return new ChooseDreamPacket(b.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // The sender is null when no server player sent the packet, as on a receiving client, and
        // then nothing is chosen.
        if (sender != null) DreamManager.choose(sender, calm);
    }
}
