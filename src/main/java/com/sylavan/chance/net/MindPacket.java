/*
 * Pushes the client's mind state as three ints: the level, the last change and the bank. They are
 * written and read in that order, and then passed to ClientMind.onPacket on the client only.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.ClientMind;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Keeps the client's mind state in sync: the level, the last change, and the bank. */
public record MindPacket(int level, int delta, int bank) {
    public void encode(FriendlyByteBuf b) {
        b.m_130130_(level);
        b.m_130130_(delta);
        b.m_130130_(bank);
    }

    public static MindPacket decode(FriendlyByteBuf b) {
        // Arguments are read left to right, which matches the write order in encode: level, delta,
        // and then bank.
        return new MindPacket(b.m_130242_(), b.m_130242_(), b.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMind.onPacket(this));
    }
}
