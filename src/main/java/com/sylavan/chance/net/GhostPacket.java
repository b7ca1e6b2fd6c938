/*
 * Tells clients that a player, by UUID, turned into or stopped being a lucid ghost; handle
 * forwards the whole record to ClientLucid.onGhost on the client only.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientLucid;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server→client: a player became a lucid ghost, or stopped being one. */
public record GhostPacket(UUID player, boolean ghost) {
    public void encode(FriendlyByteBuf b) {
        // The UUID goes first and the flag second, and decode reads them in that same order.
        b.m_130077_(player);
        b.writeBoolean(ghost);
    }

    public static GhostPacket decode(FriendlyByteBuf b) {
        return new GhostPacket(b.m_130259_(), b.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLucid.onGhost(this));
    }
}
