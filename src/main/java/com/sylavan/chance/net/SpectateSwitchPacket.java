/*
 * Carries one int, dir, which encode writes and decode reads back, so both sides must stay in step
 * on that single field. Handling passes the sending player and dir to Ghosts.cycle, and whatever
 * int was read is forwarded unchanged.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.game.Ghosts;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client→server: a ghost steps to the previous (-1) or next (+1) friend. */
public record SpectateSwitchPacket(int dir) {
    public void encode(FriendlyByteBuf b) {
        b.m_130130_(dir);
    }

    public static SpectateSwitchPacket decode(FriendlyByteBuf b) {
        return new SpectateSwitchPacket(b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // A null sender means nothing is cycled.
        if (sender != null) Ghosts.cycle(sender, dir);
    }
}
