/*
 * Sends a single last-chance stage number to the client, where handle passes it to
 * ClientLastChance.onPacket on the client only.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientLastChance;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** The last-chance stage: {@link #OFF}, {@link #BLACK} or {@link #ON}. */
public record LastChancePacket(int stage) {
    /**
     * decode does not check the stage against these three values, so any int read from the buffer
     * is passed on as it is.
     */
    public static final int OFF = 0, BLACK = 1, ON = 2;

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(stage);
    }

    public static LastChancePacket decode(FriendlyByteBuf b) {
        // The stage is the packet's only field, so this is the only read.
        return new LastChancePacket(b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLastChance.onPacket(this));
    }
}
