/*
 * Carries the chosen rewind seconds from client to server; handle passes them and the sending
 * player to HellManager.chooseRewind.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.game.HellManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: how many seconds to rewind on leaving Hell. */
public record ChooseRewindPacket(int seconds) {
    public void encode(FriendlyByteBuf b) {
        // Written with the call whose matching read is in decode; changing one side alone breaks
        // the stream.
        b.m_130130_(seconds);
    }

    public static ChooseRewindPacket decode(FriendlyByteBuf b) {
        return new ChooseRewindPacket(b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) HellManager.chooseRewind(sender, seconds);
    }
}
