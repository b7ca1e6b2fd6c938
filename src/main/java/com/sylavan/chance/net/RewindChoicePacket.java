package com.sylavan.chance.net;

import com.sylavan.chance.client.RewindScreen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent server→client to open the rewind screen. Carries the candidate choices plus the default to
 * steer to and how long the client may wait before auto-choosing it.
 */
public record RewindChoicePacket(List<Integer> choices, int fallback, int timeoutTicks, int bonus) {

    /**
     * Field order must match decode exactly: the choices list, then fallback, timeoutTicks and
     * bonus.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_236828_(choices, (b, id) -> b.m_130130_(id));
        buf.m_130130_(fallback);
        buf.m_130130_(timeoutTicks);
        buf.m_130130_(bonus);
    }

    public static RewindChoicePacket decode(FriendlyByteBuf buf) {
        return new RewindChoicePacket(
                buf.m_236845_(FriendlyByteBuf::m_130242_),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * The supplier-of-runnable form keeps RewindScreen from being touched anywhere but the client.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RewindScreen.open(this));
    }
}
