/*
 * Sends a crowd reaction and one integer to the client, where handle passes them to
 * ClientArena.onCrowd. encode writes the reaction and then the value, and decode reads them back
 * in that order.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientArena;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** A crowd reaction in the arena, with an accompanying value. */
public record CrowdPacket(Reaction reaction, int value) {
    /**
     * decode reads the reaction back against this same enum class, so sender and receiver rely on
     * one shared set of constants.
     */
    public enum Reaction { CHEER, BOO, ROAR, BIG_CHEER, BIG_BOO, BONUS, HORN }

    public void encode(FriendlyByteBuf b) {
        b.m_130068_(reaction);
        b.m_130130_(value);
    }

    public static CrowdPacket decode(FriendlyByteBuf b) {
        return new CrowdPacket(b.m_130066_(Reaction.class), b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // This runs only on the client dist, so ClientArena is not reached on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientArena.onCrowd(this));
    }
}
