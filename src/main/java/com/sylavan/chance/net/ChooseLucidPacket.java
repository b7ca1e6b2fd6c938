/*
 * Carries the picked lucid dream mode's ordinal from client to server, where handle gives it with
 * the sender to DreamManager.chooseLucid.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.dream.DreamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: the picked lucid dream, as the mode's ordinal. */
public record ChooseLucidPacket(int id) {
    public void encode(FriendlyByteBuf b) {
        // The int is written with the call whose matching read is in decode; changing one side
        // alone breaks the packet.
        b.m_130130_(id);
    }

    public static ChooseLucidPacket decode(FriendlyByteBuf b) {
        return new ChooseLucidPacket(b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // Without a sending server player, as when received client-side, the choice is dropped.
        if (sender != null) DreamManager.chooseLucid(sender, id);
    }
}
