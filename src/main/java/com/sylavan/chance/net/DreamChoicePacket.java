/*
 * Carries the data for the dream confirm screen to the client and opens DreamScreen with it. The
 * seven fields are written in declaration order and read back in that order, with the gift lines
 * last as a list of chat components.
 */
package com.sylavan.chance.net;

import com.sylavan.chance.client.DreamScreen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Opens the dream confirm screen: the mode, bonus and cost, the level, a timeout and the gift lines. */
public record DreamChoicePacket(int mode, int bonus, int cost, boolean canCalm,
        int level, int timeoutTicks, List<Component> gift) {
    public void encode(FriendlyByteBuf b) {
        b.m_130130_(mode); b.m_130130_(bonus); b.m_130130_(cost); b.writeBoolean(canCalm);
        // Each gift line is written with m_130083_ and read back with m_130238_; an empty list is
        // written and read like any other.
        b.m_130130_(level); b.m_130130_(timeoutTicks); b.m_236828_(gift, FriendlyByteBuf::m_130083_);
    }

    public static DreamChoicePacket decode(FriendlyByteBuf b) {
        // This argument order must match encode exactly: three ints, then canCalm, then level and
        // timeoutTicks, then the gift list.
        return new DreamChoicePacket(b.m_130242_(), b.m_130242_(), b.m_130242_(), b.readBoolean(),
                b.m_130242_(), b.m_130242_(), b.m_236845_(FriendlyByteBuf::m_130238_));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DreamScreen is opened only on the client dist.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DreamScreen.open(this));
    }
}
